/*
 * Binds user search results into item_search_user rows. Each row shows the avatar, nickname, fan
 * count, an identity badge, an optional company and title line, and a follow button whose label
 * reflects both follow directions. Tapping a row opens DynamicActivity with the user's id under
 * "otherUserId". Tapping the button calls attendOrCancel, which sends one request through the
 * hosting activity; on success it flips the item's following flag and redraws every row. The
 * adapter's context must be a BaseNoMvpActivity for that call to work.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.content.Intent;
import android.text.TextUtils;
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

public class SearchUserAdapter extends BaseQuickAdapter<RecommendUserInfo.ItemsBean, BaseViewHolder> {

    public SearchUserAdapter() {
        super(R.layout.item_search_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendUserInfo.ItemsBean item) {
        GlideUtils.loadHead(mContext,item.getHeadimgurl(),(ImageView)helper.getView(R.id.iv_headIcon));
        helper.setText(R.id.userName, item.getNickName());
        helper.setText(R.id.tv_fansNum, "粉丝数:" + item.getFansCount());
        ImageView imageView=helper.getView(R.id.iv_v);
        // Rows are recycled, so the badge is made visible again first; otherwise a row hidden for
        // an earlier item with an unknown identity would stay hidden after binding an identity
        // from 1 to 8.
        imageView.setVisibility(View.VISIBLE);
        // Identities 1 to 8 each pick a badge drawable, and some share one: 2 and 8 both use v3, 6
        // and 7 both use v2. Any other value, including 0, hides the badge.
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
        }else if (item.getUserIdentity()==8){
            imageView.setBackgroundResource(R.drawable.v3);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The company and title line is shown only when the title is non-empty, whatever the
        // company value is.
        if (!TextUtils.isEmpty(item.getTitleName())) {
            helper.setGone(R.id.tv_skill,true);
            helper.setText(R.id.tv_skill,item.getCompany()+" "+item.getTitleName());
        }else{
            helper.setGone(R.id.tv_skill,false);
        }

        // Mutual following is tested first because it also satisfies the plain following test:
        // following=true with followMe=true gives the gray 互相关注 label, while following=true alone
        // gives 已关注.
        if(item.isFollowing()&&item.isFollowMe()){
            helper.setText(R.id.btn_attention, "互相关注");
            helper.setBackgroundRes(R.id.btn_attention,R.drawable.shape_stroke_gray_30);
            helper.setTextColor(R.id.btn_attention, mContext.getResources().getColor(R.color.color_45black));
        }else if(item.isFollowing()){
            helper.setText(R.id.btn_attention, "已关注");
            helper.setBackgroundRes(R.id.btn_attention,R.drawable.shape_stroke_gray_30);
            helper.setTextColor(R.id.btn_attention, mContext.getResources().getColor(R.color.color_45black));
        }else{
            // Not following, whatever followMe is, shows the main-colour 关注 button with white
            // text.
            helper.setText(R.id.btn_attention, "关注");
            helper.setBackgroundRes(R.id.btn_attention,R.drawable.shape_main_30);
            helper.setTextColor(R.id.btn_attention, mContext.getResources().getColor(R.color.white));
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
        // The request carries only the user id, not a wanted direction, so the same call is sent
        // for both follow and unfollow.
        request.addProperty("id", itemsBean.getUserId());
        // The cast needs the adapter to be hosted by a BaseNoMvpActivity, whose execute, getApi
        // and createParams carry the request.
        final BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        activity.execute(activity.getApi().attendOrCancel(activity.createParams(request)), new Callback<Object>(activity) {
            @Override
            protected void onSuccess(Object data) {
                // The local flag is flipped only after success and followMe is left as is, so
                // after a mutual pair unfollows the row redraws in the 关注 state.
                if (itemsBean.isFollowing()) {
                    itemsBean.setFollowing(false);
                } else {
                    itemsBean.setFollowing(true);
                }
                // The whole list is redrawn rather than one position, since the item's index is
                // not tracked here.
                SearchUserAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
