/*
 * Lets page script reach native code through one bridge object. Bridge.call first looks the name
 * up among events given to regist and hands the parsed JSON to that callback on the main thread.
 * Otherwise it splits the name at its last dot to pick an object from addJavascriptObject and a
 * method on it. An object method runs only after pageUrl reads the page address on the main thread
 * and isApiOrigin matches it against the backend base URL. WebActivity fills both maps before
 * loading its page.
 */
package com.sellerix.selrelor.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sellerix.selrelor.base.AppConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * 带 JS 桥的 WebView. 页面通过 window._dwebview.call(名字, 参数字符串) 调用原生:
 * 名字为 regist 注册的事件时, 参数按 JSON 解析后在主线程交给 RegistCallback;
 * 否则按 "命名空间.方法名" (命名空间为空时只写方法名) 调用 addJavascriptObject 注册对象上
 * 带 @JavascriptInterface 的方法 (无参或一个 String 参数), 返回值转成字符串交给页面;
 * 这些对象 (JsApi 给出登录 token) 只对与后台地址同源的页面开放.
 */
public class DWebView extends WebView {
    public static final String BRIDGE_NAME = "_dwebview";

    /**
     * Keyed by namespace, with null stored as "", so a later object under the same namespace
     * replaces the earlier one.
     */
    private final Map<String, Object> mObjects = new HashMap<>();
    /**
     * Keyed by event name; a name found here wins over an object method of the same name.
     */
    private final Map<String, RegistCallback> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface RegistCallback {
        void result(JSONObject jsonObject);
    }

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Added in the constructor, so the bridge exists before any page loads.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void regist(String name, RegistCallback callback) {
        mCallbacks.put(name, callback);
    }

    public void addJavascriptObject(Object object, String namespace) {
        mObjects.put(namespace == null ? "" : namespace, object);
    }

    public class Bridge {
        /**
         * Runs on the WebView's JavaBridge thread, not on the main thread.
         */
        @JavascriptInterface
        public String call(String name, String args) {
            RegistCallback callback = mCallbacks.get(name);
            if (callback != null) {
                // Parsed here on the bridge thread. Only the callback runs on the main thread, so
                // the page gets null back without waiting for it.
                JSONObject json = JSON.parseObject(args);
                mMainHandler.post(() -> callback.result(json));
                return null;
            }
            int dot = name.lastIndexOf('.');
            // Examples: "user.getToken" gives dot 4, namespace "user" and method "getToken".
            // "getToken" gives dot -1 and namespace "", and substring(0) below keeps the whole
            // name.
            Object object = mObjects.get(dot < 0 ? "" : name.substring(0, dot));
            if (object == null) {
                return null;
            }
            try {
                // Checked on every call, so a page that navigates to another origin loses access
                // at once. A null URL fails the check.
                if (!isApiOrigin(pageUrl())) {
                    return null;
                }
                // getMethods includes inherited public methods. The first one with the matching
                // name and the annotation is run, whatever its overloads.
                for (Method method : object.getClass().getMethods()) {
                    if (method.getName().equals(name.substring(dot + 1)) && method.isAnnotationPresent(JavascriptInterface.class)) {
                        // A method with no parameters is called without args; any other is given
                        // args as its one argument. A method taking two or more parameters throws
                        // here and ends in the catch.
                        Object ret = method.getParameterTypes().length == 0 ? method.invoke(object) : method.invoke(object, args);
                        // A null result stays null; any other becomes a string through toString.
                        return ret == null ? null : ret.toString();
                    }
                }
            } catch (Exception e) {
                // Any reflection or invocation failure is logged, and the page gets null.
                Log.e("DWebView", "call " + name, e);
            }
            return null;
        }
    }

    /** 页面的调用在 JavaBridge 线程上, 而 WebView 只能在主线程读 */
    private String pageUrl() throws Exception {
        // On the main thread the URL is read directly, because posting and then waiting there
        // would block the very thread that must run the task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getUrl();
        }
        FutureTask<String> task = new FutureTask<>(this::getUrl);
        mMainHandler.post(task);
        // Blocks the bridge thread until the main thread has run getUrl.
        return task.get();
    }

    private static boolean isApiOrigin(String url) {
        String base = AppConfig.getBaseUrl();
        if (url == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(url), api = Uri.parse(base);
        // Only scheme and authority (host and port) are compared, so pages with the same scheme,
        // host and port match whatever their path, while a different scheme or port does not.
        return TextUtils.equals(page.getScheme(), api.getScheme()) && TextUtils.equals(page.getAuthority(), api.getAuthority());
    }
}
