/*
 * Shows one comment and a paged list of its replies in a dialog anchored to the bottom of the
 * screen. The hosting BaseNoMvpActivity carries every network request through execute, getApi and
 * createParams. onCreate fills the header with the parent comment's author, follow state, badge
 * and like counters, binds the CommentAdapter and loads replies 20 at a time through
 * getReplyCommentData. Likes go through likeComment and follows through attendOrCancelRecUser; new
 * replies go through showReplySheetDialog and then commentReply, which resets mSkipCount to 0 and
 * reloads the first page. The passed-in commentInfo is changed in place, so any caller holding the
 * same object sees the new like and follow state.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.adapter.CommentAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.SPUtil;

//回复评论列表详情
public class CommentReplyListDialog extends Dialog implements View.OnClickListener {

    /**
     * Parent comment whose replies are listed. Its id is the commonId for list requests, and its
     * like and follow flags are flipped in place by the handlers below.
     */
    private CommentInfo commentInfo;
    /**
     * Offset sent as skipCount. At 0 the response replaces the list; any other value appends to
     * it. Load-more sets it to the adapter's item count, and a posted reply resets it to 0.
     */
    private int mSkipCount;
    private NewsInfo mNewsInfo;

    private RecyclerView rv_replycomment;
    private CommentAdapter mReplyCommentAdapter;
    private Context mContext;
    private BaseNoMvpActivity mBaseNoMvpActivity;
    /**
     * Reply-count label, set only when the first page arrives.
     */
    private TextView tv_reply_amount;
    /**
     * Holds the most recently built reply sheet, which the send handler dismisses before posting.
     */
    private BottomSheetDialog bottomReplyDialog;
    private TextView tv_attention;

    /**
     * The context must be a BaseNoMvpActivity because it is cast for network calls and login
     * checks; any other Context throws ClassCastException in this constructor.
     */
    public CommentReplyListDialog(Context context, NewsInfo newsInfo, CommentInfo commentInfo) {
        super(context, R.style.customDialog);
        this.mNewsInfo = newsInfo;
        this.commentInfo = commentInfo;
        mContext = context;
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_comment_reply_list);


        tv_attention = findViewById(R.id.tv_attention);
        // Hides the follow button when the comment's user id equals the stored user id, which is
        // cast to int before comparing. The label below is still set but stays hidden.
        if (commentInfo.getUserId() == (int) SPUtil.getUserId(mContext)) {
            tv_attention.setVisibility(View.GONE);
        }
        //关注状态
        if (commentInfo.getAuthorInfo().isFollowing()) {
            tv_attention.setText("已关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_45black));
        } else {
            tv_attention.setText("关注");
            tv_attention.setTextColor(mContext.getResources().getColor(R.color.color_main));
        }
        // Label and following flag flip only after the follow request succeeds; see
        // attendOrCancelRecUser.
        tv_attention.setOnClickListener(v -> {
            attendOrCancelRecUser(commentInfo);
        });
        LinearLayout ll_avatar = findViewById(R.id.ll_avatar);
        ll_avatar.setOnClickListener(v -> {
            // Opens the author's profile only for a positive author id; 0 or a negative id makes
            // the tap do nothing.
            if (commentInfo.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", commentInfo.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });

        ImageView iv_v = findViewById(R.id.iv_v);
        // Identity values 1 to 6 each pick a badge drawable; any other value leaves iv_v's
        // background as the layout defines it.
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
        }


        ImageView iv_back = findViewById(R.id.iv_back);

        ImageView iv_avatar = findViewById(R.id.iv_avatar);
        QMUIRoundButton btn_host = findViewById(R.id.btn_host);
        btn_host.setVisibility(View.VISIBLE);

        ImageView iv_like = findViewById(R.id.iv_like);
        TextView tv_like_count = findViewById(R.id.tv_like_count);

        ImageView iv_like2 = findViewById(R.id.iv_like2);
        TextView tv_like_count2 = findViewById(R.id.tv_like_count2);

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(commentInfo.getContent());
        GlideUtils.loadHead(mContext, commentInfo.getAuthorInfo().getHeadimgurl(), iv_avatar);

        // Both like counters show the same count, and every like handler below updates both so
        // they stay in sync.
        tv_like_count.setText(String.valueOf(commentInfo.getPraiseCount()));
        tv_like_count2.setText(String.valueOf(commentInfo.getPraiseCount()));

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

        rv_replycomment = findViewById(R.id.rv_comment);
        mReplyCommentAdapter = new CommentAdapter();
        mReplyCommentAdapter.bindToRecyclerView(rv_replycomment);
        // Load-more uses the current item count as the next offset. For example, after two full
        // pages of 20, the next request sends skipCount 40.
        mReplyCommentAdapter.setOnLoadMoreListener(() -> {
            mSkipCount = mReplyCommentAdapter.getData().size();
            getReplyCommentData();
        }, rv_replycomment);
        getReplyCommentData();


        //回复评论列表
        mReplyCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // Liking a reply asks logged-out users (userId 0) to log in. Otherwise it calls
            // likeComment with type 1, which flips that reply's flag and count only after the
            // server succeeds.
            if (view.getId() == R.id.ll_comment_like) {
                //未登录的情况
                if (mBaseNoMvpActivity.userId == 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    likeComment(mReplyCommentAdapter.getData().get(position), 1);
                }
            }
            //回复
            if (view.getId() == R.id.btn_reply) {
                // Replying to a reply sends that reply's commonId, with the reply's own id as
                // replyToCommentId.
                showReplySheetDialog(mReplyCommentAdapter.getData().get(position).getCommonId(),
                        mReplyCommentAdapter.getData().get(position).getId());
            }

        });

        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_time = findViewById(R.id.tv_time);
        tv_reply_amount = findViewById(R.id.tv_reply_amount);
        tv_name.setText(commentInfo.getAuthorInfo().getName());
        tv_time.setText(commentInfo.getBeforeTime());


        iv_back.setOnClickListener(v -> dismiss());
//       回复评论点赞
        LinearLayout ll_comment_like = findViewById(R.id.ll_comment_like);
        LinearLayout ll_comment = findViewById(R.id.ll_comment);
        LinearLayout ll_comment_like2 = findViewById(R.id.ll_comment_like2);
        // Updates the parent comment optimistically: count, colour and icon change on both like
        // views and isIsLikeNum flips first, then likeComment runs with type 2, whose success
        // callback changes nothing. Example: 5 likes, not liked, one tap gives 6 and liked; a
        // second tap returns to 5 and not liked. A failed request leaves the local toggle in
        // place.
        ll_comment_like.setOnClickListener(v -> {

            //未登录的情况

            if (mBaseNoMvpActivity.userId == 0) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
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
                likeComment(commentInfo, 2);

            }


        });
        // Same toggle as ll_comment_like, except the request is sent before the local state flips.
        // Either way the request body carries the same likeType and comment id, with no liked or
        // unliked flag.
        ll_comment_like2.setOnClickListener(v -> {

            //未登录的情况

            if (mBaseNoMvpActivity.userId == 0) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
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

            }


        });

