/*
 * Collects account and password, sends them through AccountMgr.login and closes once a result
 * message is out. A success or a network error finishes the page and relies on AccountMgr's 1025
 * message. A refusal shows the server's text and keeps the page open for another try. If the page
 * closes without mResultSent set, onDestroy sends 1025 with CANCEL and the caller's flag.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * 登录页面: 账号密码登录, 服务器拒绝时显示原因并留在本页; 没有结果就离开算作取消
 */
public class LoginActivity extends Activity {

    /**
     * Intent key for the caller's flag, which comes back in each 1025 message this page causes.
     */
    public static final String EXTRA_FLAG = "flag";

    private EditText mEtAccount;
    private EditText mEtPassword;
    private TextView mTvMsg;
    private View mBtnLogin;
    /**
     * Set once a reply has led AccountMgr to send 1025, so onDestroy does not add a cancel.
     */
    private boolean mResultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HResources.layout("hlx_activity_login"));
        mEtAccount = (EditText) findViewById(HResources.id("et_account"));
        mEtPassword = (EditText) findViewById(HResources.id("et_password"));
        mTvMsg = (TextView) findViewById(HResources.id("tv_msg"));
        mBtnLogin = findViewById(HResources.id("btn_login"));
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is kept exactly as typed; if either is empty, no
        // request is made.
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (UtilsFunction.empty(account) || UtilsFunction.empty(password)) {
            mTvMsg.setText("请输入账号和密码");
            return;
        }
        // Disabling the button until the reply arrives prevents a second request while one is
        // pending.
        mBtnLogin.setEnabled(false);
        mTvMsg.setText("登录中…");
        AccountMgr.getInstance().login(account, password, getIntent().getBooleanExtra(EXTRA_FLAG, false),
                new HttpMgr.Reply<SimpleBaseInfo>() {
                    @Override
                    public void onReply(SimpleBaseInfo info) {
                        mBtnLogin.setEnabled(true);
                        // A non-null reply without success is a refusal. A null reply (network
                        // error) and a success both finish the page.
                        if (info != null && !info.isSucc()) {
                            mTvMsg.setText(info.msg);
                        } else {
                            // AccountMgr has sent message 1025 for a success or a network error
                            mResultSent = true;
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a recreate such as rotation, which must not
        // report a cancel.
        if (isFinishing() && !mResultSent) {
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, new LoginCode(LoginCode.Code.CANCEL),
                    getIntent().getBooleanExtra(EXTRA_FLAG, false));
        }
    }
}
