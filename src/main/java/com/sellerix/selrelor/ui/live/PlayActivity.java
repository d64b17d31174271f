/*
 * Plays a live broadcast screen. It first fetches the broadcast details for the liveId extra, then
 * loads the broadcast's news into a paged list. When the broadcast state is 1, it also gets chat
 * connection info and opens a websocket that feeds channel messages into the comment list. A
 * handler-driven heartbeat runs every ten seconds: it pings the socket, rebuilds the connection
 * when the socket is closed or absent, and refreshes the viewer count while the state is 1.
 * Comments are posted over HTTP using the websocket id from the connect info, so sending needs
 * both the detail and the connect info. A WebView path sets the stored token as a cookie and in
 * localStorage, sends payment-app links to external apps and turns bridge event type 22 into a
 * follow request; leaving goes through a confirm dialog, and onDestroy stops the heartbeat and
 * closes the socket.
 */
package com.sellerix.selrelor.ui.live;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.base.MyApp;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.event.FocusEvent;
import com.sellerix.selrelor.model.live.LiveConnectInfo;
import com.sellerix.selrelor.model.live.LiveDetailInfo;
import com.sellerix.selrelor.model.live.LiveNoticeInfo;
import com.sellerix.selrelor.model.live.MessageInfo;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.live.adapter.LiveMessageAdapter;
import com.sellerix.selrelor.ui.live.adapter.LiveNoticeAdapter;
import com.sellerix.selrelor.ui.live.dialog.NewsDialog;
import com.sellerix.selrelor.ui.live.dialog.UserInfoDialog;
import com.sellerix.selrelor.ui.live.utils.JWebSocketClient;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.DialogHelper;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.SoftInputUtil;
import com.sellerix.selrelor.webview.DWebView;
import com.sellerix.selrelor.webview.JsApi;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.handshake.ServerHandshake;

public class PlayActivity extends BaseNoMvpActivity {

