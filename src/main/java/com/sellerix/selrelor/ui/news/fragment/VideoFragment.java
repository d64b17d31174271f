/*
 * Shows a paged, pull-to-refresh list of video news items, first from a locally stored record and
 * then from the server, and moves the current player into or out of fullscreen as the
 * accelerometer reports tilt. initView wires the adapter, refresh, retry and load-more listeners;
 * each of these calls getNewsList, whose callback passes the items to onGetNewsListSuccess. The
 * isRefresh flag decides whether the results are put at the top with a tip or added as a further
 * page. The skip offset is saved under "VideoChannelCode" after load-more pages and read back in
 * initParam. Event-bus handlers keep like state and header color in step with other screens, and
 * onResume/onPause register and unregister the sensor listener around playback.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jzvd.Jzvd;

import com.github.nukc.stateview.StateView;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.entity.NewsRecord;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.news.VideoDetailActivity;
import com.sellerix.selrelor.ui.news.adapter.VideoListAdapter;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.NewsRecordHelper;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseNoMvpFragment {
    @BindView(R.id.tip_view)
    TipView mTipView;

    @BindView(R.id.rv_news)
    PowerfulRecyclerView mRvNews;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    protected VideoListAdapter mNewsAdapter;
    /**
     * Read back in initParam and sent as-is by the first request from loadData, so a stored 20
     * first asks for items 20 to 29; refresh, retry and load-more add one page before requesting.
     */
    private int mSkipCount = 0;//第一页开始的条数 skipCount=(pageIndex-1)*pageSize
    /**
     * Page size sent with each request, and also the threshold: a response with fewer items is
     * treated as the last page.
     */
    private int mMaxResultCount = 10;
    private NewsRecord mNewsRecord;
    /**
     * Starts true so the first request from loadData goes down the refresh branch; it picks
     * insert-at-top versus append on success and retry page versus loadMoreFail on error, and is
     * cleared after a refresh response or error.
     */
    private boolean isRefresh = true;
    private PublishDialog mPublishDialog;
    private JZAutoFullscreen1Listener mSensorEventListener;
    private SensorManager mSensorManager;
    /**
     * Time in milliseconds of the last tilt-driven switch; a switch within 500 ms of it is ignored
     * so the screen does not flip back and forth.
     */
    public long lastAutoFullscreenTime = 0;
    /**
     * Last orientation band seen; a switch fires only when the band changes between portrait and
     * landscape.
     */
    private boolean isLandscape = false;
    protected RxPermissions mRxPermissions;

    @Override
    protected void initParam() {
        mSkipCount = SPUtil.getInt(mActivity, "VideoChannelCode");
    }

    @Override
    protected void initView() {
        mRxPermissions=new RxPermissions(this);

        // Pads the header by the status bar height so its content sits below the status bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        mPublishDialog = new PublishDialog(getActivity());

        /**
         * 通过传感器实现全屏和非全屏的切换
         */
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // Created here but registered only in onResume and removed in onPause.
        mSensorEventListener = new JZAutoFullscreen1Listener();

        // Overlays mRlContent so the loading and network-error layouts can replace the list; a
        // retry click goes to the listener set below.
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);

        mNewsAdapter = new VideoListAdapter();
        // A like needs a logged-in user (userId 0 sends the user to login first); a comment click
        // opens the detail screen through PageHandler with the item id.
        mNewsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewsInfo newsInfo = mNewsAdapter.getData().get(position);
            if (view.getId() == R.id.ll_like) {
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeNewsInfo(newsInfo);
            }
            if (view.getId() == R.id.iv_thumb) {
            }

            if (view.getId() == R.id.ll_comment) {
                PageHandler.startDeatail(getActivity(), 2, newsInfo.getId(), true);
            }
        });
        // Each play click reports the item id to AddVideoCount; the response is ignored.
        mNewsAdapter.setOnPlayListener(new VideoListAdapter.mOnPlayListener() {
            @Override
            public void onPlayClickTime(NewsInfo newsInfo) {
                JsonObject params = new JsonObject();
                params.addProperty("id", newsInfo.getId());
                execute(getApi().AddVideoCount(createParams(params)), new Callback<Object>() {
                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
            }
        });
        mRvNews.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Advances the offset by one page before fetching; the results are inserted at the top in
        // onGetNewsListSuccess.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            mSkipCount = mSkipCount + mMaxResultCount;
            getNewsList();
        });
        mStateView.setOnRetryClickListener(() -> {
            isRefresh = true;
            mSkipCount = mSkipCount + mMaxResultCount;
            getNewsList();
        });
        mNewsAdapter.bindToRecyclerView(mRvNews);
        // Appends the next page at the end; isRefresh is not set here, so the result goes down the
        // load-more branch.
        mNewsAdapter.setOnLoadMoreListener(() -> {
            mSkipCount = mSkipCount + mMaxResultCount;
            getNewsList();
        }, mRvNews);
        // Type 1 items open the article screen; other items get their local view count raised by
        // one first, so the list shows the new count when the user returns from the video screen.
        mNewsAdapter.setOnItemClickListener((adapter, view, i) -> {
            NewsInfo newsInfo = (NewsInfo) adapter.getData().get(i);
            if (newsInfo.getType() == 1) {
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("commonId", newsInfo.getId());
                startActivity(intent);
            } else {
                ((NewsInfo) adapter.getData().get(i)).setPageViews(newsInfo.getPageViews() + 1);
                mNewsAdapter.notifyDataSetChanged();

                Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                intent.putExtra("commonId", newsInfo.getId());
                startActivity(intent);
            }
        });
        // When a row scrolls off, its player is compared with the one now playing; if it holds
        // that URL and is not fullscreen (screen != 1), all videos are released so nothing plays
        // off-screen.
        mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                MyJZVideoPlayerStandard jzvd = view.findViewById(R.id.video_player);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null) {
                    if (jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                        //非全屏时释放播放器
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
        // The refresh layout's own load-more is turned off; paging goes through the adapter's
        // load-more listener instead.
        mRefreshLayout.setEnableLoadmore(false);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(SubjectColorInfo subjectColorInfo) {
        if (subjectColorInfo.isBackgroundGray()) {
            mLlHead.setBackgroundResource(R.color.color_gray);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLike(UpdateLikeEvent event) {
        if (event.newsType != 2) return;//不是视频
        if (mNewsAdapter == null || mNewsAdapter.getData().size() == 0) return;//展示数据为空

        int totalSize = mNewsAdapter.getData().size();
        for (int i = 0; i < totalSize; i++) {
            if (mNewsAdapter.getData().get(i).getId() == event.commonId) {//点赞列表
                mNewsAdapter.getData().get(i).setLiked(event.isLike);
                mNewsAdapter.getData().get(i).setPraiseCount(event.amount);
            }
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // Uses the record stored under key 1000. Without one, the loading page shows until the
        // request ends; with one, the stored list appears at once and the fetched page is then
        // inserted above it.
        mNewsRecord = NewsRecordHelper.getNewsRecord(1000);
        if (mNewsRecord == null) {
            mNewsRecord = new NewsRecord();
            mStateView.showLoading();
            getNewsList();
        } else {
            //先展示数据再同步数据
            List<NewsInfo> newsList = NewsRecordHelper.convertToNewsList(mNewsRecord.getJson());
            mNewsAdapter.setNewData(newsList);
            getNewsList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Jzvd.goOnPlayOnResume();
        } else {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);//删除传感器事件
        Jzvd.goOnPlayOnPause();//暂停播放视频
    }

    @Override
    public void onResume() {
        super.onResume();
        //配置传感器事件
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Listens to the accelerometer at the normal rate while the fragment is in the foreground.
        mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Jzvd.goOnPlayOnResume();//开始播放
    }

    private void likeNewsInfo(NewsInfo newsInfo) {
        // Sends likeType 2 with the item id; the item's state changes only after the server
        // succeeds, so a liked item with 5 likes becomes unliked with 4.
        JsonObject params = new JsonObject();
        params.addProperty("likeType", 2);
        params.addProperty("commonId", newsInfo.getId());
        execute(getApi().commentLike(createParams(params)), new Callback<Object>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onSuccess(Object data) {
                if (newsInfo.isLiked()) {
                    newsInfo.setLiked(false);
                    newsInfo.setPraiseCount(newsInfo.getPraiseCount() - 1);
                } else {
                    newsInfo.setLiked(true);
                    newsInfo.setPraiseCount(newsInfo.getPraiseCount() + 1);
                }
                mNewsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for category 2 at the current offset and page size; a null body is skipped, but
     * onComplete still runs.
     */
    private void getNewsList() {
        //2-视频
        execute(getApi().getVideoAllInfos(2, mSkipCount, mMaxResultCount), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo data) {
                if (data != null) {
                    onGetNewsListSuccess(data.getItems());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors during refresh show the retry page. Errors during load-more let the
                // adapter offer another attempt. The offset was already advanced, so it is moved
                // back one page and the retry asks for the same page again.
                mSkipCount = mSkipCount - mMaxResultCount;
                if (isRefresh) {
                    mStateView.showRetry();
                    mRefreshLayout.finishRefresh();
                    isRefresh = false;
                } else {
                    mNewsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The empty view is installed once, after the first request finishes, so it does
                // not flash while the first page is loading.
                if (mNewsAdapter.getEmptyView()==null){
                    mNewsAdapter.setEmptyView(new EmptyView(mActivity,"暂无视频",R.drawable.bg_nodata));
                }

            }
        });
    }

    public void onGetNewsListSuccess(List<NewsInfo> newsList) {
        mStateView.showContent();
        // A refresh shows a tip with the count and saves only this page under key 1000. A page
        // shorter than 10 resets the offset to 0, so the next pull asks from 10 because the
        // listener adds a page first.
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
            isRefresh = false;
            String text = "";
            if (newsList.size() == 0) {
                text = "暂无更新内容";
            } else {
                text = "强农给您推荐了" + newsList.size() + "条更新";
            }
            mTipView.show(text);

            NewsRecordHelper.save(1000, JsonUtil.toString(newsList));

            if (newsList.size() < mMaxResultCount) {//如果小于最大数，说明没有数据
                mSkipCount = 0;//加载完毕后再从第一页开始
            }
            // New items go in at index 0 above the rows already shown, which keeps the stored or
            // older list below them.
            mNewsAdapter.getData().addAll(0, newsList);
            mNewsAdapter.notifyDataSetChanged();
        } else {
            // A short page ends load-more and resets the offset, so a page of 4 at offset 30 saves
            // 0. A full page lets the adapter ask for more, and the offset is saved only in this
            // branch.
            if (newsList.size() < mMaxResultCount) {
                mNewsAdapter.loadMoreEnd();
                mSkipCount = 0;//加载完毕后再从第一页开始
            } else {
                mNewsAdapter.loadMoreComplete();
            }
            mNewsAdapter.addData(newsList);
            SPUtil.put(getActivity(), "VideoChannelCode", Integer.valueOf(mSkipCount));//记录最新跳出的条数
        }
    }

    @OnClick({R.id.ll_publish, R.id.rl_search})
    public void onViewClicked(View view) {
        // Search opens SearchActivity; publish shows the dialog created in initView.
        switch (view.getId()) {
            case R.id.rl_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.ll_publish:
                mPublishDialog.show();
                break;

        }
    }

    /**
     * Turns accelerometer readings into an angle from 0 to 359 and, on a move between portrait and
     * landscape bands, enters or leaves fullscreen on the current player.
     */
    public class JZAutoFullscreen1Listener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {//当传感器检测到手机方向的时候，就会调用这个方法
            // The raw x reading is kept to pass to autoFullscreen, which receives it when the
            // player enters fullscreen.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            int orientation = 0;
            float[] values = event.values;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            // When the phone lies nearly flat, with the in-plane gravity squared times 4 below Z
            // squared, orientation stays 0, which falls in no band below, so nothing changes.
            float magnitude = X * X + Y * Y;
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                // Converts radians to degrees; e.g. readings x=9.8, y=0 give X=-9.8, Y=0,
                // atan2(0,-9.8)=180, so orientation is 90-180=-90 and is wrapped to 270.
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The bands from 45 to 135 and 225 to 315 count as landscape, and the rest as
            // portrait. The exact values 0, 45, 135, 225 and 315 match no band and leave the state
            // unchanged.
            if (orientation > 45 && orientation < 135) {//横屏 手机顶部在左边
                if (!isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    if (Jzvd.CURRENT_JZVD != null)
                        Jzvd.CURRENT_JZVD.autoFullscreen(x);
                    if (Jzvd.CURRENT_JZVD != null)
                        Jzvd.CURRENT_JZVD.autoFullscreen(x);
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = true;
            } else if (orientation > 135 && orientation < 225) {//竖屏 手机顶部在下边
                // Going back to portrait leaves fullscreen through backPress, but only if the last
                // band was landscape and 500 ms have passed.
                if (isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    if (Jzvd.CURRENT_JZVD != null)
                        Jzvd.backPress();
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            } else if (orientation > 225 && orientation < 315) {//横屏 手机顶部在右边
                if (!isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    if (Jzvd.CURRENT_JZVD != null)
                        Jzvd.CURRENT_JZVD.autoFullscreen(x);
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = true;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {//竖屏 手机顶部在上边
                if (isLandscape && System.currentTimeMillis() - lastAutoFullscreenTime > 500) {
                    if (Jzvd.CURRENT_JZVD != null)
                        Jzvd.backPress();
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
                isLandscape = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }


}
