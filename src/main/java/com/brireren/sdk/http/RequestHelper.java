/*
 * Builds the parameter maps for three server calls (initialisation, login and order creation) and
 * posts each one through the XmRequest singleton with the caller's HttpCallback. Endpoint
 * addresses and the package id are fixed when the class is first loaded. The login and order calls
 * attach the token that InitImpl stores after a successful init, so they depend on init having
 * completed first.
 */
package com.brireren.sdk.http;

import android.app.Activity;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DeviceUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    private static final String BASE_URL = Constants.getServerUrl("https://api3.sdkhost.example");
    /**
     * Every endpoint shares this prefix, and the three URLs below are concatenated once when the
     * class initialises.
     */
    private static final String URL_PLATFROM = BASE_URL + "/publishv1/";
    private static final String URL_INIT = URL_PLATFROM + "init";
    private static final String URL_LOGIN = URL_PLATFROM + "login";
    private static final String URL_GET_ORDER = URL_PLATFROM + "payinit";

    /**
     * 游戏id
     */
    private static String PACKAGE_ID = Constants.getAppId();

    /**
     * 获取token
     *
     * @return token
     */
    private static String getToken() {
        // This is null until InitImpl's init request succeeds, since that is where the token is
        // set.
        return InitImpl.getInstance().getToken();
    }

    /**
     * 初始化接口
     */
    public static void getInit(Activity context, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", PACKAGE_ID);
        params.put("random_id", DeviceUtils.getRandomId());
        params.put("imei", DeviceUtils.getIMei());
        params.put("mac", DeviceUtils.getMac());
        params.put("sdk_version", "1.1.0");
        params.put("game_version", AppUtils.getVersionName());
        params.put("brand", DeviceUtils.getBrand());
        params.put("model", DeviceUtils.getModel());
        params.put("os_version", DeviceUtils.getSystemVersion());
        XmRequest.getInstance().post(context, URL_INIT, params, httpCallback);
    }

    /**
     * 登录接口
     */
    public static void login(Activity context, Map<String, Object> params,
                             HttpCallback httpCallback) {

        // A null map is replaced. Otherwise the caller's own map is modified in place: package_id
        // and token are added, overwriting any values already under those keys.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        XmRequest.getInstance().post(context, URL_LOGIN, params, httpCallback);
    }

    /**
     * 获取订单号
     */
    public static void getOrder(Activity context, PayInfo payInfo, HttpCallback httpCallback) {

        // A null payInfo ends the call with only a toast. The callback is not invoked, so the
        // caller gets neither success nor error.
        if (payInfo == null) {
            ToastUtil.showShort("支付参数有误，请重试");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", PACKAGE_ID);
        params.put("token", getToken());
        params.put("money", payInfo.getAmount());
        params.put("role_id", payInfo.getRoleInfo().getRoleId());
        params.put("role_name", payInfo.getRoleInfo().getRoleName());
        params.put("exinfo", payInfo.getExtraInfo());
        params.put("product_title", payInfo.getProductName());
        params.put("product_desc", payInfo.getProductDesc());
        params.put("product_id", payInfo.getProductId());
        XmRequest.getInstance().post(context, URL_GET_ORDER, params, httpCallback);
    }
}
