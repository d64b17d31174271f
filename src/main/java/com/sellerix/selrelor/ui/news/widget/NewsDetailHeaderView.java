/*
 * Inflates the header layout into itself, binds its views, sets up the related list and gives the
 * WebView JavaScript plus an image bridge. setDetail then fills the text fields, chooses a picture
 * avatar or a text avatar and a badge, and wraps the article HTML in a styled page. After that
 * page loads, a script hands every image URL to the bridge and the caller's listener is told.
 * setMoreInfo only swaps the related list. The constructor must have run before either setter.
 */
package com.sellerix.selrelor.ui.news.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.relation.ShowPicRelation;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.news.adapter.MoreNewsInfoAdapter;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.SPUtil;

import java.util.List;

/**
 * 文章详情的头部: 标题、作者、时间、正文 (WebView, 字号随设置 FONT_SIZE, 点图片可大图预览)、
 * 点赞/分享/收藏、相关推荐. 视图来自 header_news_detail.
 */
public class NewsDetailHeaderView extends FrameLayout {
    /** FONT_SIZE 1/2/3 (小/中/大) 对应的正文字号 */
    private static final int[] FONT_PX = {16, 18, 20};
    /**
     * Indexed by userIdentity - 1, so identity 1 selects BADGES[0] and 8 selects BADGES[7];
     * identities outside 1..8 leave the badge unchanged.
     */
    private static final int[] BADGES = {R.drawable.v1, R.drawable.v3, R.drawable.v6, R.drawable.v4,
            R.drawable.v5, R.drawable.v2, R.drawable.v2, R.drawable.v3};

    public TextView mTvTitle;
    public LinearLayout mLlInfo;
    public CircleImageView mIvAvatar;
    public CircleTextImage mIvAvatar1;
    public TextView mTvAuthor;
    public TextView mTvTime;
    public WebView mWvContent;
    public PowerfulRecyclerView mRvRecommend;
    public TextView mBtFocus;
    public ImageView mIvLike;
    public TextView mTvLike;
    public TextView mTvLook;
    public LinearLayout mLlLike;
    public LinearLayout mLlWx;
    public LinearLayout mLlWxFav;
    public LinearLayout mLlOtherContent;
    public ImageView iv_v;
    public RelativeLayout rl;

    private final Context mContext;
    private MoreNewsInfoAdapter mMoreNewsInfoAdapter;

    /** 正文加载完成 */
    public interface LoadWebListener {
        void onLoadFinished();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public NewsDetailHeaderView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.header_news_detail, this);
        // Binding must follow inflate, because the lookups search this view's children;
        // mRvRecommend and mWvContent are null until then.
        ButterKnife.bind(this, this);
        mMoreNewsInfoAdapter = new MoreNewsInfoAdapter();
        mRvRecommend.setLayoutManager(new LinearLayoutManager(mContext));
        // Turned off so the list does not take part in nested scrolling with its parent.
        mRvRecommend.setNestedScrollingEnabled(false);
        mMoreNewsInfoAdapter.bindToRecyclerView(mRvRecommend);
        // Tapping a related item opens another NewsDetailActivity with that item's id as the
        // commonId extra; position indexes the adapter's current data.
        mMoreNewsInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("commonId", mMoreNewsInfoAdapter.getData().get(position).getId());
            mContext.startActivity(intent);
        });
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered as imagelistener, and the script injected in setDetail calls
        // openImg and getImgArray on that name, so both must change together.
        mWvContent.addJavascriptInterface(new ShowPicRelation(mContext), "imagelistener");
    }

    /**
     * listener must be non-null, because onPageFinished calls it unconditionally. Each call
     * installs a new WebViewClient, so only the latest listener is notified.
     */
    public void setDetail(NewsInfo detail, LoadWebListener listener) {
        mTvTitle.setText(detail.getName());
        mTvTime.setText(detail.getBeforeTime());
        NewsInfo.AuthorInfoBean author = detail.getAuthorInfo();
        // With no author, the author name, the avatars and the badge keep whatever they showed
        // before.
        if (author != null) {
            mTvAuthor.setText(author.getName());
            if (!TextUtils.isEmpty(author.getHeadimgurl())) {
                GlideUtils.loadRound(mContext, author.getHeadimgurl(), mIvAvatar);
            } else {
                mIvAvatar.setVisibility(GONE);
                mIvAvatar1.setVisibility(VISIBLE);
                // The text avatar falls back to a fixed one-character label when the author name
                // is empty.
                mIvAvatar1.setText4CircleImage(TextUtils.isEmpty(author.getName()) ? "农" : author.getName());
            }
            int identity = author.getUserIdentity();
            if (identity >= 1 && identity <= BADGES.length) {
                iv_v.setBackgroundResource(BADGES[identity - 1]);
            }
        }
        // FONT_SIZE is read with default 2, giving FONT_PX[1] = 18px; a stored 1 gives 16px and 3
        // gives 20px. The value must stay within 1..3 to index the array.
        int fontSize = FONT_PX[SPUtil.getInt(mContext, "FONT_SIZE", 2) - 1];
        // The styles make images and videos fit the screen width and apply the font size to p,
        // span and div; the content is placed in the body as it is.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>"
                + "<style>img{max-width:100% !important;height:auto !important;display:block;margin:0 auto 10px;}"
                + " video{max-width:100% !important;} body{word-wrap:break-word;color:#262626;}"
                + " p,span,div{font-size:" + fontSize + "px !important;line-height:1.7 !important;}</style></head><body>"
                + detail.getContent() + "</body></html>";
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 收集正文图片交给 ShowPicRelation, 点图片时预览
                view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');var urls=[];"
                        + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);"
                        + "imgs[i].onclick=function(){window.imagelistener.openImg(this.src);};}"
                        + "window.imagelistener.getImgArray(urls.join(';'));})()");
                listener.onLoadFinished();
            }
        });
        mWvContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /** 相关推荐 (整表替换), 没有时隐藏该区域 */
    public void setMoreInfo(List<NewsInfo> data) {
        mMoreNewsInfoAdapter.setNewData(data);
        // Visibility is set after the data, so the block is hidden exactly when the adapter has
        // nothing to show.
        mLlOtherContent.setVisibility(data == null || data.isEmpty() ? GONE : VISIBLE);
    }
}
