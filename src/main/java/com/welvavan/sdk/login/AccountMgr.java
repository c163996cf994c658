/*
 * Keeps the logged-in token and user in a process-wide singleton and drives login, logout and the
 * user's coupon list. Login posts credentials through HttpMgr. Its reply arrives on the main
 * thread and, on success, stores the token and user. Session reads that token back, so later
 * HttpMgr.params calls carry its key. Results go out as SdkEvent messages: 1025 for login, 1027
 * for logout and 1302 for coupons.
 */
package com.welvavan.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UtilsAndroid;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.ui.LoginActivity;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * 账号管理: 登录状态、登录页面与我的优惠券
 */
public class AccountMgr {

    /**
     * Token fields parsed from the login reply; key is what Session hands to every request.
     */
    public static class HlxToken {
        public String key;
        public String uid;
        public String device_code;
    }

    /**
     * Shape of the login reply that Gson fills: status and msg, plus token and user.
     */
    private static class LoginResp extends SimpleBaseInfo {
        HlxToken token;
        LoginUserInfo user;
    }

    /**
     * Both fields stay null until a login succeeds and go back to null on logout. They are written
     * on the main thread, where HttpMgr delivers replies.
     */
    private HlxToken mToken;
    private LoginUserInfo mLoginUserInfo;

    private AccountMgr() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation runs it once.
     */
    private static class Instance {
        private static AccountMgr mInstance = new AccountMgr();
    }

    public static AccountMgr getInstance() {
        return Instance.mInstance;
    }

    public HlxToken getToken() {
        return mToken;
    }

    public LoginUserInfo getLoginUserInfo() {
        return mLoginUserInfo;
    }

    /**
     * Opens the login screen; flag comes back as the second argument of message 1025.
     */
    public void goToLoginActivity(Activity activity, boolean flag) {
        // The flag travels as an intent extra, so LoginActivity can send it back with whichever
        // 1025 message ends the login, a cancel included.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_FLAG, flag);
        activity.startActivity(intent);
    }

    /**
     * Checks account and password with the server. A success keeps the token and user and sends
     * message 1025 (LoginCode, flag), so does a network error; a refusal only reaches reply.
     */
    public void login(String account, String password, final boolean flag, final HttpMgr.Reply<SimpleBaseInfo> reply) {
        HttpMgr.getInstance().request(LoginUri.LOGIN, HttpMgr.params("account", account, "password", password,
                        "device_code", UtilsAndroid.getDeviceId(), "apk_id", SdkConfig.getInstance().getApkId()),
                LoginResp.class, new HttpMgr.Reply<LoginResp>() {
                    @Override
                    public void onReply(LoginResp resp) {
                        // Only a successful reply replaces the stored token and user; a refusal or
                        // a network error keeps the old values.
                        if (resp != null && resp.isSucc()) {
                            mToken = resp.token;
                            mLoginUserInfo = resp.user;
                        }
                        // A null reply sends NETWORK_ERROR and a success sends SUCC. A non-null
                        // refusal sends nothing, so the caller can show its msg.
                        if (resp == null || resp.isSucc()) {
                            LoginCode code = new LoginCode(resp == null ? LoginCode.Code.NETWORK_ERROR : LoginCode.Code.SUCC);
                            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, code, flag);
                        }
                        // reply is called in every case, after any message, so it must not be
                        // null.
                        reply.onReply(resp);
                    }
                });
    }

    /**
     * 退出登录, 然后发出消息 1027
     */
    public void logout() {
        // With the token cleared, later params calls send a null key, which post writes as an
        // empty value.
        mToken = null;
        mLoginUserInfo = null;
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1027);
    }

    /**
     * 我的优惠券, 回复为消息 1302 (tag, start, success, DiscountCouponResp)
     */
    public void requestMyDiscountCouponList(final String tag, final int start, int count) {
        HttpMgr.getInstance().request(LoginUri.MY_COUPONS, HttpMgr.params("start", start, "count", count),
                DiscountCouponResp.class, new HttpMgr.Reply<DiscountCouponResp>() {
                    @Override
                    public void onReply(DiscountCouponResp resp) {
                        // Success means a non-null reply with status 1. The reply itself, possibly
                        // null, is passed on so listeners can page from its start.
                        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1302, tag, start,
                                resp != null && resp.isSucc(), resp);
                    }
                });
    }
}
