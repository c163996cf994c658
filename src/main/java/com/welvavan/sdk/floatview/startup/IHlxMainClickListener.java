/*
 * Lets a page ask the main screen to close the topmost page.
 */
package com.welvavan.sdk.floatview.startup;

/**
 * 悬浮窗主界面, 子页面通过它关闭自己
 */
public interface IHlxMainClickListener {
    void closeChildView();
}
