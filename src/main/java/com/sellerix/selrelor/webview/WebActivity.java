/*
 * Shows a web page in DWebView with a top bar, a progress bar and a share button. title, desc,
 * link and images hold what gets shared. They start from the intent extras; the page title
 * replaces title when no extra was given, and the page's setShareInfo event replaces all four.
 * initParam must run before initView, which reads hasTitle and link.
 */
package com.sellerix.selrelor.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;

/**
 * 应用内网页: 打开 extra "url", 标题取 extra "title" (没有时用网页标题).
 * 右上角分享当前页; 页面可调用 _dwebview.call("setShareInfo", json{title,desc,link,imgUrl}) 改分享内容,
 * _dwebview.call("getToken", "") 取登录 token (JsApi, 只限与后台同源的页面).
 * 返回键先在网页历史中后退, 退到头再关闭.
 */
public class WebActivity extends BaseNoMvpActivity {
    ProgressBar mProgressbar;
    DWebView mWebView;
    TopBar bar;
    View mContent;

    String title;
    String desc;
    String link;
    String images;
    /**
     * Set once from the extra. When it is false, each page title received overwrites title,
     * including a title set through setShareInfo.
     */
    private boolean hasTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initParam() {
        link = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        if (hasTitle) {
            bar.setTitle(title);
        }
        // The back arrow goes through onBackPressed and steps back in web history; the close
        // button finishes at once.
        bar.setLeftClick(v -> onBackPressed());
        bar.setIbLeftcloseClick(v -> finish());
        bar.setRightIconOnClick(R.mipmap.common_share_wechat, new WebActivityShareClickListener(this));
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressbar.setProgress(newProgress);
                // Hidden at 100 and shown for any lower value, so a new navigation shows the bar
                // again.
                mProgressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                if (!hasTitle) {
                    title = t;
                    bar.setTitle(t);
                }
            }
        });
        // DWebView runs this on the main thread, and a key missing from the JSON makes its field
        // null. Changing link does not reload the page; it only changes what is shared.
        mWebView.regist("setShareInfo", info -> {
            title = info.getString("title");
            desc = info.getString("desc");
            link = info.getString("link");
            images = info.getString("imgUrl");
        });
        // Registered under the empty namespace, so pages call its methods by bare name, such as
        // "getToken".
        mWebView.addJavascriptObject(new JsApi(), "");
        // Both bridges are set up before the load so the first page can call them. With no url
        // extra, nothing is loaded.
        if (link != null) {
            mWebView.loadUrl(link);
        }
    }

    void share(String title, String desc, String link, String images) {
        new ShareUtil(this, false).show(new ShareBean(title, desc, link, images), true);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
