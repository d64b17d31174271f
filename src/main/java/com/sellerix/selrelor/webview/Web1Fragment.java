/*
 * Loads a channel page whose address comes from the server, then serves its bridge calls. initView
 * wires progress, the share event and the token object before requesting the address, so they
 * exist when the page loads.
 */
package com.sellerix.selrelor.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;

import butterknife.BindView;

/**
 * 首页的网页频道 (频道 98/190/180): 页面地址按频道号向服务器取 (ChengXin/GainChengXinUrl, id=频道号).
 * 页面调用 _dwebview.call("setShareInfo", json{title,desc,link,imgUrl}) 后显示分享按钮; getToken 见 JsApi.
 */
public class Web1Fragment extends BaseNoMvpFragment {
    @BindView(R.id.webview)
    DWebView mWebView;
    @BindView(R.id.webview_progressBar)
    ProgressBar mProgressbar;
    @BindView(R.id.iv_share4)
    ImageView iv_share4;

    /**
     * Share fields, filled by the setShareInfo event; keys missing from the JSON leave null.
     */
    String title;
    String desc;
    String link;
    String images;

    public static Web1Fragment newInstance(int channelCode) {
        return withChannel(new Web1Fragment(), channelCode);
    }

    /**
     * Generic so subclasses get their own type back; the channel code must arrive this way because
     * initView reads it from the arguments.
     */
    static <F extends Web1Fragment> F withChannel(F fragment, int channelCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelCode", channelCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        // A plain WebViewClient keeps followed links inside this view instead of an outside
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressbar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again on the next load.
                mProgressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.regist("setShareInfo", info -> {
            title = info.getString("title");
            desc = info.getString("desc");
            link = info.getString("link");
            images = info.getString("imgUrl");
            // Goes through the overridable shareRunnable, so ShoppingFragment swaps the action
            // without touching this wiring.
            shareRunnable().run();
        });
        mWebView.addJavascriptObject(new JsApi(), "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", getArguments().getInt("channelCode"));
        execute(getApi().gainChengXinUrl(createParams(jsonObject)), new Callback<String>() {
            @Override
            protected void onSuccess(String url) {
                // A null address leaves the view empty.
                if (url != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Called anew on each setShareInfo event, returning a fresh runnable bound to this fragment.
     */
    Runnable shareRunnable() {
        return new Web1FragmentShareRunnable(this);
    }
}
