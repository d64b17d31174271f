/*
 * Shows one question and its discussion: a header with the question text, images, author and
 * expert answers, above a paged list of comments, plus a bottom bar for commenting and collecting.
 * getQuestionDetail loads the question first and, on success, calls getCommentData, so the comment
 * adapter always receives the loaded question before its first page. Comments and replies go
 * through two bottom sheets that share rv_cover_image, mUploadImageAdapter and imageJson. Picked
 * local images are uploaded one by one and their URLs gathered in imageJson, and the comment or
 * reply is posted only after all of them are gathered. Likes, follows and favorites flip local
 * flags only after the server call succeeds, except the two like buttons in the reply dialog,
 * which flip first.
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

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.ImagePreview;

import com.apkfuns.logutils.LogUtils;
import com.github.nukc.stateview.StateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.event.PayFinisnBus;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.adapter.CommentImageAdapter;
import com.sellerix.selrelor.ui.adapter.CommentPicAdapter;
import com.sellerix.selrelor.ui.course.PayConfimActivity;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.question.adapter.ExpertsAnswerAdapter;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.TopBar;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views inside the inflated header cannot be bound by annotation, so they get this activity as
 * their click listener and are dispatched by id in onClick.
 */
public class QuestionDetailActivity extends BaseNoMvpActivity implements View.OnClickListener {



    @BindView(R.id.top_bar)
    TopBar mTopBar;

    @BindView(R.id.rel_content)
    RelativeLayout mRlContent;
    @BindView(R.id.fl_comment_icon)
    RelativeLayout mFlCommentIcon;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;

    @BindView(R.id.ll_bottom)
    LinearLayout mLlComment;

    @BindView(R.id.iv_collect)
    ImageView mIvCollect;
    /**
     * Like icon in the question header; showReplyDialog declares a local with the same name for
     * the dialog's own icon, so the header icon is not touched there.
     */
    private ImageView iv_like;
    /**
     * Question id read from the "commonId" extra; it is sent as the id for the detail request, the
     * question's comments, likes and favorites.
     */
    private long questionId;
    /**
     * Stays null until the first detail request succeeds, which is why click handlers check it and
     * show a loading toast before acting.
     */
    private QuestionDetailInfo mQuestionDetailInfo;
    private CommentAdapter mCommentAdapter;
    /**
     * Image adapter of whichever comment sheet was built or shown most recently; onActivityResult
     * and uploadCoverImage both read this field.
     */
    private CommentImageAdapter mUploadImageAdapter;
    /**
     * Built once on first use by showSheetDialog and then only shown again, so its typed text and
     * picked images persist between openings.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Offset of the next page of question comments, moved in steps of 20 to match the page size
     * sent to the server.
     */
    private int mSkipCount;
    /**
     * Offset of the next page of replies in the reply dialog; unlike mSkipCount it is taken from
     * the number of replies already loaded.
     */
    private int mReplySkipCount;
    /**
     * Image strip of the sheet opened most recently, made visible by onActivityResult once images
     * arrive.
     */
    private RecyclerView rv_cover_image;
    /**
     * URLs of uploaded images gathered for the next comment or reply; reset to a new array after a
     * post succeeds or an upload fails.
     */
    private JsonArray imageJson = new JsonArray();
    /**
     * Read from the "isComment" extra; when true, the first comment page scrolls the list past the
     * header.
     */
    private boolean isComment;
    private TextView tv_question;
    private RecyclerView rv_image;
    private RecyclerView rv_experts_answer;
    private ExpertsAnswerAdapter mExpertsAnswerAdapter;
    /**
     * First points at the header's expert-answer count, but showReplyDialog repoints it at the
     * dialog's reply count, and both getQuestionDetail and getReplyCommentData write to whichever
     * view it holds.
     */
    private TextView tv_reply_amount;
    private TextView tv_like_count;
    private TextView tv_comment_count;
    private TextView tv_answer_question;
    /**
     * Set once the question's like state changes on this screen, so onDestroy knows to broadcast
     * the new state.
     */
    private boolean isUpdateLike;
    /**
     * Reply sheet; showReplySheetDialog builds a new one on every call, and its send button
     * dismisses it before uploading.
     */
    private BottomSheetDialog bottomReplyDialog;
    private CircleImageView civ_head;
    private ImageView iv_v;
    /**
     * Follow label of the reply dialog opened most recently; attendOrCancelRecUser updates this
     * view after the follow request succeeds.
     */
    private TextView tv_attention;
    private TextView tv_time;
    private TextView tv_nickname;
    private TextView tv_tag_type;
    private PowerfulRecyclerView rv_replycomment;
    private CommentAdapter mReplyCommentAdapter;
    /**
     * Comment whose replies the reply dialog shows; getReplyCommentData returns early while it is
     * null.
     */
    private CommentInfo replycommentInfo;
    private LinearLayout ll_like;
    private LinearLayout ll_head_comment;
    private TextView tv_empty_experts_answer;

    @Override
    protected void initParam() {
        // A missing extra leaves the id at 0, and the detail request is then sent with id 0.
        questionId = getIntent().getLongExtra("commonId",0);
        isComment = getIntent().getBooleanExtra("isComment", false);
        isAutoSize = true;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        // The state view overlays the content area, so the loading page and the network-error page
        // can replace the list while the detail request runs.
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error1);
        // The header is inflated with no parent and added as the comment adapter's header, so
        // adapter position 0 is the header and the first comment sits at position 1.
        View headerView = View.inflate(this, R.layout.view_head_question_detail, null);
        iv_v = (ImageView) headerView.findViewById(R.id.iv_v);
        tv_empty_experts_answer = (TextView) headerView.findViewById(R.id.tv_empty_experts_answer);
        tv_question = (TextView) headerView.findViewById(R.id.tv_question);
        tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        tv_tag_type = (TextView) headerView.findViewById(R.id.tv_tag_type);
        rv_image = (RecyclerView) headerView.findViewById(R.id.rv_image);
        rv_experts_answer = (RecyclerView) headerView.findViewById(R.id.rv_experts_answer);
        civ_head = (CircleImageView) headerView.findViewById(R.id.civ_head);
        tv_reply_amount = (TextView) headerView.findViewById(R.id.tv_reply_amount);
        tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_like_count = (TextView) headerView.findViewById(R.id.tv_like_count);
        tv_answer_question = (TextView) headerView.findViewById(R.id.tv_answer_question);
        iv_like = (ImageView) headerView.findViewById(R.id.iv_like);
        ll_head_comment = (LinearLayout) headerView.findViewById(R.id.ll_head_comment);
        ll_like = (LinearLayout) headerView.findViewById(R.id.ll_like);

