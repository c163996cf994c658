/*
 * Shows the page at LoginUri.CUSTOMER_SERVICE_CHANGE_URL in a WebView inside the floating view.
 * onCreateView inflates the layout, configures the WebView and then loads the URL with the session
 * token, apk id and device code appended. Links starting with either of two scheme prefixes are
 * passed to the system as ACTION_VIEW intents instead of loading. JavaScript alerts are confirmed
 * without a dialog, and the close button hands closing to the host activity.
 */
package com.welvavan.sdk.floatview.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.UtilsAndroid;
import com.welvavan.sdk.floatview.StandardDrawableStyle;
import com.welvavan.sdk.floatview.startup.IHlxMainClickListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.login.LoginUri;
import com.welvavan.sdk.login.Session;

public class HlxExchangeBindFragment extends Fragment {

    private IHlxMainClickListener mMainClickListener;

    private View mRlTitleBar;

    private WebView mWebView;

    /**
     * Scheme prefixes checked in shouldOverrideUrlLoading; URLs starting with either are handed to
     * another app.
     */
    private String MQQWPA = "mqqwpa://";

    private String MQQAPI = "mqqapi://";

    /**
     * Captured in onCreate and used by the WebViewClient to start activities and show toasts.
     */
    private Activity mContext;

    public static HlxExchangeBindFragment getInstance() {
        return new HlxExchangeBindFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IHlxMainClickListener) {
            mMainClickListener = (IHlxMainClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                HResources.layout("hlx_fragment_exchange_bind"), container, false);
        initView(view);
        // Configuration must come before loadUrl so the first page already runs with JavaScript
        // and the custom clients.
        initWebView();
        loadUrl(LoginUri.CUSTOMER_SERVICE_CHANGE_URL);
        return view;
    }

    private void initView(View view) {
        mRlTitleBar = view.findViewById(HResources.id("rly_title"));
        mRlTitleBar.setBackgroundDrawable(StandardDrawableStyle.generateTitleBackgroundDrawable());

        mWebView = (WebView) view.findViewById(HResources.id("wv_customer"));
        view.findViewById(HResources.id("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainClickListener.closeChildView();
            }
        });
    }

    private void initWebView() {
        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置自动加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // LayoutAlgorithm.SINGLE_COLUMN 适应内容大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null and all other URLs get the default handling, so ordinary links keep loading
                // in this WebView.
                if (url == null || !(url.startsWith(MQQWPA) || url.startsWith(MQQAPI))) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "手机未安装应用程序，无法唤起该功能", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    /**
     * Appends token, apk_id and device_code after any query the URL already has; for example, ?a=1
     * becomes ?a=1&token=…&apk_id=…&device_code=…, with values percent-encoded by Uri.Builder.
     */
    public void loadUrl(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("token", Session.sharedSession().getToken());
        builder.appendQueryParameter("apk_id", SdkConfig.getInstance().getApkId());
        builder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());
        mWebView.loadUrl(builder.toString());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true ends the alert at once without a dialog, so page
            // scripts waiting on alert() continue.
            result.confirm();
            return true;
        }
    }
}
