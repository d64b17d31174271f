/*
 * Renders the follow feed, one row per FollowAllInfo. Each row shows either a horizontal strip of
 * recommended users or an author's block with a header, an identity badge and a nested list of
 * that author's posts. The nested list shows only the first two posts until the remain row is
 * tapped. That tap sets isOpen on the item and rebinds the whole adapter. Close buttons in both
 * layouts are reported as child clicks for the host to handle.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.FollowAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;

/**
 * 关注里面的数据
 */
public class FollowNewsAdapter extends BaseQuickAdapter<FollowAllInfo, BaseViewHolder> {

    public FollowNewsAdapter() {
        super(R.layout.item_news_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowAllInfo item) {
        // isRec chooses which of the two sibling layouts is visible. Both branches set both,
        // because holders are reused across row kinds.
        if (item.isRec) {
            helper.setGone(R.id.ll_content, false);
            helper.setGone(R.id.ll_rec, true);
            //加入了推荐的用户
            RecyclerView recyclerView = helper.getView(R.id.rv_user);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RecommendUserAdapter adapter = new RecommendUserAdapter();
            adapter.bindToRecyclerView(recyclerView);
            adapter.setNewData(item.recUsers);
            helper.addOnClickListener(R.id.iv_user_close);//关闭用户推荐
        } else {
            helper.setGone(R.id.ll_content, true);
            helper.setGone(R.id.ll_rec, false);
            helper.addOnClickListener(R.id.iv_close);
            //设置头像
            GlideUtils.load(mContext, item.mAuthorInfoBean.getHeadimgurl(), (ImageView) helper.getView(R.id.civ_head));
            //设置名称
            helper.setText(R.id.tv_author, item.mAuthorInfoBean.getName());
            // The time comes from the first post, so items must be non-empty for any
            // non-recommendation row.
            helper.setText(R.id.tv_time, item.items.get(0).getBeforeTime() + "   " + item.mAuthorInfoBean.getTitleName());
            helper.setOnClickListener(R.id.civ_head, v -> {
                Intent userIntent = new Intent(mContext, DynamicActivity.class);
                userIntent.putExtra("otherUserId", item.mAuthorInfoBean.getAuthorId());
                mContext.startActivity(userIntent);
            });
            helper.setOnClickListener(R.id.tv_author, v -> {
                Intent userIntent = new Intent(mContext, DynamicActivity.class);
                userIntent.putExtra("otherUserId", item.mAuthorInfoBean.getAuthorId());
                mContext.startActivity(userIntent);
            });
            // 搞身份标签
            ImageView iv_v=helper.getView(R.id.iv_v);
            // The badge is made visible first because a reused holder may have hidden it.
            // Identities 1 to 8 map to drawables, with 6 and 7 sharing one and 2 and 8 sharing
            // another; any other value hides the badge.
            iv_v.setVisibility(View.VISIBLE);
            if (item.mAuthorInfoBean.getUserIdentity()==1){
                iv_v.setBackgroundResource(R.drawable.v1);
            }else if (item.mAuthorInfoBean.getUserIdentity()==2){
                iv_v.setBackgroundResource(R.drawable.v3);
            }else if (item.mAuthorInfoBean.getUserIdentity()==3){
                iv_v.setBackgroundResource(R.drawable.v6);
            }else if (item.mAuthorInfoBean.getUserIdentity()==4){
                iv_v.setBackgroundResource(R.drawable.v4);
            }else if (item.mAuthorInfoBean.getUserIdentity()==5){
                iv_v.setBackgroundResource(R.drawable.v5);
            }else if (item.mAuthorInfoBean.getUserIdentity()==6){
                iv_v.setBackgroundResource(R.drawable.v2);
            }else if (item.mAuthorInfoBean.getUserIdentity()==7){
                iv_v.setBackgroundResource(R.drawable.v2);
            }else if (item.mAuthorInfoBean.getUserIdentity()==8){
                iv_v.setBackgroundResource(R.drawable.v3);
            }else{
                iv_v.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = helper.getView(R.id.rv_data);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            FollowNewsDetailAdapter adapter;
            // When the block is collapsed and holds more than two posts, the first two are shown
            // and the remain row counts the rest; for example, 5 posts show 2 and the label counts
            // 3. When the block is open, or holds two or fewer, every post is shown and the remain
            // row is hidden.
            if (!item.isOpen && item.items.size() > 2) {
                helper.setGone(R.id.ll_remain, true);
                // subList is a view backed by item.items, not a copy.
                adapter = new FollowNewsDetailAdapter(item.items.subList(0, 2));
                helper.setText(R.id.tv_amount, "余下" + (item.items.size() - 2) + "篇");
            } else {
                helper.setGone(R.id.ll_remain, false);
                adapter = new FollowNewsDetailAdapter(item.items);
            }


            adapter.bindToRecyclerView(recyclerView);
            // The position is relative to the nested adapter's own data, which is the two-item
            // sublist when collapsed, so get(position) maps to the tapped post.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                PageHandler.startDeatail(mContext, adapter.getData().get(position).getType(), adapter.getData().get(position).getId());
            });
            // isOpen lives on the data object, so the block stays expanded across rebinds and
            // scrolling; notifyDataSetChanged rebinds every row, not just this one.
            helper.setOnClickListener(R.id.ll_remain, v -> {
                item.isOpen = true;
                notifyDataSetChanged();
            });
        }
    }


}