//        评论
        ll_comment.setOnClickListener(v -> {
            // Replying to the parent comment itself sends its id as commonId and 0 as
            // replyToCommentId.
            showReplySheetDialog(commentInfo.getId(), 0);
        });
        // Window attributes are applied after setContentView: full width, R.dimen.px1000 high,
        // anchored to the bottom, with share_dialogstyle animations.
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = (int) mContext.getResources().getDimension(R.dimen.px1000); // 高度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        getReplyCommentData();

    }

    @Override
    public void onClick(View v) {
        // Handles clicks routed to this listener; iv_back dismisses the dialog and any other id is
        // ignored.
        switch (v.getId()) {

            case R.id.iv_back:
                dismiss();
                break;

            default:
                break;
        }
    }

    //点赞评论
    private void likeComment(CommentInfo commentInfo, int type) {
        // Sends likeType 3 and the comment's id. With type 1 the success callback flips the
        // comment's flag and count and refreshes the adapter. Any other type leaves state alone,
        // because callers passing 2 have already updated the views themselves.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 3);
        jsonObject.addProperty("commonId", commentInfo.getId());

        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().commentLike(mBaseNoMvpActivity.createParams(jsonObject)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object object) {
                // Example: a reply with 3 likes that is not liked becomes 4 likes and liked after
                // success; tapping again brings it back to 3.
                if (type == 1) {
                    if (commentInfo.isIsLikeNum()) {
                        commentInfo.setIsLikeNum(false);
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() - 1);
                    } else {
                        commentInfo.setPraiseCount(commentInfo.getPraiseCount() + 1);
                        commentInfo.setIsLikeNum(true);

                    }
                    mReplyCommentAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    //获取回复评论
    private void getReplyCommentData() {
        // Without a parent comment there is no commonId to query, so no request is made.
        if (commentInfo == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("commentType", 3);
        jsonObject.addProperty("commonId", commentInfo.getId());
        // The page size of 20 has to match the end-of-data check in the callback below.
        jsonObject.addProperty("skipCount", mSkipCount);
        jsonObject.addProperty("maxResultCount", 20);
        jsonObject.addProperty("sorting", "");

        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().commentList(mBaseNoMvpActivity.createParams(jsonObject)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {
                // The first page replaces the adapter data and hands it the parent comment. Later
                // pages are appended.
                if (mSkipCount == 0) {

                    // The label view is looked up later in onCreate than the first request is
                    // sent, so it is checked before use. The text uses this page's item count,
                    // e.g. 7 items shows 7条回复.
                    if (tv_reply_amount != null) {
                        tv_reply_amount.setText(data.getItems().size() + "条回复");
                    }
                    mReplyCommentAdapter.setInfo(commentInfo);
                    mReplyCommentAdapter.setNewData(data.getItems());

                } else {
                    mReplyCommentAdapter.addData(data.getItems());

                }

                // Fewer than 20 items means no more pages, so loadMoreEnd stops further loading.
                // Exactly 20 keeps load-more enabled, so the next request may come back empty and
                // then end it.
                if (data.getItems().size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Marks the current load-more attempt as failed in the adapter, so the list does
                // not stay in a loading state.
                mReplyCommentAdapter.loadMoreFail();
            }
        });
    }

    //    关注接口
    private void attendOrCancelRecUser(CommentInfo commentInfo) {
        JsonObject jsonObject = new JsonObject();
        // Follow and unfollow send the same body, just the author id; the server response alone
        // decides the change.
        jsonObject.addProperty("id", commentInfo.getAuthorInfo().getAuthorId());
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().attendOrCancel(mBaseNoMvpActivity.createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {

                // On success the following flag and label flip from their current local value. An
                // error leaves both unchanged.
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
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    //显示回复评论
    private void showReplySheetDialog(int commonId, int replyToCommentId) {
        //显示文本编辑
        View contentView = View.inflate(mContext, R.layout.dialog_news_comment2, null);
        // A fresh content view and CommentReplyDialog are built on every call, so text typed into
        // an earlier sheet is not carried over.
        EditText et_content = contentView.findViewById(R.id.et_content);
        TextView tv_send = contentView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(v -> {
            String comment = et_content.getText().toString().trim();
            // Empty or whitespace-only input shows a message through the activity and keeps the
            // sheet open.
            if (comment.isEmpty()) {
                mBaseNoMvpActivity.show("评价的内容不能为空！");
                return;
            }
            //未登录的情况
            if (mBaseNoMvpActivity.userId == 0) {
                // A logged-out user is sent to login, and the sheet and typed text stay in place.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
                // The text was already copied into comment, so clearing the field and closing the
                // sheet before sending does not change what is posted.
                et_content.setText("");
                bottomReplyDialog.dismiss();
                //评价
                commentReply(comment, commonId, replyToCommentId);


            }

        });
        // The field is assigned here, before tv_send can be tapped, so the send lambda dismisses
        // this sheet.
        bottomReplyDialog = new CommentReplyDialog(mContext, R.style.AppBottomSheetDialogTheme);
        bottomReplyDialog.setContentView(contentView);
        bottomReplyDialog.show();

        // Focuses the input as soon as the sheet is shown.
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }

    //添加评论
    private void commentReply(String comment, int commonId, int replyToCommentId) {
        // Posts the reply with commentType 3. replyToCommentId is 0 when replying to the parent
        // comment and a reply's id when replying to a reply.
        JsonObject json = new JsonObject();
        json.addProperty("commentType", 3);
        json.addProperty("commonId", commonId);
        json.addProperty("content", comment);
        json.addProperty("replyToCommentId", replyToCommentId);

        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().createComment(mBaseNoMvpActivity.createParams(json)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object data) {
                mBaseNoMvpActivity.show("评论成功");
                // Resetting the offset makes getReplyCommentData replace the list and refresh the
                // reply count, rather than append a page.
                mSkipCount = 0;
                getReplyCommentData();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }
}
