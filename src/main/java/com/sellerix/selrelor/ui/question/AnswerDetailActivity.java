/*
 * Shows one answered question: a header with the question text, its images, the asker and a single
 * answer card, followed by a paged list of comments, with like, favourite, follow and comment
 * actions. initView builds the lists and calls getQuestionDetail, whose success stores
 * mQuestionDetailInfo and only then calls getCommentData, which reads that field on the first
 * page. Tapping reply on a comment opens a full-screen dialog with its own paged reply list,
 * driven by replycommentInfo and mReplySkipCount. Two comment-entry sheets share one image adapter
 * field and the imageJson accumulator; for local files the comment is posted once the collected
 * URL count matches the picked image count. When the activity is destroyed after a like change,
 * that change is posted through EventBus.
 */
package com.sellerix.selrelor.ui.question;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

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
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.model.question.QuestionReplyDetailInfo;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.adapter.CommentPicAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.question.adapter.ExpertsAnswerAdapter;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.dialog.CommentReplyDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 问题详情
 */

public class AnswerDetailActivity extends BaseNoMvpActivity implements View.OnClickListener {


    RelativeLayout mFlCommentIcon;
    ImageView mIvCollect;
    /**
     * Container that StateView wraps in initView, so the loading, retry and content states replace
     * this area as a whole.
     */
    RelativeLayout mRlContent;
    RecyclerView mRvComment;
    LinearLayout mLlComment;
    TextView mTvCommentCount;
    TopBar mTopBar;
    /**
     * Offset of the next main-comment page. It moves in steps of 20 to match maxResultCount (0,
     * 20, 40…), and getCommentData steps it back by 20 when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private int mSkipCount;
    /**
     * Offset for the reply list inside the reply dialog. Unlike mSkipCount it is taken from the
     * number of replies already loaded, and it is reset to 0 whenever the list must reload from
     * the start.
     */
    private int mReplySkipCount;
    /**
     * Id read from the "commonId" extra. It is the detail id, the commonId for comments of type 5,
     * for the favourite and for the question like, and the id carried by UpdateLikeEvent.
     */
    private long questionId;
    private CommentAdapter mReplyCommentAdapter;
    /**
     * Set only when likeNewsInfo succeeds, so onDestroy posts an UpdateLikeEvent only when the
     * like state may have changed on this screen.
     */
    private boolean isUpdateLike;
    private PowerfulRecyclerView rv_replycomment;
    private CommentAdapter mCommentAdapter;
    private int position;
    /**
     * When true, the first comment page scrolls so the first comment, not the header, sits at the
     * top of the list.
     */
    private boolean isComment;
    /**
     * Null until getQuestionDetail succeeds. Most click handlers check it and show a loading
     * message instead, and getCommentData reads its user id on the first page.
     */
    private QuestionReplyDetailInfo mQuestionDetailInfo;
    /**
     * Entry sheet for commenting on the question; showSheetDialog creates it once and reuses it on
     * later openings.
     */
    private BottomSheetDialog bottomSheetDialog;
    private ImageView iv_v;
    private TextView tv_empty_experts_answer;
    private TextView tv_question;
    private TextView tv_nickname;
    private TextView tv_tag_type;
    private RecyclerView rv_image;
    private RecyclerView rv_experts_answer;
    private CircleImageView civ_head;
    private TextView tv_reply_amount;
    private TextView tv_time;
    private TextView tv_like_count;
    private TextView tv_comment_count;
    private ImageView iv_like;
    private LinearLayout ll_like;
    private TextView tv_answer_question;
    private LinearLayout ll_head_comment;
    private ExpertsAnswerAdapter mExpertsAnswerAdapter;
    /**
     * Entry sheet for replies. showReplySheetDialog builds a new one on each call, and its send
     * button dismisses whichever sheet this field holds at that moment.
     */
    private BottomSheetDialog bottomReplyDialog;
    /**
     * Follow label inside the reply dialog, kept as a field so attendOrCancelRecUser can update
     * its text and colour when its request succeeds.
     */
    private TextView tv_attention;
    /**
     * Shared by both entry sheets: whichever sheet was set up last owns these two fields, and
     * onActivityResult adds picked images to that adapter.
     */
    private RecyclerView rv_cover_image;
    private CommentImageAdapter mUploadImageAdapter;
    /**
     * The comment whose replies the reply dialog shows. getReplyCommentData does nothing while it
     * is null, and the dialog's like, follow, avatar and reply buttons all act on this object.
     */
    private CommentInfo replycommentInfo;

