/*
 * Plays a broadcast whose detail record is fetched by id, and shows the author, a paged list of
 * pushed notices and a chat feed beside the player. initView configures the player and both lists
 * and then calls getLiveDetail. That request picks one of three paths: play the pull URL for state
 * 1 or 2, replay the first record with non-live settings, or show the no-live panel and poll with
 * checkStatuRunnable. After the player reports a start, connectChat gets a socket server,
 * initSocketClient connects on a worker thread, and heartBeatRunnable then loops every ten seconds
 * on the main handler. mLiveDetailInfo's state is shared: media events write it, and the runnables
 * and click handlers read it.
 */
package com.sellerix.selrelor.ui.live;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvavan.mediaplayer.sdk.CNCVideoViewEx;
import com.renvavan.mediaplayer.sdk.controller.CNCMediaController;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.videoview.IMediaEventsListener;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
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
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SoftInputUtil;
import com.socks.library.KLog;

import java.net.URI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.handshake.ServerHandshake;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 直播回顾
 */
public class PlayBackActivity extends BaseNoMvpActivity {

    /**
     * Delay in milliseconds before heartBeatRunnable reposts itself, so 10000 gives one ping, and
     * while state is 1 one online-count request, every ten seconds.
     */
    private static final long HEART_BEAT_RATE = 10000L;

