/*
 * Shows the news items of one topic in a paged list. Each page is fetched with a skip count, a
 * page size and a minTime timestamp, which is kept in shared preferences under "NewsSubject".
 * initParam reads the topic and title from the intent, settles minTime and requests share info.
 * initView then builds the adapter with its refresh, retry, load-more and item listeners, and
 * starts the first fetch. Every fetch goes through getNewsList, whose callback uses isRefresh and
 * sortType to decide whether results replace, prepend to or append to the list, and it resets
 * paging when a page comes back short.
 */
package com.sellerix.selrelor.ui.news;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.entity.NewsRecord;
import com.sellerix.selrelor.model.event.TabRefreshCompletedEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.news.adapter.NewsListAdapter;
import com.sellerix.selrelor.ui.news.adapter.VideoListAdapter;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.dialog.FeedBackDialog;
import com.sellerix.selrelor.ui.view.dialog.NewsOpDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class NewsSubjectListActivity extends BaseNoMvpActivity {

    /**
     * These five views are assigned from the layout ids by NewsSubjectListActivity_ViewBinding.
     */
    TopBar mTopBar;
    TipView mTipView;
    SmartRefreshLayout mRefreshLayout;
    PowerfulRecyclerView mRvNews;
    RelativeLayout mRlContent;

    protected BaseQuickAdapter mNewsAdapter;
    private NewsRecord mNewsRecord;
    private String title;
    /**
     * The timestamp sent with every list request; it is renewed and stored on refresh and whenever
     * paging restarts from skip 0.
     */
    private long minTime;
    private int topicId;
    /**
     * The offset of the next page, advanced by mMaxResultCount for load-more and, when sortType is
     * not 1, for refresh and retry.
     */
    private int mSkipCount = 0;
    /**
     * The page size, which starts at 10 and is redrawn from 6 to 15 on every refresh and retry.
     */
    private int mMaxResultCount = 10;
    /**
     * Only the value 1 is tested: it makes refresh restart at skip 0 and replace the list, while
     * any other value advances the skip and prepends results.
     */
    private int sortType;
    private List<NewsInfo> mNewsList = new ArrayList<>();
    private List<NewsInfo> mTopNewsList = new ArrayList<>();
    private boolean isNoData = true;
    private boolean isLocalData = false;
    /**
     * Set by refresh and retry so the next response is handled as a refresh; it is cleared in
     * onError and in onSuccess for a non-null body.
     */
    private boolean isRefresh;
    /**
     * When set, a failed load posts TabRefreshCompletedEvent once and then clears the flag.
     */
    private boolean isClickTabRefreshing;
    private boolean isDestory;
    private boolean isVideoList;

    @Override
    protected void initParam() {
        topicId = getIntent().getIntExtra("topicId", 0);
        title = getIntent().getStringExtra("title");
        // A stored value of 0 is treated as no saved timestamp, so the current time is used and
        // saved instead.
        minTime = SPUtil.getLong(this, "NewsSubject");
        if (minTime == 0) {
            minTime = System.currentTimeMillis();
            SPUtil.put(this, "NewsSubject", minTime);
        }

        // The share button in the top bar is wired only if this request succeeds.
        shareInfo(topicId);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        if (!TextUtils.isEmpty(title))
            mTopBar.setTitle(title);
        //初始化StateView
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error1);

        // A grid with a span count of 1 lays the items out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRvNews.setLayoutManager(gridLayoutManager);
        // Paging is driven by the adapter's load-more listener instead, so the refresh layout only
        // handles pull-to-refresh.
        mRefreshLayout.setEnableLoadmore(false);

        // VideoListAdapter is built without a list, while NewsListAdapter is backed by mNewsList.
        if (isVideoList)
            mNewsAdapter = new VideoListAdapter();
        else
            mNewsAdapter = new NewsListAdapter(mNewsList);

        mNewsAdapter.bindToRecyclerView(mRvNews);

        // On pull-to-refresh, minTime is renewed and saved and isRefresh is set, so getNewsList's
        // callback shows a tip, finishes the refresh and merges results at the top. With sortType
        // 1 the skip restarts at 0; otherwise it moves on by the old page size, e.g. skip 0 with
        // size 10 becomes 10 before a new size is drawn.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            minTime = System.currentTimeMillis();
            SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
            isRefresh = true;
            if (sortType == 1) {
                mSkipCount = 0;
            } else {
                mSkipCount += mMaxResultCount;
            }
            // After the skip is set, each refresh asks for a random page size from 6 to 15, so the
            // following "fewer than a page" checks use this new size, not the initial 10.
            mMaxResultCount = new Random().nextInt(10) + 6;
            minTime = System.currentTimeMillis();
            SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
            getNewsList();
        });

        // Unlike refresh, retry draws the new page size before advancing the skip, so the advance
        // uses the new size: with skip 10 and a draw of 8, the request asks for 8 items from skip
        // 18. Here minTime is renewed only for sortType 1.
        mStateView.setOnRetryClickListener(() -> {
            isRefresh = true;
            mMaxResultCount = new Random().nextInt(10) + 6;
            if (sortType == 1) {
                mSkipCount = 0;
                minTime = System.currentTimeMillis();
                SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
            } else {
                mSkipCount += mMaxResultCount;
            }
            getNewsList();
        });

        // Load-more leaves isRefresh false, so the callback appends the results; the skip grows by
        // the current size, e.g. from 0 to 10 with the initial size.
        mNewsAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += mMaxResultCount;
            getNewsList();
        }, mRvNews);
        // Opens the detail screen chosen by the tapped item's type and id.
        mNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewsInfo newsInfo = (NewsInfo) adapter.getData().get(position);
            PageHandler.startDeatail(this, newsInfo.getType(), newsInfo.getId());
        });

        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is captured by reference, and the dialogs below remove it by object
                // rather than by position, so later list changes cannot make them act on a
                // different item.
                NewsInfo newsInfo = (NewsInfo) mNewsAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_close:
                        // The y coordinate of the close icon within the window is handed to
                        // NewsOpDialog together with the item.
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        NewsOpDialog dialog = new NewsOpDialog(NewsSubjectListActivity.this, location[1], newsInfo);
                        dialog.setListener(view1 -> {
                            // For a userId of 0, each option only drops the item locally and shows
                            // a tip; otherwise a server call removes it after success. Every
                            // option except feedback dismisses the menu at once.
                            if (view1.getId() == R.id.ll_black) {
                                // 拉黑用户
                                if (userId == 0) {
                                    mNewsAdapter.getData().remove(newsInfo);
                                    mNewsAdapter.notifyDataSetChanged();
                                    mTipView.show("将减少此类内容，登录后推荐更准确");
                                } else {
                                    disLikeUser(newsInfo);
                                }
                                dialog.dismiss();
                            } else if (view1.getId() == R.id.rl_dislike) {
                                // 不感兴趣
                                if (userId == 0) {
                                    mNewsAdapter.getData().remove(newsInfo);
                                    mNewsAdapter.notifyDataSetChanged();
                                    mTipView.show("将减少此类内容，登录后推荐更准确");
                                } else {
                                    disLikeInfo(newsInfo);
                                }
                                dialog.dismiss();
                            } else if (view1.getId() == R.id.rl_feedback) {
                                // 反馈
                                FeedBackDialog feedBackDialog = new FeedBackDialog(NewsSubjectListActivity.this);
                                // The feedback dialog hands back a view that is cast to TextView,
                                // and its text becomes the report content; both dialogs close once
                                // it is handled.
                                feedBackDialog.setListener(content -> {
                                    TextView tv = (TextView) content;
                                    if (userId == 0) {
                                        mNewsAdapter.getData().remove(newsInfo);
                                        mNewsAdapter.notifyDataSetChanged();
                                        mTipView.show("将减少此类内容，登录后推荐更准确");
                                    } else {
                                        createFeedback(newsInfo, tv.getText().toString());
                                    }
                                    dialog.dismiss();
                                    feedBackDialog.dismiss();
                                });
                                feedBackDialog.show();
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });

        if (isVideoList) {
            mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    MyJZVideoPlayerStandard jzvdStd = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                }
            });
        }

        // The first load uses skip 0, size 10 and isRefresh false, so its results go through the
        // append path.
        getNewsList();
    }

    private void shareInfo(int topicId) {
        // mContext is cast to BaseNoMvpActivity so the request goes through its API; infoType and
        // infoId select the topic's share data.
        BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        JsonObject params = new JsonObject();
        params.addProperty("infoType", 9);
        params.addProperty("infoId", topicId);
        activity.execute(activity.getApi().gainShareInfo(activity.createParams(params)), new Callback<ShareInfo>(activity) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onSuccess(ShareInfo info) {
                // The right button opens the ShareUtil dialog, built from the returned title,
                // description, link and image URL.
                mTopBar.setRightClick(view -> {
                    new ShareUtil(NewsSubjectListActivity.this, false).show(
                            new ShareBean(info.getTitle(), info.getDesc(),
                                    info.getLink(), info.getImgUrl()), true);
                });
            }
        });
    }

    private void getNewsList() {
        // Requests items of topicId from minTime, starting at mSkipCount and asking for
        // mMaxResultCount of them; callers set those fields and isRefresh before calling.
        execute(getApi().getAllInfosBySuject(topicId, minTime, mSkipCount, mMaxResultCount),
                new Callback<NewsAllInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stops before any view work once isDestory is set.
                        if (isDestory) return;
                        // A skip count of 0 or a pending refresh means a first page or refresh
                        // failed: the retry view is shown only when nothing is listed yet. A later
                        // page failing just ends load-more.
                        if (mSkipCount == 0 || isRefresh) {
                            isRefresh = false;
                            if (mNewsAdapter.getData().size() == 0)
                                mStateView.showRetry();

                            mTipView.show("网络不给力");
                            mRefreshLayout.finishRefresh();
                        } else {
                            mNewsAdapter.loadMoreEnd();
                        }
                        // Runs after both branches, so a tab-triggered refresh is reported as
                        // finished even when it fails.
                        postRefreshCompletedEvent();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The empty view is set only after a request completes, and only once,
                        // because the check skips it when one is already set.
                        if (mNewsAdapter.getEmptyView() == null)
                            mNewsAdapter.setEmptyView(new EmptyView(NewsSubjectListActivity.this, "暂无该类新闻", R.drawable.bg_nodata));
                    }

                    @Override
                    protected void onSuccess(NewsAllInfo data) {
                        // A null body is ignored entirely, leaving the state view, the refresh
                        // indicator and isRefresh untouched.
                        if (data == null) {
                            return;
                        }
                        if (isDestory) return;
                        mStateView.showContent();
                        // When isLocalData is set, the existing adapter items are dropped before
                        // new ones go in, and the flag is cleared so this happens once.
                        if (isLocalData) {
                            mNewsAdapter.getData().clear();
                            isLocalData = false;
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            String tip = "";
                            // The tip reflects the result: nothing new, a plain success for
                            // sortType 1, or the count of new items otherwise.
                            if (data.getItems().size() == 0) {
                                tip = "暂无更新内容";
                            } else {
                                if (sortType == 1) {
                                    tip = "刷新成功";
                                } else {
                                    tip = "强农给您推荐了" + data.getItems().size() + "条更新";
                                }
                            }
                            mTipView.show(tip);
                            mRefreshLayout.finishRefresh();
                            // sortType 1 replaces the list with the fresh page; otherwise the new
                            // items are placed above the existing ones.
                            if (sortType == 1) {
                                mNewsAdapter.setNewData(data.getItems());
                            } else {
                                mNewsAdapter.getData().addAll(0, data.getItems());
                                mNewsAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than mMaxResultCount restarts paging by setting skip
                            // to 0 and renewing and saving minTime. For example, asking for 12 and
                            // getting 7 means the next request starts over from the new time.
                            if (data.getItems().size() < mMaxResultCount) {
                                mSkipCount = 0;
                                minTime = System.currentTimeMillis();
                                SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
                                isNoData = true;
                            } else
                                isNoData = false;
                        } else {
                            // Results from the first load and from load-more are appended at the
                            // end.
                            mNewsAdapter.addData(data.getItems());
                            // A short page resets paging as a refresh does and calls loadMoreEnd,
                            // which stops the adapter offering more. A full page calls
                            // loadMoreComplete, so the next scroll to the end can load again.
                            if (data.getItems().size() < mMaxResultCount) {
                                mSkipCount = 0;
                                minTime = System.currentTimeMillis();
                                SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
                                isNoData = false;
                                mNewsAdapter.loadMoreEnd();
                            } else {
                                isNoData = true;
                                mNewsAdapter.loadMoreComplete();
                            }
                        }
                        // For sortType 0, the current minTime is saved once more after every
                        // non-null response.
                        if (sortType == 0) {
                            SPUtil.put(NewsSubjectListActivity.this, "NewsSubject", minTime);
                        }

                    }
                });
    }

    private void postRefreshCompletedEvent() {
        // The flag makes the event post only once per tab-triggered refresh.
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * The item is removed from the list only after the server accepts the request; a failure
     * leaves it shown.
     */
    private void disLikeInfo(NewsInfo newsInfo) {
        JsonObject params = new JsonObject();
        params.addProperty("resourceId", newsInfo.getId());
        params.addProperty("resourceType", newsInfo.getType());
        execute(getApi().disLikeInfo(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void disLikeUser(NewsInfo newsInfo) {
        JsonObject params = new JsonObject();
        // Requires the item to carry author info, since the author id is what the server receives.
        params.addProperty("userId", newsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().disLikeUser(createParams(params)), new Callback<Object>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onSuccess(Object data) {
                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }
        });
    }

    private void createFeedback(NewsInfo newsInfo, String content) {
        JsonObject params = new JsonObject();
        // A reportType of 1 is sent with the item's id, its type and the text entered in the
        // feedback dialog; the item is removed only on success.
        params.addProperty("reportType", 1);
        params.addProperty("resourceId", newsInfo.getId());
        params.addProperty("resourceType", newsInfo.getType());
        params.addProperty("content", content);
        execute(getApi().createFeedback(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the five ids bound in NewsSubjectListActivity_ViewBinding.
        return R.layout.activity_news_subject;
    }

}
