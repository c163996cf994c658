/*
 * Reads the key from AccountMgr's stored token on every call, giving null when nobody is logged
 * in.
 */
package com.welvavan.sdk.login;

/**
 * 当前会话, 未登录时 token 为 null
 */
public class Session {

    private static final Session sSession = new Session();

    public static Session sharedSession() {
        return sSession;
    }

    public String getToken() {
        AccountMgr.HlxToken token = AccountMgr.getInstance().getToken();
        return token == null ? null : token.key;
    }
}
