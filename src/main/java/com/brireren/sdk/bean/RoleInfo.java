/*
 * Mutable role description with one field per attribute and no logic beyond accessors and
 * toString. GameActivity fills only id, name, level and zone, so the other fields stay null for
 * strings and 0 for numbers, and those defaults are what gets sent and printed.
 */
package com.brireren.sdk.bean;

/**
 * 角色信息
 */
public class RoleInfo {
    /**
     * Free-form text id; the example uses r1.
     */
    private String roleId;
    private String roleName;
    /**
     * Plain int with no range check; the example starts it at 1.
     */
    private int roleLevel;
    private String zoneId;
    private String zoneName;
    /**
     * Balance and VIP level are kept as text, not numbers.
     */
    private String balance;
    private String vip;
    private String partyName;
    /**
     * Both times are raw long values; nothing here sets a unit or converts them.
     */
    private long createTime;
    private long levelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }

    /**
     * Prints every field, with unset ones shown as null or 0.
     */
    @Override
    public String toString() {
        return "RoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", balance=" + balance + ", vip=" + vip
                + ", partyName=" + partyName + ", createTime=" + createTime + ", levelTime=" + levelTime + "}";
    }
}
