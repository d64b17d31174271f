/*
 * Binds each CourseListInfo.ItemsBean to a row showing the cover, the name, a price label chosen
 * by pay type and a type label chosen by course type. Tapping the row opens CourseDetailActivity
 * with the item's id.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.ui.course.CourseDetailActivity;
import com.sellerix.selrelor.utils.GlideUtils;

public class CourseBuyListAdapter extends BaseQuickAdapter<CourseListInfo.ItemsBean, BaseViewHolder> {
    public CourseBuyListAdapter() {
        super(R.layout.item_course_buy_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseListInfo.ItemsBean item) {
        GlideUtils.load(mContext,item.getCover(),(ImageView) helper.getView(R.id.iv_content),R.mipmap.ic_place_64_64);
        helper.setText(R.id.tv_title,item.getName());
        // Pay type 1 shows the price after a ¥ prefix, and 2 shows it before a 积分 suffix. Any
        // other value, including 0, shows 免费 and ignores the price.
        if (item.getPayType()==1){
            helper.setText(R.id.tv_price,"¥"+item.getPrice());
            helper.setTextColor(R.id.tv_price, Color.parseColor("#FE5F60"));
        }else if (item.getPayType()==2){
            helper.setText(R.id.tv_price,item.getPrice()+"积分");
            helper.setTextColor(R.id.tv_price, Color.parseColor("#FFA000"));
        }else {
            helper.setText(R.id.tv_price,"免费");
            helper.setTextColor(R.id.tv_price, Color.parseColor("#ff17ac17"));
        }
        // Only type 1 gets the image-text label and hides tv_play. Every other type is shown as
        // video.
        if (item.getType()==1){
            helper.setText(R.id.tv_course_type,"图文");
            helper.setImageResource(R.id.iv_course_type,R.mipmap.ic_course_txttimage);
            helper.setGone(R.id.tv_play,false);
        }else {
            helper.setText(R.id.tv_course_type,"视频");
            helper.setImageResource(R.id.iv_course_type,R.mipmap.ic_course_video);
            helper.setGone(R.id.tv_play,true);
        }

        // A new listener is set on each bind, replacing the one from the recycled row, so the tap
        // always sends the current item's id as "commonId".
        helper.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext,CourseDetailActivity.class);
            intent.putExtra("commonId",item.getId());
            mContext.startActivity(intent);
        });
    }
}