    @Override
    protected void initParam() {
        // A missing extra leaves questionId at 0 and isComment false; position is read from the
        // "position" extra in the same way.
        questionId = getIntent().getLongExtra("commonId",0);
        position = getIntent().getIntExtra("position", 0);
        isComment = getIntent().getBooleanExtra("isComment",false);

    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);// 状态栏字体为黑色
        // The loading and retry layouts are set on the StateView before showLoading is called at
        // the end of initView.
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error1);

        // The header is inflated without a parent and added to the comment adapter, so it scrolls
        // with the comments and takes adapter position 0; the first comment is at position 1.
        View answerDetailView = View.inflate(this, R.layout.view_head_answer_detail, null);
        iv_v  = answerDetailView.findViewById(R.id.iv_v);
        tv_empty_experts_answer = answerDetailView.findViewById(R.id.tv_empty_experts_answer);
        tv_question = answerDetailView.findViewById(R.id.tv_question);
        tv_nickname = answerDetailView.findViewById(R.id.tv_nickname);
        tv_tag_type = answerDetailView.findViewById(R.id.tv_tag_type);
        rv_image = answerDetailView.findViewById(R.id.rv_image);
        rv_experts_answer = answerDetailView.findViewById(R.id.rv_experts_answer);
        civ_head = answerDetailView.findViewById(R.id.civ_head);
        tv_reply_amount = answerDetailView.findViewById(R.id.tv_reply_amount);
        tv_comment_count = answerDetailView.findViewById(R.id.tv_comment_count);
        tv_time = answerDetailView.findViewById(R.id.tv_time);
        tv_like_count = answerDetailView.findViewById(R.id.tv_like_count);
        tv_answer_question = answerDetailView.findViewById(R.id.tv_answer_question);
        iv_like = answerDetailView.findViewById(R.id.iv_like);
        ll_head_comment = answerDetailView.findViewById(R.id.ll_head_comment);
        ll_like = answerDetailView.findViewById(R.id.ll_like);
        // These header views route their clicks to onClick, which checks that the detail has
        // loaded and that the user is logged in where needed.
        ll_head_comment.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        civ_head.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_answer_question.setOnClickListener(this);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new CommentAdapter();
        mCommentAdapter.bindToRecyclerView(mRvComment);
        mCommentAdapter.addHeaderView(answerDetailView);
        // The position passed to likeComment with type 3 is used twice: to read the comment id for
        // the request, and again on success to flip that same row in mCommentAdapter.
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(position,3);
            }
            if (view.getId()==R.id.btn_reply){
                showReplyDialog(mCommentAdapter.getData().get(position));
            }
        });
        // setHeaderAndEmpty(true) keeps the question header on screen together with the empty view
        // when there are no comments yet.
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        mCommentAdapter.setHeaderAndEmpty(true);
        // Each load-more moves the offset forward by one page of 20 before fetching;
        // getCommentData moves it back if that page fails.
        mCommentAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 20;
            getCommentData();
        }, mRvComment);

        rv_experts_answer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This list only ever holds the one answer card built in getQuestionDetail; the adapter
        // receives the current userId when it is created.
        mExpertsAnswerAdapter = new ExpertsAnswerAdapter(userId);
        mExpertsAnswerAdapter.bindToRecyclerView(rv_experts_answer);
        // Card clicks: the follow button calls attendOrCancel, the like row calls likeComment with
        // type 5 (which reads this adapter's item), and the avatar opens the profile of the card's
        // user id.
        mExpertsAnswerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //关注
            if (view.getId() == R.id.bt_focus) {
                attendOrCancel(position);
            }
            //赞
            else if (view.getId() == R.id.ll_like) {
                likeComment(position, 5);
            } else if (view.getId() == R.id.civ_head) {
                Intent intent = new Intent(this, DynamicActivity.class);
                intent.putExtra("otherUserId", mExpertsAnswerAdapter.getData().get(position).getUserId());
                this.startActivity(intent);
            }
        });
        // The loading page stays until getQuestionDetail shows either the content or the retry
        // page.
        mStateView.showLoading();
        // 获取详情
        getQuestionDetail();
    }

    private void showReplyDialog(CommentInfo info) {

        // Stored first because the listeners set up below and getReplyCommentData read
        // replycommentInfo rather than the info parameter.
        this.replycommentInfo = info;
        // A plain Dialog stretched to match parent in both directions, so it covers the screen;
        // this local variable shadows the bottomSheetDialog field, which stays untouched here.
        Dialog bottomSheetDialog = new Dialog(this, R.style.share_dialog);
        View view = View.inflate(this, R.layout.dialog_newsreply, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        android.view.WindowManager.LayoutParams layoutParams = bottomSheetDialog.getWindow().getAttributes();
        layoutParams.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        bottomSheetDialog.getWindow().setAttributes(layoutParams);
        bottomSheetDialog.show();

        RecyclerView mRvOldComment = view.findViewById(R.id.rv_oldComment);
        mRvOldComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CommentPicAdapter mPicAdapter = new CommentPicAdapter();
        mPicAdapter.bindToRecyclerView(mRvOldComment);
        // The comment's own images appear in a horizontal strip; tapping one opens ImagePreview at
        // that index over the full image list. Without images the strip is hidden.
        if (info.getCommentImages() != null && info.getCommentImages().size() > 0) {
            mPicAdapter.setNewData(info.getCommentImages());
            mRvOldComment.setVisibility(View.VISIBLE);
            mPicAdapter.setOnItemClickListener((adapter1, view1, position1) ->
                    ImagePreview.getInstance().setContext(mContext).setIndex(position1).setImageList(info.getCommentImages()).setEnableClickClose(true)
                            .setEnableDragClose(true).setShowCloseButton(true).setCloseIconResId(R.drawable.ic_action_close).setShowDownButton(true)
                            .setDownIconResId(R.drawable.icon_download_new).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).start());
        } else {
            mRvOldComment.setVisibility(View.GONE);
        }
        // 按用户身份显示认证标识
        ImageView iv_v = view.findViewById(R.id.iv_v);
        // Badge by identity: 1 uses v1, 2 and 8 use v3, 3 uses v6, 4 uses v4, 5 uses v5, 6 and 7
        // use v2; any other value leaves the badge without a background. info and replycommentInfo
        // are the same object at this point.
        if (info.getAuthorInfo().getUserIdentity() == 1) {
            iv_v.setBackgroundResource(R.drawable.v1);
        } else if (info.getAuthorInfo().getUserIdentity() == 2) {
            iv_v.setBackgroundResource(R.drawable.v3);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 3) {
            iv_v.setBackgroundResource(R.drawable.v6);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 4) {
            iv_v.setBackgroundResource(R.drawable.v4);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 5) {
            iv_v.setBackgroundResource(R.drawable.v5);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 6) {
            iv_v.setBackgroundResource(R.drawable.v2);

        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 7) {
            iv_v.setBackgroundResource(R.drawable.v2);
        } else if (replycommentInfo.getAuthorInfo().getUserIdentity() == 8) {
            iv_v.setBackgroundResource(R.drawable.v3);
        }

        tv_attention = view.findViewById(R.id.tv_attention);
        // The follow label is hidden for the viewer's own comment, comparing against userId cast
        // to int; its text and colour are still set below either way.
        if (replycommentInfo.getUserId()==(int)userId){
            tv_attention.setVisibility(View.GONE);
        }
        if (info.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        } else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }
        tv_attention.setOnClickListener(view12 -> {
            attendOrCancelRecUser(replycommentInfo);
        });
        LinearLayout ll_avatar = view.findViewById(R.id.ll_avatar);
        ll_avatar.setOnClickListener(view13 -> {
            // The avatar row opens a profile only when the author id is positive; otherwise the
            // tap does nothing.
            if (replycommentInfo.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", replycommentInfo.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });

        ImageView ivBack = view.findViewById(R.id.iv_back);
        ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
        QMUIRoundButton btnHost = view.findViewById(R.id.btn_host);
        btnHost.setVisibility(View.VISIBLE);
        ImageView iv_like = view.findViewById(R.id.iv_like);
        TextView tv_like_count = view.findViewById(R.id.tv_like_count);
        ImageView iv_like2 = view.findViewById(R.id.iv_like2);
        TextView tv_like_count2 = view.findViewById(R.id.tv_like_count2);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(info.getContent());
        GlideUtils.loadHead(this, info.getAuthorInfo().getHeadimgurl(), ivAvatar);
        // The two like rows always show the same count and state, and both click handlers below
        // update the pair together.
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

        // A fresh CommentAdapter is created for each opening of the dialog, so replies from a
        // previously opened comment never carry over.
        rv_replycomment = view.findViewById(R.id.rv_comment);
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        // Load-more uses the number of replies already shown as the offset, e.g. after one full
        // page of 20 the next request sends skipCount 20.
        mReplyCommentAdapter.setOnLoadMoreListener(() -> {
            mReplySkipCount = mReplyCommentAdapter.getData().size();
            getReplyCommentData();
        }, rv_replycomment);
        // Reset before the first fetch so the list starts from offset 0 even if an earlier dialog
        // had paged further.
        mReplySkipCount = 0;
        getReplyCommentData();
        // Reply rows: like calls likeComment with type 1, which flips that reply on success and
        // reloads the main list; reply opens the entry sheet with the row's commonId and with its
        // own id as replyToCommentId.
        mReplyCommentAdapter.setOnItemChildClickListener((adapter1, view1, position1) -> {
            if (view1.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeComment(mReplyCommentAdapter.getData().get(position1), 1);
            }
            if (view1.getId() == R.id.btn_reply){

                showReplySheetDialog(mReplyCommentAdapter.getData().get(position1).getCommonId(), mReplyCommentAdapter.getData().get(position1).getId());
            }
        });
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        // This overwrites the field that held the header's reply count view, so from now on
        // getReplyCommentData writes its count into this dialog.
        tv_reply_amount = view.findViewById(R.id.tv_reply_amount);
        tv_name.setText(info.getAuthorInfo().getName());
        tv_time.setText(info.getBeforeTime());
        ivBack.setOnClickListener(view1 -> {
            bottomSheetDialog.dismiss();
        });
        LinearLayout ll_comment_like = view.findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = view.findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = view.findViewById(R.id.ll_comment_like2);
        // The dialog flips its own state first and then sends the request. likeComment with type 2
        // does nothing on success, so what is shown here comes only from this local toggle, e.g. 5
        // unliked becomes 6 liked.
        ll_comment_like.setOnClickListener(view14 -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            //评论点赞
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
            likeComment(replycommentInfo, 2);//点赞
        });
        // Same toggle as the first like row, but the request is sent before the local flip; the
        // request only carries the comment id, so this order does not change what is sent.
        ll_comment_like2.setOnClickListener(view15 -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            likeComment(replycommentInfo, 2);//点赞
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
        // Tapping the comment box replies to the dialog's comment itself: its id becomes commonId
        // and replyToCommentId is 0.
        ll_comment.setOnClickListener(view16 -> {
            showReplySheetDialog(replycommentInfo.getId(), 0);//回复评论
        });
    }
    private void attendOrCancelRecUser(CommentInfo commentInfo) {
        // The request carries only the author id. On success the local following flag and
        // tv_attention are flipped together, so the label keeps matching the flag on the next
        // toggle.
        JsonObject params = new JsonObject();
        params.addProperty("id", commentInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(params)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {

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
     * 回复评论的输入弹窗，可附带图片
     **/
    private void showReplySheetDialog(int commonId, int replyToCommentId) {
        // Builds a new sheet on every call and replaces rv_cover_image and mUploadImageAdapter, so
        // images picked from now on go to this sheet; showSheetDialog points the fields back at
        // its own list when reopened.
        View view = View.inflate(this, R.layout.dialog_news_comment, null);
        EditText et_content = view.findViewById(R.id.et_content);
        TextView tv_send = view.findViewById(R.id.tv_send);


        ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
        TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);
        rv_cover_image = view.findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mUploadImageAdapter = new CommentImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
        // Tapping an image's child view removes that image from the pending list, which also frees
        // a slot in the pick limit.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> adapter.remove(position));
        //相册选择
        tv_rich_image.setOnClickListener(v ->
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())// 最大图片选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .synOrAsy(false)//同步true或异步false 压缩
                        .forResult(100));
        //相册选择
        iv_rich_image.setOnClickListener(view1 -> {
            // The pick limit counts images already pending, e.g. with one pending image up to 2
            // more may be chosen; request code 100 is the code onActivityResult checks.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .maxSelectNum(3 - mUploadImageAdapter.getData().size())// 最大图片选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .withAspectRatio(1, 1)// 裁剪比例
                    .synOrAsy(false)//同步true或异步false 压缩
                    .forResult(100);
        });
        // Checks run in order: empty text first, then login. Only after both pass is the input
        // cleared and the sheet dismissed, before any upload starts.
        tv_send.setOnClickListener(view1 -> {
            //发送评论
            String content = et_content.getText().toString().trim();
            if (content.isEmpty()) {
                show("评价的内容不能为空！");
                return;
            }
            if (userId == 0) {
                startActivity(LoginActivity.class);
                return;
            }
            et_content.setText("");
            bottomReplyDialog.dismiss();
            // Every pending image whose isAdd flag is false goes to uploadCoverImage, which posts
            // the reply once enough URLs are collected; with no images the reply is posted
            // straight away.
            int size = mUploadImageAdapter.getData().size();
            if (size > 0) {
                loadingDialog();
                for (int i = 0; i < size; i++) {
                    if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                        uploadCoverImage(mUploadImageAdapter.getData().get(i), content, commonId, replyToCommentId);
                    }
                }
            } else {
                commentReply(content, commonId, replyToCommentId);
            }
        });
        // The field is assigned here, after the listeners are set, so the send handler above
        // dismisses this sheet when it runs.
        bottomReplyDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomReplyDialog.setContentView(view);
        bottomReplyDialog.show();
        // Focus is requested after show so the input is ready for typing as soon as the sheet
        // opens.
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }

    /**
     * Image URLs for the next comment or reply, filled by uploadCoverImage and shared by both
     * sheets; a successful post replaces it with a new empty array, as does a failed or null
     * upload.
     */
    private JsonArray imageJson = new JsonArray();//发布的图片

    private void commentReply(String content, int commonId, int replyToCommentId) {

        // commentType 3 posts a reply. commonId and replyToCommentId come from the caller, e.g.
        // (the dialog comment's id, 0) when replying to that comment, or (row commonId, row id)
        // when replying to a reply row.
        JsonObject params = new JsonObject();
        params.addProperty("commentType", 3); // 评论类型
        params.addProperty("commonId", commonId); // 内容id
        params.addProperty("content", content); // 评论内容
        params.addProperty("replyToCommentId", replyToCommentId);//回复哪个评论,没有则传0
        params.add("commentImages", imageJson);//评论图片
        execute(getApi().createComment(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                 show("评论成功");
                 // After a successful post the reply list reloads from offset 0 so the new reply
                 // appears, and the pending images are cleared for the next entry.
                 mReplySkipCount = 0;
                getReplyCommentData();
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getReplyCommentData() {

        // Also guards load-more calls that could arrive before any reply dialog has set
        // replycommentInfo.
        if (replycommentInfo == null) return;

        JsonObject params = new JsonObject();
        params.addProperty("commentType", 3); // 评论类型
        // Replies are listed with commentType 3 under the parent comment's id, 20 per page,
        // starting at mReplySkipCount.
        params.addProperty("commonId", replycommentInfo.getId()); // 被回复的评论id
        params.addProperty("skipCount", mReplySkipCount);
        params.addProperty("maxResultCount", 20);
        params.addProperty("sorting", "");

        execute(getApi().commentList(createParams(params)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {
                LogUtils.e(data);

                // Offset 0 replaces the list and updates the reply count, which is the size of
                // this first page and so at most 20; any other offset appends.
                if (mReplySkipCount == 0) {
                    if (tv_reply_amount != null) {
                        tv_reply_amount.setText(data.getItems().size() + "条回复");
                    }
                    mReplyCommentAdapter.setInfo(replycommentInfo);

                    mReplyCommentAdapter.setNewData(data.getItems());
                } else {
                    mReplyCommentAdapter.addData(data.getItems());
                }

                // A page shorter than 20 ends paging, e.g. pages of 20 then 7 load 27 replies and
                // stop; a full page of exactly 20 keeps load-more on, so one more request follows.
                if (data.getItems().size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The offset is not stepped back here because the next load-more recomputes it
                // from the number of replies already in the list.
                super.onError(e);
                mReplyCommentAdapter.loadMoreFail();
            }
        });
    }


    //获取问题详情
    private void getQuestionDetail() {
        execute(getApi().getQuestionAnsDetail(questionId), new Callback<QuestionReplyDetailInfo>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(QuestionReplyDetailInfo data) {
                // A null body is handled like a network error and shows the retry page.
                // mQuestionDetailInfo is assigned before getCommentData runs, because that method
                // reads its user id.
                if (data != null) {
                    mStateView.showContent();
                    mQuestionDetailInfo = data;
                    //加载评论
                    getCommentData();
                    tv_question.setText(data.getIssueContent());
                    tv_nickname.setText(data.getNickName());
                    // A zero count hides the bottom count badge; its text is set in both cases,
                    // together with the header's count.
                    if (data.getCommentCount() == 0) {
                        mTvCommentCount.setVisibility(View.GONE);
                    }
                    mTvCommentCount.setText(data.getCommentCount() + "");
                    tv_comment_count.setText(data.getCommentCount() + "");
                    if (mQuestionDetailInfo.isLiked()) {
                        iv_like.setImageResource(R.mipmap.ic_like_small_press);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        iv_like.setImageResource(R.mipmap.ic_like_small_normal);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_45black));
                    }
                    if (mQuestionDetailInfo.isFavorited()) {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                    } else {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                    }
                    // Appending "000" to the issue time multiplies the value by 1000 in string
                    // form, e.g. 12 becomes "12000", before it is passed to getFotmatTime.
                    tv_time.setText(TimeUtils.getFotmatTime(data.getIssueTime() + "000"));
                    // The answer fields of the detail are copied into one ReplysBean, so the
                    // answer renders through ExpertsAnswerAdapter as its only item, and the
                    // empty-answers text is hidden.
                    QuestionDetailInfo.ReplysBean replysBean = new QuestionDetailInfo.ReplysBean();
                    replysBean.setSpecialArea(data.getSpecialArea());
                    replysBean.setSpecialAreaName(data.getSpecialAreaName());
                    replysBean.setHeadimgurl(data.getHeadimgurl());
                    replysBean.setReplyContent(data.getReplyContent());
                    replysBean.setReplyImgs(data.getReplyImgs());
                    replysBean.setAttentend(data.isAttentend());
                    replysBean.setId(data.getId());
                    replysBean.setNickName(data.getNickName());
                    replysBean.setReplyTime(data.getReplyTime());
                    replysBean.setCommentCount(data.getCommentCount());
                    replysBean.setPraiseCount(data.getPraiseCount());
                    replysBean.setLiked(data.isLiked());
                    replysBean.setUserId(data.getUserId());
                    replysBean.setTitleName(data.getTitleName());
                    tv_empty_experts_answer.setVisibility(View.GONE);
                    List<QuestionDetailInfo.ReplysBean> replysBeans = new ArrayList<>();
                    replysBeans.add(replysBean);
                    mExpertsAnswerAdapter.setNewData(replysBeans);
                    // Question images show in a 3-column grid, and tapping one opens ImagePreview
                    // at that index; an empty image list hides the grid.
                    if (data.getIssueImgs().size() == 0) {
                        rv_image.setVisibility(View.GONE);
                    } else {
                        rv_image.setVisibility(View.VISIBLE);
                        rv_image.setLayoutManager(new GridLayoutManager(mContext, 3));
                        QuestionImageAdapter questionImageAdapter = new QuestionImageAdapter(data.getIssueImgs());
                        questionImageAdapter.setOnItemClickListener((adapter, view, position) ->
                                ImagePreview.getInstance().setContext(mContext).setIndex(position).setImageList(data.getIssueImgs()).setEnableClickClose(true)
                                        .setEnableDragClose(true).setShowCloseButton(true).setCloseIconResId(R.drawable.ic_action_close).setShowDownButton(true)
                                        .setDownIconResId(R.drawable.icon_download_new).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).start());
                        rv_image.setAdapter(questionImageAdapter);
                    }
                } else {
                    mStateView.showRetry();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure of the detail request shows the retry page instead of a partly
                // filled header.
                mStateView.showRetry();
            }
        });
    }

    /**
     * Bottom bar clicks. Commenting and favouriting need the detail loaded and a login; the
     * comment icon only needs the detail and scrolls so the first comment, at position 1 after the
     * header, is at the top.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_comment:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                showSheetDialog();
                break;
            case R.id.iv_collect:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                //收藏
                collectNewsInfo();
                break;
            case R.id.fl_comment_icon:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                // scrollToPosition brings the row into range, and scrollToPositionWithOffset with
                // offset 0 then aligns it flush with the top edge.
                mRvComment.scrollToPosition(1);
                ((LinearLayoutManager) mRvComment.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                break;
        }
    }

    private void getCommentData() {
        JsonObject params = new JsonObject();
        // Question comments are listed with commentType 5 under questionId, 20 per page, starting
        // at mSkipCount.
        params.addProperty("commentType", 5); // 评论类型
        params.addProperty("commonId", questionId); // 内容id

        params.addProperty("skipCount", mSkipCount);
        params.addProperty("maxResultCount", 20);
        params.addProperty("sorting", "");
        execute(getApi().commentList(createParams(params)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {

                if (mSkipCount == 0) {

                    // First page only: mQuestionDetailInfo must already be set, which
                    // getQuestionDetail guarantees by calling this method after storing it; the
                    // adapter's authorId field receives the answer's user id.
                    mCommentAdapter.authorId = mQuestionDetailInfo.getUserId();
                    mCommentAdapter.setNewData(data.getItems());

                    // Opening with isComment set jumps past the header to the first comment once
                    // the first page is in.
                    if (isComment) {
                        mRvComment.scrollToPosition(1);
                        ((LinearLayoutManager) mRvComment.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                    }
                } else {
                    mCommentAdapter.addData(data.getItems());
                }

                // Same end rule as the reply list: fewer than 20 items stops paging, while a full
                // page keeps load-more active.
                if (data.getItems().size() < 20) {
                    mCommentAdapter.loadMoreEnd();
                } else {
                    mCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a later page rolls back, e.g. a failed request at 40 sets the offset to 20
                // so the next load-more asks for 40 again; a failed first page leaves offset 0 and
                // the list untouched.
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mCommentAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {//相册选择
            List<LocalMedia> mPickList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mPickList.size(); i++) {
            }
        }
        // Request code 100 matches forResult(100) in both sheets; picked images are appended to
        // whichever adapter mUploadImageAdapter holds at that moment, and that sheet's strip is
        // made visible.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> mPickList = PictureSelector.obtainMultipleResult(data);
            mUploadImageAdapter.addData(mPickList);
            if (rv_cover_image != null) {
                rv_cover_image.setVisibility(View.VISIBLE);
            }
            mUploadImageAdapter.getData().size();

        }
    }

    private void showSheetDialog() {
        // Built only on the first opening; its send handler stays bound to the first sheet's input
        // and list.
        if (bottomSheetDialog == null) {
            View view = View.inflate(this, R.layout.dialog_news_comment, null);
            EditText et_content = view.findViewById(R.id.et_content);
            TextView tv_send = view.findViewById(R.id.tv_send);


            ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
            TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);
            rv_cover_image = view.findViewById(R.id.rv_cover_image);
            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> adapter.remove(position));
            //相册选择
            tv_rich_image.setOnClickListener(v ->
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .compress(true)
                            .minimumCompressSize(100)
                            .maxSelectNum(3 - mUploadImageAdapter.getData().size())// 最大图片选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .enableCrop(false)// 是否裁剪
                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                            .withAspectRatio(1, 1)// 裁剪比例
                            .synOrAsy(false)//同步true或异步false 压缩
                            .forResult(100));
            //相册选择
            iv_rich_image.setOnClickListener(view1 -> {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .maxSelectNum(3 - mUploadImageAdapter.getData().size())// 最大图片选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .synOrAsy(false)//同步true或异步false 压缩
                        .forResult(100);
            });
            // Send needs non-empty text; login was already checked before this sheet could open.
            // The sheet stays open while posting, since commentNewsInfo dismisses it on success.
            tv_send.setOnClickListener(v -> {
                //发送评论
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }
                et_content.setText("");

                // 上传图片
                int size = mUploadImageAdapter.getData().size();
                if (size > 0) {
                    loadingDialog();
                    for (int i = 0; i < size; i++) {
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            // -1 as commonId marks a comment on the question, so uploadCoverImage
                            // calls commentNewsInfo rather than commentReply.
                            uploadCoverImage(mUploadImageAdapter.getData().get(i), content, -1, 0);
                        }
                    }
                } else {
                    commentNewsInfo(content);
                }
            });
            bottomSheetDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        } else {
            // On reopening, both shared fields are reloaded from this sheet's own views, because
            // showReplySheetDialog may have pointed them at a reply sheet; whatever was left in
            // this sheet stays.
            rv_cover_image = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_cover_image);
            mUploadImageAdapter = (CommentImageAdapter) rv_cover_image.getAdapter();
            bottomSheetDialog.show();
        }
    }

    // 上传图片，commonId 为 -1 时发表对问题的评论，否则回复评论
    private void uploadCoverImage(LocalMedia media, String content, int commonId, int replyToCommentId) {
        // A media item flagged isNet adds its compress path as-is and posts right away without
        // uploading; -1 chooses a question comment, any other commonId a reply.
        if (media.isNet()) {
            imageJson.add(media.getCompressPath());
            if (commonId==-1) {
                commentNewsInfo(content);
            }else {
                commentReply(content,commonId,replyToCommentId);
            }
        } else {
            // Local files are sent as multipart part "file" with type image/jpg. The post happens
            // only when the collected URL count equals the adapter's full item count, e.g. with 3
            // images the third success triggers it, in whatever order uploads finish.
            File file = new File(media.getCompressPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            execute(getApi().uploadImage(body), new Callback<String>(this, Callback.Type.LOADING_NO) {
                @Override
                protected void onSuccess(String data) {
                    if (data != null) {
                        imageJson.add(data);
                        if (imageJson.size() == mUploadImageAdapter.getData().size()) {
                            if (commonId==-1) {
                                commentNewsInfo(content);
                            }else {
                                commentReply(content,commonId,replyToCommentId);
                            }
                        }
                    } else {
                        // A null URL abandons the batch: the URLs collected so far are dropped and
                        // the loading dialog is hidden.
                        imageJson = new JsonArray();
                        hidden();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed upload closes the loading dialog and drops the URLs collected so
                    // far, so a later send starts with an empty image list.
                    imageJson = new JsonArray();
                    hidden();
                }
            });
        }
    }

    private void commentNewsInfo(String content) {
        // Checked again here because this is reached from uploadCoverImage as well as from the
        // sheet's send button.
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject params = new JsonObject();
        // commentType 5 with questionId posts on the question; commentImages carries whatever URLs
        // imageJson holds, an empty array when no images were picked.
        params.addProperty("commentType", 5); // 评论类型
        params.addProperty("commonId", questionId); // 内容id
        params.addProperty("content", content); // 评论内容
        params.add("commentImages", imageJson);//评论图片
        execute(getApi().createComment(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                show("评论成功");
                // On success the detail is reloaded to refresh the counts and the comment list
                // restarts from the first page, then the sheet closes and image state is cleared.
                mSkipCount = 0;
                getQuestionDetail();
                getCommentData();
                bottomSheetDialog.dismiss();
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the pending images and collected URLs are cleared as well, so another
                // attempt needs images picked again.
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);
            }
        });
    }

    private void collectNewsInfo() {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject params = new JsonObject();
        // favoriteType 5 with this id. The request carries no wanted state, so on success the
        // local flag is flipped and the icon and message follow the new value.
        params.addProperty("favoriteType", 5); // 要收藏的内容类型
        params.addProperty("commonId", questionId);
        execute(getApi().updateFavorite(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (mQuestionDetailInfo.isFavorited()) {
                    mQuestionDetailInfo.setFavorited(false);
                    show("已取消收藏");
                    mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                } else {
                    mQuestionDetailInfo.setFavorited(true);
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

    private void attendOrCancel(int position) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        // The card is read before the request and reused on success: its user id is sent, then
        // isAttentend flips and the list redraws.
        QuestionDetailInfo.ReplysBean replysBean = mExpertsAnswerAdapter.getData().get(position);
        JsonObject params = new JsonObject();
        params.addProperty("id", replysBean.getUserId());
        execute(getApi().attendOrCancel(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (replysBean.isAttentend()) {
                    show("已取消关注");
                    replysBean.setIsAttentend(false);
                } else {
                    show("关注成功");
                    replysBean.setIsAttentend(true);
                }
                mExpertsAnswerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    private void likeNewsInfo() {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        JsonObject params = new JsonObject();
        // likeType 4 with this id. On success the count text is set to the old count plus or minus
        // one before storing it, e.g. 9 while liked becomes 8 unliked; isUpdateLike marks the
        // change for onDestroy.
        params.addProperty("likeType", 4); // 点赞的内容类型
        params.addProperty("commonId", questionId);
        execute(getApi().commentLike(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                isUpdateLike = true;
                if (mQuestionDetailInfo.isLiked()) {
                    mQuestionDetailInfo.setLiked(false);
                    iv_like.setImageResource(R.mipmap.ic_like_small_normal);
                    tv_like_count.setTextColor(getResources().getColor(R.color.color_45black));
                    tv_like_count.setText((mQuestionDetailInfo.getPraiseCount() - 1) + "");
                    mQuestionDetailInfo.setPraiseCount(mQuestionDetailInfo.getPraiseCount() - 1);
                } else {
                    mQuestionDetailInfo.setLiked(true);
                    iv_like.setImageResource(R.mipmap.ic_like_small_press);
                    tv_like_count.setTextColor(getResources().getColor(R.color.color_main));
                    tv_like_count.setText((mQuestionDetailInfo.getPraiseCount() + 1) + "");
                    mQuestionDetailInfo.setPraiseCount(mQuestionDetailInfo.getPraiseCount() + 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * @param type 1 回复列表中点赞，成功后刷新列表；2 回复弹窗中点赞，界面已自行更新
     */
    private void likeComment(CommentInfo commentInfo, int type) {
        JsonObject params = new JsonObject();
        params.addProperty("likeType", 3); // 点赞的内容类型
        params.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                 // Only type 1 changes local state here; type 2 callers in the reply dialog have
                 // already flipped their own views.
                 if (type==1){
                     if (commentInfo.isIsLikeNum()){
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount()-1) ; //点赞数
                     }else {
                         commentInfo.setPraiseCount(commentInfo.getPraiseCount()+1) ; //点赞数
                         commentInfo. setIsLikeNum(true);
                     }
                    mReplyCommentAdapter.notifyDataSetChanged();
                    // The main comment list reloads from the first page and replaces its data.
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
    private void likeComment(int position, int type) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        // Type 3 reads the id from the main comment list, any other type from the answer card; the
        // type is also sent as likeType, and the same position is read again on success to flip
        // that row.
        long commonId = 0;
        if (type == 3) {
            commonId = mCommentAdapter.getData().get(position).getId();
        } else {
            commonId = mExpertsAnswerAdapter.getData().get(position).getId();
        }
        JsonObject params = new JsonObject();
        params.addProperty("likeType", type); // 点赞的内容类型
        params.addProperty("commonId", commonId);
        execute(getApi().commentLike(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (type == 3) {
                    CommentInfo commentInfo = mCommentAdapter.getData().get(position);
                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1); //点赞数
                        mCommentAdapter.notifyDataSetChanged();
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1); //点赞数
                        commentInfo.setIsLikeNum(true);
                        mCommentAdapter.notifyDataSetChanged();
                    }

                } else {
                    QuestionDetailInfo.ReplysBean replysBean = mExpertsAnswerAdapter.getData().get(position);
                    if (replysBean.isLiked()) {
                        replysBean.setLiked(false);
                        replysBean.setPraiseCount(replysBean.getPraiseCount() - 1);
                        mExpertsAnswerAdapter.notifyDataSetChanged();
                    } else {
                        replysBean.setPraiseCount(replysBean.getPraiseCount() + 1);
                        replysBean.setLiked(true);
                        mExpertsAnswerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted only after a successful question like, which needs the detail to be loaded, so
        // mQuestionDetailInfo is set; the event carries the liked flag, the count, questionId and
        // 4, the same value as likeType in likeNewsInfo.
        if (isUpdateLike)
            EventBus.getDefault().post(new UpdateLikeEvent(mQuestionDetailInfo.isLiked(), mQuestionDetailInfo.getPraiseCount(), questionId, 4));
    }

    @Override
    public void onClick(View v) {
        // Clicks from the question header. Comment, like and answer need the detail loaded and a
        // login, and the comment case opens the same sheet as the bottom bar.
        switch (v.getId()) {
            case R.id.ll_head_comment:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                showSheetDialog();
                break;
            case R.id.civ_head:
            case R.id.tv_nickname:
                // Avatar and nickname both open the profile of the detail's user id through the
                // "otherUserId" extra.
                Intent intent = new Intent(this, DynamicActivity.class);
                intent.putExtra("otherUserId", mQuestionDetailInfo.getUserId());
                startActivity(intent);
                break;
            case R.id.ll_like:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeNewsInfo();
                break;
            case R.id.tv_answer_question:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Opens AnswerQuestionActivity and passes this screen's questionId under the
                // "questionId" extra.
                Intent intent2 = new Intent(this, AnswerQuestionActivity.class);
                intent2.putExtra("questionId", questionId);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout containing the top bar, content area, comment list and bottom bar used by this
        // screen.
        return R.layout.activity_answer_detail;
    }
}
