/*
 * Shows one channel's news feed in a pull-to-refresh list, with a banner and navigation header,
 * pinned items, inserted ads and a local cache. Arguments set the channel, sort mode and a
 * per-channel minimum time. loadData shows cached items first and then calls getTop (channel 0
 * only) or getNewsList, and the first successful response clears the cache. Refresh, retry,
 * load-more and the province event all adjust mSkipCount, mMaxResultCount and minTime before
 * calling the same loaders. getNewsList merges each page, pinned items and at most one ad into the
 * adapter, and decides whether later refreshes prepend or replace.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.AdAllInfo;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.model.entity.NewsRecord;
import com.sellerix.selrelor.model.event.ProvinveEvent;
import com.sellerix.selrelor.model.event.TabRefreshCompletedEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.activity.ChangeLOcationActivity;
import com.sellerix.selrelor.ui.adapter.BannerAdapter;
import com.sellerix.selrelor.ui.adapter.HeadNavigationtAdapter;
import com.sellerix.selrelor.ui.news.adapter.NewsListAdapter;
import com.sellerix.selrelor.ui.news.adapter.VideoListAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.WrapContentLinearLayoutManager;
import com.sellerix.selrelor.ui.view.dialog.FeedBackDialog;
import com.sellerix.selrelor.ui.view.dialog.NewsOpDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.NewsRecordHelper;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends BaseNoMvpFragment {
    private int mChannelCode;
    /**
     * Only newInstance in this file fills the arguments, and it always stores false here, so the
     * video adapter path runs only if isVideoList arrives some other way.
     */
    private boolean isVideoList;//是否是小视频列表
    private boolean isClickTabRefreshing;
    /**
     * Sent as the first argument of getAllInfos. It is read from and written back to SPUtil under
     * the key "ChannelCodeTime-" plus the channel code.
     */
    private long minTime;
    /**
     * A value of 1 makes every refresh restart at skip 0 and replace the list. Any other value
     * advances the skip on each refresh and prepends new items.
     */
    private int sortType;

    protected BaseQuickAdapter mNewsAdapter;
    /**
     * Offset of the next page. Refresh, retry and load-more advance it, and it drops back to 0
     * whenever a page comes back shorter than mMaxResultCount.
     */
    private int mSkipCount = 0;
    private int mMaxResultCount = 10;
    private List<NewsInfo> mNewsList = new ArrayList<>();
    /**
     * Pinned items from getTop. They are kept separately so they can be removed from the adapter
     * before a newer set is inserted.
     */
    private List<NewsInfo> mTopNewsList = new ArrayList<>();
    /**
     * Starts true. While it is true and sortType is not 1, a refresh prepends the new page to the
     * current list instead of replacing it. A short page sets it true and a full page sets it
     * false.
     */
    private boolean isNoData=true;
    /**
     * True while the list shows cached records. The next successful network page clears the list
     * once and resets this flag.
     */
    private boolean isLocalData=false;
    public AdAllInfo adAllInfo;
    /**
     * Index of the next ad to insert from adAllInfo. Each ad is used at most once until a
     * pull-to-refresh resets the index to 0.
     */
    public int adTimes=0;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_news)
    PowerfulRecyclerView mRvNews;
    @BindView(R.id.tip_view)
    TipView mTipView;
    @BindView(R.id.ll_changeLocation)
    LinearLayout ll_changeLocation;

    /**
     * Packs the channel id and sort type into the arguments that initParam reads back. isVideoList
     * is always false here.
     */
    public static NewsListFragment newInstance(ChannelInfo channel) {
        Bundle args = new Bundle();
        args.putInt("channelCode", channel.getId());
        args.putInt("channelsort", channel.getSortType());
        args.putBoolean("isVideoList", false);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private NewsRecord mNewsRecord;

    @Override
    protected void initParam() {
        // The argument keys must match the ones written in newInstance. A missing key falls back
        // to 0, which is the channel that also loads pinned items.
        mChannelCode = getArguments().getInt("channelCode", 0);
        sortType=getArguments().getInt("channelsort",0);
        isVideoList = getArguments().getBoolean("isVideoList", false);
        minTime = SPUtil.getLong(mActivity, "ChannelCodeTime-"+mChannelCode);
        // A stored value of 0 means this channel has no saved time yet. The current time is then
        // stored, so later runs reuse the same lower bound.
        if(minTime==0){
            minTime=System.currentTimeMillis();
            SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);
        }

        // With sortType 1 the stored time is kept. Otherwise minTime is replaced with the current
        // time but not saved, so the stored value stays as it was.
        if(sortType==1){
            mSkipCount=0;

        }else{
            minTime=System.currentTimeMillis();
            mSkipCount=0;

        }

        ll_changeLocation.setOnClickListener(view -> {
            startActivity(ChangeLOcationActivity.class);
        });

        // Channel 99 is the only channel that shows the location switcher. The banner, navigation
        // and province-event code also treat it specially and pass the province code.
        if(mChannelCode==99){
            ll_changeLocation.setVisibility(View.VISIBLE);
                  }else{
            ll_changeLocation.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initView() {
        if (AppConfig.IS_GRAY) {
            mTipView.setBackgroundResource(R.color.color_gray);
            mTipView.setTextColor(getResources().getColor(R.color.color_e8e8e8));
        }
        mRvNews.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Paging is driven by the adapter's own load-more listener below, not by the refresh
        // layout.
        mRefreshLayout.setEnableLoadmore(false);
        if (isVideoList) {
            mNewsAdapter = new VideoListAdapter();
        } else {
            mNewsAdapter = new NewsListAdapter(mNewsList);
        }
        mNewsAdapter.bindToRecyclerView(mRvNews);



        // On a refresh the ad index is reset, so ads are offered from the first one again. With
        // sortType 1 the request restarts at skip 0. Otherwise the skip moves forward by the
        // previous page size. Example: skip 0 with page size 10 becomes skip 10, and only then is
        // the new size drawn.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            adTimes=0;
            isRefresh = true;
            if(sortType==1){
                mSkipCount=0;
                minTime=System.currentTimeMillis();
                SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);
            }else{
                minTime=System.currentTimeMillis();
                mSkipCount += mMaxResultCount;
            }
            // After the skip is set, each refresh asks for a random page size from 6 to 15
            // (nextInt(10) yields 0 to 9).
            mMaxResultCount = new Random().nextInt(10) + 6;
            // Channel 0 refreshes its pinned items first, and getTop then chains into getNewsList.
            // Every other channel stamps a new minTime and fetches the page directly.
            if (mChannelCode == 0) {
                getTop();
            } else {
                minTime=System.currentTimeMillis();
                SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);
                getNewsList();
            }
        });

        // Retry draws the new page size before moving the skip, so with sortType other than 1 the
        // skip grows by the new size. Example: size 12 drawn, skip 10 becomes 22.
        mStateView.setOnRetryClickListener(() -> {
            isRefresh = true;
            mMaxResultCount = new Random().nextInt(10) + 6;
            if(sortType==1){
                mSkipCount=0;
                minTime=System.currentTimeMillis();
                SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);
            }else{
                mSkipCount += mMaxResultCount;
            }
            if (mChannelCode == 0) {
                getTop();
            } else {
                getNewsList();
            }
        });

        // Each load-more moves the offset by the current page size. getNewsList then takes its
        // append branch because isRefresh is false.
        mNewsAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += mMaxResultCount;
            getNewsList();
        }, mRvNews);


        mNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the adapter's data list, which can contain pinned items and
            // inserted ad entries as well as news.
            NewsInfo info = (NewsInfo) adapter.getData().get(position);
            // Ad entries were created in getNewsList with isAd set and carry their ad data in
            // mItemsBean, so they open through startAd instead of a detail page.
            if(info.isAd){
                PageHandler.startAd(mActivity,info.mItemsBean);

            }else{
                // Channel 0 passes the whole item to the detail page. Other channels pass only its
                // type and id.
                if (mChannelCode == 0) {
                    PageHandler.startDeatail1(mActivity, info.getType(), info.getId(),info);
                } else {
                    PageHandler.startDeatail(mActivity, info.getType(), info.getId());
                }
            }

        });
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NewsInfo info = (NewsInfo) mNewsAdapter.getData().get(position);
                if (view.getId() == R.id.iv_close) {
                    // The close icon's vertical position in the window tells the options dialog
                    // where to appear.
                    int[] point = new int[2];
                    view.getLocationInWindow(point);
                    NewsOpDialog dialog = new NewsOpDialog(getActivity(), point[1], info);
                    dialog.setListener(v -> {
                        if (v.getId() == R.id.ll_black) {
                            // For a user id of 0 the item is only removed on the device. Otherwise
                            // the server call removes the item only once it succeeds.
                            if (userId == 0) {
                                mNewsAdapter.getData().remove(info);
                                mNewsAdapter.notifyDataSetChanged();
                                mTipView.show("将减少此类内容，登录后推荐更准确");
                            } else {
                                disLikeUser(info);
                            }

                            dialog.dismiss();
                        } else if (v.getId() == R.id.rl_dislike) {
                            if (userId == 0) {
                                mNewsAdapter.getData().remove(info);
                                mNewsAdapter.notifyDataSetChanged();
                                mTipView.show("将减少此类内容，登录后推荐更准确");
                            } else {
                                disLikeInfo(info);
                            }
                            dialog.dismiss();
                        } else if (v.getId() == R.id.rl_feedback) {
                            // The feedback dialog's listener receives a TextView. Its text becomes
                            // the feedback content, and both dialogs are closed afterwards.
                            FeedBackDialog dialog1 = new FeedBackDialog(mActivity);
                            dialog1.setListener(v1 -> {
                                TextView tvContent = (TextView) v1;
                                if (userId == 0) {
                                    mNewsAdapter.getData().remove(info);
                                    mNewsAdapter.notifyDataSetChanged();
                                    mTipView.show("将减少此类内容，登录后推荐更准确");
                                } else {
                                    createFeedback(info, tvContent.getText().toString());
                                }
                                dialog.dismiss();
                                dialog1.dismiss();
                            });
                            dialog1.show();
                        }
                    });
                    dialog.show();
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
                    MyJZVideoPlayerStandard jzVideo = (MyJZVideoPlayerStandard) view.findViewById(R.id.video_player);
                }
            });
        }
        // These calls start asynchronous requests. If the news page arrives before the ad list,
        // adAllInfo is still null and that page gets no ad.
        getAdList();
        loadData();
        getHead();
    }

    private View topHeadBannerView;
    private RecyclerView rv_banner;
    private RecyclerView rv_navigation;
    private BannerAdapter bannerAdapter;
    private  HeadNavigationtAdapter headNavigationtAdapter;



    /**
     * The header is inflated once and added to the news adapter. It holds two lists, banners and
     * navigation entries, each with its own adapter that refreshHeadBannerData fills.
     */
    private void getHead() {
        topHeadBannerView = View.inflate(getActivity() , R.layout.head_banner, null);
        mNewsAdapter.addHeaderView(topHeadBannerView);
        rv_banner = (RecyclerView) topHeadBannerView.findViewById(R.id.rv_banner);
        rv_navigation = (RecyclerView) topHeadBannerView.findViewById(R.id.rv_navigation);


        rv_banner.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_navigation.setLayoutManager(new LinearLayoutManager(getActivity()));

        bannerAdapter = new BannerAdapter();
        bannerAdapter.bindToRecyclerView(rv_banner);

        headNavigationtAdapter = new HeadNavigationtAdapter();
        headNavigationtAdapter.bindToRecyclerView(rv_navigation);

        refreshHeadBannerData();
    }

    private void refreshHeadBannerData() {
        // The province code is stored as a string and parsed here. When nothing is stored, the
        // default "61" is used.
        int provinceCode = Integer.parseInt((String) SPUtil.get(getActivity(),"PROVINCECODE","61"));
        // Channel 99 requests banners for the stored province. Other channels request by channel
        // only. In both cases a null or empty result hides the banner list.
        if(mChannelCode==99){
            execute(getApi().GetBanners(mChannelCode,provinceCode), new Callback<BannerBean>() {
                @Override
                protected void onSuccess(BannerBean bannerBean) {
                    if(bannerBean!=null && bannerBean.getItems().size()>0){
                        rv_banner.setVisibility(View.VISIBLE);
                        bannerAdapter.setNewData(bannerBean.getItems());
                    }else{
                        rv_banner.setVisibility(View.GONE);
                    }

                }
            });
        }else{
            execute(getApi().GetBanners(mChannelCode), new Callback<BannerBean>() {
                @Override
                protected void onSuccess(BannerBean bannerBean) {
                    if(bannerBean!=null && bannerBean.getItems().size()>0){
                        rv_banner.setVisibility(View.VISIBLE);
                        bannerAdapter.setNewData(bannerBean.getItems());
                    }else{
                        rv_banner.setVisibility(View.GONE);
                    }

                }
            });
        }



        // Navigation entries follow the same pattern: a province-specific request for channel 99,
        // and the list is hidden when nothing comes back.
        if(mChannelCode==99){
            execute(getApi().GetNavs(mChannelCode,provinceCode), new Callback<BannerBean>() {
                @Override
                protected void onSuccess(BannerBean bannerBean) {
                    if(bannerBean!=null && bannerBean.getItems().size()>0){
                        rv_navigation.setVisibility(View.VISIBLE);
                        headNavigationtAdapter.setNewData(bannerBean.getItems());
                    }else{
                        rv_navigation.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            execute(getApi().GetNavs(mChannelCode), new Callback<BannerBean>() {
                @Override
                protected void onSuccess(BannerBean bannerBean) {
                    if(bannerBean!=null && bannerBean.getItems().size()>0){
                        rv_navigation.setVisibility(View.VISIBLE);
                        headNavigationtAdapter.setNewData(bannerBean.getItems());
                    }else{
                        rv_navigation.setVisibility(View.GONE);
                    }

                }
            });
        }

    }

    /**
     * Requested once per view setup. The result is kept in adAllInfo, and getNewsList takes
     * entries from it one at a time by adTimes.
     */
    private void getAdList() {
        execute(getApi().getAdvertList(mChannelCode,0,10), new Callback<AdAllInfo>() {

            @Override
            public void onSuccess(AdAllInfo info) {
                if (info != null) {
                    adAllInfo=info;
                }
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void loadData() {
        if (mChannelCode == 0) {
            // Record -100 holds the pinned items that getTop saved. Channel 0 puts them at the
            // front of the list before the channel's own cache.
            NewsRecord recordTop = NewsRecordHelper.getNewsRecord(-100);
            if (recordTop != null) {
                List<NewsInfo> list = NewsRecordHelper.convertToNewsList(recordTop.getJson());
                mNewsList.addAll(0,list);//有缓存配合置顶
            }
        }
        NewsRecord record = NewsRecordHelper.getNewsRecord(mChannelCode);
        mNewsRecord = record;
        // Without a cached page the loading state is shown and the network fetch starts right
        // away. With a cache, those items are shown first and isLocalData makes the first network
        // result replace them.
        if (record == null) {
            mNewsRecord = new NewsRecord();
            mStateView.showLoading();
            isRefresh = true;
            // The skip is moved forward only when it is already non-zero. A fresh start at 0 asks
            // for the first page unchanged.
            if(mSkipCount!=0){
                mMaxResultCount = new Random().nextInt(10) + 6;
                mSkipCount += mMaxResultCount;
            }

            if (mChannelCode == 0) {
                getTop();
            } else {
                getNewsList();
            }
        } else {
            List<NewsInfo> list = NewsRecordHelper.convertToNewsList(record.getJson());
            mNewsList.addAll(list);
            mNewsAdapter.notifyDataSetChanged();
            isLocalData=true;
            isRefresh = true;
            if(mSkipCount!=0){
                mMaxResultCount = new Random().nextInt(10) + 6;
                mSkipCount += mMaxResultCount;
            }

            if (mChannelCode == 0) {
                getTop();
            } else {
                getNewsList();
            }
        }
    }

    /**
     * Runs only for channel 0. Success and failure both continue with getNewsList, so the channel
     * page is fetched even if the pinned items fail.
     */
    private void getTop() {
        execute(getApi().getTops(), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo data) {
                if (isDestory) return;
                if (data != null) {
                    // The old pinned items are removed from the adapter before the reference is
                    // replaced. removeAll matches them by equality with the previous list's
                    // entries.
                    mNewsAdapter.getData().removeAll(mTopNewsList);
                    mTopNewsList = data.getItems();
                    // The pinned list is cached under -100 so that loadData can show it on the
                    // next start.
                    NewsRecordHelper.save(-100, JsonUtil.toString(data.getItems()));
                }
                getNewsList();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishRefresh();
                getNewsList();
            }
        });
    }

    private void getNewsList() {

        int provinceCode ;
        // Without an attached activity the province falls back to 61, the same default the
        // stored-string lookup uses.
        if(getActivity()!=null){
            provinceCode =  Integer.parseInt((String) SPUtil.get(getActivity(),"PROVINCECODE","61"));
        }else{
            provinceCode = 61;
        }


        execute(getApi().getAllInfos(minTime,provinceCode,mChannelCode, mSkipCount, mMaxResultCount), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo data) {
                if (data == null) {
                    return;
                }
                // Responses that arrive after onDestroy are dropped so the detached views are not
                // touched.
                if (isDestory) return;
                mStateView.showContent();
                if(isLocalData){
                    mNewsAdapter.getData().clear();//把缓存数据清空。拉取更新数据。只清理一次
                    isLocalData=false;
                }

                if (isRefresh) {
                    isRefresh = false;
                    // The page size is taken before pinned items and an ad are added, so the later
                    // short-page check counts only fetched news.
                    int pageSize = data.getItems().size();
                    String message;
                    if(data.getItems().size()==0){
                        message="暂无更新内容";
                    }else{
                        // The tip reports the number of fetched items only when sortType is not 1.
                        // An empty page always shows the no-update message.
                        if(sortType==1){
                            message="刷新成功";
                        }else{
                            message="强农给您推荐了" + data.getItems().size() + "条更新";
                        }
                    }
                    mTipView.show(message);
                    mRefreshLayout.finishRefresh();
                    // Only the fetched items are cached for the channel, without pinned items or
                    // ads.
                    NewsRecordHelper.save(mChannelCode, JsonUtil.toString(data.getItems()));
                    // Example for channel 0 with 3 pinned items and 10 fetched items: the pinned
                    // items go in front, the ad goes at index 3, and the 14 entries are either
                    // prepended to the list (isNoData true, sortType not 1) or replace it.
                    if(isNoData && sortType!=1){
                        if (mChannelCode == 0) {
                            data.getItems().addAll(0,mTopNewsList);
                        }
                        if(adAllInfo!=null && adAllInfo.getItems().size()>adTimes){
                            NewsInfo info=new NewsInfo();
                            info.isAd=true;
                            info.mItemsBean=adAllInfo.getItems().get(adTimes);
                            adTimes++;
                            // The ad index is the number of pinned items, so the ad comes right
                            // after them. For channels other than 0 this list stays empty and the
                            // ad goes first.
                            data.getItems().add(mTopNewsList.size(),info);
                        }

                        mNewsAdapter.getData().addAll(0,data.getItems());
                        mNewsAdapter.notifyDataSetChanged();
                    }else{
                        if (mChannelCode == 0) {
                            data.getItems().addAll(0,mTopNewsList);
                        }

                        if(adAllInfo!=null && adAllInfo.getItems().size()>adTimes){
                            NewsInfo info=new NewsInfo();
                            info.isAd=true;
                            info.mItemsBean=adAllInfo.getItems().get(adTimes);
                            adTimes++;
                            data.getItems().add(mTopNewsList.size(),info);
                        }
                        mNewsAdapter.setNewData(data.getItems());
                    }

                    // A page shorter than requested means the feed ran out. The offset and minTime
                    // then restart, and the next refresh will prepend again.
                    if(pageSize<mMaxResultCount){
                        mSkipCount=0;
                        minTime=System.currentTimeMillis();
                        SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);

                        isNoData=true;
                    }else{
                        isNoData=false;
                    }
                } else {
                    // The current last item is kept before the ad is appended, for the duplicate
                    // check on the new page.
                    NewsInfo itemsBean=(NewsInfo)mNewsAdapter.getData().get(mNewsAdapter.getData().size()-1);

                    if(adAllInfo!=null && adAllInfo.getItems().size()>adTimes){
                        NewsInfo info=new NewsInfo();
                        info.isAd=true;
                        info.mItemsBean=adAllInfo.getItems().get(adTimes);
                        adTimes++;
                        mNewsAdapter.getData().add(info);
                    }
                    // If the new page starts with the item already shown last, that first item is
                    // skipped. Example: the list ends with id 42 and the page starts with 42, so
                    // items 2 to n are appended.
                    if(data.getItems().size()>0 && itemsBean.getId()==data.getItems().get(0).getId()){
                        mNewsAdapter.getData().addAll(data.getItems().subList(1,data.getItems().size()));
                    }else{
                        mNewsAdapter.getData().addAll(data.getItems());
                    }
                    mNewsAdapter.notifyDataSetChanged();
                    // A short load-more page ends paging in the adapter and restarts the offset
                    // and minTime for the next refresh.
                    if(data.getItems().size()<mMaxResultCount){
                        isNoData=true;
                        mSkipCount=0;
                        minTime=System.currentTimeMillis();
                        SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);

                        mNewsAdapter.loadMoreEnd();

                    }else{
                        isNoData=false;
                        mNewsAdapter.loadMoreComplete();
                    }
                }

                if(sortType==0){
                    //缓存当前列表页数
                    SPUtil.put(getActivity(),"ChannelCode-"+mChannelCode,mSkipCount);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isDestory) return;
                // A pending refresh or a skip of 0 means a first page or refresh failed, so the
                // refresh spinner is stopped and retry is offered if nothing is shown; otherwise a
                // failed load-more just ends paging.
                if (isRefresh || mSkipCount == 0) {
                    isRefresh = false;
                    if (mNewsAdapter.getData().size() == 0) {
                        mStateView.showRetry();
                    }
                    mTipView.show("网络不给力");
                    mRefreshLayout.finishRefresh();
                } else {
                    mNewsAdapter.loadMoreEnd();
                }
                postRefreshCompletedEvent();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The empty view is attached only once, after the first request finishes either
                // way, so it cannot show during the first load.
                if (mNewsAdapter.getEmptyView() == null) {
                    mNewsAdapter.setEmptyView(new EmptyView(mActivity, "暂无该类新闻", R.drawable.bg_nodata));
                }
            }
        });
    }

    /**
     * Set in onDestroy and checked by the network callbacks before they touch views.
     */
    private boolean isDestory;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    /**
     * Posts the completion event only while a tab-click refresh is marked in progress, then clears
     * the mark so the event goes out once.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            EventBus.getDefault().post(new TabRefreshCompletedEvent());
            isClickTabRefreshing = false;
        }
    }

    /**
     * Runs on the main thread when the province changes, and only for channel 99.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProvince(ProvinveEvent provinve) {
        if (mChannelCode == 99) {
            isRefresh = true;
            // 换了地区, 列表从第一页整个换掉
            mSkipCount = 0;
            // Setting isNoData to false sends the next refresh result to the replace branch, so
            // items from the old province are not kept.
            isNoData = false;
            minTime=System.currentTimeMillis();
            SPUtil.put(getActivity(),"ChannelCodeTime-"+mChannelCode,minTime);
            refreshHeadBannerData();
            getNewsList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    private boolean isRefresh;

    /**
     * Only switches the tip view to gray. A non-gray event leaves the current colors unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(SubjectColorInfo info) {
        if (info.isBackgroundGray()) {
            mTipView.setBackgroundResource(R.color.color_gray);
            mTipView.setTextColor(getResources().getColor(R.color.color_e8e8e8));
        }
    }

    /**
     * Reports the item's id and type as disliked. The item leaves the list only after the server
     * accepts the report.
     */
    private void disLikeInfo(NewsInfo info) {
        JsonObject object = new JsonObject();
        object.addProperty("resourceId", info.getId());
        object.addProperty("resourceType", info.getType());
        execute(getApi().disLikeInfo(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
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

    /**
     * Sends the item author's id instead of the item's own id. The item is removed once the call
     * succeeds.
     */
    private void disLikeUser(NewsInfo info) {
        JsonObject object = new JsonObject();
        object.addProperty("userId", info.getAuthorInfo().getAuthorId());
        execute(getApi().disLikeUser(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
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

    /**
     * Sends the item's id, type and the chosen feedback text with report type 1. This call has no
     * error override.
     */
    private void createFeedback(NewsInfo info, String content) {
        JsonObject object = new JsonObject();
        object.addProperty("reportType", 1);
        object.addProperty("resourceId", info.getId());
        object.addProperty("resourceType", info.getType());
        object.addProperty("content", content);
        execute(getApi().createFeedback(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                mNewsAdapter.getData().remove(info);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }
        });
    }
}
