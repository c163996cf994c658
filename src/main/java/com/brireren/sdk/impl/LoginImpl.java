/*
 * Drives user login through the embedded account SDK and then the server. setUserCallback must be
 * called first: it stores the caller's UserCallBack and registers a handler with EventNotifyCenter
 * that receives the account SDK's login, pay and logout results. login opens the account login
 * screen. A successful result is exchanged with the server through xmLogin, and the server's
 * answer reaches loginSuccess or loginError, which report to the UserCallBack. Pay results are
 * forwarded to PayImpl, and logout results tear down the floating window and call logoutSuccess.
 * onDestroy unregisters the handler.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsNetwork;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginUserInfo;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;
import com.welvavan.sdk.pay.PayCode;
import com.brireren.sdk.R;
import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关
 */

public class LoginImpl {

    private LoginImpl() {
    }

    private static class Instance {
        private static LoginImpl mInstance = new LoginImpl();
    }

    public static LoginImpl getInstance() {
        return Instance.mInstance;
    }
    private boolean hasLogin;
    private UserCallBack userCallback;
    // 葫芦悬浮窗
    private HlxFloatManager mHlxFloatManager;
    private CallbackHandler sdkCallbackHandler;
    /**
     * This flag is set while a login is in flight and cleared only by loginSuccess or loginError.
     * Until then it blocks repeated login calls.
     */
    private boolean isLogin = false;

    public boolean hasLogin() {
        return hasLogin;
    }

    public void setUserCallback(UserCallBack userCallback) {
        LogUtils.i("设置用户登录监听");
        this.userCallback = userCallback;
        // The handler is built once and reused, but it is added to EventNotifyCenter on every
        // call, including calls made after onDestroy removed it.
        if (null == sdkCallbackHandler) {
            sdkCallbackHandler = new CallbackHandler() {
                @EventNotifyCenter.MessageHandler(message = 1025)
                public void onLogin(LoginCode code, boolean is) {
                    LogUtils.i("login result " + code.getCode().Value());
                    if (code.isSucc()) {
                        // The floating window is created on the first successful login. On later
                        // logins the existing window is kept, and the notice list and message
                        // count are requested again.
                        if (null == mHlxFloatManager) {
                            mHlxFloatManager = new HlxFloatManager(XmSdk.getInstance().context);
                            mHlxFloatManager.create();
                        } else {
                            HttpMgr.getInstance().getNoticeList(0, 20);
                            HttpMgr.getInstance().getMsgCount();
                        }
                        AccountMgr.HlxToken hlxToken = AccountMgr.getInstance().getToken();
                        LoginUserInfo userInfo = AccountMgr.getInstance().getLoginUserInfo();
                        LogUtils.i("葫芦侠登录成功~");
                        LogUtils.i("hlxtoken device_code: " + hlxToken.device_code + "; uid: " + hlxToken.uid + "; userInfo: " + userInfo);

                        // The account SDK's key, uid and device code are sent to the server.
                        // RequestHelper.login adds package_id and the init token to this map.
                        Map<String, Object> params = new HashMap<>();
                        params.put("sdk_token", hlxToken.key);
                        params.put("sdk_uid", hlxToken.uid);
                        params.put("sdk_device_code", hlxToken.device_code);
                        xmLogin(XmSdk.getInstance().context, params);
                    } else {
                        // The login screen is reopened only when `is` is false and there is no
                        // network. Other failures and a cancel are reported through loginError.
                        if (!is && !UtilsNetwork.isNetworkConnected(XmSdk.getInstance().context)) {
                            UIHelper.toast(XmSdk.getInstance().context, XmSdk.getInstance().context.getString(R.string.hlx_network_error));
                            // This branch calls neither loginSuccess nor loginError, so isLogin
                            // stays true and further login calls are refused until a later result
                            // clears it.
                            AccountMgr.getInstance().goToLoginActivity(XmSdk.getInstance().context, false);
                        } else {
                            loginError(code.getCode() == LoginCode.Code.CANCEL ? "取消登录" : "登录失败");
                        }
                    }
                }

                @EventNotifyCenter.MessageHandler(message = 1033)
                public void onPay(PayCode code, String msg) {
                    LogUtils.i(msg + " 支付结果：" + code.getCode().Value());
                    // Pay results are handled by this same registered object and routed to
                    // PayImpl, so payment callbacks depend on setUserCallback having run.
                    if (code.isSucc()) {
                        PayImpl.getInstance().paySuccess();
                    } else {
                        PayImpl.getInstance().payError(code.getMessage());
                    }
                }

                @EventNotifyCenter.MessageHandler(message = 1027)
                public void onLogOut() {
                    // The window is destroyed and the reference dropped, so the next successful
                    // login creates a fresh one.
                    if (null != mHlxFloatManager) {
                        mHlxFloatManager.destory();
                        mHlxFloatManager = null;
                    }
                    logoutSuccess();
                }
            };
        }
        EventNotifyCenter.add(SdkEvent.class, sdkCallbackHandler);
    }

