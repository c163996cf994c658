/*
 * Order fields sent to the server as payment parameters; Serializable so the order can ride in an
 * intent.
 */
package com.welvavan.sdk.pay;

import java.io.Serializable;

/**
 * 订单, 金额单位为元
 */
public class OrderInfo implements Serializable {
    public String subject;
    public String body;
    public String amount;
    public String notifyUrl;
    public String orderNo;
    public String extraParam;
}