        // Header clicks for comment, like, avatar, nickname and answer all route to onClick below.
        ll_head_comment.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        civ_head.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_answer_question.setOnClickListener(this);


        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new CommentAdapter();
        mCommentAdapter.bindToRecyclerView(mRvComment);
        mCommentAdapter.addHeaderView(headerView);

        // Child clicks on a comment row: the like area needs a login, and the reply button opens
        // the full-screen reply dialog for that comment.
        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    // Type 3 picks the comment list in likeComment(int, int) and is also sent as
                    // the likeType.
                    likeComment(position, 3);
                }
            }
            if (view.getId() == R.id.btn_reply) {
                showReplyDialog(mCommentAdapter.getData().get(position));
            }
        });
        // With setHeaderAndEmpty(true) the header stays visible above the empty view when the
        // question has no comments.
        mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        mCommentAdapter.setHeaderAndEmpty(true);
        // Each load-more moves the offset one page forward before fetching, for example from 20 to
        // 40; getCommentData moves it back if that page fails.
        mCommentAdapter.setOnLoadMoreListener(() -> {
            mSkipCount = mSkipCount + 20;
            getCommentData();
        }, mRvComment);

        rv_experts_answer.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The adapter gets the user id at construction, so it holds the value current when the
        // screen was built.
        mExpertsAnswerAdapter = new ExpertsAnswerAdapter(userId);
        mExpertsAnswerAdapter.bindToRecyclerView(rv_experts_answer);
        // An answer with a positive amount due opens the payment screen; otherwise the answer
        // detail opens directly.
        mExpertsAnswerAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mExpertsAnswerAdapter.getData().get(position).getAmountDue()>0) {
                //需要付费，进入支付确认
                Intent intent = new Intent(QuestionDetailActivity.this, PayConfimActivity.class);
                // Type 2 is the same value payFinisnBus checks, so a finished payment started here
                // refreshes this screen.
                intent.putExtra("type",2);
                intent.putExtra("courseId", Integer.valueOf(mExpertsAnswerAdapter.getData().get(position).getId()+""));
                intent.putExtra("price", mExpertsAnswerAdapter.getData().get(position).getAmountDue());
                mContext.startActivity(intent);
            }else {
                //无需付费，直接查看回答
                Intent intent = new Intent(QuestionDetailActivity.this, AnswerDetailActivity.class);
                intent.putExtra("commonId",mExpertsAnswerAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        // Child clicks on an expert answer: follow toggle, jump to the answer's comments, like
        // toggle, or open the answerer's dynamic page.
        mExpertsAnswerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_focus){ //关注or取关
                attendOrCancel(position);
            }else if (view.getId() == R.id.ll_comment){ //点击评论，跳到回答详情的评论
                Intent intent = new Intent(QuestionDetailActivity.this,AnswerDetailActivity.class);
                intent.putExtra("isComment",true);
                intent.putExtra("commonId",mExpertsAnswerAdapter.getData().get(position).getId());
                startActivity(intent);
            } else if (view.getId() == R.id.ll_like) { //点赞or取消点赞
                // Type 5 is not 3, so likeComment(int, int) reads the id from the expert answer
                // list and sends 5 as the likeType.
                likeComment(position,5);
            } else if (view.getId() == R.id.civ_head) { //跳转到动态
                Intent intent=new Intent(this, DynamicActivity.class);
                intent.putExtra("otherUserId",mExpertsAnswerAdapter.getData().get(position).getUserId());
                startActivity(intent);
            }

        });
        //加载中
        mStateView.showLoading();
        // The loading page stays up until this request ends: success swaps in the content and
        // error shows the retry page.
        getQuestionDetail();
    }

    /**
     * Runs on the main thread because it triggers network calls whose callbacks update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinisnBus(PayFinisnBus payFinisnBus ){
        if (payFinisnBus.type == 2) {
            //支付成功刷新数据
                mSkipCount = 0;
            getQuestionDetail();
        }
    }



    /**
     * Opens a full-screen dialog for one comment, showing its author, text, images and likes, plus
     * a paged list of replies to it.
     */
    private void showReplyDialog(CommentInfo commentInfo) {
        // Stored so getReplyCommentData and its load-more callback know which comment's replies to
        // fetch.
        replycommentInfo = commentInfo;
        Dialog mdialog = new Dialog(this,R.style.share_dialog);
        View view = View.inflate(this,R.layout.dialog_newsreply, null);
        mdialog.setContentView(view);
        mdialog.setCancelable(true);

        /*设置Dialog在全屏模式下*/
        WindowManager.LayoutParams layoutParams = mdialog.getWindow().getAttributes();
        // The dialog window fills the screen in both directions.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mdialog.getWindow().setAttributes(layoutParams);
        mdialog.show();


        /*初始化--------------展示老评论图片--start-----------*/
        RecyclerView rv_oldComment = (RecyclerView) view.findViewById(R.id.rv_oldComment);
        // Horizontal strip of the comment's own images; hidden when it has none.
        rv_oldComment.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        CommentPicAdapter mCoverImageAdapter = new CommentPicAdapter();
        mCoverImageAdapter.bindToRecyclerView(rv_oldComment);
        // A null or empty image list hides the strip and installs no preview listener.
        if(commentInfo.getCommentImages()!=null && commentInfo.getCommentImages().size()>0){
            mCoverImageAdapter.setNewData(commentInfo.getCommentImages());
            rv_oldComment.setVisibility(View.VISIBLE);
            // Tapping an image opens the previewer at the tapped index over the comment's full
            // image list, with close, drag-to-close, download and an indicator.
            mCoverImageAdapter.setOnItemClickListener((adapter, view1, position) -> {
                //图片预览
                ImagePreview.getInstance().setContext(mContext).setIndex(position).setImageList(commentInfo.getCommentImages()).setEnableClickClose(true).setEnableDragClose(true).setShowCloseButton(true).setCloseIconResId(R.drawable.ic_action_close).setShowDownButton(true).setDownIconResId(R.drawable.icon_download_new).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).start();
            });
        }else {
            rv_oldComment.setVisibility(View.GONE);
        }

        /*初始化--------------展示老评论图片---end-----------*/
        /*初始化--------------为老评论追加数据---start-----------*/
        ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);
        // Identity codes 1 to 8 each pick a badge drawable, several sharing one; any other code
        // leaves the badge's background as inflated.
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
        } else if (commentInfo.getAuthorInfo().getUserIdentity() == 8){
            iv_v.setBackgroundResource(R.drawable.v3);
        }

        // Stored in the field rather than a local so attendOrCancelRecUser can update this
        // dialog's label after the request returns.
        tv_attention = (TextView) view.findViewById(R.id.tv_attention);

        // The follow label is hidden on the user's own comment; userId is cast to int for the
        // comparison.
        if (commentInfo.getUserId() == (int) userId) {
            tv_attention.setVisibility(View.GONE);
        }

        //是否关注
        if (commentInfo.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        }else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }

        // The label text and color come from the author's current follow flag; tapping it sends
        // the follow toggle for the comment's author.
        tv_attention.setOnClickListener(view1 -> attendOrCancelRecUser(commentInfo));
        /*初始化--------------为老评论追加数据---end-----------*/
        //点击老评论用户头像
        LinearLayout ll_avatar = (LinearLayout) view.findViewById(R.id.ll_avatar);
        // Only a positive author id opens the author's dynamic page; other ids ignore the tap.
        ll_avatar.setOnClickListener(view1 -> {
            if (commentInfo.getAuthorInfo().getAuthorId() > 0) {
                Intent intent=new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId",commentInfo.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });

        /*初始化--------------返回键---star-----------*/
        final ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        /*--------------返回键---end-----------*/
        /*--------------评论的基本信息---star-----------*/
        final ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // These locals shadow the header fields of the same names, so the like and time values
        // below land in the dialog's views only.
        final QMUIRoundButton btn_host = (QMUIRoundButton) view.findViewById(R.id.btn_host);
        final ImageView iv_like =(ImageView) view.findViewById(R.id.iv_like);
        final TextView tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
        /*--------------评论的基本信息---end-----------*/

        final ImageView iv_like2= (ImageView) view.findViewById(R.id.iv_like2);
        final TextView tv_like_count2 = (TextView) view.findViewById(R.id.tv_like_count2);
        /*--------------评论的内容---star-----------*/
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        /*初始化--------------为评论的内容赋值---start-----------*/
        btn_host.setVisibility(View.VISIBLE);
        tv_content.setText(commentInfo.getContent());
        GlideUtils.loadHead(QuestionDetailActivity.this,commentInfo.getAuthorInfo().getHeadimgurl(),iv_avatar);
        tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
        // Two like counters show the same comment, and every like change below updates both to
        // keep them equal.
        tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));
        //是否点赞
        if(commentInfo.isIsLikeNum()){
            tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_main));
            tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_main));
            iv_like.setBackgroundResource(R.mipmap.ic_like_small_press);
            iv_like2.setBackgroundResource(R.mipmap.ic_like_small_press);
        }else{
            tv_like_count.setTextColor(mContext.getResources().getColor(R.color.color_45black));
            tv_like_count2.setTextColor(mContext.getResources().getColor(R.color.color_45black));
            iv_like.setBackgroundResource(R.mipmap.ic_like_small_normal);
            iv_like2.setBackgroundResource(R.mipmap.ic_like_small_normal);
        }
        //评论（回复）列表
       rv_replycomment = (PowerfulRecyclerView) view.findViewById(R.id.rv_comment);
        // A new reply adapter replaces the field on each dialog opening, so callbacks from an
        // older dialog's requests update this newest adapter.
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        // The next offset is the number of replies already shown, for example 20 after one full
        // page.
        mReplyCommentAdapter.setOnLoadMoreListener(() -> {
            mReplySkipCount = mReplyCommentAdapter.getData().size();
            getReplyCommentData();
        }, rv_replycomment);
        // The reply offset is reset before the first fetch so the response replaces rather than
        // appends.
        mReplySkipCount = 0;
        getReplyCommentData();

        // A reply's like is sent with type 1, which is the only type for which
        // likeComment(CommentInfo, int) updates the local count after the server replies.
        mReplyCommentAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.ll_comment_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    //点赞or取消点赞
                    likeComment(mReplyCommentAdapter.getData().get(position),1);
                }
            }

            if (view1.getId() == R.id.btn_reply) {
                // Replying to a reply passes its commonId as the target and its own id as the
                // reply target.
                showReplySheetDialog(mReplyCommentAdapter.getData().get(position).getCommonId(),mReplyCommentAdapter.getData().get(position).getId());
            }
        });
        /*--------------评论的内容---end-----------*/
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        // From here on the field points at this dialog's reply count, which getReplyCommentData
        // fills.
        tv_reply_amount = (TextView) view.findViewById(R.id.tv_reply_amount);
        tv_name.setText(commentInfo.getAuthorInfo().getName());
        tv_time.setText(commentInfo.getBeforeTime());
        /*初始化--------------为评论的内容赋值---end-----------*/
        /*监听事件---star-----------*/
        iv_back.setOnClickListener(view1 -> mdialog.dismiss());
        LinearLayout ll_comment_like = (LinearLayout) view.findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = (LinearLayout) view.findViewById(R.id.ll_comment_like2);
        // This button flips the like flag and count before sending the request; for example a
        // count of 4 unliked becomes 5 liked at once, and the server reply changes nothing more.
        ll_comment_like.setOnClickListener(view1 -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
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
                //点赞
                likeComment(commentInfo,2);
            }
        });
        // This button sends the request first and then flips the state; the callback for type 2
        // leaves the state alone, so the shown result equals the other button's.
        ll_comment_like2.setOnClickListener(view1 -> {
            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                //点赞or取消点赞
                likeComment(commentInfo,2);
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
            }
        });
        // Replying to the opened comment itself passes 0 as the reply target, marking a direct
        // reply.
        ll_comment.setOnClickListener(view1 -> showReplySheetDialog(commentInfo.getId(), 0));
        /*---监听事件---end-----------*/
    }
    /**
     * 关注or取消关注
     */
    private void attendOrCancelRecUser(CommentInfo commentInfo) {
        // The request sends only the author id, so the server toggles; the local follow flag then
        // decides which label to show.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id",commentInfo.getAuthorInfo().getAuthorId());
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                if (!commentInfo.getAuthorInfo().isFollowing()) { //点击关注
                    commentInfo.getAuthorInfo().setFollowing(true);
                    tv_attention.setText("已关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                } else { //点击取消关注
                    commentInfo.getAuthorInfo().setFollowing(false);
                    tv_attention.setText("关注");
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }
    /**
     * Builds a fresh reply sheet for a comment, or for a reply to one when replayId is not 0.
     */
    private void showReplySheetDialog(int commentId, int replayId) {
        View view = View.inflate(this, R.layout.dialog_news_comment, null);
        final EditText et_content = view.findViewById(R.id.et_content);
        final TextView tv_send = view.findViewById(R.id.tv_send);
        final ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
        final TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);

        // rv_cover_image and mUploadImageAdapter are shared with showSheetDialog. onActivityResult
        // adds the picked images to the adapter of whichever sheet was opened last.
        rv_cover_image = view.findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A new adapter and strip replace the shared fields, so images picked from now on go to
        // this sheet.
        mUploadImageAdapter = new CommentImageAdapter();
        mUploadImageAdapter.bindToRecyclerView(rv_cover_image);

        // Tapping a picked image's child view removes it from the strip before sending.
        mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            adapter.remove(position);
        });
        //添加图片
        tv_rich_image.setOnClickListener(v -> {
            //加载图片
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)
                    .maxSelectNum(3-mUploadImageAdapter.getData().size())
                    .imageSpanCount(3)// 每行显示个数
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .withAspectRatio(1, 1)// 裁剪比例
                    .synOrAsy(false)//同步true或异步false 压缩
                    .forResult(100);//结果回调onActivityResult code
        });
        // Both the label and the icon open the same picker; the limit is three minus what is
        // already picked, for example one picked allows two more, and result code 100 is matched
        // in onActivityResult.
        iv_rich_image.setOnClickListener(view1 -> {
            //加载图片
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)//是否压缩
                    .minimumCompressSize(100)
                    .maxSelectNum(3-mUploadImageAdapter.getData().size())
                    .imageSpanCount(3)// 每行显示个数
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .withAspectRatio(1, 1)// 裁剪比例
                    .synOrAsy(false)//同步true或异步false 压缩
                    .forResult(100);//结果回调onActivityResult code
        });

        // Blank or whitespace-only text shows a toast and keeps the sheet open with nothing sent.
        tv_send.setOnClickListener(v -> {
            String content = et_content.getText().toString().trim();
            if (content.isEmpty()) {
                show("评价的内容不能为空！");
                return;
            }

            if (userId == 0) {
                startActivity(LoginActivity.class);
            } else {
                // The text is cleared and the sheet dismissed before any upload starts, so a
                // failed upload or post leaves no sheet to retry from.
                et_content.setText("");
                bottomReplyDialog.dismiss();

                int imgCount = mUploadImageAdapter.getData().size();


                // With images, a loading dialog shows and each image is uploaded; commentReply
                // then runs from uploadCoverImage once all URLs are gathered.
                if (imgCount > 0) {
                    loadingDialog();
                    //上传图片
                    for (int i = 0; i < imgCount; i++) {
                        // Items whose isAdd flag is true are skipped and not uploaded.
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            uploadCoverImage(mUploadImageAdapter.getData().get(i),content,commentId,replayId);
                        }
                    }

                } else {
                    // Without images the reply is posted at once, carrying whatever imageJson
                    // holds.
                    commentReply(content,commentId,replayId);
                }
            }
        });

        // A new dialog each call replaces the field, so only the latest reply sheet can be
        // dismissed through it.
        bottomReplyDialog = new CommentReplyDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomReplyDialog.setContentView(view);
        bottomReplyDialog.show();
        // Focus is requested after show so the text field is ready for typing when the sheet
        // opens.
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }
    /**
     * Posts a reply with comment type 3; commentId is the comment replied under and replayId the
     * reply answered, 0 for a direct reply.
     */
    private void commentReply(String content, int commentId, int replayId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 3);
        jsonObject.addProperty("commonId", commentId);//commentType对应模块的id
        jsonObject.addProperty("content", content);//内容
        jsonObject.addProperty("replyToCommentId", replayId);//要回复的评论id,如果是最外层的评论 则为0
        // The gathered image URLs go out as a JSON array, empty when no images were attached.
        jsonObject.add("commentImages", imageJson);
        execute(getApi().createComment(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                show("评论成功");
                // This resets the reply list's skip counter, so the reply list reloads from its
                // first page.
                mReplySkipCount = 0;
                //刷新评论数据
                getReplyCommentData();
                // After a post succeeds the gathered URLs and picked images are cleared so the
                // next reply starts empty.
                imageJson = new JsonArray();
                mUploadImageAdapter.setNewData(null);

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }
    /**
     * 获取评论回复列表
     */
    private void getReplyCommentData() {
        // Without a target comment there is nothing to fetch, which also holds before any reply
        // dialog has opened.
        if (replycommentInfo==null){
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 3);
        jsonObject.addProperty("commonId", replycommentInfo.getId());//commentType对应模块的id
        // Pages are 20 replies long, starting at the current reply offset.
        jsonObject.addProperty("skipCount", mReplySkipCount);
        jsonObject.addProperty("maxResultCount", 20);
        jsonObject.addProperty("sorting", "");//排序
        execute(getApi().commentList(createParams(jsonObject)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {
                LogUtils.e(data);
                // A reply skip count of 0 replaces the list, and anything else appends to it.
                if (mReplySkipCount == 0) {
                    // The label shows how many replies came in this first page, so it reads at
                    // most 20.
                    if (tv_reply_amount != null){
                        tv_reply_amount.setText(data.getItems().size()+"条回复");
                    }
                    // The adapter gets the parent comment before the data so rows can refer to it
                    // while binding.
                    mReplyCommentAdapter.setInfo(replycommentInfo);
                    mReplyCommentAdapter.setNewData(data.getItems());
                } else {
                    mReplyCommentAdapter.addData(data.getItems());
                }
                // A page shorter than 20 means the server has no more; for example 13 replies end
                // paging, while exactly 20 allow another load.
                if (data.getItems().size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }

            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The offset is not rolled back here because the next load-more recomputes it from
                // the list size.
                mReplyCommentAdapter.loadMoreFail();
            }
        });
    }
    /**
     * 获取问题详情
     */
    private void getQuestionDetail() {
        // Loads the question and fills the header; on success it also starts the first or
        // refreshed comment page.
        execute(getApi().getQuestionDetail(questionId), new Callback<QuestionDetailInfo>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(QuestionDetailInfo data) {
                // A null body leaves the loading page up and fetches no comments.
                if (data != null) {
                    mStateView.showContent();
                    mQuestionDetailInfo = data;

                    // The detail is stored before getCommentData runs, so its first-page handler
                    // hands a loaded question to the comment adapter.
                    getCommentData();

                    tv_question.setText(data.getContent());
                    tv_tag_type.setText(data.getQaCategoryName());
                    tv_nickname.setText(data.getNickName());
                    // Writes the expert-answer count into whichever view tv_reply_amount currently
                    // points at.
                    tv_reply_amount.setText(data.getExpertReplyCount()+"个专家回答");
                    tv_like_count.setText(data.getPraiseCount()+"");
                    // A count of 0 hides the bottom bar's badge; its text is still set below.
                    if (data.getCommentCount() == 0){
                        mTvCommentCount.setVisibility(View.GONE);
                    }
                    mTvCommentCount.setText(data.getCommentCount()+"");
                    tv_comment_count.setText(data.getCommentCount()+"");

                    // The answer button is only made visible here; when isShowReply is false it
                    // keeps its visibility from the layout.
                    if (data.isShowReply()){ //如果需要回复：显示回复问题的按钮
                        tv_answer_question.setVisibility(View.VISIBLE);
                    }

                    // The header like icon and count color follow the server's like flag.
                    if (mQuestionDetailInfo.isLiked()) {
                        iv_like.setImageResource(R.mipmap.ic_like_small_press);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_main));
                    }else {
                        iv_like.setImageResource(R.mipmap.ic_like_small_normal);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_45black));
                    }

                    if (mQuestionDetailInfo.isFavorited()) {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_press);
                    } else {
                        mIvCollect.setImageResource(R.mipmap.ic_collect_small);
                    }
                    // The same identity-code-to-badge mapping as in showReplyDialog, applied to
                    // the question's author.
                    if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 1) {
                        iv_v.setBackgroundResource(R.drawable.v1);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 2) {
                        iv_v.setBackgroundResource(R.drawable.v3);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 3) {
                        iv_v.setBackgroundResource(R.drawable.v6);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 4) {
                        iv_v.setBackgroundResource(R.drawable.v4);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 5) {
                        iv_v.setBackgroundResource(R.drawable.v5);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 6) {
                        iv_v.setBackgroundResource(R.drawable.v2);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 7) {
                        iv_v.setBackgroundResource(R.drawable.v2);
                    } else if (mQuestionDetailInfo.getAuthorInfo().getUserIdentity() == 8){
                        iv_v.setBackgroundResource(R.drawable.v3);
                    }
                    
                    tv_time.setText(data.getBeforeTime()); //发布时间
                    GlideUtils.loadHead(QuestionDetailActivity.this,data.getHeadimgurl(),civ_head);

                    // Expert answers replace the adapter's data when present; otherwise the empty
                    // label shows and the adapter is left as it was.
                    if (data.getReplys()!= null && data.getReplys().size() > 0){
                        tv_empty_experts_answer.setVisibility(View.GONE);
                        mExpertsAnswerAdapter.setNewData(data.getReplys());
                    }else {
                        tv_empty_experts_answer.setVisibility(View.VISIBLE);
                    }

                    // No question images hides the grid; one image gets a single column and more
                    // get three, so for example two images share one row of three.
                    if (data.getIssueImgs().size()==0){ //如果没有问题图片则隐藏
                        rv_image.setVisibility(View.GONE);
                    }else {
                        rv_image.setVisibility(View.VISIBLE);
                        //单张图片一列，多张图片三列
                        if (data.getIssueImgs().size() == 1) {
                            rv_image.setLayoutManager(new GridLayoutManager(mContext, 1));
                        } else {
                            rv_image.setLayoutManager(new GridLayoutManager(mContext, 3));
                        }

                        // A new image adapter is set on each successful load, bound to this
                        // response's image list.
                        QuestionImageAdapter recoveryAdapter = new QuestionImageAdapter(data.getIssueImgs());
                        recoveryAdapter.setOnItemClickListener((adapter, view, position) -> {
                            //图片预览
                            ImagePreview.getInstance().setContext(mContext).setIndex(position).setImageList(data.getIssueImgs()).setEnableClickClose(true).setEnableDragClose(true).setShowCloseButton(true).setCloseIconResId(R.drawable.ic_action_close).setShowDownButton(true).setDownIconResId(R.drawable.icon_download_new).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).start();
                        });
                        rv_image.setAdapter(recoveryAdapter);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // The retry page replaces the loading page before the base callback handles the
                // error.
                mStateView.showRetry();
                super.onError(t);
            }
        });
    }


    /**
     * Bottom bar clicks: collect, jump to comments and open the comment sheet.
     */
    @OnClick({R.id.fl_comment_icon, R.id.ll_comment,R.id.iv_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Collecting needs, in order, a loaded question, a status of 1 and a logged-in user;
            // otherwise a toast or the login screen shows.
            case R.id.iv_collect:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mQuestionDetailInfo.getStatus() != 1){
                    ToastUtils.toast("该问题未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    collectNewsInfo();
                }
                break;
            case R.id.fl_comment_icon:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                // Position 1 is the first row after the header, so the comments start at the top
                // of the screen.
                mRvComment.scrollToPosition(1);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(1, 0);

                break;
            // Opening the comment sheet has the same three checks as collecting.
            case R.id.ll_comment:
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mQuestionDetailInfo.getStatus() != 1){
                    ToastUtils.toast("该问题未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    showSheetDialog();
                }

                break;
        }
    }

    /**
     * 获取问题评论
     */
    private void getCommentData() {
        // Fetches one page of 20 question comments, with comment type 4 and the question id, from
        // the current offset.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 4);
        jsonObject.addProperty("commonId", questionId);//commentType对应模块的id
        jsonObject.addProperty("skipCount", mSkipCount);
        jsonObject.addProperty("maxResultCount", 20);
        jsonObject.addProperty("sorting", "");//排序
        execute(getApi().commentList(createParams(jsonObject)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {
                // An offset of 0 replaces the list and passes the question to the adapter; any
                // other offset appends.
                if (mSkipCount == 0) {

                    mCommentAdapter.setQuesInfo(mQuestionDetailInfo);
                    mCommentAdapter.setNewData(data.getItems());

                    // The scroll to the comments happens only on a first page and only when the
                    // screen was opened with isComment.
                    if (isComment) {
                        mRvComment.scrollToPosition(1);
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvComment.getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(1, 0);
                    }

                } else {
                    mCommentAdapter.addData(data.getItems());
                }
                // As with replies, fewer than 20 items ends paging and a full page allows more.
                if (data.getItems().size() < 20) {
                    mCommentAdapter.loadMoreEnd();
                } else {
                    mCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed later page steps the offset back by one page, for example from 40 to
                // 20, so the next load-more asks for 40 again.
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
        //选择图片
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                }
            }
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (null != data) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Picked images are appended to the adapter of the sheet opened most recently.
                mUploadImageAdapter.addData(selectList);
                //展示图片
                if (rv_cover_image != null){
                    // The strip is shown once images arrive, since a fresh sheet may start with it
                    // hidden.
                    rv_cover_image.setVisibility(View.VISIBLE);
                }

                int imgCount = mUploadImageAdapter.getData().size();

            }
        }
    }
    /**
     * 评论对话弹框
     */
    private void showSheetDialog() {
        // Shows the sheet for commenting on the question, building it only on the first call.
        if (bottomSheetDialog == null) {
            View view = View.inflate(this, R.layout.dialog_news_comment, null);
            final EditText et_content = view.findViewById(R.id.et_content);
            final TextView tv_send = view.findViewById(R.id.tv_send);
            final ImageView iv_rich_image = view.findViewById(R.id.iv_rich_image);
            final TextView tv_rich_image = view.findViewById(R.id.tv_rich_image);

            // Building the sheet points the shared image fields at its own strip and adapter.
            rv_cover_image = view.findViewById(R.id.rv_cover_image);
            rv_cover_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mUploadImageAdapter = new CommentImageAdapter();
            mUploadImageAdapter.bindToRecyclerView(rv_cover_image);
            mUploadImageAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                adapter.remove(position);
            });
            //添加图片
            tv_rich_image.setOnClickListener(v -> {
                //加载图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)
                        .maxSelectNum(3-mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)// 每行显示个数
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .synOrAsy(false)//同步true或异步false 压缩
                        .forResult(100);//结果回调onActivityResult code
            });
            iv_rich_image.setOnClickListener(view1 -> {
                //加载图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)
                        .maxSelectNum(3-mUploadImageAdapter.getData().size())
                        .imageSpanCount(3)// 每行显示个数
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .synOrAsy(false)//同步true或异步false 压缩
                        .forResult(100);//结果回调onActivityResult code
            });

            // This send handler itself checks no login; commentNewsInfo does, and the callers of
            // showSheetDialog check before opening.
            tv_send.setOnClickListener(v -> {
                String content = et_content.getText().toString().trim();
                if (content.isEmpty()) {
                    show("评价的内容不能为空！");
                    return;
                }

                // Only the text is cleared here; the sheet stays open until commentNewsInfo
                // succeeds and dismisses it.
                et_content.setText("");

                int imgCount = mUploadImageAdapter.getData().size();


                if (imgCount > 0) {
                    loadingDialog();
                    //上传图片
                    for (int i = 0; i < imgCount; i++) {
                        if (!mUploadImageAdapter.getData().get(i).isAdd()) {
                            // A commentId of -1 tells uploadCoverImage to post a question comment
                            // rather than a reply.
                            uploadCoverImage(mUploadImageAdapter.getData().get(i),content,-1,0);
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
            // On reuse the shared fields are read back from this sheet, because
            // showReplySheetDialog may have pointed them at a reply sheet since.
            rv_cover_image = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_cover_image);
            mUploadImageAdapter = (CommentImageAdapter) rv_cover_image.getAdapter();
            bottomSheetDialog.show();
        }

    }

    /**
     * Turns one picked image into a URL in imageJson, then posts the comment or reply when the
     * URLs are complete; commentId -1 picks commentNewsInfo.
     */
    private void uploadCoverImage(LocalMedia localMedia, String content, int commentId, int replyId) {
        // An image already on the network skips the upload: its compress path is added as the URL
        // and the post is sent at once.
        if (localMedia.isNet()) {
            imageJson.add(localMedia.getCompressPath());
            if (commentId == -1){
                commentNewsInfo(content);
            }else {
                commentReply(content,commentId,replyId);
            }

        } else {
            // A local image is sent as multipart form field "file" with its compressed file and an
            // image/jpg type.
            File file = new File(localMedia.getCompressPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part requestFile = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            execute(getApi().uploadImage(requestFile), new Callback<String>(this, Callback.Type.LOADING_NO) {
                @Override
                protected void onSuccess(String data) {
                    if (data != null) {
                        imageJson.add(data);
                        // The post waits until the number of gathered URLs equals the number of
                        // items in the image adapter; for example with three images only the third
                        // success posts.
                        if (imageJson.size() == mUploadImageAdapter.getData().size()) {

                            if (commentId == -1){
                                commentNewsInfo(content);
                            }else {
                                commentReply(content,commentId,replyId);
                            }

                        }
                    }else {
                        // A null URL hides the loading dialog and throws away URLs gathered so
                        // far, so nothing is posted.
                        hidden();
                        imageJson = new JsonArray();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // An upload error does the same: hide the loading dialog and drop the gathered
                    // URLs.
                    hidden();
                    imageJson = new JsonArray();
                }
            });
        }
    }

    /**
     * Posts a comment on the question with comment type 4 and the question id, attaching the
     * gathered image URLs.
     */
    private void commentNewsInfo(String content) {
        if (userId == 0) {
            startActivity(LoginActivity.class);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("commentType", 4);
            jsonObject.addProperty("commonId", questionId);//commentType对应模块的id
            jsonObject.addProperty("content", content);//内容
            jsonObject.add("commentImages", imageJson);
            execute(getApi().createComment(createParams(jsonObject)), new Callback<Object>(this) {
                @Override
                protected void onSuccess(Object data) {
                    //刷新评论数据
                    show("评论成功");
                    // After posting, the detail is reloaded to update counts, and its success
                    // calls getCommentData too; the direct call here also loads from offset 0.
                    mSkipCount = 0;
                    getQuestionDetail();
                    getCommentData();
                    // The question sheet closes only after the comment is accepted.
                    bottomSheetDialog.dismiss();
                    imageJson = new JsonArray();
                    mUploadImageAdapter.setNewData(null);

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // On failure the URLs and picked images are cleared, so a retry needs the
                    // images picked again.
                    imageJson = new JsonArray();
                    mUploadImageAdapter.setNewData(null);
                }
            });
        }
    }

    /**
     * 收藏问题
     */
    private void collectNewsInfo() {
        // Toggles the question's favorite with favorite type 4; the request carries no desired
        // state, so the local flag decides the message and icon.
        if (userId == 0) {
            startActivity(LoginActivity.class);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("favoriteType", 4);
            jsonObject.addProperty("commonId", questionId);
            execute(getApi().updateFavorite(createParams(jsonObject)), new Callback<Object>(this) {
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
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }
    /**
     * 关注or取消关注
     */
    private void attendOrCancel(int position) {
        // Follows or unfollows the author of one expert answer, then redraws the list from the
        // answer's flipped flag.
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        // The answer is read by position before the request and captured, so the callback updates
        // that same object.
        final QuestionDetailInfo.ReplysBean item = mExpertsAnswerAdapter.getData().get(position);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id",item.getUserId());
                execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (item.isAttentend()) { //点击取消关注
                    show("已取消关注");
                    item.setIsAttentend(false);
                } else { //点击关注
                    show("关注成功");
                    item.setIsAttentend(true);
                }
                // The whole list redraws so the follow button of every row matches the model.
                mExpertsAnswerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    /**
     * 点赞
     */
    private void likeNewsInfo() {
        // Toggles the like on the question itself with like type 4 and updates the header after
        // the server replies.
        if (userId == 0) {
            startActivity(LoginActivity.class);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("likeType", 4);
            jsonObject.addProperty("commonId", questionId);
            execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
                @Override
                protected void onSuccess(Object data) {
                    // Marks that onDestroy must broadcast the final like state.
                    isUpdateLike = true;
                    if (mQuestionDetailInfo.isLiked()) {
                        mQuestionDetailInfo.setLiked(false);
                        iv_like.setImageResource(R.mipmap.ic_like_small_normal);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_45black));
                        // The label shows the count one lower before the model is updated; for
                        // example 7 shows 6 and the model then holds 6.
                        tv_like_count.setText((mQuestionDetailInfo.getPraiseCount() - 1)+"");
                        mQuestionDetailInfo.setPraiseCount(mQuestionDetailInfo.getPraiseCount() - 1);
                    } else {
                        mQuestionDetailInfo.setLiked(true);
                        iv_like.setImageResource(R.mipmap.ic_like_small_press);
                        tv_like_count.setTextColor(getResources().getColor(R.color.color_main));
                        tv_like_count.setText((mQuestionDetailInfo.getPraiseCount() + 1)+"");
                        mQuestionDetailInfo.setPraiseCount(mQuestionDetailInfo.getPraiseCount() + 1);
                    }

                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }

    /**
     * 问题或者问题回复评论的点赞或者取消点赞
     */
    private void likeComment(CommentInfo commentInfo,int type) {
        // Likes or unlikes one comment or reply with like type 3 whatever the type argument is;
        // type only decides the local update.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 3);
        jsonObject.addProperty("commonId", commentInfo.getId());
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // Only type 1, used by the reply list, flips the local flag and count here; the
                // dialog's own buttons use type 2 and flip state themselves.
                if (type == 1) { //回复列表的点赞/取消点赞
                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                        commentInfo.setIsLikeNum(true);
                    }
                    mReplyCommentAdapter.notifyDataSetChanged();
                    // This also reloads the question comments from their first page.
                    mSkipCount = 0;
                    // The question's comment list is reloaded so a reply's like shows in it too.
                    getCommentData();
                }

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * 评论的点赞
     */
    private void likeComment(int position,int type) {
        // Likes an item of the comment list when type is 3, or of the expert answer list for any
        // other type, sending type as the like type.
        if (userId == 0) {
            startActivity(LoginActivity.class);
            return;
        }
        // The id comes from the list named by type, read by position when the click arrives.
        long commonId;
        if (type == 3){ //评论列表
            commonId = mCommentAdapter.getData().get(position).getId();
        } else { //问答的专家回复列表
            commonId = mExpertsAnswerAdapter.getData().get(position).getId();
        }



        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", type);
        jsonObject.addProperty("commonId", commonId);
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                if (type == 3) { //评论列表
                    // The item is read again by position when the response arrives, and its flag
                    // and count are flipped, for example liked with 3 becomes unliked with 2.
                    CommentInfo commentInfo = mCommentAdapter.getData().get(position);

                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                        mCommentAdapter.notifyDataSetChanged();
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                        commentInfo.setIsLikeNum(true);
                        mCommentAdapter.notifyDataSetChanged();
                    }
                }else {
                    // The expert answer's flag and count are flipped the same way, then its list
                    // is redrawn.
                    QuestionDetailInfo.ReplysBean replysBean = mExpertsAnswerAdapter.getData().get(position);
                    if (replysBean.isLiked()){
                        replysBean.setLiked(false);
                        replysBean.setPraiseCount(replysBean.getPraiseCount() - 1);
                        mExpertsAnswerAdapter.notifyDataSetChanged();
                    }else {
                        replysBean.setPraiseCount(replysBean.getPraiseCount() +1);
                        replysBean.setLiked(true);
                        mExpertsAnswerAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The event carries the question's final like flag, count and id with type 4, so other
        // screens can update their copy.
        super.onDestroy();
        //通知点赞状态更新
        if (isUpdateLike) {
            EventBus.getDefault().post(new UpdateLikeEvent(mQuestionDetailInfo.isLiked(), mQuestionDetailInfo.getPraiseCount(), questionId,4));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the previewer at the first image over the question's whole image list.
            case R.id.iv_image: //预览大图
                //图片预览
                ImagePreview.getInstance().setContext(mContext).setIndex(0).setImageList(mQuestionDetailInfo.getIssueImgs()).setEnableClickClose(true).setEnableDragClose(true).setShowCloseButton(true).setCloseIconResId(R.drawable.ic_action_close).setShowDownButton(true).setDownIconResId(R.drawable.icon_download_new).setShowIndicator(true).setErrorPlaceHolder(R.drawable.load_failed).start();
                break;
            // Liking the question checks, in order, a loaded question, a status of 1 and a login.
            case R.id.ll_like: //点赞
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mQuestionDetailInfo.getStatus() != 1){
                    ToastUtils.toast("该问题未通过审核");
                    return;
                }
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                } else {
                    // 点赞/取消点赞
                    likeNewsInfo();
                }
                break;
            // Unlike the bottom bar, this path checks the login before the status of 1.
            case R.id.ll_head_comment: //评论问题
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (userId== 0){ //未登录的跳转到登录页面
                    startActivity(LoginActivity.class);
                    return;
                }
                if (mQuestionDetailInfo.getStatus() != 1){
                    ToastUtils.toast("该问题未通过审核");
                    return;
                }
                // 弹出评论框
                showSheetDialog();
                break;
            case R.id.tv_answer_question: { //回答问题
                if (mQuestionDetailInfo == null) {
                    show("加载中");
                    return;
                }
                if (mQuestionDetailInfo.getStatus() != 1){
                    ToastUtils.toast("该问题未通过审核");
                    return;
                }
                // 进入问题回答
                if (userId== 0){ //未登录的跳转到登录页面
                    startActivity(LoginActivity.class);
                    return;
                }
                Intent intent = new Intent(QuestionDetailActivity.this, AnswerQuestionActivity.class);
                // The answer screen gets the question id under the key "questionId", not
                // "commonId".
                intent.putExtra("questionId",questionId);
                startActivity(intent);
                break;
            }
            case R.id.civ_head: //跳转到动态
            // Avatar and nickname both open the question author's dynamic page using the user id
            // from the loaded detail.
            case R.id.tv_nickname: { //跳转到动态
                Intent intent=new Intent(this, DynamicActivity.class);
                intent.putExtra("otherUserId",mQuestionDetailInfo.getUserId());
                startActivity(intent);
                break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }
}
