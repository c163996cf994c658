/*
 * Payment result: a shared result code plus the text that goes with it, carried in message 1033.
 */
package com.welvavan.sdk.pay;

import com.welvavan.sdk.login.LoginCode;

/**
 * 支付结果, 随消息 1033 发出, message 为服务器的说明
 */
public class PayCode extends LoginCode {

    private final String mMessage;

    public PayCode(Code code, String message) {
        super(code);
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
