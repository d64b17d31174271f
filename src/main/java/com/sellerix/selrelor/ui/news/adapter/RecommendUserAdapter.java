/*
 * Renders the horizontal recommended-user cards shown under an unfolded feed row. Each card gets
 * an identity badge, an avatar, a name, a title and a follow button that toggles through the
 * hosting BaseNoMvpActivity's API and redraws on success. Entries flagged isMore show only the
 * "more" tile. A tap opens the user's profile, or user search when the user id is not positive.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.search.SearchUserActivity;
import com.sellerix.selrelor.utils.GlideUtils;

public class RecommendUserAdapter extends BaseQuickAdapter<RecommendUserInfo.ItemsBean, BaseViewHolder> {

    public RecommendUserAdapter() {
        super(R.layout.item_recommend_user);
    }

    /**
     * The follow listener is attached even for the "more" entry, whose content views, including
     * the button, are hidden.
     */
    @Override
    protected void convert(BaseViewHolder holder, RecommendUserInfo.ItemsBean item) {
        ImageView vType = holder.getView(R.id.iv_v);
        vType.setVisibility(View.VISIBLE);
        // Uses the same identity-code-to-badge mapping as the feed rows; any code outside 1 to 8
        // hides the badge.
        if (item.getUserIdentity() == 1) {
            vType.setBackgroundResource(R.drawable.v1);
        } else if (item.getUserIdentity() == 2) {
            vType.setBackgroundResource(R.drawable.v3);
        } else if (item.getUserIdentity() == 3) {
            vType.setBackgroundResource(R.drawable.v6);
        } else if (item.getUserIdentity() == 4) {
            vType.setBackgroundResource(R.drawable.v4);
        } else if (item.getUserIdentity() == 5) {
            vType.setBackgroundResource(R.drawable.v5);
        } else if (item.getUserIdentity() == 6) {
            vType.setBackgroundResource(R.drawable.v2);
        } else if (item.getUserIdentity() == 7) {
            vType.setBackgroundResource(R.drawable.v2);
        } else if (item.getUserIdentity() == 8) {
            vType.setBackgroundResource(R.drawable.v3);
        } else {
            vType.setVisibility(View.GONE);
        }
        // The two containers are toggled in opposite directions so a recycled holder never shows
        // both.
        if (item.isMore) {//更多跳转
            holder.setGone(R.id.ll_more, true);
            holder.setGone(R.id.ll_content, false);
        } else {
            holder.setGone(R.id.ll_more, false);
            holder.setGone(R.id.ll_content, true);
            GlideUtils.load(mContext, item.getHeadimgurl(), (ImageView) holder.getView(R.id.civ_head));
            holder.setText(R.id.tv_name, item.getNickName());
            holder.setText(R.id.tv_auth, item.getTitleName());
            TextView bt = holder.getView(R.id.bt_focus);
            // The button label, text colour and background all switch together with the follow
            // state.
            if (item.isFollowing()) {
                bt.setText("已关注");
                bt.setTextColor(mContext.getResources().getColor(R.color.color_45black));
                bt.setBackgroundResource(R.drawable.shape_stroke_gray_30);
            } else {
                bt.setText("关注");
                bt.setTextColor(mContext.getResources().getColor(R.color.white));
                bt.setBackgroundResource(R.drawable.shape_main_30);
            }
        }
        holder.setOnClickListener(R.id.bt_focus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendOrCancel(item);
            }
        });
        // Any entry whose user id is not positive opens SearchUserActivity instead of a profile.
        holder.itemView.setOnClickListener(v -> {
            if (item.getUserId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", item.getUserId());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, SearchUserActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Posts the user id to the follow/unfollow endpoint and flips the local flag only after
     * success, then redraws this adapter alone.
     */
    private void attendOrCancel(RecommendUserInfo.ItemsBean item) {
        JsonObject params = new JsonObject();
        params.addProperty("id", item.getUserId());
        BaseNoMvpActivity bActivity = (BaseNoMvpActivity) mContext;

        bActivity.execute(bActivity.getApi().attendOrCancel(bActivity.createParams(params)), new Callback<Object>(bActivity) {
            @Override
            protected void onSuccess(Object result) {
                if (item.isFollowing()) {
                    item.setFollowing(false);
                } else {
                    item.setFollowing(true);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }
}
