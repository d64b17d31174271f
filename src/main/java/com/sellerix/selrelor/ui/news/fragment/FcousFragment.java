/*
 * Shows a two-part feed: a header list of updates from followed authors, grouped by author and
 * mixed with rows of suggested users, above a paged list of recommended posts. initView wires both
 * adapters and starts getFollowingUserInfos and getRecommendUserInfos. Pull-to-refresh resets
 * paging, grouping state and minTime before calling both again, and reaching the end of the list
 * pages the recommended posts by mMaxResultCount. minTime is read from and written to shared
 * preferences under the same key, so the followed-updates request resumes from the last successful
 * time. Post menus remove posts locally for signed-out users (userId 0) or call the server first,
 * and EventBus events for login and follow changes update the shown data in place.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.model.event.FocusEvent;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.model.news.FollowAllInfo;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.news.adapter.FollowNewsAdapter;
import com.sellerix.selrelor.ui.news.adapter.RecommendNewsAdapter;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.dialog.FeedBackDialog;
import com.sellerix.selrelor.ui.view.dialog.NewsOpDialog;
import com.sellerix.selrelor.ui.view.dialog.UserAttOpDialog;
import com.sellerix.selrelor.utils.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcousFragment extends BaseNoMvpFragment {


    private RecyclerView rv_fcous;
    SmartRefreshLayout mRefreshLayout;
    TipView mTipView;
    private FollowNewsAdapter mFollowNewsAdapter;
    /**
     * Number of getRecommendUsers requests still waiting for the current followed-updates
     * response; the header list is published only when this returns to zero.
     */
    private int recTime;
    RecyclerView mRvNews;
    private RecommendNewsAdapter mNewsAdapter;

    private int mSkipCount = 0;
    private int mMaxResultCount = 10;
    /**
     * Aggregation type of the last processed followed item; -1 never equals a positive type, so
     * after a reset the first item always starts a new group.
     */
    private int aggsType = -1;
    /**
     * Author id of the last processed followed item, compared with the next item to decide whether
     * to merge it into the current group.
     */
    private int curUserId = -1;
    /**
     * Stays true until the next followed-updates response is handled, so the "no updates" tip
     * appears at most once per refresh.
     */
    private boolean isRefresh = true;
    private long minTime;
    private boolean isClickTabRefreshing;


    /**
     * Puts the channel id and sort type into the fragment arguments, which the framework keeps
     * when it recreates the fragment.
     */
    public static FcousFragment newInstance(ChannelInfo channelInfo) {
        Bundle args = new Bundle();
        args.putInt("channelCode", channelInfo.getId());
        args.putInt("channelsort", channelInfo.getSortType());
        FcousFragment fragment = new FcousFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_fcous;
    }

    @Override
    protected void initParam() {

        // A zero result counts as no saved time, and the feed then starts from the current time.
        minTime = SPUtil.getLong(getActivity(), "FocusTime-");
        if (minTime == 0) {
            minTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void initView() {
        // The loading state stays until the first recommended-posts reply or error replaces it.
        mStateView.showLoading();
        mRvNews.setLayoutManager(new LinearLayoutManager(mActivity));
        // The refresh layout's own load-more is off; paging is driven by the adapter's load-more
        // listener set below.
        mRefreshLayout.setEnableLoadmore(false);
        mRvNews.setFocusable(false);
        mRvNews.setFocusableInTouchMode(false);
        if (AppConfig.IS_GRAY) {
            mTipView.setBackgroundResource(R.color.color_gray);
            mTipView.setTextColor(getResources().getColor(R.color.color_e8e8e8));
        }
        mNewsAdapter = new RecommendNewsAdapter((getActivity()));
        // The followed-updates list lives in a header view of the recommended list, so both scroll
        // as one.
        View headerView = View.inflate(getActivity(), R.layout.view_head_home_fcous, null);
        rv_fcous = headerView.findViewById(R.id.rv_fcous);
        rv_fcous.setLayoutManager(new LinearLayoutManager(mActivity));
        mFollowNewsAdapter = new FollowNewsAdapter();
        mFollowNewsAdapter.bindToRecyclerView(rv_fcous);
        rv_fcous.setNestedScrollingEnabled(true);
        // The close button opens an author menu whose action unfollows that author; any other
        // child view opens a menu whose action only removes the row locally.
        mFollowNewsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int[] locations = new int[2];
            // locations[1] is the clicked view's y position in the window, and it is passed to the
            // dialog.
            view.getLocationInWindow(locations);
            if (view.getId() == R.id.iv_close) {

                UserAttOpDialog opDialog = new UserAttOpDialog(getActivity(), locations[1], mFollowNewsAdapter.getData().get(position).mAuthorInfoBean);
                opDialog.setListener(v -> {
                    opDialog.dismiss();
                    // position is captured when the menu opens, so the row is read again from the
                    // adapter data only when the action fires.
                    attendOrCancel(mFollowNewsAdapter.getData().get(position).mAuthorInfoBean.getAuthorId());
                });
                opDialog.show();

            } else {
                UserAttOpDialog opDialog = new UserAttOpDialog(getActivity(), locations[1]);
                opDialog.setListener(v -> {
                    opDialog.dismiss();
                    mFollowNewsAdapter.getData().remove(position);
                    mFollowNewsAdapter.notifyDataSetChanged();
                });
                opDialog.show();
            }
        });
        mNewsAdapter.addHeaderView(headerView);
        mNewsAdapter.bindToRecyclerView(mRvNews);
        // Both loads start at once and fill their lists independently of each other.
        getFollowingUserInfos();
        getRecommendUserInfos();
        // Resets paging, grouping and the timestamp, so the followed list restarts from now and
        // the recommended list is replaced (mSkipCount 0 selects setNewData).
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {

            isRefresh = true;
            mSkipCount = 0;
            aggsType = -1;
            minTime = System.currentTimeMillis();
            getFollowingUserInfos();
            getRecommendUserInfos();
        });

        mNewsAdapter.setOnLoadMoreListener(() -> {

            // Moves forward one page, e.g. 0 to 10 to 20; the reply is appended because mSkipCount
            // is no longer zero.
            mSkipCount += mMaxResultCount;
            getRecommendUserInfos();

        }, mRvNews);
        mNewsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            // The post is kept by reference, so the later remove(newsInfo) finds it even if
            // positions have shifted.
            NewsInfo newsInfo = mNewsAdapter.getData().get(position);

            NewsOpDialog opDialog = new NewsOpDialog(getActivity(), locations[1], newsInfo);
            opDialog.setListener(v -> {
                // Every option follows one pattern: signed-out users (userId 0) get the tip and a
                // local removal with no request, while signed-in users send a request and the post
                // is removed only when it succeeds.
                if (v.getId() == R.id.ll_black) {
                    //加入黑名单
                    if (userId == 0) {

                        mTipView.show("将减少此类内容，登录后推荐更准确");
                        mNewsAdapter.getData().remove(newsInfo);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        disLikeUser(newsInfo);
                    }

                    opDialog.dismiss();
                    return;
                } else if (v.getId() == R.id.rl_dislike) {
                    if (userId == 0) {

                        mTipView.show("将减少此类内容，登录后推荐更准确");
                        mNewsAdapter.getData().remove(newsInfo);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        disLikeInfo(newsInfo);
                    }
                    opDialog.dismiss();
                } else if (v.getId() == R.id.rl_feedback) {//举报
                    // Reporting opens a second dialog; the clicked view is a TextView whose text
                    // is sent as the report content.
                    FeedBackDialog feedBackDialog = new FeedBackDialog(mActivity);
                    feedBackDialog.setListener(val -> {
                        TextView tv_feedback = (TextView) val;
                        if (userId == 0) {

                            mTipView.show("将减少此类内容，登录后推荐更准确");
                            mNewsAdapter.getData().remove(newsInfo);
                            mNewsAdapter.notifyDataSetChanged();
                        } else {
                            createFeedback(newsInfo, tv_feedback.getText().toString());
                        }

                        opDialog.dismiss();
                        feedBackDialog.dismiss();
                    });
                    feedBackDialog.show();
                }
            });
            opDialog.show();
        });

    }

    /**
     * Runs on the main thread when the login state changes. A userId of 0 clears the followed list
     * and reloads recommendations; any other id resets grouping and reloads both lists.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginInfo loginInfo) {


        userId = loginInfo.getUserId();
        if (userId == 0) {
            mFollowNewsAdapter.setNewData(new ArrayList<FollowAllInfo>());
            getRecommendUserInfos();
        } else {

            aggsType = -1;
            getFollowingUserInfos();
            getRecommendUserInfos();
        }
    }

    /**
     * Copies a follow or unfollow of focusEvent.userId into every place that user appears here:
     * suggested-user rows in the header list, post authors, and expanded suggested users under
     * posts. Both lists are redrawn afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent focusEvent) {

        for (int i = 0; i < mFollowNewsAdapter.getData().size(); i++) {
            if (mFollowNewsAdapter.getData().get(i).isRec) {//推荐条目

                for (int j = 0; j < mFollowNewsAdapter.getData().get(i).recUsers.size(); j++) {
                    if (mFollowNewsAdapter.getData().get(i).recUsers.get(j).getUserId() == focusEvent.userId) {
                        mFollowNewsAdapter.getData().get(i).recUsers.get(j).setFollowing(focusEvent.isFocus);
                    }
                }
            }
        }

        mFollowNewsAdapter.notifyDataSetChanged();

        for (int i = 0; i < mNewsAdapter.getData().size(); i++) {

            if (mNewsAdapter.getData().get(i).getAuthorInfo().getAuthorId() == focusEvent.userId) {
                mNewsAdapter.getData().get(i).getAuthorInfo().setFollowing(focusEvent.isFocus);

            }

            // Suggested users under a post are checked only when the author's isUnfold flag is set
            // and mRecUser is not null.
            if (mNewsAdapter.getData().get(i).getAuthorInfo().isUnfold) {

                if (mNewsAdapter.getData().get(i).mRecUser != null) {//展开


                    for (int j = 0; j < mNewsAdapter.getData().get(i).mRecUser.size(); j++) {

                        if (mNewsAdapter.getData().get(i).mRecUser.get(j).getUserId() == focusEvent.userId) {
                            mNewsAdapter.getData().get(i).mRecUser.get(j).setFollowing(focusEvent.isFocus);
                        }
                    }
                }

            }


        }
        mNewsAdapter.notifyDataSetChanged();
    }


    /**
     * Sends the author id to the follow toggle. On success it shows the unfollowed tip and reloads
     * the followed list with grouping reset.
     */
    private void attendOrCancel(long userId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", userId);
        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {
                show("已取消关注");
                aggsType = -1;
                getFollowingUserInfos();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }



    /**
     * 获取关注的人的更新的消息流
     */
    private void getFollowingUserInfos() {

        // Requests followed-author updates relative to minTime.
        execute(getApi().getFollowingUserInfos(minTime), new Callback<NewsAllInfo>() {

            @Override
            protected void onSuccess(NewsAllInfo result) {

                // minTime is saved only after a successful reply, so a failed request leaves the
                // stored time as it was.
                SPUtil.put(getActivity(), "FocusTime-", minTime);

                // recommendUser is the list given to the header adapter: groups plus
                // suggested-user rows in display order. data holds only the groups and sets the
                // spacing of inserted rows.
                ArrayList<FollowAllInfo> recommendUser = new ArrayList<>();

                ArrayList<FollowAllInfo> data = new ArrayList<>();

                if (isRefresh) {
                    // The tip shows only when the reply has items but reports none as new.
                    if (result!=null&&result.getNewItemsCount() == 0&&result.getItems().size()>0) {
                        mTipView.show("关注的人暂无更新");
                    }
                    isRefresh = false;
                }
                if (result != null && result.getItems().size() > 0) {


                    FollowAllInfo followAllInfo = new FollowAllInfo();
                    Random random = new Random();
                    // A random spacing from 3 to 8 inclusive: a suggested-user row follows every
                    // i-th group, e.g. with i = 4 rows go after groups 4, 8, 12 and so on.
                    int i = random.nextInt(6) + 3;

                    for (int i1 = 0; i1 < result.getItems().size(); i1++) {
                        // An item joins the current group when its aggregation type is positive,
                        // equals the previous item's type and has the same author as the previous
                        // item; otherwise it starts a new group.
                        if (result.getItems().get(i1).getAggsType() > 0 && aggsType == result.getItems().get(i1).getAggsType() && result.getItems().get(i1).getAuthorInfo().getAuthorId() == curUserId) {


                            followAllInfo.items.add(result.getItems().get(i1));

                        } else {

                            followAllInfo = new FollowAllInfo();
                            followAllInfo.items = new ArrayList<>();
                            followAllInfo.mAuthorInfoBean = result.getItems().get(i1).getAuthorInfo();

                            followAllInfo.items.add(result.getItems().get(i1));
                            data.add(followAllInfo);
                            recommendUser.add(followAllInfo);

                            // Checked only when a group is created, so merged items do not move
                            // the count.
                            if (data.size() % i == 0) {

                                // Counted before the request is sent, so the decrement in its
                                // callback is always matched.
                                recTime = recTime + 1;
                                FollowAllInfo recRow = new FollowAllInfo();
                                recRow.isRec = true;
                                // The placeholder row is added now so it keeps its place in the
                                // order; its users are filled in when the request returns.
                                recommendUser.add(recRow);
                                getRecommendUsers(recommendUser, recRow);

                            }

                        }

                        // Remembered for the next item's merge check.
                        aggsType = result.getItems().get(i1).getAggsType();
                        curUserId = result.getItems().get(i1).getAuthorInfo().getAuthorId();
                    }
                    // When rows were inserted, publishing waits for getRecommendUsers. If one of
                    // those requests fails or returns null, its row is dropped from the result.
                    if (recTime == 0) {
                        // With no rows inserted, the list is published as soon as the loop ends.
                        mFollowNewsAdapter.setNewData(recommendUser);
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
     * Fetches up to 10 suggested users for one placeholder row. Each reply, success or error,
     * lowers recTime, and the reply that brings it to zero publishes recommendUser with every
     * row's outcome settled.
     */
    private void getRecommendUsers(ArrayList<FollowAllInfo> recommendUser, FollowAllInfo recRow) {
        execute(getApi().getRecommendUsers(0, 10), new Callback<RecommendUserInfo>() {

            @Override
            protected void onSuccess(RecommendUserInfo result) {
                recTime = recTime - 1;
                if (result != null) {

                    // One extra ItemsBean built with true is appended after the returned users
                    // before the row takes the list.
                    result.getItems().add(new RecommendUserInfo.ItemsBean(true));
                    recRow.recUsers = result.getItems();
                } else {
                    recommendUser.remove(recRow);
                }
                if (recTime == 0) {
                    mFollowNewsAdapter.setNewData(recommendUser);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                recTime = recTime - 1;
                recommendUser.remove(recRow);
                if (recTime == 0) {
                    mFollowNewsAdapter.setNewData(recommendUser);
                }
            }
        });
    }

    /**
     * 获取推荐消息流
     */
    private void getRecommendUserInfos() {

        // Fetches a page of recommended posts at mSkipCount; offset 0 replaces the list and any
        // other offset appends.
        execute(getApi().getRecommendUserInfos(mSkipCount, mMaxResultCount), new Callback<NewsAllInfo>() {

            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                // Any successful reply, even one with a null body, ends the refresh spinner and
                // leaves the loading state.
                mRefreshLayout.finishRefresh();
                mStateView.showContent();
                if (newsAllInfo != null) {

                    if (mSkipCount == 0) {
                        mNewsAdapter.setNewData(newsAllInfo.getItems());
                    } else {
                        mNewsAdapter.addData(newsAllInfo.getItems());
                    }

                    // A page of fewer than 10 items ends paging; a full page lets the adapter ask
                    // for more.
                    if (newsAllInfo.getItems().size() < 10) {

                        mNewsAdapter.loadMoreEnd();
                    } else {

                        mNewsAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

                super.onError(e);
                // An error on the first page ends the refresh and shows the retry state; on a
                // later page it stops further loading.
                if (mSkipCount == 0) {
                    mRefreshLayout.finishRefresh();
                    mStateView.showRetry();

                } else {
                    mNewsAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * 减少此类内容
     */
    private void disLikeInfo(NewsInfo info) {

        // Sends the post id and type. On success the post is removed locally and the tip is chosen
        // by sign-in state.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resourceId", info.getId());
        jsonObject.addProperty("resourceType", info.getType());
        execute(getApi().disLikeInfo(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {

                mNewsAdapter.getData().remove(info);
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

    //屏蔽此人
    private void disLikeUser(NewsInfo newsInfo) {


        JsonObject jsonObject = new JsonObject();
        // The request names the post's author, but only this one post is removed from the local
        // list.
        jsonObject.addProperty("userId", newsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().disLikeUser(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {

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

    //举报
    private void createFeedback(NewsInfo newsInfo, String content) {

        JsonObject jsonObject = new JsonObject();
        // reportType is fixed at 1, and content is the reason text chosen in the feedback dialog.
        jsonObject.addProperty("reportType", 1);
        jsonObject.addProperty("resourceId", newsInfo.getId());
        jsonObject.addProperty("resourceType", newsInfo.getType());
        jsonObject.addProperty("content", content);

        execute(getApi().createFeedback(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {

                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();

                // The tip is chosen by sign-in state after the post is removed.
                if (userId == 0) {

                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {

                    mTipView.show("将减少此类内容");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
