/*
 * Mutable purchase description that the game fills through setters and hands to the pay call;
 * there is no validation, so zero, negative or null values pass through as given.
 */
package com.brireren.sdk.bean;

/**
 * 支付信息, 金额单位为分
 */
public class PayInfo {
    /**
     * The example's 600 is 6.00 in whole currency units.
     */
    private int amount;
    /**
     * Number of items; nothing here ties it to amount.
     */
    private int count;
    private String productId;
    private String productName;
    private String productDesc;
    private String extraInfo;
    /**
     * The setter stores the reference, so later changes to that RoleInfo show through here.
     */
    private RoleInfo roleInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Nested role text comes from RoleInfo.toString, or is null when no role is set.
     */
    @Override
    public String toString() {
        return "PayInfo{amount=" + amount + ", count=" + count + ", productId=" + productId + ", productName="
                + productName + ", productDesc=" + productDesc + ", extraInfo=" + extraInfo + ", roleInfo=" + roleInfo + "}";
    }
}
