/*
 * Builds the header of a video detail screen, with a title, time, play count, optional description
 * text and a list of recommended videos. Every constructor reaches initView, which inflates the
 * layout into this view, binds the fields and wires the recommendation adapter. This means the
 * fields and the adapter exist before a caller uses setDetail or setMoreInfo. Tapping a
 * recommended item starts VideoDetailActivity for that item's id.
 */
package com.sellerix.selrelor.ui.news.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.news.VideoDetailActivity;
import com.sellerix.selrelor.ui.news.adapter.MoreNewsVideoInfoAdapter;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

import java.util.List;

public class NewsVideoDetailHeaderView extends FrameLayout {

    /**
     * Created once in initView and reused; setMoreInfo replaces its data, and the click handler
     * reads whatever data it holds at the time of the tap.
     */
    private MoreNewsVideoInfoAdapter mMoreNewsInfoAdapter;

    /**
     * Used for the list's layout manager and to start activities; startActivity is called on it
     * without a new-task flag, so an Activity context is expected.
     */
    private Context mContext;

    @BindView(R.id.tvTitle)
    public TextView mTvTitle;
    @BindView(R.id.tv_play_times)
    public TextView mTvPlayTimes;
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    @BindView(R.id.iv_like)
    public ImageView mIvLike;
    @BindView(R.id.ll_like)
    public LinearLayout mLlLike;
    @BindView(R.id.iv_share)
    public ImageView mIvShare;
    @BindView(R.id.ll_share)
    public LinearLayout mLlShare;
    @BindView(R.id.iv_collect)
    public ImageView mIvCollect;
    @BindView(R.id.ll_collect)
    public LinearLayout mLlCollect;
    @BindView(R.id.tv_like)
    public TextView mTvLike;
    @BindView(R.id.tv_collect)
    public TextView mTvCollect;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    /**
     * These two fields are package-private rather than public, but the binding class lives in the
     * same package and can still assign them.
     */
    @BindView(R.id.rv_recommend)
    PowerfulRecyclerView mRvRecommend;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    public NewsVideoDetailHeaderView(Context context) {
        this(context, null);
    }

    public NewsVideoDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsVideoDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Running initView from the constructor is what guarantees the setters never see unbound
        // fields or a null adapter.
        initView();
    }

    private void initView() {
        // The layout must be inflated into this view before binding, because binding looks the ids
        // up among this view's children.
        inflate(getContext(), R.layout.header_news_video_detail, this);
        ButterKnife.bind(this, this);
        mMoreNewsInfoAdapter = new MoreNewsVideoInfoAdapter();
        mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the list moves with an enclosing scrolling parent
        // instead of scrolling on its own.
        mRvRecommend.setNestedScrollingEnabled(false);
        mMoreNewsInfoAdapter.bindToRecyclerView(mRvRecommend);

        mMoreNewsInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, VideoDetailActivity.class);
            // The position indexes the adapter's current data, so a tap always opens the item
            // shown at that row; its id is passed under the extra key commonId.
            intent.putExtra("commonId", mMoreNewsInfoAdapter.getData().get(position).getId());
            mContext.startActivity(intent);
        });
    }

    private static final String NICK = "demo_user";

    /**
     * Replaces the whole recommendation list with the given items rather than appending to it.
     */
    public void setMoreInfo(List<NewsInfo> data) {
        mMoreNewsInfoAdapter.setNewData(data);
    }

    public void setDetail(NewsInfo detail) {
        mTvTitle.setText(detail.getName());
        mTvTime.setText(detail.getBeforeTime());
        // A media type of 1 hides the play count. Nothing here makes a hidden view visible again,
        // so a hide lasts through later setDetail calls on the same header.
        if (detail.getMediaType() == 1) {
            mTvPlayTimes.setVisibility(GONE);
        }
        // The count is set even when the view is hidden; for example, 120 page views gives the
        // text "120次播放".
        mTvPlayTimes.setText(detail.getPageViews() + "次播放");
        // TextUtils.isEmpty is true for both null and "", so either case hides the content view.
        if (TextUtils.isEmpty(detail.getContent())) {
            mTvContent.setVisibility(GONE);
        } else {
            mTvContent.setText(detail.getContent());
        }
    }

}
