/*
 * Binds follow-list rows: an identity badge, an optional company-and-title line, avatar, nickname,
 * fan count and a follow button whose label and colors reflect the two follow flags. The user id
 * given to the constructor hides the button on that user's own row. Button taps are routed to the
 * adapter's item-child click listener, so the host screen performs the follow action.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.MyOrHisAttentionsBean;
import com.sellerix.selrelor.utils.GlideUtils;

public class FansAdapter extends BaseQuickAdapter<MyOrHisAttentionsBean.ItemsBean, BaseViewHolder> {

    private int type;
    /**
     * The user whose own row gets no follow button; convert compares it with each item's user id.
     */
    private long userId;

    public FansAdapter(int type,long userId) {
        super(R.layout.item_fens);
        this.type=type;
        this.userId=userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrHisAttentionsBean.ItemsBean item) {
        ImageView imageView=helper.getView(R.id.iv_pro);
        // Rows are recycled, so the badge is made visible again before the identity switch may
        // hide it; otherwise a badge hidden for an earlier row would stay hidden.
        imageView.setVisibility(View.VISIBLE);

        // Identity codes 1 to 8 each pick a badge drawable, with 6 and 7 sharing one and 2 and 8
        // sharing another; any other code hides the badge.
        if(item.getUserIdentity()==1){
            imageView.setImageResource(R.drawable.v1);
        }else if(item.getUserIdentity()==2){
            imageView.setImageResource(R.drawable.v3);
        }else if(item.getUserIdentity()==3){
            imageView.setImageResource(R.drawable.v6);
        }else if(item.getUserIdentity()==4){
            imageView.setImageResource(R.drawable.v4);
        }else if(item.getUserIdentity()==5){
            imageView.setImageResource(R.drawable.v5);
        }else if(item.getUserIdentity()==6){
            imageView.setImageResource(R.drawable.v2);
        }else if(item.getUserIdentity()==7){
            imageView.setImageResource(R.drawable.v2);
        }else if(item.getUserIdentity()==8){
            imageView.setImageResource(R.drawable.v3);
        }else {
            imageView.setVisibility(View.GONE);
        }
        // An empty title hides the skill line; otherwise it shows company and title joined by one
        // space, e.g. company A and title B give "A B".
        if (TextUtils.isEmpty(item.getTitleName())){
            helper.setGone(R.id.tv_skill,false);
        }else {
            helper.setGone(R.id.tv_skill,true);
            helper.setText(R.id.tv_skill,item.getCompany()+" "+item.getTitleName());
        }

        ImageView headImage = helper.getView(R.id.iv_headIcon);
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), headImage);
        helper.setText(R.id.userName, item.getNickName());

        helper.setText(R.id.tv_fansNum, "粉丝数:" + item.getFansCount());
        TextView textView=helper.getView(R.id.btn_attention);
        // Reset to visible for the same recycling reason, then hidden only when the row belongs to
        // the configured user.
        textView.setVisibility(View.VISIBLE);
        if(item.getUserId()==userId){
            textView.setVisibility(View.GONE);
        }

        // Mutual follow is tested first because it needs both flags. Following alone gets the
        // followed label with the gray outline, and not following gets the filled main-color
        // button with white text.
        if (item.isFollowing() && item.isFollowMe()) {
            helper.setText(R.id.btn_attention, "互相关注");
            helper.setBackgroundRes(R.id.btn_attention, R.drawable.shape_stroke_gray_30);
            helper.setTextColor(R.id.btn_attention,mContext.getResources().getColor(R.color.color_45black));
        } else if (item.isFollowing()) {
            helper.setText(R.id.btn_attention, "已关注");
            helper.setBackgroundRes(R.id.btn_attention, R.drawable.shape_stroke_gray_30);
            helper.setTextColor(R.id.btn_attention,mContext.getResources().getColor(R.color.color_45black));
        } else {
            helper.setText(R.id.btn_attention, "关注");
            helper.setBackgroundRes(R.id.btn_attention, R.drawable.shape_main_30);
            helper.setTextColor(R.id.btn_attention,mContext.getResources().getColor(R.color.white));
        }

        helper.addOnClickListener(R.id.btn_attention);
    }
}
