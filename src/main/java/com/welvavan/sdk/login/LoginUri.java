/*
 * Endpoint URLs, each made of HOST followed by a path name.
 */
package com.welvavan.sdk.login;

import com.welvavan.sdk.SdkConfig;

/**
 * 服务器地址, 由 SdkConfig 的服务器地址拼成
 */
public class LoginUri {
    /**
     * Built once, when the class first loads. SdkConfig must therefore hold the server URL before
     * anything touches LoginUri, and later changes to that URL are not seen.
     */
    public static final String HOST = SdkConfig.getInstance().getServerUrl() + "/welvavan/";
    public static final String LOGIN = HOST + "login";
    public static final String ROLE = HOST + "role";
    public static final String NOTICE = HOST + "notice";
    public static final String MSG_COUNT = HOST + "msgcount";
    public static final String GIFTS = HOST + "gifts";
    public static final String GIFT_CODE = HOST + "giftcode";
    public static final String COUPONS = HOST + "coupons";
    public static final String ACQUIRE_COUPON = HOST + "acquirecoupon";
    public static final String MY_COUPONS = HOST + "mycoupons";
    public static final String PAY = HOST + "pay";
    public static final String CLICK = HOST + "click";
    public static final String CUSTOMER_SERVICE_CHANGE_URL = HOST + "exchange";
}
