/*
 * User fields parsed from the login reply; toString lists all three for logging.
 */
package com.welvavan.sdk.login;

/**
 * 已登录的用户
 */
public class LoginUserInfo {
    public String uid;
    public String account;
    public String nick;

    @Override
    public String toString() {
        return "LoginUserInfo{uid=" + uid + ", account=" + account + ", nick=" + nick + "}";
    }
}
