/*
 * Runs the anchor's live push screen from a LivePushInfo extra. It fills the author header, sets
 * up SPManager with the push URL and preview surface, and forwards pause, resume and destroy to
 * it. connectChat fetches chat connection info, and initSocketClient opens a websocket on a
 * background thread. Once connected, it starts a heartbeat on mHandler that pings or reconnects
 * and refreshes the viewer count. liveStart is reported on the first successful push and liveEnd
 * on exit, and onDestroy tears down the SDK, the handler callbacks and the socket.
 */
package com.sellerix.selrelor.ui.live;

import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.live.LiveConnectInfo;
import com.sellerix.selrelor.model.live.LivePushInfo;
import com.sellerix.selrelor.model.live.LiveUserInfo;
import com.sellerix.selrelor.model.live.MessageInfo;
import com.sellerix.selrelor.ui.live.adapter.LiveMessageAdapter;
import com.sellerix.selrelor.ui.live.dialog.UserInfoDialog;
import com.sellerix.selrelor.ui.live.utils.JWebSocketClient;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SoftInputUtil;

import java.net.URI;
import java.util.ArrayList;

/**
 * 主播推流直播间: 预览, 开始/结束推流, 美颜, 摄像头/闪光灯/静音, 聊天
 */
public class PushActivity extends BaseNoMvpActivity {

