/*
 * Shows one video's detail screen: it plays the video, shows the author, related items and a paged
 * comment list, and lets the user like, favorite, follow, share, report, comment with up to three
 * images, and reply to comments. On start, initView sends the detail, related-items, comment-list
 * and view-count requests in parallel, and each callback fills its own part of the screen.
 * mNewsInfo stays null until the detail response arrives, and most action handlers check it first.
 * The comment and reply dialogs share mSkipCount, imageJson, rv_cover_image and
 * mUploadImageAdapter. An accelerometer listener runs only between onResume and onPause.
 */
package com.sellerix.selrelor.ui.news;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jzvd.Jzvd;

import com.apkfuns.logutils.LogUtils;
import com.github.nukc.stateview.StateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.NewsReportInfo;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.news.adapter.ReportNewsAdapter;
import com.sellerix.selrelor.ui.news.widget.NewsVideoDetailHeaderView;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailActivity extends BaseNoMvpActivity implements View.OnClickListener {
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;
    @BindView(R.id.video_player)
    MyJZVideoPlayerStandard mVideoPlayer;
    @BindView(R.id.iv_avatar)
    CircleImageView mIvAvatar;
    @BindView(R.id.iv_v)
    ImageView iv_v;

    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.iv_avatar1)
    CircleTextImage mIvAvatar1;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.bt_focus)
    TextView mBtFocus;
    @BindView(R.id.rv_comment)
    PowerfulRecyclerView mRvComment;
    @BindView(R.id.iv_collect_bottom)
    ImageView mIvCollectBottom;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.fl_comment_icon)
    RelativeLayout mFlCommentIcon;
    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    /**
     * Injected over mFlContent in initView, it switches between the loading page, the
     * network-error retry page and the real content.
     */
    protected StateView mStateView;
    /**
     * Added as the adapter's header, so it always sits at list position 0 and the first comment
     * sits at position 1.
     */
    protected NewsVideoDetailHeaderView mHeaderView;
    private CommentAdapter mCommentAdapter;
    /**
     * Null until getNewsDetail succeeds. The like, share, collect, follow, avatar and comment
     * handlers all show a loading message and return while it is null.
     */
    private NewsInfo mNewsInfo;
    /**
     * Set only after a like toggle on the video succeeds. onDestroy posts an UpdateLikeEvent only
     * when it is true.
     */
    private boolean isUpdateLike;
    /**
     * Read from the "commonId" intent extra and defaults to 0 when that extra is absent. Every
     * request in this class uses it as the video's id.
     */
    private long newsId;
    private ReportNewsAdapter mReportNewsAdapter;
    /**
     * Holds the preset report reasons shown in the report dialog. initReportData replaces the
     * whole list with new objects.
     */
    private ArrayList<NewsReportInfo> newsReportInfos;
    private BottomSheetDialog reportDialog;
    /**
     * When true, loading the comment list scrolls it to the first comment. It starts from the
     * "isComment" extra and is set to true after the user posts a comment or reply.
     */
    private boolean isComment;
    private BottomSheetDialog reportEditDialog;
    /**
     * Points at the image adapter of whichever comment dialog was built last. onActivityResult
     * adds picked images to this adapter, and the send handlers read it.
     */
    private CommentImageAdapter mUploadImageAdapter;
    private RecyclerView rv_cover_image;
    /**
     * Collects the image paths or uploaded image results for one comment submission. It is
     * replaced with an empty array before each send and after each create-comment response, so
     * images never carry over to the next comment.
     */
    private JsonArray imageJson = new JsonArray();
    /**
     * The top-level comment dialog. It is built once by showSheetDialog and reused after that.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Time in milliseconds of the last landscape/portrait flip the sensor listener accepted. A
     * flip updates it only if more than 500 ms have passed since the previous update.
     */
    public long lastAutoFullscreenTime = 0;
    private JZAutoFullscreen1Listener mSensorEventListener;
    private SensorManager mSensorManager;
    /**
     * The orientation the sensor listener last classified. It changes only inside the four angle
     * ranges in onSensorChanged.
     */
    private boolean isLandscape = false;
    private CommentAdapter mReplyCommentAdapter;
    private PowerfulRecyclerView rv_replycomment;
    private BottomSheetDialog bottomReplyDialog;
    /**
     * The parent comment of the reply dialog that is open. getReplyCommentData uses its id and
     * returns early while it is null.
     */
    private CommentInfo replycommentInfo;
    private TextView tv_reply_amount;
    private TextView tv_attention;
    /**
     * Page offset for the comment list and also for the reply list, because both use this same
     * field. showReplyDialog resets it to 0, so whichever list last set it decides what the next
     * getCommentData call fetches.
     */
    private int mSkipCount;


    @Override
    protected int getLayoutId() {
        // Inflated by the base activity. The @BindView fields above must exist in this layout.
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initParam() {
        // Runs before initView, so newsId and isComment are already set when the first requests go
        // out.
        newsId = getIntent().getLongExtra("commonId", 0);
        isComment = getIntent().getBooleanExtra("isComment", false);

    }


    @Override
    protected void initView() {
        // Shows the loading page first. Each response then reveals its own part, and getNewsDetail
        // calls showContent.
        StatusBarUtil.setDarkMode(this);
        //实例化状态布局
        mStateView = StateView.inject(mFlContent);
        //设置状态布局中的加载和重试页面
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.showLoading();
        // The listener is created here but registered only in onResume and unregistered in
        // onPause.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new JZAutoFullscreen1Listener();

        mCommentAdapter = new CommentAdapter();
        // The adapter is bound to the list before the header, load-more listener and empty view
        // are added.
        mCommentAdapter.bindToRecyclerView(mRvComment);
        mHeaderView = new NewsVideoDetailHeaderView(this);
        mCommentAdapter.addHeaderView(mHeaderView);
        mCommentAdapter.setEnableLoadMore(true);
        mCommentAdapter.setOnLoadMoreListener(() -> {
            // Uses the number of loaded comments as the offset. For example, after two full pages
            // of 20 the next request asks for skipCount 40.
            mSkipCount = mCommentAdapter.getData().size();
            getCommentData();
        }, mRvComment);
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        // Keeps the header, which holds the video info, visible even when the empty "no comment"
        // layout is shown.
        mCommentAdapter.setHeaderAndEmpty(true);

        mHeaderView.mLlCollect.setOnClickListener(this);
        mHeaderView.mLlLike.setOnClickListener(this);
        mHeaderView.mLlShare.setOnClickListener(this);
        mVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mVideoPlayer.titleTextView.setVisibility(View.GONE);

        // Retry reloads the detail and the related items. Comments are reloaded only through
        // paging or after posting.
        mStateView.setOnRetryClickListener(() -> {
            getNewsDetail();
            getNewsMore();
        });

        // Uses the same checks as the header share button: the detail must be loaded and the audit
        // status must be 1. A confirmed share then triggers shareTriggeriAsync, and choosing
        // report opens the report dialog.
        mVideoPlayer.setOnShareClick((view) -> {
            if (mNewsInfo == null) {
                show("加载中");
                return;
            }
            if (mNewsInfo.getAuditStatus() != 1) {
                ToastUtils.toast("该视频未通过审核");
                return;
            }
            ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, true);
            shareNewsUtil.show(2, mNewsInfo.getId(), view);
            shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                @Override
                public void onCallBack(boolean isShare) {
                    if (isShare) {
                        shareTriggeriAsync();
                    }
                }

                @Override
                public void onReport() {
                    showReportDialog();
                }
            });
        });
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Liking a comment needs a logged-in user: userId 0 redirects to LoginActivity before
            // any request is sent.
            if (view.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(position);
            }
            if (view.getId() == R.id.btn_reply) {
                // Opens the full-screen reply dialog for the tapped comment. No login check is
                // done here; it happens when a reply is sent.
                showReplyDialog(mCommentAdapter.getData().get(position));
            }
        });

        // Must run before any report dialog is opened, because showReportDialog passes
        // newsReportInfos to its adapter as is.
        initReportData();
        // These four requests run at the same time and their responses can arrive in any order.
        // This is why both getCommentData and getNewsMore repeat the scroll to the first comment.
        getNewsDetail();
        getNewsMore();
        getCommentData();

        // Reports one view of this video. The response is ignored.
        JsonObject body = new JsonObject();
        body.addProperty("id", newsId);
        execute(getApi().AddVideoCount(createParams(body)), new Callback<Object>() {

            @Override
            protected void onSuccess(Object bean) {
            }
        });
    }

    /**
     * Builds a new full-screen dialog each time it is called. It fills in the parent comment,
     * loads its replies into a new reply adapter, and wires the like, follow and reply buttons. It
     * also stores replycommentInfo, tv_attention and tv_reply_amount so later callbacks can update
     * this dialog.
     */
    private void showReplyDialog(CommentInfo commentInfo) {
        replycommentInfo = commentInfo;
        Dialog bottomSheetDialog = new Dialog(this, R.style.share_dialog);
        View reply_view = View.inflate(this, R.layout.dialog_videoreply, null);
        bottomSheetDialog.setContentView(reply_view);
        bottomSheetDialog.setCancelable(true);
        // The window size is set to MATCH_PARENT both ways so the dialog covers the whole screen.
        WindowManager.LayoutParams layoutParams = bottomSheetDialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        bottomSheetDialog.getWindow().setAttributes(layoutParams);
        bottomSheetDialog.show();
        tv_attention = reply_view.findViewById(R.id.tv_attention);
        // The follow button is hidden for the current user's own comment. userId is cast to int
        // here to match getUserId.
        if (commentInfo.getUserId() == (int) userId) tv_attention.setVisibility(View.GONE);
        if (commentInfo.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        } else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }

        // attendOrCancelRecUser changes the label only after the server answers, not on the tap
        // itself.
        tv_attention.setOnClickListener(view -> attendOrCancelRecUser(commentInfo));
        LinearLayout ll_avatar = reply_view.findViewById(R.id.ll_avatar);
        ll_avatar.setOnClickListener(view -> {
            // An author id of 0 or less opens nothing.
            if (commentInfo.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", commentInfo.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        ImageView iv_v = reply_view.findViewById(R.id.iv_v);
        // Identity values 1 to 8 each set a badge drawable; several values share the same
        // drawable. Any other value leaves iv_v's background unchanged.
        if (commentInfo.getAuthorInfo().getUserIdentity() == 1) {
            iv_v.setBackgroundResource(R.drawable.v1);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 2) {
            iv_v.setBackgroundResource(R.drawable.v3);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 3) {
            iv_v.setBackgroundResource(R.drawable.v6);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 4) {
            iv_v.setBackgroundResource(R.drawable.v4);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 5) {
            iv_v.setBackgroundResource(R.drawable.v5);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 6) {
            iv_v.setBackgroundResource(R.drawable.v2);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 7) {
            iv_v.setBackgroundResource(R.drawable.v2);
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 8) {
            iv_v.setBackgroundResource(R.drawable.v3);
        }
        ImageView iv_back = reply_view.findViewById(R.id.iv_back);
        ImageView iv_avatar = reply_view.findViewById(R.id.iv_avatar);
        // The btn_host button is always made visible in this dialog.
        QMUIRoundButton btn_host = reply_view.findViewById(R.id.btn_host);
        btn_host.setVisibility(View.VISIBLE);
        ImageView iv_like = reply_view.findViewById(R.id.iv_like);
        TextView tv_like_count = reply_view.findViewById(R.id.tv_like_count);
        ImageView iv_like2 = reply_view.findViewById(R.id.iv_like2);
        TextView tv_like_count2 = reply_view.findViewById(R.id.tv_like_count2);
        TextView tv_content = reply_view.findViewById(R.id.tv_content);
        tv_content.setText(commentInfo.getContent());
        GlideUtils.loadHead(this, commentInfo.getAuthorInfo().getHeadimgurl(), iv_avatar);
        // Two separate like widgets show the same count, and every like change below updates both
        // so they stay equal.
        tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
        tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
        // Sets the starting like state from the comment data received.
        if (commentInfo.isIsLikeNum()) {
            tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
            tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
            iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
            iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
        } else {
            tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
            tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
            iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
            iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
        }
        //加载回复的评论列表
        rv_replycomment = reply_view.findViewById(R.id.rv_comment);
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        // The reply list always starts at offset 0. This also resets the offset the main comment
        // list will use next.
        mSkipCount = 0;
        getReplyCommentData();
        mReplyCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Mode 1 changes the reply's like state only after the server confirms, then
                // refreshes the reply list.
                likeComment(mReplyCommentAdapter.getData().get(position), 1);
            }
            if (view.getId() == R.id.btn_reply) {
                // Replying to a reply sends that reply's commonId and its own id as
                // replyToCommentId.
                showReplySheetDialog(mReplyCommentAdapter.getData().get(position).getCommonId(), mReplyCommentAdapter.getData().get(position).getId());
            }
        });

        TextView tv_name = reply_view.findViewById(R.id.tv_name);
        TextView tv_time = reply_view.findViewById(R.id.tv_time);
        tv_reply_amount = reply_view.findViewById(R.id.tv_reply_amount);
        tv_name.setText(commentInfo.getAuthorInfo().getName());
        tv_time.setText(commentInfo.getBeforeTime());
        iv_back.setOnClickListener(view -> bottomSheetDialog.dismiss());
        LinearLayout ll_comment_like = reply_view.findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = reply_view.findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = reply_view.findViewById(R.id.ll_comment_like2);
        ll_comment_like.setOnClickListener(view -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            // This row changes the state locally first, then sends the request with mode 2. With
            // mode 2 the success callback changes nothing, so the local change stays. For example,
            // 5 unliked becomes 6 liked in both text views at once.
            if (!commentInfo.isIsLikeNum()) {
                commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
                commentInfo.setIsLikeNum(true);
            } else {
                commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
                commentInfo.setIsLikeNum(false);
            }
            likeComment(commentInfo, 2);
        });
        ll_comment_like2.setOnClickListener(view -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            // Sends the same mode-2 request as ll_comment_like, but before the local change rather
            // than after. The UI update that follows is the same.
            likeComment(commentInfo, 2);
            if (!commentInfo.isIsLikeNum()) {
                commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
                commentInfo.setIsLikeNum(true);
            } else {
                commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
                commentInfo.setIsLikeNum(false);
            }
        });
        ll_comment.setOnClickListener(view -> {
            // Replying to the parent comment passes its id as commonId and 0 as replyToCommentId.
            showReplySheetDialog(commentInfo.getId(), 0);
        });

    }

    /**
     * Loads one page of up to 20 replies to replycommentInfo. A page shorter than 20 ends paging.
     */
    private void getReplyCommentData() {
        if (replycommentInfo == null) {
            return;
        }
        JsonObject body = new JsonObject();
        // Comment type 3 with commonId set to a comment's id asks for that comment's replies. Type
        // 2 in getCommentData asks for comments on the video.
        body.addProperty("commentType", 3);
        body.addProperty("commonId", replycommentInfo.getId());
        body.addProperty("skipCount", mSkipCount);
        body.addProperty("maxResultCount", 20);
        body.addProperty("sorting", "");

        execute(getApi().commentList(createParams(body)), new Callback<CommentAllInfo>() {

            @Override
            protected void onSuccess(CommentAllInfo bean) {
                LogUtils.e(bean);
                // Offset 0 replaces the list and sets the parent info on the adapter. Any other
                // offset appends the page.
                if (mSkipCount == 0) {
                    if (tv_reply_amount != null)
                        tv_reply_amount.setText(bean.getItems().size() + "条回复");
                    mReplyCommentAdapter.setInfo(replycommentInfo);
                    mReplyCommentAdapter.setNewData(bean.getItems());
                } else {
                    mReplyCommentAdapter.addData(bean.getItems());
                }
                // For example, 20 items keep load-more open, while 7 items mark the end.
                if (bean.getItems().size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Builds a new list each time. After a report, the rows therefore start with no selection
     * state left over from the last report.
     */
    private void initReportData() {
        newsReportInfos = new ArrayList<>();
        //默认举报数据
        newsReportInfos.add(new NewsReportInfo("内容不实"));
        newsReportInfos.add(new NewsReportInfo("标题夸张"));
        newsReportInfos.add(new NewsReportInfo("广告软文"));
        newsReportInfos.add(new NewsReportInfo("错别字多"));
        newsReportInfos.add(new NewsReportInfo("低俗色情"));
        newsReportInfos.add(new NewsReportInfo("涉嫌违法犯罪"));
        newsReportInfos.add(new NewsReportInfo("涉嫌恶意抹黑"));
        newsReportInfos.add(new NewsReportInfo("我要吐槽"));
    }

    /**
     * Fetches the video detail and fills in the header, author bar, player, counters and the like,
     * favorite and follow states. Network failures show the retry page.
     */
    private void getNewsDetail() {
        execute(getApi().getVideo(newsId), new Callback<NewsInfo>(this) {

            @Override
            protected void onSuccess(NewsInfo bean) {
                // The content page is shown before the null check, so a null result gives an empty
                // screen rather than the loading page.
                mStateView.showContent();
                mNewsInfo = bean;
                if (bean != null) {
                    mHeaderView.setDetail(bean);
                    // The follow button is hidden when the author id is 0 or when the author is
                    // the current user.
                    if (bean.getAuthorInfo().getAuthorId() == 0 || bean.getAuthorInfo().getAuthorId() == userId) {
                        mBtFocus.setVisibility(View.GONE);
                    } else {
                        mBtFocus.setVisibility(View.VISIBLE);
                    }

                    // With no avatar URL, the image, badge and its container are hidden. A text
                    // avatar shows the author's name, or a fixed one-character fallback when the
                    // name is empty too.
                    if (TextUtils.isEmpty(bean.getAuthorInfo().getHeadimgurl())) {
                        mIvAvatar.setVisibility(View.GONE);
                        iv_v.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                        //未设置头像，显示姓名
                        mIvAvatar1.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(bean.getAuthorInfo().getName())) {
                            mIvAvatar1.setText4CircleImage("农");
                        } else {
                            mIvAvatar1.setText4CircleImage(bean.getAuthorInfo().getName());
                        }
                    } else {
                        GlideUtils.load(VideoDetailActivity.this, bean.getAuthorInfo().getHeadimgurl(), mIvAvatar);
                        // Maps identity values 1 to 8 to badge drawables in the same way as the
                        // reply dialog. Any other value leaves the badge background unchanged.
                        if (bean.getAuthorInfo().getUserIdentity() == 1) {
                            iv_v.setBackgroundResource(R.drawable.v1);
                        } else if (bean.getAuthorInfo().getUserIdentity() == 2) {
                            iv_v.setBackgroundResource(R.drawable.v3);
                        } else if (bean.getAuthorInfo().getUserIdentity() == 3) {
                            iv_v.setBackgroundResource(R.drawable.v6);
                        } else if (bean.getAuthorInfo().getUserIdentity() == 4) {
                            iv_v.setBackgroundResource(R.drawable.v4);
                        } else if (bean.getAuthorInfo().getUserIdentity() == 5) {
                            iv_v.setBackgroundResource(R.drawable.v5);
                        } else if (bean.getAuthorInfo().getUserIdentity() == 6) {
                            iv_v.setBackgroundResource(R.drawable.v2);
                        }else if(bean.getAuthorInfo().getUserIdentity()==7)
                        {
                            iv_v.setBackgroundResource(R.drawable.v2);
                        }else if(bean.getAuthorInfo().getUserIdentity()==8)
                        {
                            iv_v.setBackgroundResource(R.drawable.v3);
                        }
                    }
                    mTvAuthor.setText(bean.getAuthorInfo().getName());
                    // Playback starts as soon as the detail arrives. playVideo needs at least one
                    // cover image.
                    playVideo(bean.getVideoPath(), bean);
                    mTvCommentCount.setVisibility(View.VISIBLE);
                    mTvCommentCount.setText(String.valueOf(bean.getCommentCount()));
                    // A count of 0 hides the badge instead of showing "0".
                    if (bean.getCommentCount() == 0) {
                        mTvCommentCount.setVisibility(View.GONE);
                    }

                    // The count is stored as an int and turned into text with string
                    // concatenation.
                    mHeaderView.mTvLike.setText("" + bean.getPraiseCount());
                    if (bean.isLiked()) {
                        mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_main_36);
                        mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_press);
                        mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_main));

                    } else {
                        mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_gray_36);
                        mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_normal);
                        mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_85black));
                    }
                    if (mNewsInfo.getAuthorInfo().isFollowing()) {
                        mBtFocus.setText("已关注");
                        mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                        mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                    } else {
                        mBtFocus.setText("关注");
                        mBtFocus.setTextColor(getResources().getColor(R.color.white));
                        mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                    }
                    // Only the favorited state is set here. For a video that isn't favorited, the
                    // icons keep their layout defaults.
                    if (bean.isFavorited()) {
                        mHeaderView.mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                        mHeaderView.mLlCollect.setBackgroundResource(R.drawable.shape_stroke_yellow_36);
                        mIvCollectBottom.setImageResource(R.mipmap.ic_collect_press);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only these four network exceptions switch to the retry page. Other errors are
                // left to the base callback's handling.
                if (e instanceof ConnectException || e instanceof SocketTimeoutException ||
                        e instanceof UnknownHostException || e instanceof UnknownServiceException) {
                    mStateView.showRetry();
                }
            }
        });
    }

    /**
     * Flips the follow state of a comment's author after the server confirms. It updates
     * tv_attention, which points at the label in the most recently opened reply dialog.
     */
    private void attendOrCancelRecUser(CommentInfo commentInfo) {
        JsonObject body = new JsonObject();
        body.addProperty("id", commentInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(body)), new Callback<Object>() {

            @Override
            protected void onSuccess(Object bean) {
                // The new state is the opposite of the stored one, so each success flips between
                // following and not following.
                if (!commentInfo.getAuthorInfo().isFollowing()) {
                    commentInfo.getAuthorInfo().setFollowing(true);
                    tv_attention.setText("已关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                } else {
                    commentInfo.getAuthorInfo().setFollowing(false);
                    tv_attention.setText("关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Called after a confirmed share. The response is ignored.
     */
    final void shareTriggeriAsync() {
        execute(getApi().shareTriggeriAsync(), new Callback<Object>() {

            @Override
            protected void onSuccess(Object bean) {

            }
        });
    }

    /**
     * Loads the related items with type 2 and this video's id and passes them to the header.
     */
    private void getNewsMore() {
        JsonObject body = new JsonObject();
        body.addProperty("type", 2);
        body.addProperty("id", newsId);
        execute(getApi().morLikeThis(createParams(body)), new Callback<NewsAllInfo>() {

            @Override
            protected void onSuccess(NewsAllInfo bean) {
                if (bean != null) {
                    mHeaderView.setMoreInfo(bean.getItems());

                    // Repeats the scroll from getCommentData, because this response may arrive
                    // after the comments and change the header's height.
                    if (isComment) {
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) mRvComment.getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(1, 0);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads the first cover image as the player thumbnail, then sets up and starts the video.
     * get(0) throws on an empty cover list, so the detail must include at least one cover.
     */
    private void playVideo(String url, NewsInfo newsInfo) {
        GlideUtils.load1(mContext, newsInfo.getCoverImages().get(0), mVideoPlayer.thumbImageView, R.mipmap.ic_place_315_210);
        // Media type 1 sets the player's isMusic flag before setUp. Other types leave the flag as
        // it was.
        if (newsInfo.getMediaType() == 1) {
            mVideoPlayer.isMusic = true;
        }
        mVideoPlayer.setUp(url, newsInfo.getName(), 0);
        mVideoPlayer.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The accelerometer listener is removed first, so no sensor events arrive while the
        // activity is paused.
        mSensorManager.unregisterListener(mSensorEventListener);
        // Jzvd pauses playback here and resumes it in onResume through goOnPlayOnResume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers at SENSOR_DELAY_NORMAL each time the activity resumes, matching the removal in
        // onPause.
        Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        postVideoEvent(true);
    }

    /**
     * Both back paths, the system back key and the iv_back button, end here and finish the
     * activity.
     */
    protected void postVideoEvent(boolean isKeyBack) {
        finish();
    }

    /**
     * Turns accelerometer readings into a screen angle from 0 to 359 and updates isLandscape and
     * lastAutoFullscreenTime from it.
     */
    public class JZAutoFullscreen1Listener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // The axes are negated before computing the angle. This sign convention decides which
            // way a 90 versus 270 degree tilt is counted.
            float ax = -event.values[0];
            float ay = -event.values[1];
            float az = -event.values[2];
            int orientation = -1;
            float magnitude = ax * ax + ay * ay;
            // The angle is computed only when the sideways part is large enough compared with the
            // z part (4·(ax²+ay²) ≥ az²). A device lying flat fails this test and keeps
            // orientation at -1, which matches no branch below.
            if (magnitude * 4 >= az * az) {
                float oneEightyOverPi = 180 / 3.14159265f;
                float angle = (float) Math.atan2(-ay, ax) * oneEightyOverPi;
                // Example: values (-9.8, 0, 0) give ax = 9.8 and ay = 0, so the angle is 0° and
                // the orientation is 90, which counts as landscape. Values (0, 9.8, 0) give an
                // angle of 90° and an orientation of 0.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // The exact boundary values 0, 45, 135, 225 and 315 match no branch, so isLandscape
            // keeps its previous value for them.
            if (orientation > 45 && orientation < 135) {
                // The time is updated only on a change from portrait to landscape, and only if
                // more than 500 ms have passed. isLandscape itself is set on every matching
                // reading.
                if (!isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = true;
            } else if (orientation > 135 && orientation < 225) {
                if (isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            } else if (orientation > 225 && orientation < 315) {
                if (!isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = true;
            } else if (((orientation > 315 && orientation < 360) || orientation > 0 && orientation < 45)) {
                if (isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Loads one page of up to 20 comments on the video from offset mSkipCount. The first page
     * replaces the list and later pages are appended.
     */
    private void getCommentData() {
        JsonObject body = new JsonObject();
        body.addProperty("commentType", 2);
        body.addProperty("commonId", newsId);
        body.addProperty("skipCount", mSkipCount);
        body.addProperty("maxResultCount", 20);
        body.addProperty("sorting", "");

        execute(getApi().commentList(createParams(body)), new Callback<CommentAllInfo>() {

            @Override
            protected void onSuccess(CommentAllInfo bean) {

                if (mSkipCount == 0) {
                    // Logging and the scroll below happen only for the first page.
                    LogUtils.e(bean);
                    LogUtils.e(newsId);
                    // The adapter receives mNewsInfo, which is still null if this response comes
                    // before the detail response.
                    mCommentAdapter.setInfo(mNewsInfo);
                    mCommentAdapter.setNewData(bean.getItems());
                    if (isComment) {
                        // Position 0 is the header, so position 1 brings the first comment to the
                        // top of the list.
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) mRvComment.getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(1, 0);

                    }
                } else {
                    mCommentAdapter.addData(bean.getItems());
                }
                // For example, 20 comments keep paging open, while 13 comments call loadMoreEnd.
                if (bean.getItems().size() < 20) {
                    mCommentAdapter.loadMoreEnd();
                } else {
                    mCommentAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * 回复评论
     */
    private void showReplySheetDialog(int commonId, int replyToCommentId) {
        // Builds a new reply input dialog each call. Sending posts a reply to commonId with
        // replyToCommentId, after uploading any attached images.
        View view = View.inflate(VideoDetailActivity.this, R.layout.dialog_news_comment, null);
        EditText et_content = view.findViewById(R.id.et_content);
        TextView tv_send = view.findViewById(R.id.tv_send);
        ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
        TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);
        // This overwrites the shared image list and adapter fields, so picked images go into this
        // dialog until another comment dialog is built or reopened.
        rv_cover_image = view.findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploadImageAdapter = new CommentImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
        // Tapping an image's child view removes that image from the pending list.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> adapter.remove(position));
        tv_rich_image.setOnClickListener(view12 -> {
            // 进入相册
            PictureSelector.create(VideoDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                    .imageSpanCount(3)
                    .enableCrop(false) //裁剪
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)//同步true或异步false 压缩 默认同步
                    .forResult(100);
        });

        iv_rich_image.setOnClickListener(view13 -> {
            // 进入相册
            PictureSelector.create(VideoDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                    .imageSpanCount(3)
                    .enableCrop(false) //裁剪
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .synOrAsy(false)//同步true或异步false 压缩 默认同步
                    .forResult(100);
        });
        tv_send.setOnClickListener(view1 -> {
            // Empty input is rejected before the login check, so a logged-out user with empty text
            // only sees the message.
            String content = et_content.getText().toString().trim();
            if (content.isEmpty()) {
                show("评价的内容不能为空！");
                return;
            }
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            // The text is cleared and the dialog is closed before any upload starts, so the dialog
            // shows nothing about upload progress.
            et_content.setText("");
            bottomReplyDialog.dismiss();
            // Reset before counting, because the upload callbacks compare its size with the image
            // count.
            imageJson = new JsonArray();
            int imageSize = mUploadImageAdapter.getData().size();
            if (imageSize > 0) {
                loadingDialog();
                for (int i = 0; i < imageSize; i++) {
                    // Items flagged isAdd are skipped, and each other item is uploaded or added
                    // through uploadCoverImage.
                    if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                        uploadCoverImage(mUploadImageAdapter.getData().get(i), content, commonId, replyToCommentId);
                    }
                }
            } else {
                // With no images, the reply is posted right away with the current, empty
                // imageJson.
                commentReply(content, commonId, replyToCommentId);
            }
        });
        // The dialog is stored in bottomReplyDialog so the send handler can close it.
        bottomReplyDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomReplyDialog.setContentView(view);
        bottomReplyDialog.show();
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }

    /**
     * Creates a type-3 comment, a reply, with the collected images. On success it reloads the
     * reply list from offset 0.
     */
    private void commentReply(String content, int commonId, int replyToCommentId) {
        JsonObject body = new JsonObject();
        body.addProperty("commentType", 3);
        body.addProperty("commonId", commonId);
        body.addProperty("content", content);
        body.addProperty("replyToCommentId", replyToCommentId);
        // Sends whatever imageJson holds when this is called.
        body.add("commentImages", imageJson);


        execute(getApi().createComment(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                show("评论成功");
                // Resets the shared offset and reloads the reply list of the open reply dialog. It
                // also sets isComment so that the next first-page comment load scrolls to the
                // comments.
                mSkipCount = 0;
                getReplyCommentData();
                isComment = true;
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Images are cleared on failure too, so a retry starts with none attached.
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the gallery request sent by every comment dialog.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<com.luck.picture.lib.entity.LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < list.size(); i++) {

            }
        }
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<com.luck.picture.lib.entity.LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Picked items are added to whichever image adapter the shared field points at, which
            // is the dialog that opened the gallery.
            mUploadImageAdapter.addData(list);
            if (rv_cover_image != null) {
                rv_cover_image.setVisibility(View.VISIBLE);
            }
            int siz1 = mUploadImageAdapter.getData().size();
        }
    }

    /**
     * Builds the top-level comment dialog once and reuses it. Sending posts a comment on the
     * video, uploading any attached images first.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog == null) {
            View view = View.inflate(VideoDetailActivity.this, R.layout.dialog_news_comment, null);
            EditText et_content = view.findViewById(R.id.et_content);
            TextView tv_send = view.findViewById(R.id.tv_send);
            ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
            TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);
            rv_cover_image = view.findViewById(R.id.rv_cover_image);

            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> adapter.remove(position));
            tv_rich_image.setOnClickListener(view12 -> {
                // 进入相册
                PictureSelector.create(VideoDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)
                        .enableCrop(false) //裁剪
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)//同步true或异步false 压缩 默认同步
                        .forResult(100);
            });

            iv_rich_image.setOnClickListener(view13 -> {
                // 进入相册
                PictureSelector.create(VideoDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)
                        .enableCrop(false) //裁剪
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .synOrAsy(false)//同步true或异步false 压缩 默认同步
                        .forResult(100);
            });
            tv_send.setOnClickListener(view1 -> {
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Unlike the reply dialog, this one stays open during upload and is closed in
                // commentNewsInfo's success callback.
                et_content.setText("");
                imageJson = new JsonArray();
                int imageSize = mUploadImageAdapter.getData().size();
                if (imageSize > 0) {
                    loadingDialog();
                    for (int i = 0; i < imageSize; i++) {
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            // A commonId of -1 tells uploadCoverImage to post a top-level comment
                            // through commentNewsInfo instead of a reply.
                            uploadCoverImage(mUploadImageAdapter.getData().get(i), content, -1, 0);
                        }
                    }
                } else {
                    // With no images, the comment is posted right away.
                    commentNewsInfo(content);
                }
            });
            bottomSheetDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        } else {
            // The reply dialog may have overwritten rv_cover_image and mUploadImageAdapter.
            // Reading them back from this dialog sends picked images and the send handler to the
            // right list again.
            rv_cover_image = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_cover_image);
            mUploadImageAdapter = (CommentImageAdapter) rv_cover_image.getAdapter();
            bottomSheetDialog.show();
        }
    }

    /**
     * Handles one pending image. An image marked as net is added as is; a local file is uploaded
     * and the result is added. Both paths end in a comment or reply post chosen by commonId, where
     * -1 means a top-level comment.
     */
    private void uploadCoverImage(LocalMedia localMedia, String content, int commonId, int replyToCommentId) {
        if (localMedia.isNet()) {
            // A net image is not uploaded: its compress path is added and the post is sent at
            // once, without the count check used for uploads.
            imageJson.add(localMedia.getCompressPath());
            if (commonId == -1) {
                commentNewsInfo(content);
            } else {
                commentReply(content, commonId, replyToCommentId);
            }
        } else {
            // The compressed file is sent as a multipart "file" part with the image/jpg media
            // type.
            File coverFile = new File(localMedia.getCompressPath());
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), coverFile);
            MultipartBody.Part coverPart =
                    MultipartBody.Part.createFormData("file", coverFile.getName(), fileBody);
            // The LOADING_NO type is passed for the upload callback. The loading dialog was
            // already shown by the send handler before the loop.
            execute(getApi().uploadImage(coverPart), new Callback<String>(this, Callback.Type.LOADING_NO) {

                @Override
                protected void onSuccess(String bean) {
                    if (bean != null) {
                        imageJson.add(bean);
                        // The post is sent once the number of collected results equals the
                        // adapter's item count. For example, with 2 local images the first success
                        // gives size 1 and waits, and the second gives size 2 and posts.
                        if (imageJson.size() == mUploadImageAdapter.getData().size()) {
                            if (commonId == -1) {
                                commentNewsInfo(content);
                            } else {
                                commentReply(content, commonId, replyToCommentId);
                            }
                        }
                    } else {
                        // A null upload result hides the loading dialog and does not post.
                        hidden();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hidden();
                }
            });
        }
    }

    /**
     * Creates a type-2 comment on this video with the collected images. On success it reloads the
     * first comment page and closes the comment dialog.
     */
    private void commentNewsInfo(String content) {
        JsonObject body = new JsonObject();
        body.addProperty("commentType", 2);
        body.addProperty("commonId", newsId);
        body.addProperty("content", content);
        body.add("commentImages", imageJson);


        execute(getApi().createComment(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                show("评论成功");
                // The offset is reset so getCommentData replaces the list. isComment is set just
                // after the call, but before the response arrives, so that response scrolls to the
                // first comment.
                mSkipCount = 0;
                getCommentData();
                bottomSheetDialog.dismiss();
                isComment = true;
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }
        });
    }


    /**
     * Toggles the like on a top-level comment, using like type 3. The local state and count change
     * only after the server confirms, and then the whole list is redrawn.
     */
    private void likeComment(int pos) {
        CommentInfo commentInfo = mCommentAdapter.getData().get(pos);
        JsonObject body = new JsonObject();
        body.addProperty("likeType", 3);
        body.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                // The new state is the opposite of the stored one. For example, a liked comment
                // with 4 likes becomes unliked with 3.
                if (commentInfo.isIsLikeNum()) {
                    commentInfo.setIsLikeNum(false);
                    commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                } else {
                    commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                    commentInfo.setIsLikeNum(true);
                }
                mCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends a like toggle for a comment. Mode 1 applies the change after success; mode 2 leaves
     * the local state as the caller already set it.
     */
    private void likeComment(CommentInfo commentInfo, int mode) {
        JsonObject body = new JsonObject();
        body.addProperty("likeType", 3);
        body.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                // Mode 1 also calls getCommentData with the current mSkipCount. This is usually 0
                // after a reply dialog opens, which replaces the main list with its first page.
                if (mode == 1) {
                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                        commentInfo.setIsLikeNum(true);
                    }
                    mReplyCommentAdapter.notifyDataSetChanged();
                    getCommentData();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The like and collect buttons check, in order, that the detail is loaded, the audit
        // status is 1 and the user is logged in. Share checks only the first two.
        switch (view.getId()) {
            case R.id.ll_like:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeNewsInfo();
                break;
            case R.id.ll_share:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, true);
                // The header's share button passes true where the player's share button passes the
                // view.
                shareNewsUtil.show(2, mNewsInfo.getId(), true);
                shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onCallBack(boolean isShare) {
                        if (isShare) {
                            shareTriggeriAsync();
                        }
                    }

                    @Override
                    public void onReport() {
                        showReportDialog();
                    }
                });
                break;
            case R.id.ll_collect:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                collectNewsInfo();
                break;
        }
    }

    /**
     * Toggles the like on the video itself, using like type 2. The header is updated after the
     * server confirms, and isUpdateLike is set so onDestroy reports the change.
     */
    private void likeNewsInfo() {
        JsonObject body = new JsonObject();
        body.addProperty("likeType", 2);
        body.addProperty("commonId", newsId);
        execute(getApi().commentLike(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                isUpdateLike = true;
                if (mNewsInfo.isLiked()) {
                    mNewsInfo.setLiked(false);
                    show("已取消点赞");
                    mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_gray_36);
                    mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_normal);
                    mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_85black));
                    // The text shows the new count before it is stored. For example, a liked video
                    // with 10 likes shows 9, and then its stored count becomes 9.
                    mHeaderView.mTvLike.setText("" + (mNewsInfo.getPraiseCount() - 1));
                    mNewsInfo.setPraiseCount(mNewsInfo.getPraiseCount() - 1);
                } else {
                    mNewsInfo.setLiked(true);
                    show("点赞成功");
                    mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_main_36);
                    mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_press);
                    mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_main));
                    mHeaderView.mTvLike.setText("" + (mNewsInfo.getPraiseCount() + 1));
                    mNewsInfo.setPraiseCount(mNewsInfo.getPraiseCount() + 1);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Toggles the favorite with favorite type 2. The header icon and the bottom bar icon are
     * updated together after the server confirms.
     */
    private void collectNewsInfo() {
        JsonObject body = new JsonObject();
        body.addProperty("favoriteType", 2);
        body.addProperty("commonId", newsId);
        execute(getApi().updateFavorite(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                if (mNewsInfo.isFavorited()) {
                    mNewsInfo.setFavorited(false);
                    show("已取消收藏");
                    mHeaderView.mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                    mHeaderView.mLlCollect.setBackgroundResource(R.drawable.shape_stroke_gray_36);
                    mIvCollectBottom.setImageResource(R.mipmap.ic_collect_small);
                } else {
                    mNewsInfo.setFavorited(true);
                    show("收藏成功");
                    mHeaderView.mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                    mHeaderView.mLlCollect.setBackgroundResource(R.drawable.shape_stroke_yellow_36);
                    mIvCollectBottom.setImageResource(R.mipmap.ic_collect_press);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Toggles following of the video's author and updates mBtFocus after the server confirms.
     * Callers check first that mNewsInfo is loaded.
     */
    private void attendOrCancel() {
        JsonObject body = new JsonObject();
        body.addProperty("id", mNewsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                if (mNewsInfo.getAuthorInfo().isFollowing()) {
                    mNewsInfo.getAuthorInfo().setFollowing(false);
                    show("已取消关注");
                    mBtFocus.setText("关注");
                    mBtFocus.setTextColor(getResources().getColor(R.color.white));
                    mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                } else {
                    mNewsInfo.getAuthorInfo().setFollowing(true);
                    show("关注成功");
                    mBtFocus.setText("已关注");
                    mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                    mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Builds a new report sheet each time from newsReportInfos. Finishing with no reason selected
     * shows a message instead of sending.
     */
    final void showReportDialog() {
        View view = View.inflate(VideoDetailActivity.this, R.layout.dialog_news_report, null);
        RecyclerView rv_report = view.findViewById(R.id.rv_report);
        TextView tv_finish = view.findViewById(R.id.tv_finish);
        rv_report.setLayoutManager(new LinearLayoutManager(this));
        mReportNewsAdapter = new ReportNewsAdapter();
        mReportNewsAdapter.bindToRecyclerView(rv_report);
        mReportNewsAdapter.setNewData(newsReportInfos);
        // A row that asks for free text opens the edit dialog, which sends its text through
        // createFeedback.
        mReportNewsAdapter.setOnReportEdit(this::showReportEditDialog);
        tv_finish.setOnClickListener(view1 -> {
            int reportSize = mReportNewsAdapter.mSelectNewsReportInfos.size();
            if (reportSize == 0) {
                show("请至少选择一项举报");
                return;
            }
            String Reasons = "";
            // Joins the selected reasons with a comma after each one. For example, reasons A and B
            // give "A,B,".
            for (int i = 0; i < reportSize; i++) {
                Reasons += mReportNewsAdapter.mSelectNewsReportInfos.get(i).getContent() + ",";
            }
            createFeedback(Reasons);
        });
        reportDialog = new BottomSheetDialog(VideoDetailActivity.this, R.style.AppBottomSheetDialogTheme);
        reportDialog.setContentView(view);
        reportDialog.show();
    }

    /**
     * Built once and reused. Sending its text creates a report with that text as the content.
     */
    private void showReportEditDialog() {
        if (reportEditDialog == null) {
            View view = View.inflate(VideoDetailActivity.this, R.layout.dialog_news_report_edit, null);
            EditText et_content = view.findViewById(R.id.et_content);
            TextView tv_send = view.findViewById(R.id.tv_send);
            ImageView iv_back = view.findViewById(R.id.iv_back);
            tv_send.setOnClickListener(view1 -> {
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    show("吐槽的内容不能为空！");
                    return;
                }
                et_content.setText("");
                createFeedback(content);
            });
            reportEditDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            reportEditDialog.setContentView(view);
            reportEditDialog.show();
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            iv_back.setOnClickListener(view1 -> reportEditDialog.dismiss());
        } else reportEditDialog.show();
    }

    /**
     * Sends a report of type 1 about resource type 2 with this video's id. A logged-out user is
     * sent to LoginActivity and no request is made.
     */
    private void createFeedback(String Reasons) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("reportType", 1);
        body.addProperty("resourceId", newsId);
        body.addProperty("resourceType", 2);
        body.addProperty("content", Reasons);
        execute(getApi().createFeedback(createParams(body)), new Callback<Object>(this) {

            @Override
            protected void onSuccess(Object bean) {
                // Rebuilds the reason list with new objects and clears the adapter's selection, so
                // the next report starts with nothing chosen.
                initReportData();
                mReportNewsAdapter.setNewData(newsReportInfos);
                mReportNewsAdapter.mSelectNewsReportInfos.clear();
                show("举报成功！");
            }

            @Override
            public void onComplete() {
                // Closes whichever report dialogs have been created, before calling the base
                // onComplete.
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
                if (reportEditDialog != null) {
                    reportEditDialog.dismiss();
                }
                super.onComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posts the final like state and count for this video with type 2, so other screens can
        // update. All Jzvd players are then released.
        super.onDestroy();
        if (isUpdateLike) {
            EventBus.getDefault().post(new UpdateLikeEvent(mNewsInfo.isLiked(), mNewsInfo.getPraiseCount(), newsId, 2));
        }
        Jzvd.releaseAllVideos();
    }

    /**
     * Click handler for the activity's own views, bound by ButterKnife.
     */
    @OnClick({R.id.bt_focus, R.id.fl_comment_icon, R.id.iv_avatar, R.id.iv_back, R.id.iv_collect_bottom, R.id.ll_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Following checks, in order, that the detail is loaded, the audit status is 1 and the
            // user is logged in.
            case R.id.bt_focus:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                attendOrCancel();
                break;
            case R.id.fl_comment_icon:
                // Position 1 is the first comment, just after the header row.
                mRvComment.scrollToPosition(1);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) mRvComment.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(1, 0);
                break;
            case R.id.iv_back:
                postVideoEvent(true);
                break;
            case R.id.iv_collect_bottom:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                collectNewsInfo();
                break;
            case R.id.iv_avatar:
                // Opening the author's profile needs a loaded, approved video and an author id
                // above 0. It does not need a login.
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                if (mNewsInfo.getAuthorInfo().getAuthorId() > 0) {
                    Intent intent = new Intent(this, DynamicActivity.class);
                    intent.putExtra("otherUserId", mNewsInfo.getAuthorInfo().getAuthorId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_comment:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                // Writing a comment needs only a loaded, approved video here. The login check runs
                // when the comment is sent.
                showSheetDialog();
                break;
        }
    }
}
