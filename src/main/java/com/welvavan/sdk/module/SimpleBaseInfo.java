package com.welvavan.sdk.module;

/**
 * 服务器回复的基本字段: status 为 1 表示成功, 否则 msg 说明原因
 */
public class SimpleBaseInfo {
    public int status;
    public String msg;

    public boolean isSucc() {
        return status == 1;
    }
}
