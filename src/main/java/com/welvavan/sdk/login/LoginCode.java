/*
 * Wraps a result code that login and payment results share; Value gives each code's fixed number,
 * from 0 to 3.
 */
package com.welvavan.sdk.login;

/**
 * 登录结果, 随消息 1025 发出; 支付结果 PayCode 共用这些结果码
 */
public class LoginCode {

    public enum Code {
        SUCC(0), FAIL(1), NETWORK_ERROR(2), CANCEL(3);

        private final int mValue;

        Code(int value) {
            mValue = value;
        }

        public int Value() {
            return mValue;
        }
    }

    private final Code mCode;

    public LoginCode(Code code) {
        mCode = code;
    }

    public Code getCode() {
        return mCode;
    }

    /**
     * Only SUCC counts as success; FAIL, NETWORK_ERROR and CANCEL all count as failures.
     */
    public boolean isSucc() {
        return mCode == Code.SUCC;
    }
}
