/*
 * Shows one news article with its comment thread and lets the user like, favorite, follow, share,
 * report and comment on it, with replies to a comment shown in a full-screen dialog. initParam
 * reads the article id and a jump-to-comments flag from the Intent. initView then wires the list
 * and its header and starts the article detail and related-article loads; the first comment page
 * is requested from the detail's success handler. Article comments and replies are paged 20 at a
 * time through the separate offsets mSkipCount and mReplySkipCount, where offset 0 replaces a list
 * and any larger offset appends to it. Every composer shares mUploadImageAdapter and imageJson:
 * picked images arrive in onActivityResult, are uploaded one by one, and the comment is posted
 * once all their URLs are collected.
 */
package com.sellerix.selrelor.ui.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import cc.shinichi.library.ImagePreview;

import com.github.nukc.stateview.StateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.NewsReportInfo;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.adapter.CommentPicAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.news.adapter.ReportNewsAdapter;
import com.sellerix.selrelor.ui.news.widget.NewsDetailHeaderView;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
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

/**
 * Activity that owns every request and dialog on the article screen. Header buttons are routed
 * through onClick, and the top-bar views are handled in onViewClicked.
 */
public class NewsDetailActivity extends BaseNoMvpActivity implements View.OnClickListener {
    /**
     * Host view for the StateView injected in initView, so the loading and retry pages cover it
     * until the detail arrives.
     */
    FrameLayout mFlContent;
    /**
     * Given top padding equal to the status bar height in initView so its content starts below the
     * status bar.
     */
    LinearLayout mLlHead;
    PowerfulRecyclerView mRvComment;

    /**
     * mLlUser and mTvTitle swap visibility in the scroll listener. The author bar shows once the
     * list has scrolled past headHeight, and the title shows otherwise.
     */
    RelativeLayout mLlUser;
    TextView mTvTitle;
    /**
     * Displays the article's comment count and is hidden when that count is 0.
     */
    TextView mTvCommentCount;
    TextView mTvTopTime;
    TextView mTvAuthor;
    CircleImageView mIvAvatar;
    /**
     * Shown in place of mIvAvatar when the author has no avatar URL. It draws text built from the
     * author's name, or a fixed one-character fallback when the name is empty.
     */
    CircleTextImage mIvAvatar1;
    RelativeLayout mFlCommentIcon;
    /**
     * Shows the favorite icon, set from isFavorited when the detail loads and swapped by
     * collectNewsInfo on success.
     */
    ImageView mIvCollect;
    protected StateView mStateView;
    protected NewsDetailHeaderView mHeaderView;

    /**
     * Offset of the next article comment page. Zero makes getCommentData replace the list;
     * load-more adds 20 to it. It is set back to 0 after posting an article comment or liking a
     * reply.
     */
    private int mSkipCount;
    /**
     * Offset of the next reply page for replycommentInfo. commentReply sets it back to 0 so the
     * reply list reloads from the start.
     */
    private int mReplySkipCount;
    /**
     * Article id read from the "commonId" extra, or 0 when the extra is absent. It is sent as the
     * article id in detail, related, comment, like, favorite and report requests.
     */
    private long newsId;
    /**
     * When true, the list is scrolled so row 1, the first row after the header, sits at the top.
     * This happens after related articles load and again after the first comment page loads.
     */
    private boolean isComment;

    /**
     * isLiked and isFavorited are seeded from the detail response. The success handlers of
     * likeNewsInfo and collectNewsInfo read the value from before the toggle to pick the message
     * and icons, then flip it.
     */
    private boolean isLiked;
    private boolean isFavorited;
    /**
     * Adapter that holds the NewsDetailHeaderView as its header, followed by the article's
     * comments.
     */
    private CommentAdapter mCommentAdapter;
    /**
     * Null until getNewsDetail succeeds. Most click handlers test this first and show a loading
     * message instead of acting.
     */
    private NewsInfo mNewsInfo;
    /**
     * Composer sheet for article comments. showSheetDialog builds it once and reuses it, while
     * bottomReplyDialog is rebuilt for each reply.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetDialog bottomReplyDialog;
    /**
     * Report reasons shown in the report dialog. initReportData rebuilds the list after each
     * successful report.
     */
    private ArrayList<NewsReportInfo> newsReportInfos;
    private BottomSheetDialog reportDialog;
    private BottomSheetDialog reportEditDialog;
    private ReportNewsAdapter mReportNewsAdapter;
    /**
     * URLs of images already uploaded for the pending comment, attached as "commentImages". It is
     * replaced with a new array before each send, after each post attempt and when a composer is
     * cancelled.
     */
    private JsonArray imageJson = new JsonArray();
    /**
     * Image list of whichever composer was shown or reopened last. onActivityResult appends picks
     * to it, and the send handlers upload its items.
     */
    private CommentImageAdapter mUploadImageAdapter;//上传的图片
    /**
     * Maximum number of images per comment. The picker is opened with this value minus the number
     * of images already held.
     */
    private int selectImageAmount = 3;
    /**
     * Horizontal image strip of the current composer, made visible by onActivityResult once picks
     * arrive.
     */
    private RecyclerView rv_cover_image;
    /**
     * Follow label in the reply dialog. attendOrCancelRecUser rewrites its text and color after a
     * successful follow toggle.
     */
    private TextView tv_attention;
    /**
     * rv_replycomment and mReplyCommentAdapter are recreated each time showReplyDialog opens, so
     * they always belong to the latest dialog.
     */
    private PowerfulRecyclerView rv_replycomment;
    private CommentAdapter mReplyCommentAdapter;
    /**
     * Reply count label in the open reply dialog, filled when the first reply page arrives.
     */
    private TextView tv_reply_amount;
    /**
     * Comment whose reply dialog was opened last. getReplyCommentData does nothing while this is
     * null.
     */
    private CommentInfo replycommentInfo;

