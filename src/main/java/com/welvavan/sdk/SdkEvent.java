package com.welvavan.sdk;

/**
 * SDK内部事件, 所有消息处理器注册在此类下
 */
public class SdkEvent {
}