    /**
     * Player view that receives the settings and stream URLs; lifecycle callbacks reach it only
     * after isLiveSuccess is set.
     */
    CNCVideoViewEx mCNCVideoViewEx;
    /**
     * onBackPressed reads this controller's mIsFullScreen flag and clicks its
     * mChangeFullScreenBtn.
     */
    CNCMediaController mCNCMediaController;
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @BindView(R.id.tv_watch_count)
    TextView tv_watch_count;
    @BindView(R.id.iv_avatar)
    CircleImageView mIvAvatar;
    @BindView(R.id.iv_avatar1)
    CircleTextImage mIvAvatar1;
    @BindView(R.id.rl_head_image)
    RelativeLayout mRlHeadImage;
    @BindView(R.id.iv_v)
    ImageView mIvV;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_fans_amount)
    TextView mTvFansAmount;
    @BindView(R.id.bt_focus)
    TextView mBtFocus;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.ll_no_live)
    LinearLayout ll_no_live;
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    @BindView(R.id.ll_tab_dyn)
    LinearLayout ll_tab_dyn;
    @BindView(R.id.ll_tab_comment)
    LinearLayout ll_tab_comment;
    @BindView(R.id.tv_tab_dyn)
    TextView tv_tab_dyn;
    @BindView(R.id.tv_tab_comment)
    TextView tv_tab_comment;
    @BindView(R.id.view_dyn)
    View view_dyn;
    @BindView(R.id.view_comment)
    View view_comment;
    @BindView(R.id.ll_dynamic)
    LinearLayout ll_dynamic;
    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;
    @BindView(R.id.rv_dynamic)
    RecyclerView rv_dynamic;

    private LiveMessageAdapter mLiveMessageAdapter;
    private LiveNoticeAdapter mLiveNoticeAdapter;
    /**
     * Read from the "liveId" extra, 0 when the extra is absent, and sent as "id" in the
     * gainLivePull request.
     */
    private int liveId;
    /**
     * Built as a live configuration in getLayoutId; getLiveDetail switches it to non-live and
     * applies it again when a replay record is played.
     */
    private CNCSDKSettings mSDKSettings;// 播放器SDK参数
    /**
     * Null until gainLivePull returns a record with a pull URL, so most handlers return early
     * while it is null. onMediaStart sets its state to 1 for non-playback records, and
     * onMediaError sets it to 2.
     */
    private LiveDetailInfo mLiveDetailInfo;
    private UserInfoDialog mUserDialog;
    private NewsDialog mNewsDialog;
    /**
     * Built on first use by showSheetDialog and reused afterwards; commentNewsInfo dismisses it
     * after a successful send.
     */
    private Dialog bottomSheetDialog;
    private EditText etContent;
    /**
     * Set by connectChat or reConnectChat. Its websocketId goes into the subscribe and send
     * requests, and tv_comment refuses to open the sheet while it is null.
     */
    private LiveConnectInfo mLiveConnectInfo;
    /**
     * Current chat socket. initSocketClient closes and replaces it, the heartbeat reconnects when
     * it is null or closed, and onDestroy closes it.
     */
    private JWebSocketClient client;
    /**
     * Server address from LiveConnectInfo, parsed with URI.create in initSocketClient.
     */
    private String webUrl;
    /**
     * Set by onMediaStart or by the replay branch; until then the lifecycle overrides do not call
     * the player.
     */
    private boolean isLiveSuccess;//是否播放成功
    /**
     * Set once connectChat succeeds, or in the replay branch, so onMediaStart opens the chat no
     * more than once.
     */
    private boolean isLoadSuccess;//聊天是否连接成功
    /**
     * Created with the activity, so it is bound to the main looper; posts from the socket thread
     * therefore run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Offset of the next notice page, moved in steps of 10. The dynamic tab resets it to 0, and a
     * failed page rolls it back.
     */
    private int skipCount;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, builds the player settings that initView applies, and
        // keeps the screen on while this window is shown.
        mSDKSettings = new CNCSDKSettings();
        mSDKSettings.setEnableBackgroundPlay(true);
        mSDKSettings.setLive(true);
        mSDKSettings.setEnableTextureView(true);
        mSDKSettings.setEnableSurfaceView(false);
        mSDKSettings.setUsingMediaCodec(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_live_play;
    }

    @Override
    protected void initParam() {
        liveId = getIntent().getIntExtra("liveId", 0);
    }

    @Override
    public void initView() {

        // Dynamic tab shows the notice list and reloads it from offset 0. It makes the request
        // only once detail has loaded, because getDataList reads mLiveDetailInfo's id.
        ll_tab_dyn.setOnClickListener(v -> {
            ll_dynamic.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.GONE);
            view_dyn.setVisibility(View.VISIBLE);
            view_comment.setVisibility(View.INVISIBLE);
            tv_tab_dyn.setTextColor(Color.parseColor("#17AC17"));
            tv_tab_comment.setTextColor(Color.parseColor("#A6000000"));
            skipCount = 0;
            if (mLiveDetailInfo != null) {
                getDataList();
            }
        });

        // The comment tab only swaps visibility and colours and makes no request.
        ll_tab_comment.setOnClickListener(v -> {
            ll_dynamic.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
            view_dyn.setVisibility(View.INVISIBLE);
            view_comment.setVisibility(View.VISIBLE);
            tv_tab_comment.setTextColor(Color.parseColor("#17AC17"));
            tv_tab_dyn.setTextColor(Color.parseColor("#A6000000"));
        });

        //设置单个播放器的视图比例模式，
        mCNCVideoViewEx.setAspectRatio(2);
        //设置播放控制器
        mCNCVideoViewEx.setMediaController(mCNCMediaController);
        //设置SDK参数
        mCNCVideoViewEx.setSDKSettings(mSDKSettings);
        mCNCVideoViewEx.setFocusable(false);
        mCNCVideoViewEx.setFocusableInTouchMode(false);
        mCNCVideoViewEx.play("rtmp://live.example/live/cm7");
        // Type 0 makes the video container fill its parent; any other value restores it to the
        // px460 height. The casts assume the container sits in a LinearLayout.
        mCNCVideoViewEx.setOnFullscreenChangeListener((isFullScreen, fullScreenViewType) -> {
            if (fullScreenViewType == 0) {
                //全屏后，视频view设置成全屏
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.px460);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoLayout.setLayoutParams(layoutParams);
            }
        });

        mLiveMessageAdapter = new LiveMessageAdapter();
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mLiveMessageAdapter.bindToRecyclerView(mRvComment);
        // Tapping a chat message opens the user dialog for that message's sender id.
        mLiveMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageInfo item = mLiveMessageAdapter.getData().get(position);
            showUserDialog(item.getUserId());
        });

        //动态
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        mLiveNoticeAdapter = new LiveNoticeAdapter();
        mLiveNoticeAdapter.bindToRecyclerView(rv_dynamic);
        // skipCount is advanced before the request, so the second page asks for offset 10, count
        // 10. getDataList's onError undoes the step if the request fails.
        mLiveNoticeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                skipCount += 10;
                getDataList();
            }
        }, rv_dynamic);
        // Shown by the notice adapter when its data list is empty.
        EmptyView emptyView = new EmptyView(this, "暂无推送新闻");
        mLiveNoticeAdapter.setEmptyView(emptyView);
        mLiveNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveNoticeInfo.ItemsBean itemsBean = mLiveNoticeAdapter.getData().get(position);
                PageHandler.startLiveNews(PlayBackActivity.this, itemsBean);
            }
        });

        // Player start and error events from here on update mLiveDetailInfo's state and drive the
        // chat connection and status polling.
        mCNCVideoViewEx.setOnMediaEventsListener(mMediaEventsListener);
        getLiveDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent event) {
        // Follow events can arrive before detail loads; they are ignored until then.
        if (mLiveDetailInfo == null) {
            return;
        }
        // Only a follow change for this broadcast's author toggles the follow button: following
        // hides it, unfollowing shows it.
        if (event.userId == mLiveDetailInfo.getAuthorId()) {
            if (event.isFocus) {
                mBtFocus.setVisibility(View.GONE);
            } else {
                mBtFocus.setVisibility(View.VISIBLE);
            }
        }
    }


    private void getOnlineUserNum() {
        // Sends the live id as a string. The count text is skipped when the view field is null.
        execute(getApi().getOnlineUserNum(mLiveDetailInfo.getId() + ""), new Callback<Integer>() {
            @Override
            protected void onSuccess(Integer onlineNum) {
                if (tv_watch_count != null) {
                    tv_watch_count.setText(onlineNum.toString() + "人观看");
                }
            }

        });
    }

    private void getLiveDetail() {
        // The loading dialog cannot be dismissed while the detail request runs; both the success
        // and error paths make it cancelable again.
        loadingDialog();
        mLoadingDialog.setCancelable(false);
        JsonObject object = new JsonObject();
        object.addProperty("pullProtocol", 0);
        object.addProperty("id", liveId);
        execute(getApi().gainLivePull(createParams(object)), new Callback<LiveDetailInfo>() {
            @Override
            protected void onSuccess(LiveDetailInfo liveDetailInfo) {
                // A null response or one with no pull URL leaves the screen as it is and only
                // hides the loading dialog.
                if (liveDetailInfo == null || liveDetailInfo.getPullUrl() == null) {
                    hidden();
                    mLoadingDialog.setCancelable(true);
                    return;
                }
                hidden();
                mLoadingDialog.setCancelable(true);
                rl_info.setVisibility(View.VISIBLE);
                mLiveDetailInfo = liveDetailInfo;
                // Loads the first notice page as soon as the record is stored, because getDataList
                // needs its id.
                getDataList();
                // Without a head image URL, the circular text avatar is shown instead, using the
                // author's name or a fixed one-character fallback when the name is empty.
                if (!TextUtils.isEmpty(mLiveDetailInfo.getAuthorInfo().getHeadimgurl())) {
                    GlideUtils.load(mContext, mLiveDetailInfo.getAuthorInfo().getHeadimgurl(), mIvAvatar);
                } else {
                    mIvAvatar.setVisibility(View.GONE);
                    mIvV.setVisibility(View.GONE);
                    mIvAvatar1.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mLiveDetailInfo.getAuthorInfo().getName())) {
                        mIvAvatar1.setText4CircleImage("农");
                    } else {
                        mIvAvatar1.setText4CircleImage(mLiveDetailInfo.getAuthorInfo().getName());
                    }
                }
                mTvAuthor.setText(mLiveDetailInfo.getAuthorInfo().getName());
                mTvFansAmount.setText(mLiveDetailInfo.getAuthorInfo().getFollowCount() + "粉丝");
                // The follow button is shown only when the viewer does not already follow the
                // author.
                if (mLiveDetailInfo.getAuthorInfo().isFollowing()) {
                    mBtFocus.setVisibility(View.GONE);
                } else {
                    mBtFocus.setVisibility(View.VISIBLE);
                }
                // For states 1 and 2 the pull URL is played. If playback fails, onMediaError sets
                // state 2 and starts status polling.
                if (mLiveDetailInfo.getState() == 1 || mLiveDetailInfo.getState() == 2) { //正在直播中或者停播
                    mCNCVideoViewEx.play(mLiveDetailInfo.getPullUrl());
                } else {

                    if (mLiveDetailInfo.isPlayback() && mLiveDetailInfo.getLiveRecordList().size() > 0) {
                        // The settings are switched to non-live before they are applied again and
                        // the first record is played, so the replay is not treated as a live stream.
                        mSDKSettings.setLive(false);
                        mSDKSettings.setEnableFirstScreenAcceleration(false);
                        //设置SDK参数
                        mCNCVideoViewEx.setSDKSettings(mSDKSettings);
                        mCNCVideoViewEx.play(mLiveDetailInfo.getLiveRecordList().get(0).getUrl());

                        // Both flags are set here: lifecycle forwarding starts at once, and
                        // onMediaStart will not open the chat for a replay.
                        isLoadSuccess = true;
                        isLiveSuccess = true;
                        // Shows the loading dialog again; onMediaStart hides it when replay
                        // playback begins.
                        loadingDialog();
                        tv_watch_count.setText("直播回顾");
                        tv_comment.setVisibility(View.VISIBLE);
                    } else {
                        // Neither live nor replayable: the no-live panel appears and
                        // checkStatuRunnable runs once. It keeps rescheduling only while state is
                        // 2.
                        ll_no_live.setVisibility(View.VISIBLE);
                        mHandler.post(checkStatuRunnable);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                 // On a failed request the dialog is hidden and made cancelable again; the rest of
                 // the screen stays unset.
                 super.onError(e);
                hidden();
                mLoadingDialog.setCancelable(true);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }


    private void attend() {
        JsonObject object = new JsonObject();
        // Sends the author id to attendOrCancel. The button that triggers this is visible only
        // when the viewer is not following, so a success hides it.
        object.addProperty("id", mLiveDetailInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object obj) {
                show("关注成功");
                mBtFocus.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                 super.onError(e);
            }
        });

    }

    @Override
    public void onPause() {
        // Each lifecycle override forwards to the player only after isLiveSuccess is set, then
        // calls the superclass.
        if (mCNCVideoViewEx != null) {
            if (isLiveSuccess) {
                mCNCVideoViewEx.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mCNCVideoViewEx != null) {
            if (isLiveSuccess) {
                mCNCVideoViewEx.onResume();
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        if (mCNCVideoViewEx != null) {
            if (isLiveSuccess) {
                mCNCVideoViewEx.onStart();
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mCNCVideoViewEx != null) {
            if (isLiveSuccess) {
                mCNCVideoViewEx.onStop();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mCNCVideoViewEx != null) {
            if (isLiveSuccess) {
                mCNCVideoViewEx.onDestroy();
            }
        }
        // Removes every pending post on the handler: the heartbeat, status polling and any
        // connect-completion post still queued. Then the socket is closed and dropped, and errors
        // from close are ignored.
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
        // In fullscreen, back clicks the controller's own toggle to leave fullscreen instead of
        // asking to exit.
        if (mCNCMediaController.mIsFullScreen) {
            mCNCMediaController.mChangeFullScreenBtn.performClick();
        } else {
            exitLive();
        }
    }

    private void exitLive() {
        // Confirmation dialog. Confirming reports leaving the channel, then dismisses and
        // finishes; cancelling only dismisses.
        new BaseDialog.Builder(this)
                .setMessage("确定要退出直播？")
                .setPositiveButton("确定", (di, i) -> {
                    leaveChannel();
                    di.dismiss();
                    finish();
                })
                .setNegativeButton("取消", ((di, i) -> di.dismiss()))
                .create().show();
    }

    @OnClick({R.id.bt_focus, R.id.iv_share, R.id.iv_close, R.id.rl_head_image, R.id.iv_notice, R.id.tv_comment, R.id.tv_author})
    public void onViewClicked(View view) {
        // Share, follow, author profile and the notice dialog act only after detail has loaded
        // (the notice dialog checks this in showNewsDialog); close always asks to exit.
        switch (view.getId()) {
            case R.id.iv_share:
                if (mLiveDetailInfo != null) {
                    shareInfo();
                }
                break;
            case R.id.iv_close:
                exitLive();
                break;
            case R.id.bt_focus:
                if (mLiveDetailInfo != null) {
                    attend();
                }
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
                // Commenting needs a logged-in user (userId 0 sends to login) and a chat
                // connection, and the sheet opens only while state is 1.
                if (userId == 0) {
                    startLoginActivity();
                    return;
                }
                if (mLiveConnectInfo == null) {
                    show("未连接聊天室");
                    return;
                }

                if (mLiveDetailInfo != null && mLiveDetailInfo.getState() == 1) {
                    showSheetDialog();
                }

                break;
            case R.id.iv_notice: //直播推送
                showNewsDialog();
                break;
            default:
                break;
        }
    }

    private void shareInfo() {
        JsonObject object = new JsonObject();
        // Requests share data with infoType 10 and the live id, then opens the share panel with
        // the returned title, description, link and image.
        object.addProperty("infoType", 10);
        object.addProperty("infoId", mLiveDetailInfo.getId());
        execute(getApi().gainShareInfo(createParams(object)), new Callback<ShareInfo>(this) {
            @Override
            protected void onSuccess(ShareInfo shareInfo) {
                ShareUtil shareUtil = new ShareUtil(PlayBackActivity.this, false);
                ShareBean shareBean = new ShareBean(shareInfo.getTitle(), shareInfo.getDesc(),
                        shareInfo.getLink(), shareInfo.getImgUrl());
                shareUtil.show(shareBean, true);
            }

            @Override
            public void onError(Throwable e) {
                 super.onError(e);
            }
        });
    }

    /**
     * 退出直播间
     */
    private void leaveChannel() {
        // Does nothing before detail loads; the server's reply is ignored.
        if (mLiveDetailInfo == null) {
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("channel", mLiveDetailInfo.getId());
        execute(getApi().leaveChannel(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }
        });
    }

    private void showUserDialog(int userId) {
        // One dialog is reused. userId is set after show and then showUserInfo loads that user.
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
        // The dialog is built with the first live id and reused; each opening resets its offset to
        // 0 and reloads the first page.
        if (mNewsDialog == null) {
            mNewsDialog = new NewsDialog(this, mLiveDetailInfo.getId());
        }
        mNewsDialog.show();
        mNewsDialog.skipCount = 0;
        mNewsDialog.getDataList();
    }


    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A missing or closed socket triggers reConnectChat, and an open one gets the "p" ping
            // with send errors ignored. The runnable reposts itself in every case, so the loop
            // lasts until onDestroy clears the handler.
            if (client != null) {
                if (client.isClosed()) {
                    reConnectChat();
                } else {
                    try {
                        client.send("p"); // 发送心跳
                    } catch (Exception e) {
                    }
                }
            } else { //连接客户端为空
                reConnectChat();
            }
            // Runs only after a chat connection, which requires mLiveDetailInfo, so the record is
            // present here; the online count is refreshed only while state is 1.
            if (mLiveDetailInfo.getState() == 1) {
                getOnlineUserNum();
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);// 循环
        }
    };

    private Runnable checkStatuRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the player to reconnect every five seconds while state stays 2. A state change
            // stops the loop, and onMediaStart removes any pending run.
            if (mLiveDetailInfo.getState() == 2 && mCNCVideoViewEx != null) {
                mCNCVideoViewEx.reconnect();
                mHandler.postDelayed(this, 5 * 1000);
            }
        }
    };


    public void getDataList() {
        // Requests 10 notices from skipCount. Offset 0 replaces the list and any other offset
        // appends to it. A null response leaves the list and its load-more state unchanged.
        execute(getApi().getNotificationList(mLiveDetailInfo.getId(), skipCount, 10), new Callback<LiveNoticeInfo>() {
            @Override
            protected void onSuccess(LiveNoticeInfo liveNoticeInfo) {
                if (liveNoticeInfo == null) {
                    return;
                }
                if (skipCount == 0) {
                    mLiveNoticeAdapter.setNewData(liveNoticeInfo.getItems());
                } else {
                    mLiveNoticeAdapter.addData(liveNoticeInfo.getItems());
                }

                // A short page ends paging: for example, 7 items at offset 20 calls loadMoreEnd,
                // while a full page of 10 lets the next scroll request offset 30.
                if (liveNoticeInfo.getItems().size() < 10) {
                    mLiveNoticeAdapter.loadMoreEnd();
                } else {
                    mLiveNoticeAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the offset step so the same page is asked for again: a failure at 20
                // returns to 10, and the next load-more asks for 20 again. A failed first page
                // only runs the base error handling.
                if (skipCount > 0) {
                    skipCount -= 10;
                    mLiveNoticeAdapter.loadMoreFail();
                }
            }
        });
    }


    private void commentNewsInfo(String content) {
        JsonObject object = new JsonObject();
        // The body carries the channel id, this connection's websocketId and a message object
        // whose contentType is "text".
        object.addProperty("channel", mLiveDetailInfo.getId());
        object.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());
        JsonObject contentObj = new JsonObject();
        contentObj.addProperty("contentType", "text");
        contentObj.addProperty("content", content);
        object.add("message", contentObj);
        execute(getApi().sendChannelMessage(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {
                // Only a non-null reply counts as success: it shows a toast, hides the keyboard
                // and closes the sheet.
                if (obj != null) {
                    show("评论成功");
                    SoftInputUtil.hideSoftKeyboard(PlayBackActivity.this);
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                 super.onError(e);
            }
        });
    }

    private void initSocketClient() {

        // Any earlier socket is closed and dropped first, so only the newest one is held.
        if (client != null) { //关闭已有连接
            client.close();
            client = null;
        }
        URI uri = URI.create(webUrl);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String msg) {
                // onMessage runs on the socket's thread, so the adapter is changed inside
                // runOnUiThread.
                Log.e("JWebSClientService", msg);
                runOnUiThread(() -> {
                    try {
                        MessageInfo item = JsonUtil.fromJson(msg, MessageInfo.class);
                        // Only "chanMsg" messages are added. The list scrolls to the last item
                        // once it holds more than two, and messages that fail to parse are dropped
                        // silently.
                        if (item.getChatType().equals("chanMsg")) {
                            mLiveMessageAdapter.addData(item);
                            if (mLiveMessageAdapter.getData().size() > 2)
                                mRvComment.scrollToPosition(mLiveMessageAdapter.getItemCount() - 1);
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
        // Kept in a local so the completion post can tell whether this socket is still the current
        // one.
        JWebSocketClient c = client;
        new Thread(() -> {
            try {
                // connectBlocking waits for the handshake, which is why it runs on a separate
                // thread. A failed connect only prints the trace and starts no heartbeat.
                c.connectBlocking();
                // mHandler was created on the main thread, so the heartbeat runs there even though
                // it is posted from this thread. A socket replaced or dropped at onDestroy in the
                // meantime starts no heartbeat.
                mHandler.post(() -> {
                    if (client != c) return;
                    // Removing before posting keeps a single heartbeat loop even when reconnects
                    // happen one after another.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.post(heartBeatRunnable);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        // The subscription is sent right away without waiting for the handshake. It uses the
        // mLiveConnectInfo stored just before this method was called.
        subscrChannelChat();
    }


    private IMediaEventsListener mMediaEventsListener = new IMediaEventsListener() {
        private static final int MAX_COMPLETE_RETRY_TIMES = 2; //最大完成重试次数
        private static final int COMPLETE_RETRY_MILLISECOND = 200;//完成重试间隔
        private int mCurrentCompleteRetryTimes = 0;

        @Override
        public void onMediaStart() {
            KLog.i("GLIVE", "onMediaStart");
            // UI work is wrapped in runOnUiThread. This sets the lifecycle flag, hides the loading
            // dialog, opens the chat once, hides the no-live panel and stops status polling.
            isLiveSuccess = true;
            runOnUiThread(() -> {
                hidden();
                if (!isLoadSuccess && mLiveDetailInfo != null) { //未连接过
                    connectChat(); //聊天室
                }
                if (ll_no_live != null) {
                    ll_no_live.setVisibility(View.GONE);
                }
            });
            mHandler.removeCallbacks(checkStatuRunnable);

            // A live record that starts playing becomes state 1. Playback records keep their
            // state.
            if (mLiveDetailInfo != null && !mLiveDetailInfo.isPlayback()) {
                mLiveDetailInfo.setState(1);
            }
        }

        @Override
        public void onMediaError(final int what, final int extra) {
            // Any player error marks the record as state 2, which keeps checkStatuRunnable
            // retrying every five seconds.
            if (mLiveDetailInfo != null) {
                mLiveDetailInfo.setState(2);
            }
            runOnUiThread(() -> {
                if (ll_no_live != null) {
                    ll_no_live.setVisibility(View.VISIBLE);
                }
            });
            // Remove, then post, so only one status-polling loop is queued after repeated errors.
            mHandler.removeCallbacks(checkStatuRunnable);
            mHandler.post(checkStatuRunnable);
            KLog.i("GLIVE", "what--" + what + "extra" + extra);
        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onBufferingStart() {
            KLog.i("GLIVE", "onBufferingStart");
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onMediaInfo(int i, int i1) {
            KLog.i("GLIVE", "onMediaInfo");
        }


        @Override
        public void onMediaPrepared() {
            KLog.i("GLIVE", "onMediaPrepared");
        }

        private boolean canTryReconnect() {
            // Allows two attempts and then refuses once, resetting the counter: successive calls
            // return true, true, false, then true again.
            if (mCurrentCompleteRetryTimes >= MAX_COMPLETE_RETRY_TIMES) {
                mCurrentCompleteRetryTimes = 0;
                return false;
            } else {
                mCurrentCompleteRetryTimes++;
                return true;
            }
        }

        @Override
        public void onMediaCompletion() {
        }


    };

    /**
     * 连接聊天
     */
    private void connectChat() {
        // isLoadSuccess is set only after a non-null reply, so a failed attempt lets the next
        // onMediaStart try again.
        execute(getApi().connectChat(), new Callback<LiveConnectInfo>() {
            @Override
            protected void onSuccess(LiveConnectInfo liveConnectInfo) {
                if (liveConnectInfo != null) {
                    mLiveConnectInfo = liveConnectInfo;
                    webUrl = liveConnectInfo.getServer();
                    initSocketClient();
                    isLoadSuccess = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                 super.onError(e);
            }
        });
    }

    /**
     * 重新连接
     */
    private void reConnectChat() {
        // Same request as connectChat, used by the heartbeat. It rebuilds the socket but leaves
        // isLoadSuccess unchanged.
        execute(getApi().connectChat(), new Callback<LiveConnectInfo>() {
            @Override
            protected void onSuccess(LiveConnectInfo liveConnectInfo) {
                if (liveConnectInfo != null) {
                    mLiveConnectInfo = liveConnectInfo;
                    webUrl = liveConnectInfo.getServer();
                    initSocketClient();
                }
            }

            @Override
            public void onError(Throwable e) {
                 super.onError(e);
            }
        });
    }

    /**
     * 订阅聊天消息
     */
    private void subscrChannelChat() {
        JsonObject object = new JsonObject();
        // Registers this socket's websocketId for the live channel's chat; the reply is ignored.
        object.addProperty("channel", mLiveDetailInfo.getId());
        object.addProperty("websocketId", mLiveConnectInfo.getWebsocketId());
        execute(getApi().subscrChannelChat(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginInfo event) {
        // Stores the new user id and, for a broadcast in state 1, opens the chat connection.
        userId = event.getUserId();
        if (userId != 0 && mLiveDetailInfo != null && mLiveDetailInfo.getState() == 1) {
            connectChat();
        }
    }

    private void showSheetDialog() {
        // Built once: a bottom-anchored, full-width dialog with no dimming. Send trims the input,
        // rejects empty text, sends the user to login when userId is 0, and otherwise clears the
        // field, shows loading and posts the comment.
        if (bottomSheetDialog == null) {
            View inflate = View.inflate(this, R.layout.dialog_news_comment2, null);
            etContent = inflate.findViewById(R.id.et_content);
            inflate.findViewById(R.id.tv_send).setOnClickListener((v) -> {
                String content = etContent.getText().toString().trim();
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
            bottomSheetDialog.setContentView(inflate);
            Window dialogWindow = bottomSheetDialog.getWindow();
            dialogWindow.setDimAmount(0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            dialogWindow.setWindowAnimations(R.style.share_dialogstyle);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }
        bottomSheetDialog.show();
        // On every opening the input field takes focus and the soft keyboard is shown.
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        SoftInputUtil.showSoftInput(this, etContent);
    }
}
