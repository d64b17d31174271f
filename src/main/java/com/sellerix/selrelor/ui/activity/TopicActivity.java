/*
 * Shows one topic screen: a header filled from the topic's title record and a paged list of the
 * topic's news items, with actions to favorite, share, publish into the topic and hide items.
 * initParam reads the topic id from the launching intent, and every later request reuses topicId.
 * initView then sets up the list, fires the header request and the first-page request, and wires
 * the buttons. Paging state lives in mSkipCount and mMaxResultCount: the load-more listener
 * advances it, and getAllInfos reads it and rolls it back on failure.
 */
package com.sellerix.selrelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.TopicTitleBean;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.news.adapter.FollowNewsAdapter;
import com.sellerix.selrelor.ui.news.adapter.RecommendNewsAdapter;
import com.sellerix.selrelor.ui.news.adapter.TopicAdapter;
import com.sellerix.selrelor.ui.publish.PublishTopicActivity;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.dialog.FeedBackDialog;
import com.sellerix.selrelor.ui.view.dialog.NewsOpDialog;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicActivity extends BaseNoMvpActivity {
    @BindView(R.id.top_bar)
    TopBar top_bar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_tipic)
    ImageView ivTipic;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.tip_view)
    TipView mTipView;
    @BindView(R.id.tv_topicName)
    TextView tvTopicName;
    @BindView(R.id.tv_viewCount)
    TextView tvViewCount;
    @BindView(R.id.btn_collect)
    QMUIRoundButton btnCollect;
    @BindView(R.id.ll_topic)
    LinearLayout llTopic;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_topic)
    RecyclerView rvTopic;
    private RecommendNewsAdapter mNewsAdapter;
    private TopicAdapter mTopicAdapter;
    /**
     * Topic id sent with every request; it is 0 when the intent extra is missing or not a number.
     */
    private int topicId;
    private long minTime;
    /**
     * Offset of the next page; it grows by mMaxResultCount for each load-more.
     */
    private int mSkipCount = 0;
    /**
     * Page size sent to the server.
     */
    private int mMaxResultCount = 10;
    private FollowNewsAdapter mFollowNewsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    protected void initParam() {
        try {
            // The id arrives as a string extra with spaces stripped, so "12 3" becomes 123. A
            // missing extra (NullPointerException) or non-numeric text (NumberFormatException)
            // falls into the catch and leaves topicId at 0. This method touches ivBack, so it
            // needs the views bound before it runs.
            topicId = Integer.valueOf(getIntent().getStringExtra("topicId").replaceAll(" ", ""));
        } catch (Exception e) {
            topicId = 0;
        }
        ivBack.setOnClickListener(v -> {
            backPressed();
        });
        minTime = SPUtil.getLong(this,"TopicTime");
        // A stored value of 0 means no time was saved yet, so the current time is stored once and
        // reused on later visits.
        if(minTime == 0L) {
            minTime = System.currentTimeMillis();
            SPUtil.put(this,"TopicTime",minTime);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        rvTopic.setLayoutManager(new LinearLayoutManager(this));
        mNewsAdapter = new RecommendNewsAdapter(this);
        mNewsAdapter.bindToRecyclerView(rvTopic);
        // The offset is advanced before the fetch, so with the default size the pages start at 0,
        // 10, 20 and so on. getAllInfos undoes the step if the request fails.
        mNewsAdapter.setOnLoadMoreListener(() -> {
            //加载更多
            mSkipCount += mMaxResultCount;
            getAllInfos();
        }, rvTopic);
        // Opens the item menu at the tapped view's window y position. For the block, dislike and
        // feedback choices, a logged-out user (userId == 0) only gets the item removed locally
        // with a tip. A logged-in user gets a server call, and the item is removed only when that
        // call succeeds.
        mNewsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            NewsInfo newsInfo = mNewsAdapter.getData().get(position);
            NewsOpDialog dialog = new NewsOpDialog(this, location[1], newsInfo);
            dialog.setListener(view12 -> {
                if (view12.getId() == R.id.ll_black) {
                    if (userId == 0) {
                        mTipView.show("将减少此类内容，登录后推荐更准确");
                        mNewsAdapter.getData().remove(newsInfo);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        disLikeUser(newsInfo);
                    }
                    dialog.dismiss();
                } else if (view12.getId() == R.id.rl_dislike) {
                    if (userId == 0) {
                        mTipView.show("将减少此类内容，登录后推荐更准确");
                        mNewsAdapter.getData().remove(newsInfo);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        disLikeInfo(newsInfo);
                    }
                    dialog.dismiss();
                } else if (view12.getId() == R.id.rl_feedback) {
                    // Feedback opens a second dialog. The tapped option is read as a TextView, and
                    // its text becomes the reason sent to createFeedback.
                    FeedBackDialog feedbackDialog = new FeedBackDialog(this);
                    feedbackDialog.setListener(view1 -> {
                        TextView tvView = (TextView) view1;
                        if (userId == 0) {
                            mTipView.show("将减少此类内容，登录后推荐更准确");
                            mNewsAdapter.getData().remove(newsInfo);
                            mNewsAdapter.notifyDataSetChanged();
                        } else {
                            createFeedback(newsInfo, tvView.getText().toString());
                        }
                        // Both dialogs are closed whichever branch ran.
                        dialog.dismiss();
                        feedbackDialog.dismiss();
                    });
                    feedbackDialog.show();
                }
            });
            dialog.show();
        });

        // Header and first page are requested one after the other. Their responses are handled
        // independently.
        getTitleContent();
        getAllInfos();
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectNewsInfo();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLike(UpdateLikeEvent event) {
        // Only events whose newsType is 6 concern this list; all others are ignored.
        if (event.newsType != 6) {
            return;
        }
        if (mNewsAdapter != null && mNewsAdapter.getData().size() != 0) {
            int length = mNewsAdapter.getData().size();
            // Every item with the matching id is updated, not just the first, and the list is
            // refreshed once after the loop.
            for (int i = 0; i < length; i++) {
                if (mNewsAdapter.getData().get(i).getId() == (event.commonId)) {
                    mNewsAdapter.getData().get(i).setLiked(event.isLike);
                    mNewsAdapter.getData().get(i).setPraiseCount(event.amount);
                }
            }
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends favoriteType 7 with this topic's id. On success the header is fetched again, so the
     * collect button shows the state the server reports.
     */
    private void collectNewsInfo() {
        JsonObject params = new JsonObject();
        params.addProperty("favoriteType", 7);
        params.addProperty("commonId", topicId);
        execute(getApi().updateFavorite(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                getTitleContent();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void getTitleContent() {
        execute(getApi().GetTopicTitleBean(topicId), new Callback<TopicTitleBean>() {
            @Override
            protected void onSuccess(TopicTitleBean topicTitleBean) {
                // A null body leaves the header untouched, and iv_add keeps the visibility it has
                // in the layout.
                if (topicTitleBean != null) {
                    GlideUtils.load(TopicActivity.this, topicTitleBean.getConverUrl(), ivTipic);
                    GlideUtils.load(TopicActivity.this, topicTitleBean.getBackgroundUrl(), iv_background);
                    tvContent.setText(topicTitleBean.getSubTitle());
                    tvTopicName.setText(topicTitleBean.getTitle());
                    // The publish button is only made visible once a header has loaded. Logged-out
                    // users are sent to login; otherwise PublishTopicActivity receives the topic
                    // title and the numeric topicId.
                    iv_add.setVisibility(View.VISIBLE);
                    iv_add.setOnClickListener(v -> {
                        if (userId == 0) {
                            startActivity(LoginActivity.class);
                        } else {
                            Intent intent = new Intent(TopicActivity.this, PublishTopicActivity.class);
                            intent.putExtra("topic", topicTitleBean.getTitle());
                            intent.putExtra("topicId", topicId);
                            startActivity(intent);
                        }
                    });
                    // Builds one line from two counts; read 120 and discuss 5 give "阅读120
                    // 讨论5".
                    tvViewCount.setText("阅读" + topicTitleBean.getReadCount() + "      讨论" + topicTitleBean.getDiscussCount());
                    // Favorited topics get the grey outlined style and "已收藏"; others get the
                    // main-colour style and "收藏".
                    if (topicTitleBean.isFavorited()) {
                        btnCollect.setText("已收藏");
                        btnCollect.setBackgroundResource(R.drawable.shape_stroke_graytopic_30);
                        btnCollect.setTextColor(Color.parseColor("#D8D8D8"));
                    } else {
                        btnCollect.setText("收藏");
                        btnCollect.setBackgroundResource(R.drawable.shape_main_30);
                        btnCollect.setTextColor(TopicActivity.this.getResources().getColor(R.color.white));
                    }
                    // The top bar's right action and ivMore open the same share sheet, with type 7
                    // and the topic's theme id.
                    top_bar.setRightClick(view -> new ShareNewsUtil(mContext, false).show(7,topicTitleBean.getThemeId(),true));
                    ivMore.setOnClickListener(view -> new ShareNewsUtil(mContext, false).show(7,topicTitleBean.getThemeId(),true));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void getAllInfos() {
        execute(getApi().getAllTopInfos(topicId, mSkipCount, mMaxResultCount), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo t) {
                // Offset 0 replaces the list, which covers the first load. Any later offset
                // appends.
                if (mSkipCount == 0) {
                    mNewsAdapter.setNewData(t.getItems());
                } else {
                    mNewsAdapter.addData(t.getItems());
                }
                // A short page ends paging, e.g. 7 items calls loadMoreEnd. Exactly 10 keeps
                // load-more on, and the next request may come back empty and end it then. The
                // literal 10 matches the default mMaxResultCount.
                if (t.getItems().size() < 10) {
                    mNewsAdapter.loadMoreEnd();
                } else {
                    mNewsAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A failed first page (offset 0) changes nothing here. A failed later page steps
                // the offset back, e.g. from 20 to 10, so a retry asks for the same page again.
                if (mSkipCount > 0) {
                    mSkipCount -= mMaxResultCount;
                    mNewsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private void disLikeUser(NewsInfo newsInfo) {
        JsonObject params = new JsonObject();
        // Blocks the item's author by id; the item leaves the list only after the server succeeds.
        params.addProperty("userId", newsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().disLikeUser(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void disLikeInfo(NewsInfo newsInfo) {
        JsonObject params = new JsonObject();
        // Sends the item's id and type so the server can identify the resource being disliked.
        params.addProperty("resourceId", newsInfo.getId());
        params.addProperty("resourceType", newsInfo.getType());
        execute(getApi().disLikeInfo(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                mNewsAdapter.getData().remove(newsInfo);
                mNewsAdapter.notifyDataSetChanged();
                if (userId == 0) {
                    mTipView.show("将减少此类内容，登录后推荐更准确");
                } else {
                    mTipView.show("将减少此类内容");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Files a report of type 1 against the item, using the chosen reason text. Failures fall
     * through to the Callback's default onError, since no override is given here.
     */
    private void createFeedback(NewsInfo newsInfo, String reason) {
        JsonObject params = new JsonObject();
        params.addProperty("reportType", 1);
        params.addProperty("resourceId", newsInfo.getId());
        params.addProperty("resourceType", newsInfo.getType());
        params.addProperty("content", reason);
        execute(getApi().createFeedback(createParams(params)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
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
}
