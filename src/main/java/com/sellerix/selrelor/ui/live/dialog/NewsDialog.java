/*
 * Bottom-sheet dialog that lists the notices pushed for one live session, paging them from the
 * server ten at a time. getDataList requests the page at skipCount. The adapter's load-more
 * callback moves skipCount on by 10 before fetching. The success handler replaces the list when
 * skipCount is 0 and appends otherwise. A failed load-more moves skipCount back, so a retry asks
 * for the same page. onCreate only wires the views; nothing in this class makes the first
 * getDataList call.
 */
package com.sellerix.selrelor.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.live.LiveNoticeInfo;
import com.sellerix.selrelor.ui.live.adapter.LiveNoticeAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.utils.PageHandler;

public class NewsDialog extends Dialog {

    private BaseNoMvpActivity mBaseNoMvpActivity;
    private PowerfulRecyclerView mRvComment;
    private LiveNoticeAdapter mLiveNoticeAdapter;
    /**
     * Item offset of the page most recently requested. It changes in steps of 10 here, and 0 means
     * a first load whose result replaces the list.
     */
    public int skipCount = 0;
    private int liveInfoId;

    public NewsDialog(Context context, int mLiveInfoId) {
        super(context, R.style.customDialog);
        // The context must be a BaseNoMvpActivity, because its getApi, execute and hidden helpers
        // drive every request; any other context fails this cast.
        mBaseNoMvpActivity = (BaseNoMvpActivity) context;
        liveInfoId = mLiveInfoId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news);
        mRvComment = findViewById(R.id.rv_data);
        findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        mRvComment.setLayoutManager(new LinearLayoutManager(mBaseNoMvpActivity));
        mLiveNoticeAdapter = new LiveNoticeAdapter();
        mLiveNoticeAdapter.bindToRecyclerView(mRvComment);
        mLiveNoticeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset moves forward before the fetch so getDataList asks for the next page,
                // and onError undoes the step if the request fails.
                skipCount += 10;
                getDataList();
            }
        }, mRvComment);
        mLiveNoticeAdapter.setEmptyView(new EmptyView(mBaseNoMvpActivity, "暂无推送新闻"));
        mLiveNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveNoticeInfo.ItemsBean info = mLiveNoticeAdapter.getData().get(position);
                PageHandler.startLiveNews(mBaseNoMvpActivity,info);
            }
        });
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.share_dialogstyle);
        // The dialog fills the full width at a fixed px800 height, is anchored to the bottom and
        // uses the share_dialogstyle animation.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) mBaseNoMvpActivity.getResources().getDimension(R.dimen.px800);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard if a view in the dialog still has focus, before the window
        // closes.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void getDataList() {
        mBaseNoMvpActivity.execute(mBaseNoMvpActivity.getApi().getNotificationList(liveInfoId, skipCount, 10), new Callback<LiveNoticeInfo>(mBaseNoMvpActivity) {
            @Override
            protected void onSuccess(LiveNoticeInfo liveNoticeInfo) {
                if (liveNoticeInfo != null) {
                    // Offset 0 means a fresh first load, so any rows already shown are replaced
                    // rather than kept.
                    if (skipCount == 0) {
                        mLiveNoticeAdapter.setNewData(liveNoticeInfo.getItems());
                    } else {
                        mLiveNoticeAdapter.addData(liveNoticeInfo.getItems());
                    }
                    // A short page ends paging. With 25 notices, offsets 0 and 10 return 10 each
                    // and keep load-more open, and offset 20 returns 5 and ends it. With exactly
                    // 20 notices, one more request returning 0 items ends it.
                    if (liveNoticeInfo.getItems().size() < 10) {
                        mLiveNoticeAdapter.loadMoreEnd();
                    } else {
                        mLiveNoticeAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load-more (offset above 0) is rolled back and reported to the
                // adapter; a failed first load leaves skipCount at 0.
                if (skipCount > 0) {
                    skipCount -= 10;
                    mLiveNoticeAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mBaseNoMvpActivity.hidden();
            }
        });
    }

}