    /**
     * Heartbeat period in milliseconds: 10 * 1000 = 10 s between pings and viewer-count refreshes.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    // 推流SDK授权(占位, 由发布方填写)
    private static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    private static final String PUSH_AUTH_KEY = "YOUR_PUSH_AUTH_KEY";

    CircleImageView mIvAvatar;
    CircleTextImage mIvAvatar1;
    ImageView mIvV;
    TextView mTvAuthor;
    TextView mTvFansAmount;
    TextView tv_watch_count;
    TextView btn_record;
    SPSurfaceView mPreviewView;
    RecyclerView mRvComment;

    private LivePushInfo mLivePushInfo;
    private int liveId;
    /**
     * Set on the first successful push and never reset. endLive checks it to decide whether
     * liveEnd must be called before closing.
     */
    private boolean isLiveStart;//推流成功过
    private LiveMessageAdapter mLiveMessageAdapter;
    private UserInfoDialog mUserDialog;
    /**
     * Replaced as a whole when getBannedList succeeds and passed to the user card dialog.
     */
    private ArrayList<LiveUserInfo.ItemsBean> mBannedList = new ArrayList<>();
    private Dialog bottomSheetDialog;
    private EditText etContent;
    /**
     * Null until connectChat succeeds. The comment button checks it, and subscrChannelChat and
     * commentNewsInfo read its websocketId.
     */
    private LiveConnectInfo mLiveConnectInfo;
    /**
     * Current chat socket. The connect thread compares against it to ignore clients that were
     * replaced in the meantime.
     */
    private JWebSocketClient client;
    /**
     * Bound to the main looper because the activity is constructed there. It runs the heartbeat
     * and the callbacks posted after a connect.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        // Keeps the screen on for the whole time the push screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_live_push;
    }

    @Override
    protected void initParam() {
        // The extra is required; without it, the next line throws a NullPointerException.
        mLivePushInfo = (LivePushInfo) getIntent().getSerializableExtra("LivePushInfo");
        liveId = mLivePushInfo.getId();
    }

    @Override
    protected void initView() {
        // With no avatar URL, the image and V badge are hidden and a text avatar shows the author
        // name, or a fixed fallback character if the name is empty.
        if (!TextUtils.isEmpty(mLivePushInfo.getAuthorInfo().getHeadimgurl())) {
            GlideUtils.load(mContext, mLivePushInfo.getAuthorInfo().getHeadimgurl(), mIvAvatar);
        } else {
            mIvAvatar.setVisibility(View.GONE);
            mIvV.setVisibility(View.GONE);
            mIvAvatar1.setVisibility(View.VISIBLE);
            mIvAvatar1.setText4CircleImage(TextUtils.isEmpty(mLivePushInfo.getAuthorInfo().getName())
                    ? "农" : mLivePushInfo.getAuthorInfo().getName());
        }
        mTvAuthor.setText(mLivePushInfo.getAuthorInfo().getName());
        mTvFansAmount.setText(mLivePushInfo.getAuthorInfo().getFollowCount() + "粉丝");

        mLiveMessageAdapter = new LiveMessageAdapter();
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mLiveMessageAdapter.bindToRecyclerView(mRvComment);
        // Tapping a chat message opens the profile card of the user who sent it.
        mLiveMessageAdapter.setOnItemClickListener((adapter, view, position) ->
                showUserDialog(mLiveMessageAdapter.getData().get(position).getUserId()));

        // SDK 回调不在主线程
        SPManager.setOnErrorListener((code, msg) -> runOnUiThread(() -> show(msg)));
        // Only this one state code is handled; all other states are ignored.
        SPManager.setOnStateListener((state, msg) -> {
            if (state == 5301) { //推流成功
                runOnUiThread(() -> {
                    // The button changes to the end label only once pushing actually succeeds, not
                    // when the start is requested.
                    btn_record.setText("结束直播");
                    // Stopping and restarting the push fires success again, so this flag makes
                    // sure liveStart is reported only once.
                    if (!isLiveStart) {
                        isLiveStart = true;
                        execute(getApi().liveStart(), new Callback<Object>() {
                            @Override
                            protected void onSuccess(Object o) {
                            }
                        });
                    }
                });
            }
        });
        // The SDK's shared config gets the push URL from the extra, the preview surface, and the
        // authorization values before init.
        SPConfig config = SPManager.getConfig();
        config.setRtmpUrl(mLivePushInfo.getPushUrl())
                .setSurfaceView(mPreviewView)
                .setAppIdAndAuthKey(PUSH_APP_ID, PUSH_AUTH_KEY);
        SPManager.init(this, config);

        // The banned list is fetched so audience cards can show mute state. connectChat starts the
        // chat socket and, through it, the heartbeat.
        getBannedList();
        connectChat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPManager.onResume();
    }

    @Override
    protected void onPause() {
        SPManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listeners are cleared because their lambdas capture this activity and would
        // otherwise run after it is destroyed.
        SPManager.stopPushStream();
        SPManager.release();
        SPManager.setOnErrorListener(null);
        SPManager.setOnStateListener(null);
        // Removing the heartbeat stops further reconnects and viewer-count requests after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (client != null) {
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
        // Back asks for confirmation and goes through endLive instead of finishing directly.
        exitLive();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_record:
                // Stopping resets the label at once, while starting leaves the label to the state
                // listener.
                if (SPManager.getPushState().isPushing) {
                    SPManager.stopPushStream();
                    btn_record.setText("开始直播");
                } else {
                    SPManager.startPushStream();
                }
                break;
            case R.id.tv_comment:
                if (mLiveConnectInfo == null) {
                    show("未连接聊天室");
                    return;
                }
                showSheetDialog();
                break;
            case R.id.iv_beaty:
                // There are only two states: NONE switches to BEAUTY_MIDDLE, and any other filter
                // switches back to NONE.
                boolean beauty = SPManager.getPushState().filter == SPManager.FilterType.NONE;
                SPManager.setFilterType(beauty ? SPManager.FilterType.BEAUTY_MIDDLE : SPManager.FilterType.NONE);
                show(beauty ? "美颜已开启" : "美颜已关闭");
                break;
            case R.id.iv_more:
                showMoreMenu(view);
                break;
            case R.id.iv_end:
                exitLive();
                break;
            default:
                break;
        }
    }

    private void showMoreMenu(View anchor) {
        // The state is read once, when the menu is built. The flash and mute items toggle relative
        // to this snapshot, not the state at click time.
        SPManager.PushState state = SPManager.getPushState();
        PopupMenu menu = new PopupMenu(this, anchor);
        // Item ids 0, 1 and 2 mean camera, flash and mute. The final else branch handles id 2.
        menu.getMenu().add(0, 0, 0, "切换摄像头");
        menu.getMenu().add(0, 1, 1, state.isFlashing ? "关闭闪光灯" : "打开闪光灯");
        menu.getMenu().add(0, 2, 2, state.isMute ? "取消静音" : "静音");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                SPManager.switchCamera();
            } else if (item.getItemId() == 1) {
                SPManager.setFlash(!state.isFlashing);
            } else {
                SPManager.muteMic(!state.isMute);
            }
            return true;
        });
        menu.show();
    }

    private void exitLive() {
        new BaseDialog.Builder(this)
                .setMessage("确定要结束直播？")
                .setPositiveButton("确定", (di, i) -> {
                    di.dismiss();
                    endLive();
                })
                .setNegativeButton("取消", ((di, i) -> di.dismiss()))
                .create().show();
    }

    /**
     * 离开聊天室, 推过流的直播通知结束, 之后关闭页面
     */
    private void endLive() {
        // Leaving the chat channel is requested without waiting for its result.
        JsonObject object = new JsonObject();
        object.addProperty("channel", liveId);
        execute(getApi().leaveChannel(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }
        });
        // If pushing never succeeded, the screen closes without calling liveEnd.
        if (!isLiveStart) {
            finish();
            return;
        }
        SPManager.stopPushStream();
        // The activity finishes on both success and error, so a failed liveEnd never keeps the
        // user on this screen.
        execute(getApi().liveEnd(), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }
        });
    }

    private void getOnlineUserNum() {
        execute(getApi().getOnlineUserNum(liveId + ""), new Callback<Integer>() {
            @Override
            protected void onSuccess(Integer onlineNum) {
                // The view is null-checked before the count is set, for example "12人观看" for 12
                // viewers.
                if (tv_watch_count != null) {
                    tv_watch_count.setText(onlineNum + "人观看");
                }
            }
        });
    }

    /**
     * 禁言名单, 观众卡片据此显示禁言/解禁
     */
    private void getBannedList() {
        execute(getApi().getBannedList(liveId + ""), new Callback<LiveUserInfo>() {
            @Override
            protected void onSuccess(LiveUserInfo info) {
                // Null responses keep the previous list. A new list is made and passed to the
                // dialog if it already exists.
                if (info != null && info.getItems() != null) {
                    mBannedList = new ArrayList<>(info.getItems());
                    if (mUserDialog != null) {
                        mUserDialog.setItemsBean(mBannedList);
                    }
                }
            }
        });
    }

    private void showUserDialog(int userId) {
        // The dialog is built once. The connection info is reassigned on every show because a
        // reconnect can replace mLiveConnectInfo.
        if (mUserDialog == null) {
            mUserDialog = new UserInfoDialog(this);
            mUserDialog.isPush = true;
            mUserDialog.channel = liveId + "";
            mUserDialog.setItemsBean(mBannedList);
        }
        mUserDialog.mLiveConnectInfo = mLiveConnectInfo;
        mUserDialog.show();
        // userId is set after show, and showUserInfo then loads that user.
        mUserDialog.userId = userId;
        mUserDialog.showUserInfo();
    }

    /**
     * Runs on mHandler and reschedules itself every HEART_BEAT_RATE until its callbacks are
     * removed. It reconnects when the client is missing or closed, otherwise sends the ping "p".
     * It always refreshes the viewer count.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client == null || client.isClosed()) {
                connectChat();
            } else {
                try {
                    client.send("p"); // 发送心跳
                } catch (Exception e) {
                }
            }
            getOnlineUserNum();
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * 连接聊天(断开后重连也走这里)
     */
    private void connectChat() {
        // A successful, non-null response stores the info and replaces the socket. Heartbeat
        // reconnects also come through here.
        execute(getApi().connectChat(), new Callback<LiveConnectInfo>() {
            @Override
            protected void onSuccess(LiveConnectInfo liveConnectInfo) {
                if (liveConnectInfo != null) {
                    mLiveConnectInfo = liveConnectInfo;
                    initSocketClient(liveConnectInfo.getServer());
                }
            }
        });
    }

    private void initSocketClient(String webUrl) {
        // The previous socket is closed before a new one replaces it.
        if (client != null) {
            client.close();
            client = null;
        }
        client = new JWebSocketClient(URI.create(webUrl)) {
            @Override
            public void onMessage(String msg) {
                Log.e("JWebSClientService", msg);
                // Socket messages arrive off the main thread, so parsing and adapter updates are
                // posted to the UI thread.
                runOnUiThread(() -> {
                    try {
                        MessageInfo item = JsonUtil.fromJson(msg, MessageInfo.class);
                        // Only chanMsg messages are shown; other types and any message that fails
                        // to parse are dropped.
                        if (item.getChatType().equals("chanMsg")) {
                            mLiveMessageAdapter.addData(item);
                            // The list scrolls to the newest message once it holds more than 2.
                            if (mLiveMessageAdapter.getData().size() > 2)
                                mRvComment.scrollToPosition(mLiveMessageAdapter.getItemCount() - 1);
                        }
                    } catch (Exception e) {
                    }
                });
            }
        };
        // A local copy lets the thread and the posted check refer to this exact client even if the
        // field changes.
        JWebSocketClient c = client;
        new Thread(() -> {
            try {
                // connectBlocking waits for the handshake, which is why it runs on its own thread.
                c.connectBlocking();
                mHandler.post(() -> {
                    // If another initSocketClient replaced the client during the connect, the
                    // stale connection does not restart the heartbeat.
                    if (client != c) return;
                    // Removing before posting keeps exactly one heartbeat loop running.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.post(heartBeatRunnable);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // The subscription is requested right away, without waiting for the socket connect, using
        // the websocketId just stored.
        subscrChannelChat();
    }

    private void subscrChannelChat() {
        JsonObject object = new JsonObject();
        object.addProperty("channel", liveId);
        object.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());
        execute(getApi().subscrChannelChat(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }
        });
    }

    private void commentNewsInfo(String content) {
        JsonObject object = new JsonObject();
        object.addProperty("channel", liveId);
        object.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());
        JsonObject contentObj = new JsonObject();
        contentObj.addProperty("contentType", "text");
        contentObj.addProperty("content", content);
        object.add("message", contentObj);
        execute(getApi().sendChannelMessage(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {
                // Only a non-null result counts as success: it confirms, hides the keyboard and
                // closes the input sheet.
                if (obj != null) {
                    show("评论成功");
                    SoftInputUtil.hideSoftKeyboard(PushActivity.this);
                    bottomSheetDialog.dismiss();
                }
            }
        });
    }

    private void showSheetDialog() {
        // The comment sheet is inflated once and reused, so etContent and the send handler stay
        // the same across shows.
        if (bottomSheetDialog == null) {
            View inflate = View.inflate(this, R.layout.dialog_news_comment2, null);
            etContent = inflate.findViewById(R.id.et_content);
            inflate.findViewById(R.id.tv_send).setOnClickListener((v) -> {
                String content = etContent.getText().toString().trim();
                // Input is trimmed, so text made only of whitespace is rejected.
                if (content.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                // The field is cleared before the request is sent, so the text is not kept if
                // sending fails.
                etContent.setText("");
                commentNewsInfo(content);
            });
            bottomSheetDialog = new Dialog(this, R.style.customDialog1);
            bottomSheetDialog.setContentView(inflate);
            Window dialogWindow = bottomSheetDialog.getWindow();
            // No dimming keeps the live preview fully visible behind the full-width sheet at the
            // bottom.
            dialogWindow.setDimAmount(0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }
        bottomSheetDialog.show();
        // Focus and the keyboard are requested on every show, not only the first.
        etContent.requestFocus();
        SoftInputUtil.showSoftInput(this, etContent);
    }
}