    /**
     * Heartbeat interval in milliseconds: 10 * 1000 = 10000, so the socket is pinged and the
     * viewer count refreshed every ten seconds.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    RelativeLayout mVideoLayout;
    LinearLayout ll_dynamic;
    LinearLayout ll_comment;
    LinearLayout ll_no_live;
    TextView mTvFansAmount;
    RecyclerView mRvComment;
    private LiveDetailInfo mLiveDetailInfo;
    private LiveMessageAdapter mLiveMessageAdapter;
    private LiveNoticeAdapter mLiveNoticeAdapter;
    RecyclerView rv_dynamic;
    /**
     * Offset for the paged news request; it grows by the page size 10 on each load-more and resets
     * to 0 when the news tab is tapped, so the third page is requested with offset 20.
     */
    private int skipCount;
    LinearLayout ll_tab_dyn;
    LinearLayout ll_tab_comment;
    TextView tv_tab_dyn;
    TextView tv_tab_comment;
    View view_comment;
    View view_dyn;
    TextView tv_watch_count;
    /**
     * Broadcast id read from the launching intent; 0 when the extra is absent.
     */
    private int liveId;
    private Dialog bottomSheetDialog;
    private EditText etContent;
    private UserInfoDialog mUserDialog;
    private NewsDialog mNewsDialog;
    private String webUrl;
    /**
     * Current chat socket; initSocketClient replaces it whole after closing the previous one, and
     * onDestroy closes and nulls it.
     */
    private JWebSocketClient client;
    /**
     * Holds the websocket id needed by both the subscribe and send-message requests; while it is
     * null the comment button refuses to open the input sheet.
     */
    private LiveConnectInfo mLiveConnectInfo;
    /**
     * Bound to the main looper, so the heartbeat and the post-connect callback run on the UI
     * thread alongside the views and fields they touch.
     */
    private Handler mHandler = new Handler();
    /**
     * Self-rescheduling heartbeat; it is first posted only after a socket connects.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                // A closed or missing client triggers a new connect-info request rather than
                // reopening the same socket, so the rebuilt socket uses the address and websocket
                // id from the latest response.
                if (client.isClosed()) {
                    reConnectChat();
                } else {
                    try {
                        // Send failures are swallowed so the runnable still reaches the reschedule
                        // at its end.
                        client.send("p");
                    } catch (Exception e) {
                    }
                }
            } else {
                //如果client已为空，重新初始化socket
                reConnectChat();
            }
            // The viewer count is polled only while the broadcast state is 1, the same state that
            // gates connecting to chat.
            if (mLiveDetailInfo.getState() == 1) {
                getOnlineUserNum();
            }
            // Reposting at the end keeps the loop alive; it stops only when onDestroy clears all
            // of the handler's callbacks.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    TextView mBtFocus;
    RelativeLayout rl_info;
    DWebView mWebView;
    private boolean isLoadSuccess;
    private boolean isLiveSuccess;
    private String pageHost;

    @Override
    protected int getLayoutId() {
        // 应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_live_play;
    }

    @Override
    protected void initParam() {
        liveId = getIntent().getIntExtra("liveId", 0);
    }

    @Override
    public void initView() {

        // Switching to the news tab restarts paging at offset 0, so getDataList replaces the
        // adapter's data instead of appending to it.
        ll_tab_dyn.setOnClickListener(v -> {
            ll_dynamic.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.GONE);
            view_dyn.setVisibility(View.VISIBLE);
            view_comment.setVisibility(View.INVISIBLE);
            // The selected tab's text is green and the other tab's is translucent black; the
            // indicator views follow the same choice.
            tv_tab_dyn.setTextColor(Color.parseColor("#17AC17"));
            tv_tab_comment.setTextColor(Color.parseColor("#A6000000"));
            skipCount = 0;
            getDataList();
        });
        ll_tab_comment.setOnClickListener(v -> {
            ll_dynamic.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
            view_dyn.setVisibility(View.INVISIBLE);
            view_comment.setVisibility(View.VISIBLE);
            tv_tab_comment.setTextColor(Color.parseColor("#17AC17"));
            tv_tab_dyn.setTextColor(Color.parseColor("#A6000000"));
        });
        mLiveMessageAdapter = new LiveMessageAdapter();
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mLiveMessageAdapter.bindToRecyclerView(mRvComment);
        // Tapping a chat message opens the profile dialog for that message's sender id.
        mLiveMessageAdapter.setOnItemClickListener((adapter, view, position) ->
                showUserDialog(mLiveMessageAdapter.getData().get(position).getUserId()));

        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        mLiveNoticeAdapter = new LiveNoticeAdapter();
        mLiveNoticeAdapter.bindToRecyclerView(rv_dynamic);
        // Load-more advances the offset before fetching; a failed fetch in getDataList steps it
        // back so the same page is requested again.
        mLiveNoticeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                skipCount += 10;
                getDataList();
            }
        }, rv_dynamic);
        mLiveNoticeAdapter.setEmptyView(new EmptyView(this, "暂无推送新闻"));
        mLiveNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                LiveNoticeInfo.ItemsBean bean = mLiveNoticeAdapter.getData().get(position);
                PageHandler.startLiveNews(PlayActivity.this, bean);
            }
        });

        // All other data loading starts from the detail response, so nothing more is fetched until
        // this request succeeds.
        getLiveDetail();
    }


    /**
     * Builds the page address from the broadcast id, stored token and current time, and records
     * its host so token injection only targets pages on that host. Cookies and the JS bridge are
     * set up before the page loads.
     */
    private void loadurl() {
        String url = "https://h5.shop.example/pages/liveDetails?id=" + liveId + "&token=" + SPUtil.getToken(MyApp.getContext()) + "&source=android&t=" + System.currentTimeMillis();
        pageHost = Uri.parse(url).getHost();

        mWebView.setWebViewClient(webViewClient);

        syncCookie(url);
        registerJsBridge();

        // Adds a scheme when the address lacks one, then appends webview=2 with ? or & depending
        // on whether a query already exists; an address ending in ?id=5 becomes ?id=5&webview=2.
        if (!url.startsWith("http")) {
            url = "http:" + url;
        }
        if (!url.contains("webview=2")) {
            if (url.contains("?")) {
                url = url + "&webview=2";
            } else {
                url = url + "?webview=2";
            }
        }
        mWebView.loadUrl(url);
    }
    private void registerJsBridge() {
        // Messages posted on the "jstowebview" channel arrive as parsed JSON and are dispatched by
        // their type field.
        mWebView.regist("jstowebview", new DWebView.RegistCallback() {
            @Override
            public void result(JSONObject jsonObject) {
                handlerEvent(jsonObject);
            }
        });
        mWebView.addJavascriptObject(new JsApi(), "");
    }

