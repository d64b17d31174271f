/*
 * Binds one course card: cover image, interest count, title, price styled by payment type, a
 * struck-through market price, and a text-or-video badge. Tapping the card opens the course detail
 * screen with the course id.
 */
package com.sellerix.selrelor.ui.course.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.ui.course.CourseDetailActivity;
import com.sellerix.selrelor.utils.GlideUtils;

import java.text.DecimalFormat;

public class CourseListAdapter extends BaseQuickAdapter<CourseListInfo.ItemsBean, BaseViewHolder> {

    public CourseListAdapter() {
        super(R.layout.item_course_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseListInfo.ItemsBean item) {
        GlideUtils.load(mContext, item.getCover(), holder.getView(R.id.iv_content), R.mipmap.ic_place_64_64);
        // Only the like count is tested against 10000, but the shown figure adds page views; e.g.
        // 12000 likes and 3000 views give 15000 / 10000 = 1.5, formatted as "1.50万".
        if (item.getBaseLikeNums() > 10000) {
            double data = 1.0 * (item.getBaseLikeNums() + item.getPageViews()) / 10000;
            DecimalFormat df = new DecimalFormat("#.00");
            holder.setText(R.id.tv_like_amount, df.format(data) + "万人感兴趣");
        } else {
            holder.setText(R.id.tv_like_amount, (item.getBaseLikeNums() + item.getPageViews()) + "人感兴趣");
        }
        holder.setText(R.id.tv_title, item.getName());
        // Pay type 1 is a cash price with the market price; 2 is a points price with the market
        // price as a bare number; any other value shows free and blanks the old price.
        if (item.getPayType() == 1) {
            holder.setText(R.id.tv_price, "¥" + item.getPrice());
            holder.setTextColor(R.id.tv_price, Color.parseColor("#FE5F60"));
            holder.setText(R.id.tv_old_price, "¥" + item.getMarketPrice());
        } else if (item.getPayType() == 2) {
            holder.setText(R.id.tv_price, item.getPrice() + "积分");
            holder.setTextColor(R.id.tv_price, Color.parseColor("#FFA000"));
            holder.setText(R.id.tv_old_price, item.getMarketPrice() + "");
        } else {
            holder.setText(R.id.tv_price, "免费");
            holder.setTextColor(R.id.tv_price, Color.parseColor("#ff17ac17"));
            holder.setText(R.id.tv_old_price, "");
        }
        // The old-price view gets the strike-through flag on every bind, whatever its text.
        TextView tv_old_price = holder.getView(R.id.tv_old_price);
        tv_old_price.getPaint().setAntiAlias(true);
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Type 1 is labelled as an image-and-text course; every other type is labelled as video.
        if (item.getType() == 1) {
            holder.setText(R.id.tv_course_type, "图文");
            holder.setImageResource(R.id.iv_course_type, R.mipmap.ic_course_txttimage);
        } else {
            holder.setText(R.id.tv_course_type, "视频");
            holder.setImageResource(R.id.iv_course_type, R.mipmap.ic_course_video);
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CourseDetailActivity.class);
            intent.putExtra("commonId", item.getId());
            mContext.startActivity(intent);
        });
    }
}