    /**
     * Reads the article id and the jump-to-comments flag from the launching Intent.
     */
    @Override
    protected void initParam() {
        newsId = getIntent().getLongExtra("commonId", 0);
        isComment = getIntent().getBooleanExtra("isComment", false);
        isAutoSize = true;
    }

    /**
     * Builds the list, header and listeners, then starts loading. The StateView shows its loading
     * page until getNewsDetail calls showContent, or showRetry on a network error.
     */
    @Override
    protected void initView() {
        // Pads the header by the status bar height so its content is not drawn under the status
        // bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        // Injects the StateView over mFlContent and sets the layouts for the loading and
        // network-error pages before showing loading.
        mStateView = StateView.inject(mFlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.showLoading();

        mCommentAdapter = new CommentAdapter();
        mCommentAdapter.bindToRecyclerView(mRvComment);
        // Child clicks on a comment row. The like area toggles that comment's like. The reply
        // button opens the full-screen reply dialog for that comment.
        mCommentAdapter.setOnItemChildClickListener((adapter, chlid, position) -> {
            if (chlid.getId() == R.id.ll_comment_like) {
                // A zero userId sends the user to LoginActivity, and no like request is sent.
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(position);
            }
            if (chlid.getId() == R.id.btn_reply) {
                showReplyDialog(mCommentAdapter.getData().get(position));
            }
        });

        // The header view becomes list position 0. Its like, share, favorite-share, follow and
        // avatar views are routed to onClick.
        mHeaderView = new NewsDetailHeaderView(this);
        mHeaderView.mLlLike.setOnClickListener(this);
        mHeaderView.mLlWx.setOnClickListener(this);
        mHeaderView.mLlWxFav.setOnClickListener(this);
        mHeaderView.mBtFocus.setOnClickListener(this);
        mHeaderView.mIvAvatar.setOnClickListener(this);
        mCommentAdapter.addHeaderView(mHeaderView);

        // The offset grows by 20 and the next page is fetched and appended in getCommentData.
        mCommentAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 20;
            getCommentData();
        }, mRvComment);

        // Keeps the header visible together with the empty view that getCommentData installs, so
        // an article with no comments still shows its body.
        mCommentAdapter.setHeaderAndEmpty(true);

        // Retry re-runs the detail and related loads. Comments follow from the detail's success
        // handler, so they are not requested here.
        mStateView.setOnRetryClickListener(() -> {
            getNewsDetail();
            getNewsMore();
        });