    public void login(Activity activity) {
        LogUtils.i("sdk登录");
        // Without a callback the result could not be reported, so the login is refused with a
        // toast and isLogin is left unchanged.
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }
        // 防止接口调用过快，没有回调的情况
        if (isLogin) {
            LogUtils.e("正在登录，等待有回调结果后才能调用登录");
            return;
        }
        isLogin = true;
        hasLogin = false;
        AccountMgr.getInstance().goToLoginActivity(activity, false);
    }

    /**
     * 登录
     */
    private void xmLogin(Activity activity, Map<String, Object> params) {
        // The result flows to loginSuccess or loginError. Both clear isLogin and report to the
        // UserCallBack.
        RequestHelper.login(activity, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                loginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }

    public void logout(Activity activity) {
        if (userCallback == null) {
            ToastUtil.showShort("未设置登录回调监听，请设置后再登录");
            return;
        }

        // hasLogin is not changed here. Only logoutSuccess, called from the handler's logout
        // method, clears it.
        if (null != mHlxFloatManager) {
            mHlxFloatManager.destory();
            mHlxFloatManager = null;
        }
        LogUtils.i("sdk登出");
        AccountMgr.getInstance().logout();
    }

    /**
     * 登录成功
     */
    public void loginSuccess(String data) {
        // An empty response counts as a failure, so isLogin is still cleared, through loginError.
        if (TextUtils.isEmpty(data)) {
            loginError("服务器数据有误：" + data);
            return;
        }
        String userId = JsonUtils.getStringValue(data, "user_id");
        String sdkFlag = JsonUtils.getStringValue(data, "sdk_flag");
        String timestamp = JsonUtils.getStringValue(data, "timestamp");
        String sign = JsonUtils.getStringValue(data, "sign");
        String userName = JsonUtils.getStringValue(data, "user_name");
        // The name is stored only when non-empty, so an empty name keeps any previously saved
        // user_name. It is not put into the User object.
        if (!TextUtils.isEmpty(userName)) {
            SpUtil.put("user_name", userName);
        }

        User user = new User();
        user.setSdk_flag(sdkFlag);
        user.setSign(sign);
        user.setTimestamp(timestamp);
        user.setUser_id(userId);

        LogUtils.i("登录成功");
        hasLogin = true;
        isLogin = false;
        if (userCallback != null) {
            userCallback.onLoginSuccess(user);
        }
    }

    /**
     * 登录失败
     */
    public void loginError(String msg) {
        hasLogin = false;
        isLogin = false;
        LogUtils.i("登录失败：" + msg);
        if (userCallback != null) {
            userCallback.onLoginFailed(msg);
        }
    }

    /**
     * 退出登录成功
     */
    public void logoutSuccess() {
        LogUtils.i("成功退出登录");
        hasLogin = false;
        if (userCallback != null) {
            userCallback.onLogout();
        }
    }

    /**
     * sdkCallbackHandler is kept after removal, so a later setUserCallback registers the same
     * instance again instead of building a new one.
     */
    public void onDestroy() {
        if (null != sdkCallbackHandler) {
            EventNotifyCenter.remove(sdkCallbackHandler);
        }
    }
}