    private void handlerEvent(JSONObject jsonObject) {
        // Only type 22 is handled, as a follow request for the id in the payload; every other type
        // is ignored.
        int code = jsonObject.getIntValue("type");
        if (code == 22){
            attendNew(jsonObject.getIntValue("id"));
        }
    }
    /**
     * Sends the same follow request as attend, but for an id supplied by the page, and it leaves
     * the follow button as it is.
     */
    private void attendNew(int id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                show("关注成功");
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }
    WebViewClient webViewClient = new WebViewClient() {
        //页面加载结束
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
        //访问开始加载资源
        @Override
        public void onLoadResource(WebView webView, String s) {
            // Token injection is repeated on every resource load, so localStorage is set before
            // the page finishes; any exception is swallowed so loading continues.
            super.onLoadResource(webView, s);
            try {
                writeData();
            }catch (Exception e){

            }

        }
        //访问Url拦截
        @Override
        public boolean shouldOverrideUrlLoading(WebView mwv, String url) {
            // Both overloads return true after calling handleUrl, so the WebView never navigates
            // on its own; handleUrl decides whether to load in place or open another app.
            if (url == null) return false;
            handleUrl(url,mwv,null);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest resourceRequest) {
            String url = "";
            // On API 21 and later the request's URI is used; below that the request's own string
            // form is the fallback.
            if (Build.VERSION.SDK_INT >= 21) {
                url = resourceRequest.getUrl().toString() + "";
            } else {
                url = resourceRequest.toString() + "";
            }
            if (url == null) return false;
            handleUrl(url,webView,resourceRequest);

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    };

    /**
     * Routes a navigation by its prefix. The payment page gets a Referer header, payment-app
     * schemes go to an external activity, and addresses without http get "http:" prepended.
     * Anything else loads in the same WebView.
     */
    private void handleUrl(String url, WebView mwv, WebResourceRequest request){
        //处理http://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb跳转
        if (url.startsWith("https://wx.tenpay.com")) {
            // 增加referer
            Map<String, String> extraHeaders = new HashMap<>();
            // 设置跳转的referer
            String refererKey = "Referer";
            // 商家在申请H5时配置的与微信支付后台一致的域名
            String refererUrl = "https://mall.shop.example";
            // The payment page checks this Referer against the merchant's registered domain, so
            // the reload sends it as an extra header.
            extraHeaders.put(refererKey, refererUrl);
            mwv.loadUrl(url, extraHeaders);
        } else if (url.startsWith("weixin://wap/pay?")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {//判断用户是否安装支付宝
            // If no installed app handles the scheme, startActivity throws and a confirm dialog
            // offers to open the app's download page in a browser.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (Exception e) {
                DialogHelper.getConfirmDialog(this, "提示", "未检测到支付宝客户端，请安装后重试", "安装", "取消", false, (dialog, which) -> {
                    Uri uri = Uri.parse("https://d.alipay.com");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                });
            }
        } else if (!url.startsWith("http")) {
            mwv.loadUrl("http:" + url);
        } else {
            mwv.loadUrl(url);
        }
    }

    /**
     * Writes the stored token into localStorage as at_token only when the current page is on the
     * recorded host. It always sets isAppLogo, "true" when a token is stored and "false"
     * otherwise.
     */
    public void writeData() {
        // js脚本
        String token = SPUtil.getString(this,"Token");
        if (isOwnPage(mWebView.getUrl())) {
            // evaluateJavascript exists only from API 19; on older versions the same script runs
            // through a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.evaluateJavascript("window.localStorage.setItem('at_token','"+token+"');", null);
            } else {
                mWebView.loadUrl("javascript:" + "localStorage.setItem('at_token','"+token+"');");
            }
        }
        if (TextUtils.isEmpty(SPUtil.getToken(this))) {
            mWebView.evaluateJavascript("window.localStorage.setItem('"
                    + "isAppLogo" + "','" + "false" + "');", null);
        } else {
            mWebView.evaluateJavascript("window.localStorage.setItem('"
                    + "isAppLogo" + "','" + "true" + "');", null);
        }
    }

