/*
 * Binds user search results into item_search_user_right rows with avatar, nickname, fan count,
 * identity badge and a follow button that has only followed and not-followed labels. The public
 * userId field is compared with each item's id to decide which row hides its button. Row taps open
 * DynamicActivity for that user. Button taps go through attendOrCancel, which needs a
 * BaseNoMvpActivity context and on success flips the item's following flag and redraws the list.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.utils.GlideUtils;

public class SearchUserRightAdapter extends BaseQuickAdapter<RecommendUserInfo.ItemsBean, BaseViewHolder> {

    /**
     * Compared by value with each item's user id in convert; the default 0 applies until the owner
     * assigns it.
     */
    public long userId;

    public SearchUserRightAdapter() {
        super(R.layout.item_search_user_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendUserInfo.ItemsBean item) {
        GlideUtils.loadHead(mContext,item.getHeadimgurl(),(ImageView)helper.getView(R.id.iv_headIcon));
        helper.setText(R.id.userName, item.getNickName());
        helper.setText(R.id.tv_fansNum, "粉丝数:" + item.getFansCount());


        // Unlike SearchUserAdapter, visibility is never set here; unmatched identities show no
        // badge.
        ImageView imageView=helper.getView(R.id.iv_v);
        // Identities 1 to 8 map to the same drawables as in SearchUserAdapter.
        if (item.getUserIdentity()==1){
            imageView.setBackgroundResource(R.drawable.v1);
        }else if (item.getUserIdentity()==2){
            imageView.setBackgroundResource(R.drawable.v3);
        }else if (item.getUserIdentity()==3){
            imageView.setBackgroundResource(R.drawable.v6);
        }else if (item.getUserIdentity()==4){
            imageView.setBackgroundResource(R.drawable.v4);
        }else if (item.getUserIdentity()==5){
            imageView.setBackgroundResource(R.drawable.v5);
        }else if (item.getUserIdentity()==6){
            imageView.setBackgroundResource(R.drawable.v2);
        }else if (item.getUserIdentity()==7){
            imageView.setBackgroundResource(R.drawable.v2);
        } else if (item.getUserIdentity()==8) {
            imageView.setBackgroundResource(com.sellerix.selrelor.R.drawable.v3);
        } else {
            // Clearing the background with 0 matters for recycled rows, which would otherwise keep
            // the badge of a previously bound user.
            imageView.setBackgroundResource(0);
        }

        // Hide the follow button on the current user's own entry
        if (item.getUserId() == userId) {
            // setVisible hides with INVISIBLE rather than GONE, so the button keeps its space and
            // the row layout does not shift.
            helper.setVisible(R.id.btn_attention, false);
        } else {
            helper.setVisible(R.id.btn_attention, true);
        }

        // Mutual following is not told apart here; only the item's following flag picks the label
        // and text colour, and neither branch changes the button background.
        if(item.isFollowing()){
            helper.setText(R.id.btn_attention, "已关注");
            helper.setTextColor(R.id.btn_attention, mContext.getResources().getColor(R.color.color_45black));
        }else{
            helper.setText(R.id.btn_attention, "关注");
            helper.setTextColor(R.id.btn_attention, mContext.getResources().getColor(R.color.color_main));
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,DynamicActivity.class);
                intent.putExtra("otherUserId",item.getUserId());
                mContext.startActivity(intent);
            }
        });
        helper.setOnClickListener(R.id.btn_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendOrCancel(item);
            }
        });
    }

    /**
     * 关注或取消关注
     */
    private void attendOrCancel(final RecommendUserInfo.ItemsBean itemsBean) {
        JsonObject request = new JsonObject();
        request.addProperty("id", itemsBean.getUserId());
        final BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        // Unlike SearchUserAdapter, the callback is built without the activity argument.
        activity.execute(activity.getApi().attendOrCancel(activity.createParams(request)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                // The flag is flipped only on success, so a failed request leaves the label
                // unchanged.
                if (itemsBean.isFollowing()) {
                    itemsBean.setFollowing(false);
                } else {
                    itemsBean.setFollowing(true);
                }
                SearchUserRightAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
