/*
 * Horizontal pager that plays short videos one page at a time. initParam reads the launch mode and
 * data from the intent, and initView either builds the pager at once or first fetches a single
 * video. The pager listener then plays whichever page is selected. Each play reports a view to the
 * server and broadcasts an UpdateLikeEvent so list screens can update their counts. Reaching the
 * last page appends another batch from the list or search endpoint, chosen by the launch mode. A
 * search panel and a record button are exposed as public methods.
 */
package com.sellerix.selrelor.ui.svideo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.svideo.adapter.SVideoDetailAdapter;
import com.sellerix.selrelor.ui.svideo.widget.OnViewPagerListener;
import com.sellerix.selrelor.ui.svideo.widget.ViewPagerLayoutManager;
import com.sellerix.selrelor.ui.view.svideo.MyJZVideoPlayerStandard1;
import com.selrelor.svideo.record.RecordVideoActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SVideoDetailActivity extends BaseNoMvpActivity {

    @BindView(R.id.rv_tiktok)
    RecyclerView rvTiktok;
    private SVideoDetailAdapter mAdapter;
    /**
     * Index into mNewsInfos of the page now playing; it comes from the intent and changes only in
     * onPageSelected.
     */
    private int mCurrentPosition = 0;
    private ArrayList<NewsInfo> mNewsInfos;

    /**
     * Search text from the intent, sent as the filter when mode 2 loads more.
     */
    private String searchContent;
    private float startX, startY;

    @BindView(R.id.rl_main)
    RelativeLayout mRlMain;
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;

    private RelativeLayout mRelativeTop;
    /**
     * Launch mode from the intent: modes 1 and 2 page through more results, mode 3 shows a fixed
     * list, and mode 4 loads one video by id.
     */
    private int type;
    /**
     * Offset for the next batch; it is reset to 0 whenever the last page is reached.
     */
    private int mSkipCount;
    private long singleId;
    private long minTime;

    protected RxPermissions mRxPermissions;

    @Override
    protected void initParam() {
        // A missing extra defaults to mode 1.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            searchContent = getIntent().getStringExtra("content");
            mNewsInfos = (ArrayList) getIntent().getSerializableExtra("mNewsInfos");
            mCurrentPosition = getIntent().getIntExtra("curPos", 0);
            mSkipCount = getIntent().getIntExtra("mSkipCount", 0);
        } else if (type == 2) {
            searchContent = getIntent().getStringExtra("content");
            mNewsInfos = (ArrayList) getIntent().getSerializableExtra("mNewsInfos");
            mCurrentPosition = getIntent().getIntExtra("curPos", 0);
            mSkipCount = getIntent().getIntExtra("mSkipCount", 0);
        } else if (type == 3) {
            mNewsInfos = (ArrayList) getIntent().getSerializableExtra("mNewsInfos");
            mCurrentPosition = getIntent().getIntExtra("curPos", 0);
        } else if (type == 4) {
            // Modes 3 and 4 never set mSkipCount or searchContent. Mode 4 also leaves mNewsInfos
            // null until getSingDetail succeeds.
            singleId = getIntent().getLongExtra("commonId", 0);
        }
    }

    @Override
    protected void initView() {
        mRxPermissions = new RxPermissions(this);

        // Mode 4 has no list yet, so the pager is built only after the single video arrives.
        if (type == 4) {
            getSingDetail();
        } else {
            initAdapter();
        }
    }

    private void getSingDetail() {
        execute(getApi().getMiniVideo(singleId), new Callback<NewsInfo>(this) {
            @Override
            protected void onSuccess(NewsInfo newsInfo) {
                // A null body leaves the pager without an adapter. Otherwise the list holds one
                // item and mCurrentPosition stays 0.
                if (newsInfo != null) {
                    mNewsInfos = new ArrayList<>();
                    mNewsInfos.add(newsInfo);
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    private void initAdapter() {
        mAdapter = new SVideoDetailAdapter(this, mNewsInfos, userId);

        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, RecyclerView.HORIZONTAL);
        rvTiktok.setLayoutManager(layoutManager);
        rvTiktok.setAdapter(mAdapter);
        // Scrolling before the listener is attached puts the starting page in place;
        // onInitComplete then plays it.
        rvTiktok.scrollToPosition(mCurrentPosition);

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                autoPlayVideo(mCurrentPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Playback stops only when the released page is the current one, so a neighbour
                // leaving the screen does not cut off the video being watched.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Reselecting the current page is ignored. Otherwise the new page plays first and
                // then becomes current.
                if (mCurrentPosition == position) return;
                autoPlayVideo(position);
                mCurrentPosition = position;
            }
        });

        rvTiktok.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.videoView);
                // Releases only when the detached row holds the URL the active player is playing
                // and that player is not full screen, so full-screen playback survives its row
                // being recycled.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    /**
     * 播放当前视频
     */
    private void autoPlayVideo(int postion) {

        // Plays the first attached child of the pager. If nothing is laid out yet, there is no
        // player to start and no view is counted.
        if (rvTiktok == null || rvTiktok.getChildAt(0) == null) {
            return;
        }

        MyJZVideoPlayerStandard1 jzvdStd = rvTiktok.getChildAt(0).findViewById(R.id.videoView);
        if (jzvdStd != null) {
            jzvdStd.startVideoAfterPreloading();
        }

        JsonObject jsonObject = new JsonObject();
        // postion must be a valid index in mNewsInfos; the view count is sent for that item's id.
        jsonObject.addProperty("id", mNewsInfos.get(postion).getId());

        execute(getApi().AddMiniVideoCount(createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object bean) {
                NewsInfo newsInfosDTO = mNewsInfos.get(postion);
                UpdateLikeEvent updateLikeEvent = new UpdateLikeEvent(newsInfosDTO.isLiked(), newsInfosDTO.getPraiseCount(), newsInfosDTO.getId(), 8);
                // Adds one to the local page views to match the count just sent. The event is
                // tagged with news type 8, the only type the list fragment accepts.
                updateLikeEvent.lookAmount = newsInfosDTO.getPageViews() + 1;
                updateLikeEvent.shareCount = newsInfosDTO.getSharesCount();
                updateLikeEvent.isFcou = newsInfosDTO.getAuthorInfo() != null && newsInfosDTO.getAuthorInfo().isFollowing();
                EventBus.getDefault().post(updateLikeEvent);
            }
        });


        // Example: with 10 items, selecting index 9 resets mSkipCount to 0 and, in mode 1 or 2,
        // appends the fetched batch to the same list. Modes 3 and 4 never load more.
        if (postion == mNewsInfos.size() - 1) {
            mSkipCount = 0;
            if (type == 1) {
                getNewData();
            } else if (type == 2) {
                searchSVideo();
            }

        }

    }

    private void getNewData() {
        execute(getApi().getVideoAllInfos(8, mSkipCount, 10), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                if (newsAllInfo != null) {
                    // New items go to the end, so the indices of pages already shown stay valid.
                    mNewsInfos.addAll(newsAllInfo.getItems());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * 搜索短视频
     */
    private void searchSVideo() {
        JsonObject jsonObject = new JsonObject();
        // The request body holds the search text from the intent, the current skip count and a
        // batch size of 10.
        jsonObject.addProperty("filter", searchContent);
        jsonObject.addProperty("skipCount", mSkipCount);
        jsonObject.addProperty("maxResultCount", 10);

        execute(getApi().searchSVideo(createParams(jsonObject)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                if (newsAllInfo != null) {
                    mNewsInfos.addAll(newsAllInfo.getItems());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example to leave full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Opens the search panel over the page and keeps the given top bar so that closing or
     * submitting can show it again. onViewClicked is the only other user of mRelativeTop, so this
     * method must have run first.
     */
    public void showSearch(RelativeLayout relativeLayoutTop) {
        mRelativeTop = relativeLayoutTop;
        mEtSearch.setText("");

        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        // Focus is requested first so the forced soft keyboard attaches to the search field.
        mEtSearch.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_FORCED);

        mRlSearch.setVisibility(View.VISIBLE);
    }

    public void startRecord() {
        // RxPermissions emits true only when every requested permission is granted, and only then
        // does the recorder open.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startActivity(RecordVideoActivity.class);
                        }
                    }
                });
    }

    @OnClick({R.id.iv_close1, R.id.tv_search, R.id.rl_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close1:
            case R.id.rl_search:
                // Closing, or tapping the panel background, hides the keyboard and the panel and
                // restores the top bar.
                InputMethodManager closeImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                closeImm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                mRlSearch.setVisibility(View.GONE);
                mRelativeTop.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_search:
                String content = mEtSearch.getText().toString();
                // Empty input only shows a prompt and keeps the panel open. Any other text opens
                // SearchActivity with search type 2 and the text as the key.
                if (TextUtils.isEmpty(content)) {
                    show("请输入搜索的内容");
                } else {
                    Intent intent = new Intent(SVideoDetailActivity.this, SearchActivity.class);
                    intent.putExtra("searchType", 2);
                    intent.putExtra("searchKey", content);
                    startActivity(intent);

                    mRlSearch.setVisibility(View.GONE);
                    mRelativeTop.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_svideo_detail;
    }
}
