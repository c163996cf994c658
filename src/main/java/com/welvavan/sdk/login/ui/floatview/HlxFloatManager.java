/*
 * Puts a floating ball on one activity's window, keeps its unread badge in step with
 * FloatUnreadMsgManager and opens HlxFloatMainActivity when tapped. create must run first: it
 * inflates the view, adds it and registers for message 1537, which getMsgCount sends after storing
 * a new count. destory unregisters the handler and detaches the view, so each create should be
 * paired with one destory.
 */
package com.welvavan.sdk.login.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.floatview.manager.FloatUnreadMsgManager;
import com.welvavan.sdk.floatview.startup.HlxFloatMainActivity;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;

/**
 * 悬浮球: 显示在游戏界面上, 红点为未读消息数, 点击打开悬浮窗主界面
 */
public class HlxFloatManager {

    private final Activity mActivity;
    private View mFloatView;
    private TextView mTvDot;

    /**
     * Handler for message 1537; create registers it and destory removes it.
     */
    private final CallbackHandler mCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1537)
        public void onUnreadChanged() {
            refreshDot();
        }
    };

    public HlxFloatManager(Activity activity) {
        mActivity = activity;
    }

    public void create() {
        mFloatView = LayoutInflater.from(mActivity).inflate(HResources.layout("hlx_float_ball"), null);
        mTvDot = (TextView) mFloatView.findViewById(HResources.id("tv_float_dot"));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, HlxFloatMainActivity.class));
            }
        });
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mFloatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        // Registration comes after mTvDot is set, so a 1537 message never finds it null.
        // refreshDot then shows the current count at once.
        EventNotifyCenter.add(SdkEvent.class, mCallback);
        refreshDot();
    }

    public void destory() {
        EventNotifyCenter.remove(mCallback);
        // The null and parent checks let destory run when the view was never added or has already
        // been removed.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
    }

    private void refreshDot() {
        // A count of 0 or less hides the badge; a positive count is shown as its number.
        int count = FloatUnreadMsgManager.getInstance().getMsgCount();
        mTvDot.setText(String.valueOf(count));
        mTvDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
