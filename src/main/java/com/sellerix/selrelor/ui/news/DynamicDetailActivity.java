/*
 * Shows one moment with its author, content, cover images and a paged comment list, and lets the
 * user comment, reply, like, follow, collect, share and report it. initParam reads the moment id
 * and an isComment flag from the intent. initView puts a header view inside the comment adapter
 * and then requests both the detail and the first page of comments. The detail result is kept in
 * mMomentDetailInfo, which most click handlers read first, and most of them refuse to act until
 * its state equals 1. The comment and reply sheets share mUploadImageAdapter, rv_cover_image and
 * imageJson, so picked images and uploaded URLs belong to whichever sheet was set up last.
 */
package com.sellerix.selrelor.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import com.apkfuns.logutils.LogUtils;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.github.nukc.stateview.StateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.MomentDetailInfo;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.news.NewsReportInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.adapter.CommentPicAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.news.adapter.ReportNewsAdapter;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class DynamicDetailActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Switched between its two images by collectNewsInfo after each successful favourite request,
     * in step with mMomentDetailInfo.isFavorited.
     */
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;
    /**
     * Shows the author's image when the detail carries a non-empty image URL. Otherwise it is
     * hidden and mIvAvatar1 takes its place.
     */
    @BindView(R.id.iv_avatar)
    CircleImageView mIvAvatar;
    /**
     * Text avatar shown in the toolbar when the author has no image URL. It is built from the
     * author name, or from a fixed character when the name is empty.
     */
    @BindView(R.id.iv_avatar1)
    CircleTextImage mIvAvatar1;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_top_time)
    TextView mTvTopTime;
    /**
     * Sticky author bar in the toolbar. The scroll listener shows it once the list has scrolled
     * past h pixels, and every detail load hides it again.
     */
    @BindView(R.id.ll_user)
    RelativeLayout mLlUser;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;
    @BindView(R.id.ll_comment)
    LinearLayout mLlComment;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.fl_comment_icon)
    RelativeLayout mFlCommentIcon;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    /**
     * Toolbar title. The scroll listener always gives it the opposite visibility to mLlUser, so
     * only one of the two shows at a time.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Follow button found in the header view. It is shown only when the author id is non-zero and
     * differs from the logged-in userId, and attendOrCancel restyles it.
     */
    private TextView mBtFocus;
    /**
     * Adapter of the main comment list. The header view occupies the first row of the
     * RecyclerView, so position 1 is the first comment or the empty view.
     */
    private CommentAdapter mCommentAdapter;
    /**
     * Main comment sheet. showSheetDialog creates it once and then only shows it again;
     * commentNewsInfo dismisses it after a successful post.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Moment id from the "commonId" extra, 0 when the extra is missing. It is sent as commonId for
     * the comment list, the new comments and favourites.
     */
    private long momentId;
    /**
     * Offset of the main comment list. Each load-more adds the page size of 20. Posting a comment
     * or liking a reply sets it back to 0 so the list reloads from the start.
     */
    private int mSkipCount;
    /**
     * Offset of the reply list in the reply dialog. The shown code only ever sets it to 0, before
     * each reload that follows a posted reply.
     */
    private int mReplySkipCount;
    /**
     * URLs of the uploaded images for the next comment or reply request. It is replaced with an
     * empty array before each submit and again after each create request finishes.
     */
    private JsonArray imageJson = new JsonArray();
    /**
     * From the "isComment" extra. When true, every first-page load of comments scrolls the list so
     * the comments start at the top.
     */
    private boolean isComment;
    /**
     * Null until the first successful detail response. It is replaced on every reload, and the
     * like, follow, favourite and report code mutates it in place.
     */
    private MomentDetailInfo mMomentDetailInfo;
    /**
     * Preview row of picked images in the comment sheet set up last. showSheetDialog and
     * showReplySheetDialog both reassign it, and onActivityResult reveals it.
     */
    private RecyclerView rv_image, rv_cover_image;
    private TextView tv_author, tv_time, tv_head_comment_count, tv_head_like_count, tv_readNum, tv_attention;
    private ImageView iv_image;
    private CircleImageView civ_head;
    private ExpandableTextView expandLayout2;
    private ReportNewsAdapter mReportNewsAdapter;
    /**
     * The eight report reasons offered in the report sheet. initReportData replaces it with new
     * objects each time it runs.
     */
    private ArrayList<NewsReportInfo> newsReportInfos;
    private BottomSheetDialog reportDialog;
    private BottomSheetDialog reportEditDialog;
    /**
     * Images waiting to be uploaded with the next comment. Each sheet reassigns it to its own
     * adapter whenever it is shown, so onActivityResult adds picks to the sheet shown last.
     */
    private CommentImageAdapter mUploadImageAdapter;
    /**
     * Read only in onDestroy, where a true value posts the like state of the moment on the event
     * bus.
     */
    private boolean isUpdateLike;
    /**
     * Adapter of the reply list in the open reply dialog. showReplyDialog creates a new one for
     * each dialog.
     */
    private CommentAdapter mReplyCommentAdapter;
    private BottomSheetDialog bottomReplyDialog;
    /**
     * The comment whose replies are listed. getReplyCommentData returns at once while this is
     * null.
     */
    private CommentInfo replycommentInfo;
    private PowerfulRecyclerView rv_replycomment;
    /**
     * Reply count label in the open reply dialog. getReplyCommentData writes the size of the first
     * page into it.
     */
    private TextView tv_reply_amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void initParam() {
        // Missing extras give momentId 0 and isComment false. Both are read once and stay fixed
        // for the life of the activity.
        momentId = getIntent().getLongExtra("commonId", 0);
        isComment = getIntent().getBooleanExtra("isComment", false);
    }

    @Override
    protected void initView() {
        // The head bar is padded down by the status bar height so that its content is not drawn
        // under the status bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        // StateView is attached to mRlContent with a loading layout and a retry layout. Loading is
        // shown until getMomentDetail calls showContent or showRetry.
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error1);

        // The header is inflated without a parent and handed to the comment adapter as its header.
        // Its views therefore live in the list's first row and scroll with the comments.
        View headView = View.inflate(this, R.layout.view_head_dynamic_detail, null);
        mBtFocus = headView.findViewById(R.id.bt_focus);
        expandLayout2 = headView.findViewById(R.id.tv_dynamic_title);
        tv_time = headView.findViewById(R.id.tv_time);
        tv_author = headView.findViewById(R.id.tv_author);
        tv_head_comment_count = headView.findViewById(R.id.tv_head_comment_count);//评论
        tv_head_like_count = headView.findViewById(R.id.tv_head_like_count);//点赞
        tv_readNum = headView.findViewById(R.id.tv_readNum);
        rv_image = (RecyclerView) headView.findViewById(R.id.rv_image);
        civ_head = (CircleImageView) headView.findViewById(R.id.civ_head);
        iv_image = (ImageView) headView.findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        mBtFocus.setOnClickListener(this);
        civ_head.setOnClickListener(this);
        tv_head_like_count.setOnClickListener(this);
        tv_head_comment_count.setOnClickListener(this);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new CommentAdapter();
        mCommentAdapter.bindToRecyclerView(mRvComment);
        mCommentAdapter.addHeaderView(headView);
        // The reply button opens the full-screen reply dialog for that comment. A click on any
        // other child view is treated as a like with type 3, the only type for which
        // likeComment(int, int) updates the row after success.
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //拿到你点击的是第几个按钮
            if (view.getId() == R.id.btn_reply) {
                showReplyDialog(mCommentAdapter.getData().get(position));
            } else {
                likeComment(position, 3);
            }
        });
        // setHeaderAndEmpty(true) keeps the header visible above the empty layout when there are
        // no comments. Without it, an empty list would hide the moment itself.
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        mCommentAdapter.setHeaderAndEmpty(true);
        // The offset moves forward by the page size before the request. getCommentData then
        // appends the page, because the offset is no longer 0. For example, the second load-more
        // asks for skipCount 40.
        mCommentAdapter.setOnLoadMoreListener(() -> {
            mSkipCount = mSkipCount + 20;
            getCommentData();
        }, mRvComment);

        mStateView.showLoading();
        // Scroll threshold in pixels, taken from the px88 dimension, at which the toolbar switches
        // from the title to the author bar.
        int h = (int) getResources().getDimension(R.dimen.px88);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
        // Runs only when the scroll state changes, not on every scrolled pixel. It returns early
        // once the activity is destroyed, so no view is touched after teardown.
        mRvComment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (isDestroyed()) {
                    return;
                }
                //获取当前的第一个可见的Item的位置
                int firstVisiableItem = mLayoutManager.findFirstVisibleItemPosition();
                View item = mLayoutManager.findViewByPosition(firstVisiableItem);
                //滑动距离超过h时显示悬停视图
                //计算原理是 索引*每个Item高度-滑动的距离得出相对于顶部的距离
                int itemTop = firstVisiableItem * item.getHeight() - item.getTop();
                mLlUser.setVisibility(itemTop > h ? View.VISIBLE : View.GONE);
                mTvTitle.setVisibility(itemTop > h ? View.GONE : View.VISIBLE);
            }
        });
        // The two requests do not depend on each other, so the comment list may be filled before
        // the header has its content.
        getMomentDetail();
        getCommentData();

        initReportData();
    }

    //举报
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

    //动态详情
    private void getMomentDetail() {
        execute(getApi().getMomentDetail(momentId), new Callback<MomentDetailInfo>() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(MomentDetailInfo momentDetailInfo) {
                if (momentDetailInfo != null) {
                    mStateView.showContent();
                    mMomentDetailInfo = momentDetailInfo;
                    // The sticky author bar is hidden on every load, so the toolbar shows the
                    // title until the user scrolls again.
                    mLlUser.setVisibility(View.GONE);
                    if (momentDetailInfo.getAuthorInfo() != null) {
                        // The image avatar is used when the URL is non-empty. Otherwise the text
                        // avatar is built from the author name, or from a fixed character when the
                        // name is empty.
                        if (!TextUtils.isEmpty(momentDetailInfo.getAuthorInfo().getHeadimgurl())) {
                            GlideUtils.loadRound(mContext, momentDetailInfo.getAuthorInfo().getHeadimgurl(), mIvAvatar);
                        } else {
                            mIvAvatar.setVisibility(View.GONE);
                            mIvAvatar1.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(momentDetailInfo.getAuthorInfo().getName())) {
                                mIvAvatar1.setText4CircleImage("农");
                            } else {
                                mIvAvatar1.setText4CircleImage(momentDetailInfo.getAuthorInfo().getName());
                            }
                        }
                        mTvAuthor.setText(momentDetailInfo.getAuthorInfo().getName());
                        mTvTopTime.setText(momentDetailInfo.getBeforeTime());
                    }
                    // The follow button is hidden when the author id is 0 or equals the logged-in
                    // userId, so nobody is offered to follow themselves.
                    if (mMomentDetailInfo.getAuthorInfo().getAuthorId() != 0 && mMomentDetailInfo.getAuthorInfo().getAuthorId() != userId) {
                        mBtFocus.setVisibility(View.VISIBLE);
                    } else {
                        mBtFocus.setVisibility(View.GONE);
                    }
                    if (mMomentDetailInfo.getContent().contains("span")
                            && !getSubUtil(mMomentDetailInfo.getContent().replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                            && !getSubUtil(mMomentDetailInfo.getContent(), "data=(.*?)style").isEmpty()
                            && !getSubUtil(mMomentDetailInfo.getContent(), "<span(.*?)</span>").isEmpty()) {
                        // "color:#" is rewritten before matching so that inline style colours are
                        // not read as a #topic# pair. This branch runs only when the content holds
                        // a #...# pair, a data=...style attribute and a span element, because each
                        // match list is read with get(0).
                        String topicName = StringUtils.getSubUtil(mMomentDetailInfo.getContent().replaceAll("color:#", "color:"), "#(.*?)#").get(0);
                        String id = StringUtils.getSubUtil(mMomentDetailInfo.getContent(), "data=(.*?)style").get(0).replaceAll("'", "");
                        String span = getSubUtil(mMomentDetailInfo.getContent(), "<span(.*?)</span>").get(0);
                        // Example: content <span data='7'style='x'>#Tea#</span>Hello gives
                        // topicName "Tea" and id "7". The whole span is removed, so the view
                        // receives [#Tea#](topic)Hello and renders the marker as a topic link.
                        expandLayout2.setContent("[#" + topicName + "#](topic)" + mMomentDetailInfo.getContent().replace("<span" + span + "</span>", ""));
                        // The listener ignores which link was tapped and always opens
                        // TopicActivity with the id captured above.
                        expandLayout2.setLinkClickListener((linkType, content, selfContent) -> {
                            Intent intent = new Intent(mContext, TopicActivity.class);
                            intent.putExtra("topicId", id);
                            mContext.startActivity(intent);
                        });
                    } else {
                        expandLayout2.setContent(mMomentDetailInfo.getContent());
                    }
                    tv_author.setText(mMomentDetailInfo.getAuthorInfo().getName());
                    tv_time.setText(mMomentDetailInfo.getBeforeTime() + "    " + mMomentDetailInfo.getAuthorInfo().getTitleName());
                    // The header counters are plain text: a label, spaces and the number from the
                    // detail.
                    tv_head_comment_count.setText("评论   " + mMomentDetailInfo.getCommentCount());
                    tv_head_like_count.setText("赞   " + mMomentDetailInfo.getPraiseCount());
                    mTvCommentCount.setVisibility(View.VISIBLE);
                    // The toolbar badge shows the comment count and is hidden when the count is 0.
                    mTvCommentCount.setText(String.valueOf(mMomentDetailInfo.getCommentCount()));
                    if (mMomentDetailInfo.getCommentCount() == 0) {
                        mTvCommentCount.setVisibility(View.GONE);
                    }
                    GlideUtils.loadHead(DynamicDetailActivity.this, mMomentDetailInfo.getAuthorInfo().getHeadimgurl(), civ_head);
                    // The header like text is coloured by isLiked. likeNewsInfo switches the same
                    // two colours after each successful toggle.
                    if (mMomentDetailInfo.isLiked()) {
                        tv_head_like_count.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        tv_head_like_count.setTextColor(getResources().getColor(R.color.color_85black));
                    }
                    tv_readNum.setText("阅读   " + mMomentDetailInfo.getPageViews());
                    // The follow button has two styles: a grey outline when already following, a
                    // filled main colour otherwise. attendOrCancel switches between the same pair.
                    if (mMomentDetailInfo.getAuthorInfo().isFollowing()) {
                        mBtFocus.setText("已关注");
                        mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                        mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                    } else {
                        mBtFocus.setText("关注");
                        mBtFocus.setTextColor(getResources().getColor(R.color.white));
                        mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                    }
                    // With no cover images, both image views are hidden. One image goes to the
                    // large single view, whose click opens the preview at index 0. Two or more use
                    // a grid: 2 columns for exactly 2 or 4 images, 3 columns otherwise. For
                    // example, 5 images lay out as a row of 3 and a row of 2.
                    if (mMomentDetailInfo.getCoverImages().size() == 0) {
                        rv_image.setVisibility(View.GONE);
                        iv_image.setVisibility(View.GONE);
                    } else if (mMomentDetailInfo.getCoverImages().size() == 1) {
                        rv_image.setVisibility(View.GONE);
                        iv_image.setVisibility(View.VISIBLE);
                        GlideUtils.bigLoad(mContext, mMomentDetailInfo.getCoverImages().get(0), iv_image,R.mipmap.ic_default);
                    } else {
                        rv_image.setVisibility(View.VISIBLE);
                        iv_image.setVisibility(View.GONE);
                        if (mMomentDetailInfo.getCoverImages().size() == 2 || mMomentDetailInfo.getCoverImages().size() == 4) {
                            rv_image.setLayoutManager(new GridLayoutManager(mContext, 2));
                        } else {
                            rv_image.setLayoutManager(new GridLayoutManager(mContext, 3));
                        }
                        // The adapter gets the image list together with its size. A new adapter
                        // and layout manager are set on every detail load.
                        SearchImageAdapter searchImageAdapter = new SearchImageAdapter(mMomentDetailInfo.getCoverImages(), mMomentDetailInfo.getCoverImages().size());
                        // The preview opens at the tapped position over the full cover image list.
                        searchImageAdapter.setOnItemClickListener((adapter, view, position) -> ImagePreview
                                .getInstance()
                                .setContext(mContext)
                                // 设置从第几张开始看（索引从0开始）
                                .setIndex(position)
                                .setImageList(mMomentDetailInfo.getCoverImages())
                                .setEnableClickClose(true)
                                // 开启下滑关闭
                                .setEnableDragClose(true)
                                // 启用关闭按钮
                                .setShowCloseButton(true)
                                // 自定义关闭按钮图标
                                .setCloseIconResId(R.drawable.ic_action_close)
                                // 启动下载按钮
                                .setShowDownButton(true)
                                // 自定义下载按钮图标
                                .setDownIconResId(R.drawable.icon_download_new)
                                // 是否显示顶部进度指示器
                                .setShowIndicator(true)
                                // 设置图片加载失败时显示的默认图片
                                .setErrorPlaceHolder(R.drawable.load_failed)
                                // 开启预览
                                .start());
                        rv_image.setAdapter(searchImageAdapter);
                    }
                } else {
                    // A successful response with an empty body is treated like a failure, so the
                    // user can retry.
                    mStateView.showRetry();

                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then StateView shows its retry layout in place of
                // the content.
                super.onError(e);
                mStateView.showRetry();
            }
        });
    }

    /**
     * Collects group 1 of each non-overlapping match of rgex in soap, in order, and returns an
     * empty list when nothing matches. The pattern must have at least one capturing group, or
     * group(1) throws. Example: "#a# and #b#" with "#(.*?)#" gives ["a", "b"].
     */
    public static List<String> getSubUtil(String soap, String rgex) {
        List<String> list = new ArrayList<String>();
        Pattern pattern = Pattern.compile(rgex);  // 匹配的模式
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /**
     * Handles the toolbar. Comment, share, collect and the comment icon all need the detail loaded
     * and state 1; comment and collect also send a user with userId 0 to LoginActivity. Back and
     * search need neither.
     */
    @OnClick({R.id.iv_back, R.id.ll_comment, R.id.iv_share, R.id.iv_collect, R.id.fl_comment_icon, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_comment:
                // Until the detail arrives, the handler only shows a loading message and does
                // nothing else.
                if (mMomentDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Login is checked only after the load and state checks, so a guest first sees
                // those messages.
                showSheetDialog();
                break;
            case R.id.iv_share:
                if (mMomentDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                // The share sheet gets type 6 and the moment id. Its report entry opens the report
                // sheet; the share-success callback does nothing.
                ShareNewsUtil newsUtil = new ShareNewsUtil(mContext, true);
                newsUtil.show(6, mMomentDetailInfo.getId(), true);
                newsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onCallBack(boolean isSuccess) {
                    }

                    @Override
                    public void onReport() {
                        showReportDialog();
                    }
                });

                break;
            case R.id.iv_collect:
                if (mMomentDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // collectNewsInfo repeats the login check itself, so this check only returns
                // earlier.
                collectNewsInfo();
                break;
            case R.id.iv_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.fl_comment_icon:
                if (mMomentDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                // scrollToPosition only makes row 1 visible. scrollToPositionWithOffset(1, 0) then
                // aligns it with the top edge, so the comments start right below the toolbar.
                mRvComment.scrollToPosition(1);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(1, 0);
                break;
        }
    }

    /**
     * Opens a full-screen dialog for one comment, with its text, images, likes, author follow
     * state and a list of its replies. The comment is stored in replycommentInfo first, because
     * getReplyCommentData reads it from there.
     */
    private void showReplyDialog(CommentInfo comment) {
        replycommentInfo = comment;
        // A new dialog is built on every call. Its window is stretched to match the parent in both
        // directions and slides in with the dialogSlideAnim style.
        final Dialog dialog = new Dialog(this, R.style.share_dialog);
        View view = View.inflate(this, R.layout.dialog_newsreply, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);//true：可以用“返回键”取消,false：不可以用“返回键”取消
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setWindowAnimations(R.style.dialogSlideAnim);
        window.setAttributes(lp);
        dialog.show();

        RecyclerView rv_oldComment = view.findViewById(R.id.rv_oldComment);
        rv_oldComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CommentPicAdapter mAdapter = new CommentPicAdapter();
        mAdapter.bindToRecyclerView(rv_oldComment);
        // The image row appears only when the comment has at least one image; tapping one previews
        // the comment's images from that index.
        if (comment.getCommentImages() != null && comment.getCommentImages().size() > 0) {
            mAdapter.setNewData(comment.getCommentImages());
            rv_oldComment.setVisibility(View.VISIBLE);
            mAdapter.setOnItemClickListener((adapter, view1, position) -> ImagePreview
                    .getInstance()
                    .setContext(mContext)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(position)
                    .setImageList(comment.getCommentImages())
                    .setEnableClickClose(true)
                    // 开启下滑关闭
                    .setEnableDragClose(true)
                    // 启用关闭按钮
                    .setShowCloseButton(true)
                    // 自定义关闭按钮图标
                    .setCloseIconResId(R.drawable.ic_action_close)
                    // 启动下载按钮
                    .setShowDownButton(true)
                    // 自定义下载按钮图标
                    .setDownIconResId(R.drawable.icon_download_new)
                    // 是否显示顶部进度指示器
                    .setShowIndicator(true)
                    // 设置图片加载失败时显示的默认图片
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    // 开启预览
                    .start());
        } else {
            rv_oldComment.setVisibility(View.GONE);
        }
        tv_attention = view.findViewById(R.id.tv_attention);
        // The follow label is hidden on the user's own comment, comparing the comment's user id
        // with userId cast to int. Its text is still set below.
        if (comment.getUserId() == (int) userId) {
            tv_attention.setVisibility(View.GONE);
        }
        if (comment.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        } else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendOrCancelRecUser(comment);
            }
        });
        LinearLayout ll_avatar = view.findViewById(R.id.ll_avatar);
        // The author's profile opens only for a positive author id; 0 or negative ids do nothing.
        ll_avatar.setOnClickListener(v -> {
            if (comment.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId",  comment.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        ImageView iv_v = view.findViewById(R.id.iv_v);
        // 按用户身份显示认证标识
        if (comment.getAuthorInfo().getUserIdentity() == 1) {
            iv_v.setBackgroundResource(R.drawable.v1);
        } else if (comment.getAuthorInfo().getUserIdentity() == 2) {
            iv_v.setBackgroundResource(R.drawable.v3);
        } else if (comment.getAuthorInfo().getUserIdentity() == 3) {
            iv_v.setBackgroundResource(R.drawable.v6);
        } else if (comment.getAuthorInfo().getUserIdentity() == 4) {
            iv_v.setBackgroundResource(R.drawable.v4);
        } else if (comment.getAuthorInfo().getUserIdentity() == 5) {
            iv_v.setBackgroundResource(R.drawable.v5);
        } else if (comment.getAuthorInfo().getUserIdentity() == 6) {
            iv_v.setBackgroundResource(R.drawable.v2);
        }else if (comment.getAuthorInfo().getUserIdentity() == 7) {
            iv_v.setBackgroundResource(R.drawable.v2);
        }else if (comment.getAuthorInfo().getUserIdentity() == 8) {
            iv_v.setBackgroundResource(R.drawable.v3);
        }
        ImageView iv_back = view.findViewById(R.id.iv_back);
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        QMUIRoundButton btn_host = view.findViewById(R.id.btn_host);
        btn_host.setVisibility(View.VISIBLE);
        ImageView iv_like = view.findViewById(R.id.iv_like);
        TextView tv_like_count = view.findViewById(R.id.tv_like_count);
        ImageView iv_like2 = view.findViewById(R.id.iv_like2);
        TextView tv_like_count2 = view.findViewById(R.id.tv_like_count2);
        TextView tv_content = view.findViewById(R.id.tv_content);

        tv_content.setText(comment.getContent());
        GlideUtils.loadHead(this, comment.getAuthorInfo().getHeadimgurl(), iv_avatar);
        // The dialog has two like controls showing the same count and colour, and both handlers
        // below update both at once.
        tv_like_count.setText(String.valueOf(comment.getPraiseCount()));
        tv_like_count2.setText(String.valueOf(comment.getPraiseCount()));
        if (comment.isIsLikeNum()) {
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
        // Each dialog gets a new reply adapter on its own list, and the first page is requested
        // right away.
        rv_replycomment = (PowerfulRecyclerView) view.findViewById(R.id.rv_comment);
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        getReplyCommentData();
        // A like on a reply requires login and uses the CommentInfo overload with type 1, which
        // updates that row after success. The reply button opens a new sheet that replies to that
        // reply, passing its commonId and its own id.
        mReplyCommentAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            //拿到你点击的是第几个按钮
            if (view1.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(mReplyCommentAdapter.getData().get(position), 1);
            }
            if (view1.getId() == R.id.btn_reply) {
                showReplySheetDialog(mReplyCommentAdapter.getData().get(position).getCommonId(), mReplyCommentAdapter.getData().get(position).getId());
            }
        });

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_reply_amount = view.findViewById(R.id.tv_reply_amount);

        tv_name.setText(comment.getAuthorInfo().getName());
        tv_time.setText(comment.getBeforeTime());

        iv_back.setOnClickListener(v -> {
            dialog.dismiss();
        });

        LinearLayout ll_comment_like = view.findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = view.findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = view.findViewById(R.id.ll_comment_like2);
        // The like is shown locally at once and then sent with type 2. With type 2 the success
        // handler changes nothing, so this toggle is the only visible change. Example: count 4,
        // not liked, becomes 5 and liked.
        ll_comment_like.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            if (!comment.isIsLikeNum()) {
                comment.setPraiseCount(comment.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(comment.getPraiseCount()));

                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(comment.getPraiseCount()));
                comment.setIsLikeNum(true);
            } else {
                comment.setPraiseCount(comment.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(comment.getPraiseCount()));

                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(comment.getPraiseCount()));
                comment.setIsLikeNum(false);
            }
            likeComment(comment, 2);
        });

        // Same toggle as the first like control, except that the request goes out before the local
        // change. The request uses only the comment id, so the order does not change what is sent.
        ll_comment_like2.setOnClickListener(v -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            likeComment(comment, 2);

            if (!comment.isIsLikeNum()) {
                comment.setPraiseCount(comment.getPraiseCount() + 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count.setText(String.valueOf(comment.getPraiseCount()));

                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
                tv_like_count2.setText(String.valueOf(comment.getPraiseCount()));
                comment.setIsLikeNum(true);
            } else {
                comment.setPraiseCount(comment.getPraiseCount() - 1);
                tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count.setText(String.valueOf(comment.getPraiseCount()));

                tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
                tv_like_count2.setText(String.valueOf(comment.getPraiseCount()));
                comment.setIsLikeNum(false);
            }
        });

        // Replies to the comment itself: its id becomes commonId, and replyToCommentId 0 names no
        // other comment.
        ll_comment.setOnClickListener(v -> {

            showReplySheetDialog(comment.getId(), 0);

        });
    }

    // 用于收集上传图片信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100, the code both sheets pass to PictureSelector, with RESULT_OK and
        // data is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
            }
        }
        // Picked images are appended to the upload adapter of the sheet opened last, either the
        // main comment sheet or the most recent reply sheet.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // addData appends to the current picks. The picker caps each selection at 3 minus the
            // images already held, so the row never grows beyond 3 through the picker.
            mUploadImageAdapter.addData(selectList);
            //封面
            if (rv_cover_image != null) {
                rv_cover_image.setVisibility(View.VISIBLE);
            }
            int dataSize = mUploadImageAdapter.getData().size();
        }
    }

    /**
     * Builds a new comment sheet on every call, unlike showSheetDialog, and points rv_cover_image
     * and mUploadImageAdapter at it. commonId goes to commentReply as the resource id;
     * replyToCommentId 0 replies to the comment itself.
     */
    private void showReplySheetDialog(int commonId, int replyToCommentId) {
        // 获取对应的评论输入View
        View commentView = View.inflate(this, R.layout.dialog_news_comment, null);
        // 获取相关控件
        EditText mReplyContentEt = commentView.findViewById(R.id.et_content);          // 回复内容
        TextView mReplyBtn = commentView.findViewById(R.id.tv_send);      // 回复按钮
        ImageView iv_rich_image = commentView.findViewById(R.id.iv_rich_image);      // 发布图片按钮
        TextView tv_rich_image = commentView.findViewById(R.id.tv_rich_image);      // 发布图片按钮
        rv_cover_image = commentView.findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploadImageAdapter = new CommentImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
        // Tapping a child view of a picked image removes that image from the upload list.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            adapter.remove(position);//删除某个位置的条目
        });
        // Both the text and the icon open the same image picker. Example: with 1 image already
        // picked, maxSelectNum is 3 - 1 = 2.
        tv_rich_image.setOnClickListener(v -> {
            PictureSelector.create(DynamicDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)//小于多少kb不压缩
                    .maxSelectNum(3 - mUploadImageAdapter.getData().size())//最大选择数量
                    .imageSpanCount(3)//一排展示多少
                    .enableCrop(false)//是否裁剪
                    .freeStyleCropEnabled(false)//是否自由裁剪
                    .withAspectRatio(1, 1)//裁剪的像素
                    .synOrAsy(false)//同步还是异步压缩
                    .forResult(100);
        });

        iv_rich_image.setOnClickListener(v -> {
            PictureSelector.create(DynamicDetailActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)//小于多少kb不压缩
                    .maxSelectNum(3 - mUploadImageAdapter.getData().size())//最大选择数量
                    .imageSpanCount(3)//一排展示多少
                    .enableCrop(false)//是否裁剪
                    .freeStyleCropEnabled(false)//是否自由裁剪
                    .withAspectRatio(1, 1)//裁剪的像素
                    .synOrAsy(false)//同步还是异步压缩
                    .forResult(100);
        });
        // 回复按钮点击事件
        mReplyBtn.setOnClickListener(v -> {
            // 获取回复内容
            String mReplyContent = mReplyContentEt.getText().toString().trim();
            // Empty or whitespace-only input is rejected before the login check.
            if (mReplyContent.isEmpty()) {
                show("评价的内容不能为空！");
                return;
            }
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            // The input is cleared and the sheet dismissed before any upload starts, so the text
            // travels only as the mReplyContent argument.
            mReplyContentEt.setText("");
            // 执行发布评论功能
            bottomReplyDialog.dismiss();
            // A fresh array keeps URLs from an earlier submit out of this reply.
            imageJson = new JsonArray();
            int mSize = mUploadImageAdapter.getData().size();
            if (mSize > 0) {
                loadingDialog();
                // Each image not marked isAdd is uploaded. Each upload callback sends the reply
                // once the collected URLs equal the adapter size. Example: with 2 images, the
                // second successful upload brings imageJson to 2 and triggers commentReply.
                for (int i = 0; i < mSize; i++) {
                    if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                        uploadCoverImage(mUploadImageAdapter.getData().get(i), mReplyContent, commonId, replyToCommentId);
                    }
                }
            } else {
                commentReply(mReplyContent, commonId, replyToCommentId);
            }
        });
        // 显示对话框
        bottomReplyDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomReplyDialog.setContentView(commentView);
        bottomReplyDialog.show();
        // 使能控件交互
        mReplyContentEt.setFocusableInTouchMode(true);
        mReplyContentEt.requestFocus();
    }

    /**
     * An item marked isNet adds its compressed path as the URL and sends the comment at once,
     * without the count check used for files. Any other file is uploaded as multipart part "file"
     * of type image/jpg. A commonId of -1 sends a main comment through commentNewsInfo; anything
     * else sends commentReply.
     */
    private void uploadCoverImage(LocalMedia uploadData, String content, int commonId, int replyToCommentId) {
        if (uploadData.isNet()) {
            imageJson.add(uploadData.getCompressPath());
            if (commonId == -1) {
                commentNewsInfo(content);
            } else {
                commentReply(content, commonId, replyToCommentId);
            }
            return;
        }
        File file = new File(uploadData.getCompressPath());
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
        // LOADING_NO is passed for each upload, while the caller has already opened one loading
        // dialog for the whole batch.
        execute(getApi().uploadImage(photo), new Callback<String>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String s) {
                if (s != null) {
                    imageJson.add(s);
                    // The comment is sent only when this upload brings the count of URLs to the
                    // number of picked images, so the last upload to succeed sends it.
                    if (imageJson.size() == mUploadImageAdapter.getData().size()) {
                        if (commonId == -1) {
                            commentNewsInfo(content);
                        } else {
                            commentReply(content, commonId, replyToCommentId);
                        }
                    }
                } else {
                    // A null upload result hides the loading dialog, and no comment is sent for
                    // this batch.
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

    /**
     * Posts a reply as commentType 3 with commonId, replyToCommentId and the collected image URLs.
     * On success it reloads the replies from offset 0. Success and error both clear imageJson and
     * the picked images.
     */
    private void commentReply(String content, int commonId, int replyToCommentId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 3);   //评论类型
        jsonObject.addProperty("commonId", commonId);                                       //评论的资源Id
        jsonObject.addProperty("content", content); //内容
        jsonObject.addProperty("replyToCommentId", replyToCommentId); //关联评论的主键
        jsonObject.add("commentImages", imageJson);
        //创建评论api
        execute(getApi().createComment(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                show("评论成功");
                mReplySkipCount = 0;
                getReplyCommentData();
                imageJson = new JsonArray();
                // setNewData(null) empties the sheet's image row so the next reply starts with no
                // images.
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
     * Loads up to 20 replies of replycommentInfo as commentType 3, with that comment's id as
     * commonId.
     */
    private void getReplyCommentData() {
        if (replycommentInfo == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 3);
        jsonObject.addProperty("commonId", replycommentInfo.getId());
        // The reply list keeps its own offset, separate from the main comment list.
        jsonObject.addProperty("skipCount", mReplySkipCount);
        jsonObject.addProperty("maxResultCount", 20);
        jsonObject.addProperty("sorting", "");
        execute(getApi().commentList(createParams(jsonObject)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo memorabiliaInfo) {
                LogUtils.e(memorabiliaInfo);
                // The first page replaces the list and hands the parent comment to the adapter.
                // The label shows how many items this page holds, at most 20.
                if (mReplySkipCount == 0) {
                    if (tv_reply_amount != null) {
                        tv_reply_amount.setText(memorabiliaInfo.getItems().size() + "条回复");
                    }
                    mReplyCommentAdapter.setInfo(replycommentInfo);
                    mReplyCommentAdapter.setNewData(memorabiliaInfo.getItems());
                } else {
                    mReplyCommentAdapter.addData(memorabiliaInfo.getItems());
                }
                // A page shorter than 20 ends loading. A full page of 20 marks this load complete,
                // as more may follow.
                if (memorabiliaInfo.getItems().size() < 20) {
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
     * The same request follows or unfollows the author of a reply-dialog comment. The local flag
     * and tv_attention, the label of the dialog opened last, change only after success.
     */
    private void attendOrCancelRecUser(CommentInfo comment) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", comment.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
                if (!comment.getAuthorInfo().isFollowing()) {
                    comment.getAuthorInfo().setFollowing(true);
                    tv_attention.setText("已关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                } else {
                    comment.getAuthorInfo().setFollowing(false);
                    tv_attention.setText("关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
                }

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Builds a new report sheet each time, listing the reasons from newsReportInfos. Finish joins
     * the selected reasons, each followed by a comma, and sends them. Example: two selections "A"
     * and "B" send "A,B,".
     */
    private void showReportDialog() {
        View view = View.inflate(mContext, R.layout.dialog_news_report, null);
        RecyclerView rv_report = view.findViewById(R.id.rv_report);
        TextView tv_finish = view.findViewById(R.id.tv_finish);
        rv_report.setLayoutManager(new LinearLayoutManager(this));
        mReportNewsAdapter = new ReportNewsAdapter();
        mReportNewsAdapter.bindToRecyclerView(rv_report);
        mReportNewsAdapter.setNewData(newsReportInfos);
        // The adapter's edit hook opens the free-text report dialog on top of this sheet.
        mReportNewsAdapter.setOnReportEdit(() -> showReportEditDialog());
        tv_finish.setOnClickListener(view12 -> {
            int size = mReportNewsAdapter.mSelectNewsReportInfos.size();
            if (size == 0) {
                show("请至少选择一项举报");
            } else {
                String content = "";
                for (int i = 0; i < size; i++) {
                    content = content + mReportNewsAdapter.mSelectNewsReportInfos.get(i).getContent() + ",";
                }
                LogUtils.e(content);
                createFeedback(content);
            }
        });
        // The sheet is also kept in reportDialog so createFeedback can dismiss it when the request
        // completes.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.AppBottomSheetDialogTheme);
        reportDialog = bottomSheetDialog;
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }

    /**
     * The free-text dialog is built once and then only shown again. Sending clears the input and
     * reports the trimmed text, while empty text is rejected.
     */
    private void showReportEditDialog() {
        if (reportEditDialog == null) {
            View commentView = View.inflate(mContext, R.layout.dialog_news_report_edit, null);
            EditText mReplyContentEt = commentView.findViewById(R.id.et_content);          // 回复内容
            TextView mReplyBtn = commentView.findViewById(R.id.tv_send);      // 回复按钮
            // 回复按钮点击事件
            mReplyBtn.setOnClickListener(v -> {
                // 获取回复内容
                String mReplyContent = mReplyContentEt.getText().toString().trim();
                if (mReplyContent.isEmpty()) {
                    show("吐槽的内容不能为空！");
                    return;
                }
                mReplyContentEt.setText("");
                createFeedback(mReplyContent);
            });
            // 显示对话框
            reportEditDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            reportEditDialog.setContentView(commentView);
            reportEditDialog.show();
            // 使能控件交互
            mReplyContentEt.setFocusableInTouchMode(true);
            mReplyContentEt.requestFocus();
            ImageView iv_back = commentView.findViewById(R.id.iv_back);
            // The back icon only dismisses the dialog; the instance is kept for the next call.
            iv_back.setOnClickListener(view -> reportEditDialog.dismiss());
        } else {
            reportEditDialog.show();
        }
    }

    /**
     * Sends a report with reportType 1, resourceType 6 and the moment id, after a login check.
     * Success rebuilds the reasons and clears the adapter's selection. onComplete dismisses any
     * report dialog before the base handling.
     */
    private void createFeedback(String content) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reportType", 1);
        jsonObject.addProperty("resourceId", mMomentDetailInfo.getId());
        jsonObject.addProperty("resourceType", 6);
        jsonObject.addProperty("content", content);
        execute(getApi().createFeedback(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                initReportData();
                // The adapter receives the rebuilt list and its selection is cleared, so the next
                // report starts with nothing selected.
                mReportNewsAdapter.setNewData(newsReportInfos);
                mReportNewsAdapter.mSelectNewsReportInfos.clear();
                show("举报成功！");
            }

            @Override
            public void onComplete() {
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
     * The same like request, with likeType 6 for the moment, both likes and unlikes. On success
     * the local flag flips and the count moves by one. Example: liked with 10 becomes unliked with
     * 9.
     */
    private void likeNewsInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 6);    //点赞类型
        jsonObject.addProperty("commonId", mMomentDetailInfo.getId());                   //点赞的资源Id
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(Object o) {
                if (mMomentDetailInfo.isLiked()) {
                    mMomentDetailInfo.setLiked(false);
                    mMomentDetailInfo.setPraiseCount(mMomentDetailInfo.getPraiseCount() - 1);
                    show("已取消点赞");
                    tv_head_like_count.setTextColor(getResources().getColor(R.color.color_85black));
                    tv_head_like_count.setText("赞   " + mMomentDetailInfo.getPraiseCount());
                } else {
                    mMomentDetailInfo.setLiked(true);
                    show("点赞成功");
                    mMomentDetailInfo.setPraiseCount(mMomentDetailInfo.getPraiseCount() + 1);
                    tv_head_like_count.setTextColor(getResources().getColor(R.color.color_main));
                    tv_head_like_count.setText("赞   " + mMomentDetailInfo.getPraiseCount());
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads up to 20 comments of this moment as commentType 6 from mSkipCount. Offset 0 replaces
     * the list and, when isComment is set, scrolls the first comment to the top; any other offset
     * appends. A page shorter than 20 ends load-more.
     */
    private void getCommentData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 6);
        jsonObject.addProperty("commonId", momentId);
        jsonObject.addProperty("skipCount", mSkipCount);
        jsonObject.addProperty("maxResultCount", 20);
        jsonObject.addProperty("sorting", "");
        execute(getApi().commentList(createParams(jsonObject)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo memorabiliaInfo) {
                if (mSkipCount == 0) {
                    mCommentAdapter.setNewData(memorabiliaInfo.getItems());
                    if (isComment) {
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(1, 0);
                    }
                } else {
                    mCommentAdapter.addData(memorabiliaInfo.getItems());
                }
                if (memorabiliaInfo.getItems().size() < 20) {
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
     * Builds the main comment sheet once. Later calls look up rv_cover_image inside the existing
     * sheet and take back its adapter. Without that, the shared fields could still point at a
     * reply sheet set up by showReplySheetDialog.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog == null) {
            // 获取对应的评论输入View
            View commentView = View.inflate(this, R.layout.dialog_news_comment, null);
            // 获取相关控件
            EditText mReplyContentEt = commentView.findViewById(R.id.et_content);          // 回复内容
            TextView mReplyBtn = commentView.findViewById(R.id.tv_send);      // 回复按钮
            ImageView iv_rich_image = commentView.findViewById(R.id.iv_rich_image);      // 发布图片按钮
            TextView tv_rich_image = commentView.findViewById(R.id.tv_rich_image);      // 发布图片按钮
            rv_cover_image = commentView.findViewById(R.id.rv_cover_image);
            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                adapter.remove(position);//删除某个位置的条目
            });
            tv_rich_image.setOnClickListener(v -> {
                PictureSelector.create(DynamicDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)//小于多少kb不压缩
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())//最大选择数量
                        .imageSpanCount(3)//一排展示多少
                        .enableCrop(false)//是否裁剪
                        .freeStyleCropEnabled(false)//是否自由裁剪
                        .withAspectRatio(1, 1)//裁剪的像素
                        .synOrAsy(false)//同步还是异步压缩
                        .forResult(100);
            });

            iv_rich_image.setOnClickListener(v -> {
                PictureSelector.create(DynamicDetailActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)//小于多少kb不压缩
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())//最大选择数量
                        .imageSpanCount(3)//一排展示多少
                        .enableCrop(false)//是否裁剪
                        .freeStyleCropEnabled(false)//是否自由裁剪
                        .withAspectRatio(1, 1)//裁剪的像素
                        .synOrAsy(false)//同步还是异步压缩
                        .forResult(100);
            });
            // 回复按钮点击事件
            mReplyBtn.setOnClickListener(v -> {
                // 获取回复内容
                String mReplyContent = mReplyContentEt.getText().toString().trim();
                // Unlike the reply sheet, this sheet stays open while sending, and the login check
                // happens later in commentNewsInfo.
                if (mReplyContent.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                // 执行发布评论功能
                mReplyContentEt.setText("");
                imageJson = new JsonArray();
                int mSize = mUploadImageAdapter.getData().size();
                if (mSize > 0) {
                    loadingDialog();
                    for (int i = 0; i < mSize; i++) {
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            // A commonId of -1 sends the comment down the main-comment path in
                            // uploadCoverImage; the 0 is not used on that path.
                            uploadCoverImage(mUploadImageAdapter.getData().get(i), mReplyContent, -1, 0);
                        }
                    }
                } else {
                    commentNewsInfo(mReplyContent);
                }
            });

            // 显示对话框
            bottomSheetDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(commentView);
            bottomSheetDialog.show();
            // 使能控件交互
            mReplyContentEt.setFocusableInTouchMode(true);
            mReplyContentEt.requestFocus();
        } else {
            rv_cover_image = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_cover_image);
            mUploadImageAdapter = (CommentImageAdapter) rv_cover_image.getAdapter();
            bottomSheetDialog.show();
        }

    }

    /**
     * Posts a comment on this moment as commentType 6, after a login check. On success it reloads
     * the detail for the new counts and the comment list from offset 0, then closes the sheet.
     * Success and error both clear the collected URLs and the picked images.
     */
    private void commentNewsInfo(String content) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 6);
        jsonObject.addProperty("commonId", momentId);
        jsonObject.addProperty("content", content);
        jsonObject.add("commentImages", imageJson);
        execute(getApi().createComment(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                show("评论成功");
                mSkipCount = 0;
                getMomentDetail();
                getCommentData();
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
     * The same favourite request, with favoriteType 6 and the moment id, both adds and removes the
     * favourite. The local flag and the toolbar icon flip only on success.
     */
    private void collectNewsInfo() {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("favoriteType", 6);
        jsonObject.addProperty("commonId", momentId);
        execute(getApi().updateFavorite(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (mMomentDetailInfo.isFavorited()) {
                    mMomentDetailInfo.setFavorited(false);
                    show("已取消收藏");
                    mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                } else {
                    mMomentDetailInfo.setFavorited(true);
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
     * Handles the header views. Follow checks login first, then the moment state. The author
     * avatar opens the author's profile. The single cover image opens the preview at index 0. The
     * like counter checks login, load and state before liking. The comment counter scrolls to the
     * first comment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_focus:
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                attendOrCancel();
                break;
            case R.id.civ_head:
                Intent intent = new Intent(this, DynamicActivity.class);
                intent.putExtra("otherUserId", mMomentDetailInfo.getAuthorInfo().getAuthorId());
                startActivity(intent);
                break;
            case R.id.iv_image:
                ImagePreview
                        .getInstance()
                        .setContext(mContext)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(0)
                        .setImageList(mMomentDetailInfo.getCoverImages())
                        .setEnableClickClose(true)
                        // 开启下滑关闭
                        .setEnableDragClose(true)
                        // 启用关闭按钮
                        .setShowCloseButton(true)
                        // 自定义关闭按钮图标
                        .setCloseIconResId(R.drawable.ic_action_close)
                        // 启动下载按钮
                        .setShowDownButton(true)
                        // 自定义下载按钮图标
                        .setDownIconResId(R.drawable.icon_download_new)
                        // 是否显示顶部进度指示器
                        .setShowIndicator(true)
                        // 设置图片加载失败时显示的默认图片
                        .setErrorPlaceHolder(R.drawable.load_failed)
                        // 开启预览
                        .start();
                break;
            case R.id.tv_head_like_count:
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (mMomentDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mMomentDetailInfo.getState() != 1) {
                    ToastUtils.toast("该动态未通过审核");
                    return;
                }
                likeNewsInfo();
                break;
            case R.id.tv_head_comment_count:
                // Same scroll as the toolbar comment icon: scrollToPosition makes row 1 visible,
                // then the offset call aligns it with the top edge.
                mRvComment.scrollToPosition(1);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(1, 0);
                break;
        }
    }


    /**
     * One request both follows and unfollows the moment's author. On success the author's flag
     * flips and mBtFocus takes the matching text, colour and background.
     */
    private void attendOrCancel() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mMomentDetailInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                if (mMomentDetailInfo.getAuthorInfo().isFollowing()) {
                    mMomentDetailInfo.getAuthorInfo().setFollowing(false);
                    show("已取消关注");
                    mBtFocus.setText("关注");
                    mBtFocus.setTextColor(getResources().getColor(R.color.white));
                    mBtFocus.setBackgroundResource(R.drawable.shape_main_30);
                } else {
                    mMomentDetailInfo.getAuthorInfo().setFollowing(true);
                    show("关注成功");
                    mBtFocus.setText("已关注");
                    mBtFocus.setTextColor(getResources().getColor(R.color.color_45black));
                    mBtFocus.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Likes or unlikes the comment at position in the main list, after a login check. The row
     * changes only for likeType 3, reading the item at the same position again when the response
     * arrives. Example: 3 likes, not liked, becomes 4 and liked, and the list is redrawn.
     */
    private void likeComment(int position, int likeType) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        long commentId = mCommentAdapter.getData().get(position).getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", likeType);
        jsonObject.addProperty("commonId", commentId);
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(Object o) {
                if (likeType == 3) {
                    CommentInfo like = mCommentAdapter.getData().get(position);
                    if (like.isIsLikeNum()) {
                        like.setIsLikeNum(false);
                        like.setPraiseCount(like.getPraiseCount() - 1);
                        mCommentAdapter.notifyDataSetChanged();
                    } else {
                        like.setPraiseCount(like.getPraiseCount() + 1);
                        like.setIsLikeNum(true);
                        mCommentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Takes the comment object itself, so it can serve rows of the reply dialog and the dialog's
     * parent comment. The reply list passes type 1 and the parent's like controls pass type 2.
     */
    private void likeComment(CommentInfo like, int likeType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 3);
        jsonObject.addProperty("commonId", like.getId());
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(Object o) {
                // Local state changes only for likeType 1, the reply list. The request itself is
                // always sent with type 3. Afterwards the main list is reloaded from its first
                // page.
                if (likeType == 1) {
                    if (like.isIsLikeNum()) {
                        like.setIsLikeNum(false);
                        like.setPraiseCount(like.getPraiseCount() - 1);
                        mReplyCommentAdapter.notifyDataSetChanged();
                    } else {
                        like.setPraiseCount(like.getPraiseCount() + 1);
                        like.setIsLikeNum(true);
                        mReplyCommentAdapter.notifyDataSetChanged();
                    }
                    mSkipCount = 0;
                    getCommentData();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * When isUpdateLike is set, posts the moment's like state, like count, id and type 6 on the
     * default EventBus after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUpdateLike) {
            EventBus.getDefault().post(new UpdateLikeEvent(mMomentDetailInfo.isLiked(), mMomentDetailInfo.getPraiseCount(), momentId, 6));
        }
    }

}
