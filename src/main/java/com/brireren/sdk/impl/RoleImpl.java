/*
 * Passes a player's role data on to HttpMgr.submitRoleData through one shared instance.
 * setRoleInfo logs the action and the RoleInfo, then sends only the id, name, level, zone id and
 * zone name.
 */
package com.brireren.sdk.impl;

import com.welvavan.sdk.login.HttpMgr;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.utils.LogUtils;

public class RoleImpl {

    private RoleImpl() {

    }

    private static class Instance {
        private static RoleImpl mInstance = new RoleImpl();
    }

    public static RoleImpl getInstance() {
        return RoleImpl.Instance.mInstance;
    }

    /**
     * Action names for setRoleInfo; the action is only logged and is never sent to HttpMgr.
     */
    public static final String CREATE = "createRole";//创建
    public static final String ENTER_SEVER = "enterServer";//进入游戏
    public static final String LEVEL_UP = "levelUp";//升级

    public void setRoleInfo(String action, RoleInfo roleInfo) {
        LogUtils.line();
        LogUtils.i(action);
        LogUtils.i(roleInfo.toString());

        //角色id
        String roleId = roleInfo.getRoleId();
        //角色名称
        String roleName = roleInfo.getRoleName();
        //角色等级
        int roleLevel = roleInfo.getRoleLevel();
        //游戏区服代码
        String zoneId = roleInfo.getZoneId();
        //游戏区服名称
        String zoneName = roleInfo.getZoneName();
        //角色余额
        roleInfo.getBalance();
        //角色VIP
        roleInfo.getVip();
        //角色工会
        roleInfo.getPartyName();
        //角色创建时间
        roleInfo.getCreateTime();
        //角色升级时间
        roleInfo.getLevelTime();

        // The level is sent as text with a prefix, so level 12 becomes "等级 12".
        HttpMgr.getInstance().submitRoleData(
                roleId, roleName, "等级 " + roleLevel, zoneId, zoneName);
    }
}
