/*
 * Shows the integral rules page: it sets a light status bar, fetches the rules from the API as an
 * HTML string, and renders them in the WebView.
 */
package com.sellerix.selrelor.ui.integral;

import android.webkit.WebView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.utils.StatusBarUtil;

/**
 * 积分规则: 服务器返回的规则 (HTML) 显示在 WebView 中.
 */
public class IntegralRuleActivity extends BaseNoMvpActivity {
    WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_rule;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        execute(getApi().searchIntegralRules(), new Callback<String>(this) {
            @Override
            protected void onSuccess(String html) {
                // The HTML is loaded as UTF-8 text/html with no base URL, so it is rendered as
                // plain content and not as a fetched page.
                webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }
}
