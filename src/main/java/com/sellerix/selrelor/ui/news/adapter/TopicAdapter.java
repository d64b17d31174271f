/*
 * Binds the follow feed, where each FollowAllInfo is either a recommendation row with a horizontal
 * list of suggested users or an author block. An author block shows the author's header and a
 * vertical list of their articles. The block shows only two articles until its "remaining" bar is
 * tapped. That tap stores isOpen on the entity and rebinds the whole list, so the expanded state
 * survives later binds. Nested adapters are built fresh on every bind. Close buttons are reported
 * as child clicks for the host screen to handle.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.FollowAllInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;

public class TopicAdapter extends BaseQuickAdapter<FollowAllInfo, BaseViewHolder> {

    public TopicAdapter() {
        super(R.layout.item_news_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowAllInfo entity) {
        // isRec picks one of two sibling layouts. Both layouts get a setGone call in each branch
        // because a holder may be recycled from a row of the other kind.
        if (entity.isRec) {
            helper.setGone(R.id.ll_content, false);
            helper.setGone(R.id.ll_rec, true);
            RecyclerView rv = helper.getView(R.id.rv_user);
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A new nested adapter is made on each bind, so the user strip keeps no state between
            // binds.
            RecommendUserAdapter recommendUserAdapter = new RecommendUserAdapter();
            recommendUserAdapter.bindToRecyclerView(rv);
            recommendUserAdapter.setNewData(entity.recUsers);
            // The close icon goes through the outer adapter's child-click listener rather than
            // being handled here.
            helper.addOnClickListener(R.id.iv_user_close);
        } else {
            helper.setGone(R.id.ll_content, true);
            helper.setGone(R.id.ll_rec, false);
            helper.addOnClickListener(R.id.iv_close);
            GlideUtils.load(mContext, entity.mAuthorInfoBean.getHeadimgurl(), (ImageView) helper.getView(R.id.civ_head));
            helper.setText(R.id.tv_author, entity.mAuthorInfoBean.getName());
            // This needs items to be non-empty. The time shown is the first article's, joined to
            // the author's title name by three spaces.
            helper.setText(R.id.tv_time, entity.items.get(0).getBeforeTime() + "   "+entity.mAuthorInfoBean.getTitleName());
            helper.setOnClickListener(R.id.civ_head, v ->
            {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                // The head image and the name both open the author's page with the same authorId
                // extra.
                intent.putExtra("otherUserId", entity.mAuthorInfoBean.getAuthorId());
                mContext.startActivity(intent);
            });
            helper.setOnClickListener(R.id.tv_author, v -> {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", entity.mAuthorInfoBean.getAuthorId());
                mContext.startActivity(intent);
            });
            ImageView iv_v = helper.getView(R.id.iv_v);
            // Identity values 1 to 6 each map to a badge drawable, though not in numeric order (3
            // gives v6, 6 gives v2). Any other value leaves the background untouched.
            if (entity.mAuthorInfoBean.getUserIdentity() == 1) {
                iv_v.setBackgroundResource(R.drawable.v1);
            } else if (entity.mAuthorInfoBean.getUserIdentity() == 2) {
                iv_v.setBackgroundResource(R.drawable.v3);
            } else if (entity.mAuthorInfoBean.getUserIdentity() == 3) {
                iv_v.setBackgroundResource(R.drawable.v6);
            } else if (entity.mAuthorInfoBean.getUserIdentity() == 4) {
                iv_v.setBackgroundResource(R.drawable.v4);
            } else if (entity.mAuthorInfoBean.getUserIdentity() == 5) {
                iv_v.setBackgroundResource(R.drawable.v5);
            } else if (entity.mAuthorInfoBean.getUserIdentity() == 6) {
                iv_v.setBackgroundResource(R.drawable.v2);
            }

            RecyclerView rv = helper.getView(R.id.rv_data);
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            FollowNewsDetailAdapter followNewsDetailAdapter;
            // Collapsing applies only to blocks with more than two items that are not yet opened.
            // For example, with 5 items, rows 0 and 1 are shown and the label reads "余下" + 3 +
            // "篇". subList is a view backed by items.
            if (!entity.isOpen && entity.items.size() > 2) {
                helper.setGone(R.id.ll_remain, true);
                followNewsDetailAdapter = new FollowNewsDetailAdapter(entity.items.subList(0, 2));
                helper.setText(R.id.tv_amount, "余下" + (entity.items.size() - 2) + "篇");
            } else {
                helper.setGone(R.id.ll_remain, false);
                followNewsDetailAdapter = new FollowNewsDetailAdapter(entity.items);
            }
            followNewsDetailAdapter.bindToRecyclerView(rv);
            // The article is looked up in the nested adapter's own data, so position p indexes the
            // shown subset.
            followNewsDetailAdapter.setOnItemClickListener((a, v, p) -> {
                PageHandler.startDeatail(mContext, followNewsDetailAdapter.getData().get(p).getType(),
                        followNewsDetailAdapter.getData().get(p).getId());
            });

            helper.setOnClickListener(R.id.ll_remain, v -> {
                // After this, notifyDataSetChanged rebinds every row. This row then takes the else
                // branch, which shows all items and hides the bar.
                entity.isOpen = true;
                notifyDataSetChanged();
            });
        }
    }
}
