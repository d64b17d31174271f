/*
 * Shows a bottom-anchored list of comments for one news item, loaded 20 at a time. The offset
 * mSkipCount is shared by the load-more listener, the list request and its error handler. Item
 * buttons either toggle a like after the server confirms it or open a reply dialog for that
 * comment. Tapping ll_comment opens a bottom sheet for writing a comment, created once and then
 * reused. A successful post resets the offset to 0 and reloads the first page. The Context must be
 * a BaseNoMvpActivity, which supplies userId, the API, request execution and toasts.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class CommentListDialog extends Dialog implements View.OnClickListener {
    private RecyclerView mRvComment;
    private NewsInfo mNewsInfo;
    private CommentAdapter mCommentAdapter;
    /**
     * Offset of the last requested page. It moves in steps of 20; 0 means the next result replaces
     * the list instead of appending.
     */
    private int mSkipCount;
    private Context mContext;
    private BottomSheetDialog bottomSheetDialog;
    private BaseNoMvpActivity mBaseNoMvpActivity;

    public CommentListDialog(Context context, NewsInfo newsInfo) {
        //设置弹出窗样式
        super(context, R.style.customDialog);
        mNewsInfo = newsInfo;
        mContext = context;
        // The cast throws if the dialog is opened from any other kind of Context.
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_comment_list);
        findViewById(R.id.ll_comment).setOnClickListener(this);

        TextView tv_comment_amount = findViewById(R.id.tv_comment_amount);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The count comes from NewsInfo when the dialog is created and is not refreshed after
        // posting a comment.
        tv_comment_amount.setText(mNewsInfo.getCommentCount() + "条评论");

        mRvComment = findViewById(R.id.rv_comment);
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mCommentAdapter = new CommentAdapter();
        mCommentAdapter.bindToRecyclerView(mRvComment);
        mCommentAdapter.setOnLoadMoreListener(() -> {
            // 已加载的数据不足一整页时没有更多
            if (mCommentAdapter.getData().size() < mSkipCount + 20) {
                mCommentAdapter.loadMoreEnd();
            } else {
                // Example: after the first page returned 20 items, 20 < 0 + 20 is false, so the
                // offset becomes 20 and page two is requested. If that page brings 15 items, 35 <
                // 40 on the next scroll ends loading.
                mSkipCount += 20;
                getCommentData();
            }
        }, mRvComment);

        mCommentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_comment_like) {
                // A userId of 0 is treated as not logged in: the login screen opens and no like
                // request is sent.
                if (mBaseNoMvpActivity.userId == 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                likeComment(position);
            }

            if (view.getId() == R.id.btn_reply) {
                // Each tap builds a new reply dialog for the comment at that adapter position.
                new CommentReplyListDialog(mContext, mNewsInfo, mCommentAdapter.getData().get(position)).show();
            }
        });
        //获得窗体对象
        Window window = this.getWindow();
        //设置dialog的位置在底部
        //获得窗体的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full width, gets a fixed height from the px1000 dimension and sits
        // at the bottom. setAttributes is what applies the edited params.
        window.setWindowAnimations(R.style.share_dialogstyle);
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口的高度
        lp.height = (int) mContext.getResources().getDimension(R.dimen.px1000);
        //将属性设置给窗体
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Loads the first page, since mSkipCount starts at 0.
        getCommentData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_comment) {
            showSheetDialog();
        } else if (view.getId() == R.id.iv_back) {
            dismiss();
        }
    }

    /**
     * Sends the same request whether the comment is currently liked or not. Only on success is the
     * local state flipped: the praise count changes by one in the matching direction and the whole
     * list redraws.
     */
    private void likeComment(int position) {
        CommentInfo commentInfo = mCommentAdapter.getData().get(position);
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("likeType", 3);
        jsonBody.addProperty("commonId", commentInfo.getId());
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().commentLike(mBaseNoMvpActivity.createParams(jsonBody)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object data) {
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
     * Requests one page of up to 20 comments starting at mSkipCount for this news item.
     */
    private void getCommentData() {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("commentType", 8);
        jsonBody.addProperty("commonId", mNewsInfo.getId());
        jsonBody.addProperty("skipCount", mSkipCount);
        jsonBody.addProperty("maxResultCount", 20);
        jsonBody.addProperty("sorting", "");

        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().commentList(mBaseNoMvpActivity.createParams(jsonBody)), new Callback<CommentAllInfo>() {
            @Override
            protected void onSuccess(CommentAllInfo data) {
                // At offset 0 the adapter also receives the news info and the list is replaced;
                // this covers both the first load and the reload after posting.
                if (mSkipCount == 0) {
                    mCommentAdapter.setInfo(mNewsInfo);
                    mCommentAdapter.setNewData(data.getItems());
                } else {
                    mCommentAdapter.addData(data.getItems());
                }
                // A short page marks the end. For example, 7 items returned calls loadMoreEnd,
                // while exactly 20 leaves load-more enabled.
                if (data.getItems().size() < 20) {
                    mCommentAdapter.loadMoreEnd();
                } else {
                    mCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed next page moves the offset back so the same page is requested again.
                if (mSkipCount > 0) {
                    // Example: with 40 items loaded, a failure at offset 40 resets it to 20. The
                    // next load-more finds 40 < 40 false and advances to 40 again. A failed first
                    // page (offset 0) is left as is.
                    mSkipCount -= 20;
                    mCommentAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The empty-state layout is attached only once, and the adapter shows it whenever
                // the list has no items.
                if (mCommentAdapter.getEmptyView() == null) {
                    mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
                }
            }
        });
    }

    /**
     * The sheet, its EditText and the send listener are built on the first call and kept. Later
     * calls only show the sheet again, and focus is requested only that first time.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog == null) {
            View view = View.inflate(mContext, R.layout.dialog_news_comment2, null);
            EditText editText = view.findViewById(R.id.et_content);
            TextView tv_send = view.findViewById(R.id.tv_send);
            tv_send.setOnClickListener(v -> {
                String content = editText.getText().toString().trim();
                // Content is trimmed, so whitespace-only input is rejected with a toast.
                if (content.isEmpty()) {
                    mBaseNoMvpActivity.show("评价的内容不能为空！");
                    return;
                }
                // The login check comes after the content check, and a redirect leaves the typed
                // text in the field.
                if (mBaseNoMvpActivity.userId == 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                // The field is cleared before the request is sent, so the text is gone whatever
                // the result.
                editText.setText("");
                commentNewsInfo(content);
            });
            bottomSheetDialog = new CommentReplyDialog(mBaseNoMvpActivity,R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            bottomSheetDialog.show();
        }
    }

    private void commentNewsInfo(String content) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("commentType", 8);
        jsonBody.addProperty("commonId", mNewsInfo.getId());
        jsonBody.addProperty("content", content);

        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().createComment(mBaseNoMvpActivity.createParams(jsonBody)), new Callback<Object>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(Object data) {
                mBaseNoMvpActivity.show("评论成功");
                // Resetting the offset makes getCommentData replace the list with the first page
                // rather than append.
                mSkipCount = 0;
                getCommentData();
                // The sheet is dismissed only on success; after an error it stays as it was.
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