        // Scroll distance past which the top bar switches from title to author, read from the px88
        // dimension in pixels.
        final int headHeight = (int) getResources().getDimension(R.dimen.px88);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips the update once the activity is destroyed, so no views are touched after
                // teardown.
                if (isDestroyed()) {
                    return;
                }
                int firstVisiableChildPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChild = layoutManager.findViewByPosition(firstVisiableChildPosition);
                int itemHeight = firstVisiableChild.getHeight();
                // Estimates the scroll distance as the first visible position times that row's
                // height, minus its top. For example, position 2 with height 300 and top -50 gives
                // 650. The estimate assumes every row has the same height as the first visible
                // one.
                int scrollHight = (firstVisiableChildPosition) * itemHeight - firstVisiableChild.getTop();
                // The author bar and the title are mutually exclusive. The check runs only when
                // the scroll state changes, not on every pixel scrolled.
                mLlUser.setVisibility(scrollHight > headHeight ? View.VISIBLE : View.GONE);
                mTvTitle.setVisibility(scrollHight > headHeight ? View.GONE : View.VISIBLE);
            }

        });

        // Fills newsReportInfos before any report dialog can be opened.
        initReportData();
        getNewsDetail();
        getNewsMore();
    }

    /**
     * Opens a full-screen dialog for one comment, showing its text, images, author, like state and
     * paged replies. It also stores the comment in replycommentInfo so reply loading and posting
     * target it.
     */
    private void showReplyDialog(CommentInfo replycommentInfo) {
        this.replycommentInfo = replycommentInfo;
        Dialog dialog = new Dialog(this, R.style.share_dialog);
        View dialogView = View.inflate(this, R.layout.dialog_newsreply, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // The window layout is set to MATCH_PARENT in both directions after the content view is
        // set, which makes the dialog fill the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        RecyclerView rvOldComment = dialogView.findViewById(R.id.rv_oldComment);
        rvOldComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CommentPicAdapter commentImageAdapter = new CommentPicAdapter();
        commentImageAdapter.bindToRecyclerView(rvOldComment);
        // The image strip is shown only when the comment has at least one image, and hidden for a
        // null or empty list.
        if (replycommentInfo.getCommentImages() != null && replycommentInfo.getCommentImages().size() > 0) {
            commentImageAdapter.setNewData(replycommentInfo.getCommentImages());
            rvOldComment.setVisibility(View.VISIBLE);
            // Tapping an image opens ImagePreview at that index over the comment's full image
            // list.
            commentImageAdapter.setOnItemClickListener((adapter, view, position) -> {
                ImagePreview.getInstance()
                        .setContext(mContext)
                        .setIndex(position) //需要预览图片的索引
                        .setImageList(replycommentInfo.getCommentImages())
                        .setEnableClickClose(true) //开启单击关闭
                        .setEnableDragClose(true)  //开启下拉关闭
                        .setShowCloseButton(true) // 设置是否显示关闭按钮
                        .setCloseIconResId(R.drawable.ic_action_close) //自定义关闭按钮的图标
                        .setShowDownButton(true) //是否显示下载按钮
                        .setDownIconResId(R.drawable.icon_download_new) //自定义下载按钮的图标
                        .setShowIndicator(true) //是否显示顶部的指示器
                        .setErrorPlaceHolder(R.drawable.load_failed)// 错误占位图
                        .start();
            });
        } else {
            rvOldComment.setVisibility(View.GONE);
        }
        tv_attention = dialogView.findViewById(R.id.tv_attention);
        // The follow label is hidden when the comment was written by the current user. userId is
        // cast to int to match the comment's user id.
        if (replycommentInfo.getUserId() == (int) userId) {
            tv_attention.setVisibility(View.GONE);
        }
        // Initial label text and color come from the author's isFollowing flag.
        if (replycommentInfo.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        } else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }
        tv_attention.setOnClickListener(v -> attendOrCancelRecUser(replycommentInfo));

        LinearLayout ll_avatar = dialogView.findViewById(R.id.ll_avatar);
        // Opens the author's DynamicActivity page only for a positive author id; other ids do
        // nothing.
        ll_avatar.setOnClickListener(v -> {
            if (replycommentInfo.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", replycommentInfo.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        ImageView ivV = dialogView.findViewById(R.id.iv_v);
        // User identities 1 to 6 each map to a badge drawable. Any other value leaves iv_v without
        // a background set here.
        if (replycommentInfo.getAuthorInfo().getUserIdentity() == 1) {
            ivV.setBackgroundResource(R.drawable.v1);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 2) {
            ivV.setBackgroundResource(R.drawable.v3);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 3) {
            ivV.setBackgroundResource(R.drawable.v6);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 4) {
            ivV.setBackgroundResource(R.drawable.v4);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 5) {
            ivV.setBackgroundResource(R.drawable.v5);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 6) {
            ivV.setBackgroundResource(R.drawable.v2);
        }

        ImageView iv_back = dialogView.findViewById(R.id.iv_back);
        ImageView iv_avatar = dialogView.findViewById(R.id.iv_avatar);
        QMUIRoundButton btn_host = dialogView.findViewById(R.id.btn_host);
        btn_host.setVisibility(View.VISIBLE);
        ImageView iv_like = dialogView.findViewById(R.id.iv_like);
        TextView tv_like_count = dialogView.findViewById(R.id.tv_like_count);
        ImageView iv_like2 = dialogView.findViewById(R.id.iv_like2);
        TextView tv_like_count2 = dialogView.findViewById(R.id.tv_like_count2);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        tv_content.setText(replycommentInfo.getContent());
        GlideUtils.loadHead(this, replycommentInfo.getAuthorInfo().getHeadimgurl(), iv_avatar);
        // The two like counters mirror the same praise count and liked state, and every like
        // handler updates both.
        tv_like_count.setText(String.valueOf(replycommentInfo.getPraiseCount()));
        tv_like_count2.setText(String.valueOf(replycommentInfo.getPraiseCount()));
        if (replycommentInfo.isIsLikeNum()) {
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


        rv_replycomment = dialogView.findViewById(R.id.rv_comment);
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        // Replies are fetched with mReplySkipCount, separate from the article comment offset.
        getReplyCommentData();
        // Reply rows reuse CommentAdapter's child ids. A like calls likeComment with type 1, which
        // flips the reply and reloads article comments. A reply opens the composer with the
        // reply's commonId and id, so the new reply targets that row.
        mReplyCommentAdapter.setOnItemChildClickListener((adapter, chlid, position) -> {
            if (chlid.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(mReplyCommentAdapter.getData().get(position), 1);
            }
            if (chlid.getId() == R.id.btn_reply) {
                showReplySheetDialog(mReplyCommentAdapter.getData().get(position).getCommonId(), mReplyCommentAdapter.getData().get(position).getId());
            }
        });

        TextView tv_name = dialogView.findViewById(R.id.tv_name);
        TextView tv_time = dialogView.findViewById(R.id.tv_time);
        tv_reply_amount = dialogView.findViewById(R.id.tv_reply_amount);
        tv_name.setText(replycommentInfo.getAuthorInfo().getName());
        tv_time.setText(replycommentInfo.getBeforeTime());


        iv_back.setOnClickListener(v -> dialog.dismiss());
        LinearLayout ll_comment_like = dialogView.findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = dialogView.findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = dialogView.findViewById(R.id.ll_comment_like2);
        // Flips the count, colors and icons locally first, then sends the like with type 2. The
        // type 2 success handler makes no change, so the dialog keeps the local state. For
        // example, 5 and unliked becomes 6 and liked.
        ll_comment_like.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            if (!replycommentInfo.isIsLikeNum()) {
                replycommentInfo.setPraiseCount(replycommentInfo.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                replycommentInfo.setIsLikeNum(true);
            } else {
                replycommentInfo.setPraiseCount(replycommentInfo.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                replycommentInfo.setIsLikeNum(false);
            }
            likeComment(replycommentInfo, 2);
        });
        // Sends the like request first and then flips the same local state. Because the request
        // completes later, the end state matches ll_comment_like.
        ll_comment_like2.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            likeComment(replycommentInfo, 2);
            if (!replycommentInfo.isIsLikeNum()) {
                replycommentInfo.setPraiseCount(replycommentInfo.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                replycommentInfo.setIsLikeNum(true);
            } else {
                replycommentInfo.setPraiseCount(replycommentInfo.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(replycommentInfo.getPraiseCount()));
                replycommentInfo.setIsLikeNum(false);
            }
        });
        // Replies to the top-level comment itself, passing its id as commonId and 0 as
        // replyToCommentId.
        ll_comment.setOnClickListener(v -> showReplySheetDialog(replycommentInfo.getId(), 0));
    }

    /**
     * Toggles following for the author of a comment shown in the reply dialog. The author id is
     * sent, and the label changes only in the success handler.
     */
    private void attendOrCancelRecUser(CommentInfo commentInfo) {
        JsonObject object = new JsonObject();
        object.addProperty("id", commentInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(object)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
                // The new state is the opposite of the local isFollowing value from before the
                // request. Errors leave both the flag and the label unchanged.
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
     * Sends likeType 3 with the comment id. The type argument only affects the success handler:
     * type 1 updates the reply list, and other values leave local state alone.
     */
    private void likeComment(CommentInfo commentInfo, int type) {
        JsonObject object = new JsonObject();
        object.addProperty("likeType", 3);
        object.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                // Flips isIsLikeNum and moves the count by one. For example, liked with 4 becomes
                // unliked with 3.
                if (type == 1) {
                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                        commentInfo.setIsLikeNum(true);
                    }
                    mReplyCommentAdapter.notifyDataSetChanged();
                    // Also reloads the article's comment list from its first page.
                    mSkipCount = 0;
                    getCommentData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads replies to the open comment, 20 at a time from mReplySkipCount. Offset 0 replaces the list
     * and anything later appends to it.
     */
    private void getReplyCommentData() {
        if (replycommentInfo == null) {
            return;
        }
        JsonObject object = new JsonObject();
        // commentType 3 with a comment id as commonId asks for that comment's replies.
        // getCommentData uses commentType 1 with newsId instead.
        object.addProperty("commentType", 3);
        object.addProperty("commonId", replycommentInfo.getId());
        object.addProperty("skipCount", mReplySkipCount);
        object.addProperty("maxResultCount", 20);
        object.addProperty("sorting", "");
        execute(getApi().commentList(createParams(object)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo commentAllInfo) {
                if (mReplySkipCount == 0) {
                    if (tv_reply_amount != null) {
                        // The count shown is the size of the first page only, so it never exceeds
                        // 20.
                        tv_reply_amount.setText(commentAllInfo.getItems().size() + "条回复");
                    }
                    // Hands the parent comment to the adapter before the rows are replaced.
                    mReplyCommentAdapter.setInfo(replycommentInfo);
                    mReplyCommentAdapter.setNewData(commentAllInfo.getItems());
                } else {
                    mReplyCommentAdapter.addData(commentAllInfo.getItems());
                }
                // A page shorter than 20 ends paging; a full page allows another load. For
                // example, 20 items calls loadMoreComplete and 7 calls loadMoreEnd.
                if (commentAllInfo.getItems().size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Builds a fresh composer for a reply on every call. commonId and replyToCommentId are passed
     * through to uploadCoverImage and commentReply; -1 is never used here, since that value routes
     * to article comments.
     */
    private void showReplySheetDialog(int commonId, int replyToCommentId) {
        View view = View.inflate(this, R.layout.dialog_news_comment, null);
        EditText content = view.findViewById(R.id.et_content);
        TextView tvSend = view.findViewById(R.id.tv_send);

        ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
        TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);

        // Rebinds the shared rv_cover_image and mUploadImageAdapter to this sheet, so picker
        // results from onActivityResult land in this composer.
        rv_cover_image = view.findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploadImageAdapter = new CommentImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
        // Any child click on a picked image removes it from the list.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            adapter.remove(position);
        });

        // Opens the picker with request code 100, matched in onActivityResult. The limit is the
        // remaining slots; for example, with 1 image held and a cap of 3 the picker allows 2.
        tv_rich_image.setOnClickListener((v) -> {
            // 进入相册
            PictureSelector.create(NewsDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)//小于多少kb的图片不压缩
                    .maxSelectNum(selectImageAmount - mUploadImageAdapter.getData().size())// 最大图片选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .enableCrop(false)// 是否裁剪 true or false
                    .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽 true or false
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .synOrAsy(false)//同步false或异步true
                    .forResult(100);//结果回调onActivityResult code
        });

        iv_rich_image.setOnClickListener((v) -> {
            // 进入相册
            PictureSelector.create(NewsDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)//小于多少kb的图片不压缩
                    .maxSelectNum(selectImageAmount - mUploadImageAdapter.getData().size())// 最大图片选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .enableCrop(false)// 是否裁剪 true or false
                    .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽 true or false
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .synOrAsy(false)//同步false或异步true
                    .forResult(100);//结果回调onActivityResult code
        });

        // Send flow: reject empty text, require login, clear the input and dismiss, then either
        // upload images and post from uploadCoverImage, or post straight away when no images are
        // held.
        tvSend.setOnClickListener(v -> {
            String s = content.getText().toString().trim();
            // Text is trimmed before the check, so whitespace-only input counts as empty. This
            // check runs before the login check.
            if (s.isEmpty()) {
                show("评价的内容不能为空！");
                return;
            }
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            // The sheet is dismissed before any network call. A failed post therefore does not
            // leave the composer open.
            content.setText("");
            bottomReplyDialog.dismiss();
            // Starts a new URL array so URLs from an earlier attempt are not attached to this
            // reply.
            imageJson = new JsonArray();
            int size = mUploadImageAdapter.getData().size();
            if (size > 0) {
                loadingDialog();
                for (int i = 0; i < size; i++) {
                    // Items flagged isAdd are skipped. Every other item starts its own upload, and
                    // the post is made from uploadCoverImage once the URLs are collected.
                    if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                        uploadCoverImage(mUploadImageAdapter.getData().get(i), s, commonId, replyToCommentId);
                    }
                }
            } else {
                commentReply(s, commonId, replyToCommentId);
            }
        });

        bottomReplyDialog = new CommentReplyDialog(NewsDetailActivity.this, R.style.AppBottomSheetDialogTheme);

        bottomReplyDialog.setContentView(view);
        bottomReplyDialog.show();
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // Cancelling drops the picked images and collected URLs, so the next composer starts
        // empty.
        bottomReplyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadImageAdapter != null) {
                    mUploadImageAdapter.setNewData(null);
                }
                imageJson = new JsonArray();
            }
        });
    }

    /**
     * Adds one image's URL to imageJson and posts when ready. A network image adds its compress
     * path directly and posts at once. A local file is uploaded first. commonId -1 posts an
     * article comment; any other value posts a reply.
     */
    private void uploadCoverImage(LocalMedia media, String content, int commonId, int replyToCommentId) {
        if (media.isNet()) {
            //网络图片不传输
            imageJson.add(media.getCompressPath());
            if (commonId == -1) {
                commentNewsInfo(content);
            } else {
                commentReply(content, commonId, replyToCommentId);
            }
        } else {
            File file = new File(media.getCompressPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The file is sent as multipart part "file" with type image/jpg, under its own file
            // name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            execute(getApi().uploadImage(body), new Callback<String>(this, Callback.Type.LOADING_NO) {
                @Override
                protected void onSuccess(String data) {
                    if (data != null) {
                        imageJson.add(data);
                        // The post fires only when the number of collected URLs equals the number
                        // of held images. For example, with 3 local images the third success
                        // brings the size to 3, so one post carries all URLs in the order the
                        // uploads finished.
                        if (imageJson.size() == mUploadImageAdapter.getData().size()) {
                            if (commonId == -1) {
                                commentNewsInfo(content);
                            } else {
                                commentReply(content, commonId, replyToCommentId);
                            }
                        }
                    } else {
                        // A null upload result calls hidden() and adds no URL, so the count never
                        // reaches the target and no post is made.
                        hidden();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // An upload error calls hidden() and stops that image. URLs already collected
                    // stay in imageJson until the next reset.
                    hidden();
                }
            });
        }
    }

    /**
     * Posts a reply with commentType 3, the target commonId and replyToCommentId, plus whatever
     * URLs are in imageJson.
     */
    private void commentReply(String content, int commonId, int replyToCommentId) {
        JsonObject object = new JsonObject();
        object.addProperty("commentType", 3);
        object.addProperty("commonId", commonId);
        object.addProperty("content", content);
        object.addProperty("replyToCommentId", replyToCommentId);
        object.add("commentImages", imageJson);
        execute(getApi().createComment(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                show("评论成功");
                // On success, reloads replies from offset 0 and clears the URLs and picked images.
                mReplySkipCount = 0;
                getReplyCommentData();
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error, also clears the URLs and picked images, so the next attempt starts
                // empty.
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }
        });
    }

    /**
     * Replaces newsReportInfos with a new list of eight reason objects, so no selection state
     * carries over from an earlier report.
     */
    private void initReportData() {
        newsReportInfos = new ArrayList<>();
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
     * Loads the article by newsId. On success it fills the top bar and the header view, seeds
     * like, favorite and follow state, and triggers the first comment page. A null response leaves
     * the loading page showing.
     */
    private void getNewsDetail() {
        execute(getApi().getArticle(newsId), new Callback<NewsInfo>() {
            @Override
            protected void onSuccess(NewsInfo newsInfo) {
                if (newsInfo != null) {
                    // The first comment page is requested only from here, so comments never load
                    // before the detail succeeds.
                    getCommentData();
                    mNewsInfo = newsInfo;
                    mStateView.showContent();
                    mHeaderView.setDetail(newsInfo, () -> {
                    });

                    mLlUser.setVisibility(View.GONE);
                    if (newsInfo.getAuthorInfo() != null) {
                        // A non-empty avatar URL is loaded as a round image. Otherwise the text
                        // avatar is shown in its place.
                        if (!TextUtils.isEmpty(newsInfo.getAuthorInfo().getHeadimgurl())) {
                            GlideUtils.loadRound(mContext, newsInfo.getAuthorInfo().getHeadimgurl(), mIvAvatar);
                        } else {
                            mIvAvatar.setVisibility(View.GONE);
                            mIvAvatar1.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(newsInfo.getAuthorInfo().getName())) {
                                mIvAvatar1.setText4CircleImage("农");
                            } else {
                                mIvAvatar1.setText4CircleImage(newsInfo.getAuthorInfo().getName());
                            }
                        }
                        mTvAuthor.setText(newsInfo.getAuthorInfo().getName());
                        mTvTopTime.setText(newsInfo.getBeforeTime());
                    }
                    mTvCommentCount.setVisibility(View.VISIBLE);
                    mTvCommentCount.setText(String.valueOf(newsInfo.getCommentCount()));
                    // The count is first shown with the number, then hidden again when it is 0.
                    if (newsInfo.getCommentCount() == 0) {
                        mTvCommentCount.setVisibility(View.GONE);
                    }
                    mHeaderView.mTvLook.setText(newsInfo.getPageViews() + "阅读");

                    // The follow button is hidden for articles with no author info or no author id
                    // (0) and for the user's own articles.
                    if (newsInfo.getAuthorInfo() == null || newsInfo.getAuthorInfo().getAuthorId() == 0
                            || newsInfo.getAuthorInfo().getAuthorId() == userId) {
                        mHeaderView.mBtFocus.setVisibility(View.GONE);
                    }
                    // Seeds the favorite flag and icon from the server so collectNewsInfo flips
                    // the correct state.
                    isFavorited = newsInfo.isFavorited();
                    if (newsInfo.isFavorited()) {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                    } else {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                    }

                    // Seeds the like count, flag and styling that likeNewsInfo later flips.
                    mHeaderView.mTvLike.setText("" + newsInfo.getPraiseCount());
                    isLiked = newsInfo.isLiked();
                    if (newsInfo.isLiked()) {
                        mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_main_36);
                        mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_press);
                        mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_gray_36);
                        mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_normal);
                        mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_85black));
                    }

                    // Follow button text and style depend on author info being present and
                    // isFollowing being true. Otherwise it shows the unfollowed style.
                    if (mNewsInfo.getAuthorInfo() != null && mNewsInfo.getAuthorInfo().isFollowing()) {
                        mHeaderView.mBtFocus.setText("已关注");
                        mHeaderView.mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                        mHeaderView.mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                    } else {
                        mHeaderView.mBtFocus.setText("关注");
                        mHeaderView.mBtFocus.setTextColor(getResources().getColor(R.color.white));
                        mHeaderView.mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Only these four network exception types switch to the retry page. Any other
                // error leaves the StateView as it was after super.onError.
                if (e instanceof ConnectException || e instanceof SocketTimeoutException ||
                        e instanceof UnknownHostException || e instanceof UnknownServiceException) {
                    mStateView.showRetry();
                }
            }
        });
    }

    /**
     * Requests related articles with type 1 and the article id, and passes the items to the header
     * view.
     */
    private void getNewsMore() {
        JsonObject object = new JsonObject();
        object.addProperty("type", 1);
        object.addProperty("id", newsId);
        execute(getApi().morLikeThis(createParams(object)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                if (newsAllInfo != null) {
                    mHeaderView.setMoreInfo(newsAllInfo.getItems());
                    if (isComment) {
                        // scrollToPosition followed by scrollToPositionWithOffset(1, 0) puts row 1
                        // flush with the top. Position 0 is the header, so the first comment lands
                        // at the top.
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(1, 0);
                    }
                }
            }
        });
    }

    /**
     * Toggles the article like with likeType 1 on the same endpoint that comment likes use with
     * likeType 3. The success handler branches on isLiked from before the request.
     */
    private void likeNewsInfo() {
        JsonObject object = new JsonObject();
        object.addProperty("likeType", 1);
        object.addProperty("commonId", newsId);
        execute(getApi().commentLike(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (isLiked) {
                    isLiked = false;
                    show("已取消点赞");
                    mHeaderView.mLlLike.setBackgroundResource(R.drawable.shape_stroke_gray_36);
                    mHeaderView.mIvLike.setImageResource(R.mipmap.ic_like_normal);
                    mHeaderView.mTvLike.setTextColor(getResources().getColor(R.color.color_85black));
                    // The displayed count is computed from mNewsInfo before it is updated. For
                    // example, 10 while liked shows 9 and then stores 9.
                    mHeaderView.mTvLike.setText("" + (mNewsInfo.getPraiseCount() - 1));
                    mNewsInfo.setPraiseCount(mNewsInfo.getPraiseCount() - 1);
                } else {
                    isLiked = true;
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
     * Reads the comment at the given adapter position before the request, so the callback updates
     * that object. Success flips its like flag and count, then redraws the list.
     */
    private void likeComment(int position) {
        CommentInfo commentInfo = mCommentAdapter.getData().get(position);
        JsonObject object = new JsonObject();
        object.addProperty("likeType", 3);
        object.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (commentInfo.isIsLikeNum()) {
                    commentInfo.setIsLikeNum(false);
                    commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                    mCommentAdapter.notifyDataSetChanged();
                } else {
                    commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                    commentInfo.setIsLikeNum(true);
                    mCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Toggles the article favorite with favoriteType 1. Success flips isFavorited and swaps the
     * icon, choosing the message from the value before the flip.
     */
    private void collectNewsInfo() {
        JsonObject object = new JsonObject();
        object.addProperty("favoriteType", 1);
        object.addProperty("commonId", newsId);
        execute(getApi().updateFavorite(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (isFavorited) {
                    isFavorited = false;
                    show("已取消收藏");
                    mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                } else {
                    isFavorited = true;
                    show("收藏成功");
                    mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads article comments with commentType 1, 20 at a time from mSkipCount. For example, with
     * 45 comments, offsets 0 and 20 return 20 each and offset 40 returns 5, which ends paging.
     */
    private void getCommentData() {
        JsonObject object = new JsonObject();
        object.addProperty("commentType", 1);
        object.addProperty("commonId", newsId);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        object.addProperty("sorting", "");
        execute(getApi().commentList(createParams(object)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo commentAllInfo) {
                if (mSkipCount == 0) {
                    // Only the first page triggers the jump to comments, so later pages do not
                    // move the list.
                    if (isComment) {
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(1, 0);
                    }
                    // Hands the article to the adapter before replacing rows. Offset 0 replaces
                    // and later offsets append.
                    mCommentAdapter.setInfo(mNewsInfo);
                    mCommentAdapter.setNewData(commentAllInfo.getItems());
                } else {
                    mCommentAdapter.addData(commentAllInfo.getItems());
                }
                if (commentAllInfo.getItems().size() < 20) {
                    mCommentAdapter.loadMoreEnd();
                } else {
                    mCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Installs the no-comment empty view the first time a request completes. Later
                // completions find it already set and skip this.
                if (mCommentAdapter.getEmptyView() == null) {
                    mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 with RESULT_OK is a picker result. New images are appended
        // to whichever compose sheet last set mUploadImageAdapter.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
            }
        }
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            mUploadImageAdapter.addData(selectList);
            // The image strip starts hidden and is made visible once picks are added.
            if (rv_cover_image != null) {
                rv_cover_image.setVisibility(View.VISIBLE);
            }
            int lastIndex = mUploadImageAdapter.getData().size();
        }
    }

    /**
     * Opens the article comment composer. It is built on the first call and reused afterwards,
     * keeping its listeners and any unsent picks.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog == null) {
            View view = View.inflate(this, R.layout.dialog_news_comment, null);
            EditText content = view.findViewById(R.id.et_content);
            TextView tvSend = view.findViewById(R.id.tv_send);

            ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
            TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);

            // Binds the shared image fields to this sheet's strip and adapter while the sheet is
            // first built.
            rv_cover_image = view.findViewById(R.id.rv_cover_image);
            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                adapter.remove(position);
            });

            tv_rich_image.setOnClickListener((v) -> {
                // 进入相册
                PictureSelector.create(NewsDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)//小于多少kb的图片不压缩
                        .maxSelectNum(selectImageAmount - mUploadImageAdapter.getData().size())// 最大图片选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .enableCrop(false)// 是否裁剪 true or false
                        .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽 true or false
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .synOrAsy(false)//同步false或异步true
                        .forResult(100);//结果回调onActivityResult code
            });

            iv_rich_image.setOnClickListener((v) -> {
                // 进入相册
                PictureSelector.create(NewsDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)//小于多少kb的图片不压缩
                        .maxSelectNum(selectImageAmount - mUploadImageAdapter.getData().size())// 最大图片选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .enableCrop(false)// 是否裁剪 true or false
                        .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽 true or false
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .synOrAsy(false)//同步false或异步true
                        .forResult(100);//结果回调onActivityResult code
            });

            // Same send flow as the reply composer, but this sheet is not dismissed here.
            // commentNewsInfo dismisses it only on success, so after an error the sheet stays
            // open.
            tvSend.setOnClickListener(v -> {
                String s = content.getText().toString().trim();
                if (s.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                content.setText("");
                imageJson = new JsonArray();
                int size = mUploadImageAdapter.getData().size();
                if (size > 0) {
                    loadingDialog();
                    for (int i = 0; i < size; i++) {
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            // -1 as commonId makes uploadCoverImage post an article comment
                            // instead of a reply.
                            uploadCoverImage(mUploadImageAdapter.getData().get(i), s, -1, 0);
                        }
                    }
                } else {
                    commentNewsInfo(s);
                }
            });

            bottomSheetDialog = new CommentReplyDialog(NewsDetailActivity.this, R.style.AppBottomSheetDialogTheme);

            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            content.setFocusableInTouchMode(true);
            content.requestFocus();
            bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadImageAdapter != null) {
                        mUploadImageAdapter.setNewData(null);
                    }
                    imageJson = new JsonArray();
                }
            });

        } else {
            // On reuse, points the shared fields back at this sheet's strip and adapter. A reply
            // composer opened in between would otherwise receive the next picker result.
            rv_cover_image = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_cover_image);
            mUploadImageAdapter = (CommentImageAdapter) rv_cover_image.getAdapter();
            bottomSheetDialog.show();
        }
    }

    /**
     * Builds a new report dialog on each call over the shared newsReportInfos list.
     */
    private void showReportDialog() {
        View view = View.inflate(this, R.layout.dialog_news_report, null);
        RecyclerView rvReport = view.findViewById(R.id.rv_report);
        TextView tvFinish = view.findViewById(R.id.tv_finish);

        rvReport.setLayoutManager(new LinearLayoutManager(this));
        mReportNewsAdapter = new ReportNewsAdapter();
        mReportNewsAdapter.bindToRecyclerView(rvReport);
        mReportNewsAdapter.setNewData(newsReportInfos);
        // The adapter's edit callback opens the free-text report dialog on top of this one.
        mReportNewsAdapter.setOnReportEdit(() -> {
            //dialog 输入问题内容
            showReportEditDialog();
        });

        tvFinish.setOnClickListener(v -> {
            // At least one reason must be selected. The reasons are joined with a trailing comma;
            // for example, selections X and Y give "X,Y,".
            int size = mReportNewsAdapter.mSelectNewsReportInfos.size();
            if (size == 0) {
                show("请至少选择一项举报");
                return;
            }
            String content = "";
            for (int i = 0; i < size; i++) {
                content += mReportNewsAdapter.mSelectNewsReportInfos.get(i).getContent() + ",";
            }
            //完成举报
            createFeedback(content);

        });

        reportDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        reportDialog.setContentView(view);
        reportDialog.show();
    }

    /**
     * Free-text report dialog, built on the first call and reused afterwards. The input is cleared
     * after each send.
     */
    private void showReportEditDialog() {
        if (reportEditDialog == null) {
            View view = View.inflate(this, R.layout.dialog_news_report_edit, null);
            EditText content = view.findViewById(R.id.et_content);
            TextView tvSend = view.findViewById(R.id.tv_send);

            tvSend.setOnClickListener(v -> {
                String s = content.getText().toString().trim();
                // Trimmed text must be non-empty. Empty input shows a message and sends nothing.
                if (s.isEmpty()) {
                    show("吐槽的内容不能为空！");
                    return;
                }
                //吐槽
                content.setText("");
                createFeedback(s);
            });

            reportEditDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            reportEditDialog.setContentView(view);
            reportEditDialog.show();
            content.setFocusableInTouchMode(true);
            content.requestFocus();
            view.findViewById(R.id.iv_back).setOnClickListener(v -> {
                reportEditDialog.dismiss();
            });
        } else {
            reportEditDialog.show();
        }

    }

    /**
     * Sends a report for this article with reportType 1 and resourceType 1. Login is checked here,
     * so both report paths ask for login only at submit time.
     */
    private void createFeedback(String s) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("reportType", 1);
        object.addProperty("resourceId", newsId);
        object.addProperty("resourceType", 1);//新闻
        object.addProperty("content", s);
        execute(getApi().createFeedback(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                // On success, rebuilds the reasons and clears the selection so the next report
                // starts blank.
                initReportData();
                mReportNewsAdapter.setNewData(newsReportInfos);
                mReportNewsAdapter.mSelectNewsReportInfos.clear();
                show("举报成功！");
            }

            @Override
            public void onComplete() {
                // Both report dialogs are dismissed when the request completes. Null checks cover
                // a dialog that was never created.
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

    /**
     * Posts an article comment with commentType 1 and newsId, attaching whatever URLs are in
     * imageJson.
     */
    private void commentNewsInfo(String content) {
        JsonObject object = new JsonObject();
        object.addProperty("commentType", 1);
        object.addProperty("commonId", newsId);
        object.addProperty("content", content);
        object.add("commentImages", imageJson);
        execute(getApi().createComment(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                show("评论成功");
                mSkipCount = 0;
                getCommentData();
                // The composer is dismissed only on success. On error it stays open, with the
                // images and URLs cleared and the text already emptied by the send handler.
                bottomSheetDialog.dismiss();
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
     * Toggles following for the article's author. Success flips isFollowing and restyles the
     * header button, choosing the message from the value before the flip.
     */
    private void attendOrCancel() {
        JsonObject object = new JsonObject();
        object.addProperty("id", mNewsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (mNewsInfo.getAuthorInfo().isFollowing()) {
                    mNewsInfo.getAuthorInfo().setFollowing(false);
                    show("已取消关注");
                    mHeaderView.mBtFocus.setText("关注");
                    mHeaderView.mBtFocus.setTextColor(getResources().getColor(R.color.white));
                    mHeaderView.mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                } else {
                    mNewsInfo.getAuthorInfo().setFollowing(true);
                    show("关注成功");
                    mHeaderView.mBtFocus.setText("已关注");
                    mHeaderView.mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                    mHeaderView.mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends the share-trigger request and ignores its result.
     */
    private void shareTriggeriAsync() {
        execute(getApi().shareTriggeriAsync(), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {

            }
        });
    }

    /**
     * Handles the top-bar views. Each action except back first requires a loaded article, then
     * audit status 1, and collecting also requires login.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                // Sharing is blocked unless audit status is 1. The share sheet's report callback
                // opens the report dialog.
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, true);
                shareNewsUtil.show(1, mNewsInfo.getId(), true);
                shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onCallBack(boolean isSuccess) {
                    }

                    @Override
                    public void onReport() {
                        showReportDialog();
                    }
                });
                break;
            case R.id.fl_comment_icon:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                // Jumps so the first comment, row 1 after the header, sits at the top.
                mRvComment.scrollToPosition(1);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(1, 0);
                break;
            case R.id.iv_collect:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                collectNewsInfo();
                break;
            case R.id.ll_comment:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                // Opens the article composer. Login is checked later, only when Send is tapped.
                showSheetDialog();
                break;
        }
    }

    /**
     * Handles the header view's buttons registered in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Follow checks login first and then audit status before calling attendOrCancel.
            case R.id.bt_focus:
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                attendOrCancel();
                break;
            case R.id.iv_avatar:
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                // Opens the author's DynamicActivity page only for a positive author id.
                if (mNewsInfo.getAuthorInfo().getAuthorId() > 0) {
                    Intent intent = new Intent(this, DynamicActivity.class);
                    intent.putExtra("otherUserId", mNewsInfo.getAuthorInfo().getAuthorId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_like:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeNewsInfo();
                break;
            case R.id.ll_wx:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                // ll_wx and ll_wx_fav open the same ShareNewsUtil share for this article, passing
                // 1 and 2 respectively as the last argument.
                new ShareNewsUtil(mContext).show(1, mNewsInfo.getId(), 1);
                break;
            case R.id.ll_wx_fav:
                if (mNewsInfo == null) {
                    show("加载中");
                    return;
                }
                if (mNewsInfo.getAuditStatus() != 1) {
                    ToastUtils.toast("该资讯未通过审核");
                    return;
                }
                new ShareNewsUtil(mContext).show(1, mNewsInfo.getId(), 2);
                break;
        }
    }

    /**
     * Supplies the layout for the activity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

}
