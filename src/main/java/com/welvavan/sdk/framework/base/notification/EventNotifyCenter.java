/*
 * In-process message bus: handlers register under an event class, and a notify posts a task to the
 * main looper that finds every method annotated with the given message number and calls it. The
 * registry is guarded by the class lock, which the synchronized static methods and the dispatch
 * block share. Dispatch works on a copy, so handlers may add or remove entries during delivery.
 */
package com.welvavan.sdk.framework.base.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心: 处理器按事件类注册, 消息在主线程分发给标注了相同消息号的方法
 */
public class EventNotifyCenter {

    /**
     * Runtime retention is needed, or getAnnotation at dispatch would find nothing.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private static final Map<Class<?>, List<CallbackHandler>> sHandlers = new HashMap<>();

    /**
     * A handler is kept once per event class, however often it is added.
     */
    public static synchronized void add(Class<?> event, CallbackHandler handler) {
        List<CallbackHandler> handlers = sHandlers.get(event);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlers.put(event, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void remove(CallbackHandler handler) {
        // Removes the handler from every event list; emptied lists stay in the map.
        for (List<CallbackHandler> handlers : sHandlers.values()) {
            handlers.remove(handler);
        }
    }

    /**
     * Calls, on the main thread, every public method of the handlers under event whose
     * MessageHandler carries message, with args as its parameters.
     */
    public static void notifyEventUiThread(final Class<?> event, final int message, final Object... args) {
        // Delivery is always posted, even from the main thread, so it never runs inside the
        // caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<CallbackHandler> handlers;
                synchronized (EventNotifyCenter.class) {
                    List<CallbackHandler> registered = sHandlers.get(event);
                    // A snapshot, so changes a handler makes during delivery do not affect this
                    // round.
                    handlers = registered == null ? new ArrayList<CallbackHandler>() : new ArrayList<>(registered);
                }
                for (CallbackHandler handler : handlers) {
                    // getMethods lists only public methods, including inherited ones.
                    for (Method method : handler.getClass().getMethods()) {
                        MessageHandler annotation = method.getAnnotation(MessageHandler.class);
                        if (annotation != null && annotation.message() == message) {
                            invoke(handler, method, args);
                        }
                    }
                }
            }
        });
    }

    private static void invoke(CallbackHandler handler, Method method, Object[] args) {
        try {
            // anonymous handler classes are not public
            method.setAccessible(true);
            // args must match the method's parameters in count and type, or invoke throws
            // IllegalArgumentException.
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            // The handler's own exception is rethrown unchecked on the main thread.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
