/*
 * Exposes one bridge method returning the token from the config preferences, or an empty string
 * when no one is logged in.
 */
package com.sellerix.selrelor.webview;

import android.webkit.JavascriptInterface;

import com.sellerix.selrelor.base.MyApp;
import com.sellerix.selrelor.utils.SPUtil;

/**
 * 注册到 DWebView 的页面接口 (命名空间为空): 页面调用 _dwebview.call("getToken", "") 取登录 token.
 */
public class JsApi {

    @JavascriptInterface
    public String getToken() {
        return SPUtil.getToken(MyApp.getContext());
    }
}
