/*
 * Holds the four strings a successful login hands to the game, with underscore field names and
 * plain accessors.
 */
package com.brireren.sdk.bean;

/**
 * 登录成功后交给游戏的用户
 */
public class User {
    /**
     * No accessor checks or trims values; unset fields read back as null.
     */
    private String user_id;
    private String sdk_flag;
    private String timestamp;
    private String sign;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSdk_flag() {
        return sdk_flag;
    }

    public void setSdk_flag(String sdk_flag) {
        this.sdk_flag = sdk_flag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Prints all four fields; GameActivity logs it on login success.
     */
    @Override
    public String toString() {
        return "User{user_id=" + user_id + ", sdk_flag=" + sdk_flag + ", timestamp=" + timestamp + ", sign=" + sign + "}";
    }
}
