package com.welvavan.sdk.pay;

/**
 * 支付结果, 随消息 1033 发出
 */
public class PayCode {

    public enum Code {
        SUCC(0), FAIL(1), CANCEL(2);

        private final int mValue;

        Code(int value) {
            mValue = value;
        }

        public int Value() {
            return mValue;
        }
    }

    private final Code mCode;
    private final String mMessage;

    public PayCode(Code code, String message) {
        mCode = code;
        mMessage = message;
    }

    public Code getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSucc() {
        return mCode == Code.SUCC;
    }
}