    /**
     * Compares hosts without regard to case; returns false when either value is null, which covers
     * every page seen before loadurl records the host.
     */
    private boolean isOwnPage(String currentUrl) {
        if (currentUrl == null || pageHost == null) {
            return false;
        }
        return pageHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }
    /**
     * onShowFileChooser returns true without calling the callback, and the custom-view callbacks
     * do nothing.
     */
    public WebChromeClient client1 = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView mwv, String title) {
            super.onReceivedTitle(mwv, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        //用设置视频的自定义loadingView
        @Override
        public View getVideoLoadingProgressView() {
            // A blank full-size frame replaces the default video loading indicator.
            FrameLayout frameLayout = new FrameLayout(PlayActivity.this);

            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        }
    };



    /**
     * Keeps the follow button in step with follow changes made elsewhere; events for other users,
     * or events that arrive before the detail loads, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent event) {
        if (mLiveDetailInfo == null) {
            return;
        }
        if (event.userId == mLiveDetailInfo.getAuthorId()) {
            if (event.isFocus) {
                mBtFocus.setVisibility(View.GONE);
            } else {
                mBtFocus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 同步Cookie
     */
    public boolean syncCookie(String url) {
        // Sets the at_token cookie for the address when a token is stored, then reports whether
        // any cookie exists for it; below API 21 the cookie store has to be synced explicitly.
        CookieManager cookieManager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(SPUtil.getString(this, "Token"))) {
            cookieManager.setCookie(url, "at_token=" + SPUtil.getString(this, "Token"));
        }
        String cookieStr = cookieManager.getCookie(url);
        if (Build.VERSION.SDK_INT < 21) CookieSyncManager.createInstance(this).sync();
        return !TextUtils.isEmpty(cookieStr);
    }

    private void getOnlineUserNum() {
        // The result is shown as the number followed by the viewer label; the null check covers a
        // response that arrives after the views are gone.
        execute(getApi().getOnlineUserNum(mLiveDetailInfo.getId() + ""), new Callback<Integer>() {
            @Override
            protected void onSuccess(Integer data) {
                if (tv_watch_count != null) {
                    tv_watch_count.setText(data.toString() + "人观看");
                }
            }
        });
    }

    private void getLiveDetail() {
        JsonObject jsonObject = new JsonObject();
        // The request sends pullProtocol 0 with the broadcast id.
        jsonObject.addProperty("pullProtocol", 0);
        jsonObject.addProperty("id", liveId);
        execute(getApi().gainLivePull(createParams(jsonObject)), new Callback<LiveDetailInfo>() {
            @Override
            protected void onSuccess(LiveDetailInfo data) {
                // A response without a pull URL is treated like no data: hidden() is not called
                // and nothing further is loaded.
                if (data == null || data.getPullUrl() == null) {
                    return;
                }
                hidden();
                mLiveDetailInfo = data;

                getDataList();
                // Chat connects only for state 1; for any other state only the news list loads.
                if (mLiveDetailInfo.getState() == 1) {
                    connectChat();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hidden();
                // After a failure the loading dialog becomes cancelable so the user can dismiss
                // it.
                mLoadingDialog.setCancelable(true);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }


    /**
     * Follows the broadcast's author and hides the follow button on success; the caller checks
     * that the detail has loaded.
     */
    private void attend() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mLiveDetailInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                show("关注成功");
                mBtFocus.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Clearing all handler callbacks stops the heartbeat, so it cannot request a reconnect
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (client != null) {
            // Close errors are ignored so that super.onDestroy always runs.
            try {
                client.close();
                client = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        exitLive();
    }

    private void exitLive() {
        new BaseDialog.Builder(this)
                .setMessage("确定要退出直播？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The leave request is sent before finish, and its result is not awaited.
                    leaveChannel();
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Handles clicks on header and toolbar views by view id; each action that needs the detail is
     * skipped until the detail has loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                exitLive();
                break;
            case R.id.iv_share:
                if (mLiveDetailInfo != null) {
                    shareInfo();
                }
                break;
            case R.id.bt_focus:
                if (mLiveDetailInfo != null) {
                    attend();
                }
                break;
            case R.id.iv_notice:
                showNewsDialog();
                break;
            case R.id.tv_author:
            case R.id.rl_head_image:
                if (mLiveDetailInfo != null) {
                    Intent intent = new Intent(this, DynamicActivity.class);
                    intent.putExtra("otherUserId", mLiveDetailInfo.getAuthorInfo().getAuthorId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_comment:
                // A userId of 0 means no login, so login starts instead. After login,
                // onLoginSuccess connects chat, so a later tap can proceed.
                if (userId == 0) {
                    startLoginActivity();
                    return;
                }
                if (mLiveConnectInfo == null) {
                    show("未连接聊天室");
                    return;
                }
                if (mLiveDetailInfo != null) {

                    // The input sheet opens only for state 1, so no comment can be sent for any
                    // other state.
                    if (mLiveDetailInfo.getState() == 1) {
                        showSheetDialog();
                    }

                }
                break;
        }
    }


    private void shareInfo() {
        JsonObject jsonObject = new JsonObject();
        // infoType 10 together with the broadcast id requests share content for this broadcast.
        jsonObject.addProperty("infoType", 10);
        jsonObject.addProperty("infoId", mLiveDetailInfo.getId());
        execute(getApi().gainShareInfo(createParams(jsonObject)), new Callback<ShareInfo>(this) {
            @Override
            protected void onSuccess(ShareInfo data) {
                ShareUtil util = new ShareUtil(PlayActivity.this, false);
                ShareBean bean = new ShareBean(data.getTitle(), data.getDesc(), data.getLink(), data.getImgUrl());
                util.show(bean, true);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

        });

    }

    private void leaveChannel() {
        if (mLiveDetailInfo != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("channel", mLiveDetailInfo.getId());

            execute(getApi().leaveChannel(createParams(jsonObject)), new Callback<Object>() {
                @Override
                protected void onSuccess(Object data) {
                }
            });
        }
    }


    /**
     * Reuses one dialog instance; the user id is assigned after show, and showUserInfo then loads
     * that user's data.
     */
    private void showUserDialog(int userId) {
        if (mUserDialog == null) {
            mUserDialog = new UserInfoDialog(this);

        }
        mUserDialog.show();
        mUserDialog.userId = userId;
        mUserDialog.showUserInfo();
    }

    private void showNewsDialog() {
        if (mLiveDetailInfo == null) {
            return;
        }
        if (mNewsDialog == null) {
            // The dialog keeps the broadcast id from its first creation. Each opening resets its
            // offset to 0 and reloads from the first page.
            mNewsDialog = new NewsDialog(this, mLiveDetailInfo.getId());
        }
        mNewsDialog.show();
        mNewsDialog.skipCount = 0;
        mNewsDialog.getDataList();
    }

    /**
     * Requests 10 items at skipCount; offset 0 replaces the list and any other offset appends to
     * it. Fewer than 10 items ends load-more, and exactly 10 keeps it enabled; 7 items at offset
     * 20 leaves 27 shown and no further loading.
     */
    public void getDataList() {
        if (mLiveDetailInfo == null) {
            return;
        }
        execute(getApi().getNotificationList(mLiveDetailInfo.getId(), skipCount, 10), new Callback<LiveNoticeInfo>() {
            @Override
            protected void onSuccess(LiveNoticeInfo data) {
                if (data != null) {
                    if (skipCount == 0) {
                        mLiveNoticeAdapter.setNewData(data.getItems());
                    } else {
                        mLiveNoticeAdapter.addData(data.getItems());
                    }
                    if (data.getItems().size() < 10) {
                        mLiveNoticeAdapter.loadMoreEnd();
                    } else {
                        mLiveNoticeAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Only a failed later page rolls the offset back, from 30 to 20 for example, so
                // the next load-more repeats the failed page; a failed first page leaves the
                // offset at 0.
                if (skipCount > 0) {
                    skipCount -= 10;
                    mLiveNoticeAdapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * Posts a text message to the broadcast channel over HTTP, identified by the websocketId from
     * the connect info; both the detail and the connect info must already be set.
     */
    private void commentNewsInfo(String content) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channel", mLiveDetailInfo.getId());
        jsonObject.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());

        JsonObject messageObject = new JsonObject();
        messageObject.addProperty("contentType", "text");
        messageObject.addProperty("content", content);


        jsonObject.add("message", messageObject);
        execute(getApi().sendChannelMessage(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // The keyboard and the sheet close only when the response has a body; the input
                // field was already cleared before sending.
                if (data != null) {
                    show("评论成功");
                    SoftInputUtil.hideSoftKeyboard(PlayActivity.this);
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Closes any previous client and builds a new one for webUrl, then connects it on a background
     * thread and starts the heartbeat on the main thread. The subscribe request goes out at once,
     * without waiting for the connection.
     */
    private void initSocketClient() {
        if (client != null) {
            client.close();
            client = null;
        }
        URI uri = URI.create(webUrl);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                // Incoming text is parsed on the UI thread; only messages with chatType "chanMsg"
                // are appended, and parse errors drop the message silently.
                Log.e("JWebSClientService", message);

                runOnUiThread(() -> {
                    try {
                        MessageInfo info = JsonUtil.fromJson(message, MessageInfo.class);
                        if (info.getChatType().equals("chanMsg")) {
                            mLiveMessageAdapter.addData(info);
                            // Scrolls to the newest message once the list holds more than two
                            // entries.
                            if (mLiveMessageAdapter.getData().size() > 2) {
                                mRvComment.scrollToPosition(mLiveMessageAdapter.getItemCount() - 1);
                            }
                        }

                    } catch (Exception e) {
                    }

                });
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
            }
        };
        // Captures this client so the background thread keeps working on the socket it created,
        // even if the field is replaced in the meantime.
        final JWebSocketClient socket = client;
        new Thread(() -> {
            try {
                //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                socket.connectBlocking();
                //每隔一段时间就传一个心跳
                mHandler.post(() -> {
                    // If a newer client replaced this one during connecting, this socket is closed
                    // and the heartbeat is left to the newer client.
                    if (client != socket) {
                        socket.close();
                        return;
                    }
                    // Removing before posting keeps exactly one heartbeat chain when reconnects
                    // happen one after another.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.post(heartBeatRunnable);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();
        subscrChannelChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        // Takes the user id from the login event; if the broadcast is in state 1, chat connects so
        // commenting works without reopening the screen.
        userId = loginInfo.getUserId();
        if (userId != 0) {
            if (mLiveDetailInfo != null) {
                if (mLiveDetailInfo.getState() == 1) {
                    connectChat();
                }
            }
        }
    }


    /**
     * Fetches the socket address and websocket id, then rebuilds the socket; reConnectChat does
     * the same but does not set isLoadSuccess.
     */
    private void connectChat() {
        execute(getApi().connectChat(), new Callback<LiveConnectInfo>() {
            @Override
            protected void onSuccess(LiveConnectInfo data) {
                if (data == null) {
                    return;
                }
                mLiveConnectInfo = data;
                webUrl = mLiveConnectInfo.getServer();
                initSocketClient();
                isLoadSuccess = true;
            }


            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void reConnectChat() {
        execute(getApi().connectChat(), new Callback<LiveConnectInfo>() {
            @Override
            protected void onSuccess(LiveConnectInfo data) {
                if (data == null) {
                    return;
                }
                mLiveConnectInfo = data;
                webUrl = data.getServer();
                initSocketClient();
            }


            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Registers this socket's websocket id for the broadcast channel; both mLiveDetailInfo and
     * mLiveConnectInfo must be non-null here.
     */
    private void subscrChannelChat() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channel", mLiveDetailInfo.getId());
        jsonObject.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());

        execute(getApi().subscrChannelChat(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }
        });
    }

    /**
     * Builds the bottom input dialog once and reuses it; each opening focuses the input and shows
     * the keyboard.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog == null) {
            View commentView = View.inflate(this, R.layout.dialog_news_comment2, null);
            etContent = commentView.findViewById(R.id.et_content);
            TextView tvSend = commentView.findViewById(R.id.tv_send);
            tvSend.setOnClickListener(v -> {
                String content = etContent.getText().toString().trim();
                // Empty or whitespace-only input is rejected before the login check. Otherwise the
                // field is cleared and the loading dialog shown before the request is sent.
                if (content.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                etContent.setText("");
                loadingDialog();
                commentNewsInfo(content);
            });

            bottomSheetDialog = new Dialog(this, R.style.customDialog1);
            bottomSheetDialog.setContentView(commentView);
            Window window = bottomSheetDialog.getWindow();
            // No dim behind the sheet; it spans the full width, sits at the bottom and takes its
            // content's height.
            window.setDimAmount(0f);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.share_dialogstyle);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
        bottomSheetDialog.show();
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        SoftInputUtil.showSoftInput(this, etContent);
    }

}
