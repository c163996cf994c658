package com.welvavan.sdk.framework.base.notification;

/**
 * 消息处理器基类, 子类用 {@link EventNotifyCenter.MessageHandler} 标注处理方法
 */
public abstract class CallbackHandler {
}
