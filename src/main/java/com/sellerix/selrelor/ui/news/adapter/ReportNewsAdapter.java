/*
 * Lists report reasons and lets the user select several of them into mSelectNewsReportInfos. A
 * cancel control deselects an entry, and the item at position 7 hands off to a callback for typing
 * a custom reason.
 */
package com.sellerix.selrelor.ui.news.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsReportInfo;

import java.util.ArrayList;

public class ReportNewsAdapter extends BaseQuickAdapter<NewsReportInfo, BaseViewHolder> {

    public ReportNewsAdapter() {
        super(R.layout.item_news_report);
    }

    /**
     * Read by the host when submitting. The contains check keeps entries unique.
     */
    public  ArrayList<NewsReportInfo> mSelectNewsReportInfos = new ArrayList<NewsReportInfo>();

    private OnReportEdit mOnReportEdit;

    public void setOnReportEdit(OnReportEdit onReportEdit) {
        mOnReportEdit = onReportEdit;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsReportInfo item) {
        holder.setText(R.id.tv_content,item.getContent());
        if(item.isSelect()){
            holder.setGone(R.id.tv_cancel,true);
        }else {
            holder.setGone(R.id.tv_cancel,false);
        }
        // Deselecting updates the view directly without a full redraw.
        holder.setOnClickListener(R.id.tv_cancel, view -> {
            item.setSelect(false);
            mSelectNewsReportInfos.remove(item);
            holder.setGone(R.id.tv_cancel,false);
        });
        holder.itemView.setOnClickListener(v -> {
            // The position-7 tap calls mOnReportEdit, so setOnReportEdit must be called before it,
            // or the call throws NullPointerException.
            if(holder.getAdapterPosition() != 7){//选择的不是第8项
                if(!mSelectNewsReportInfos.contains(item)){
                    mSelectNewsReportInfos.add(item);
                }
                item.setSelect(true);
                holder.setGone(R.id.tv_cancel,true);
            }else {//第8项手动输入举报理由
                mOnReportEdit.onReportClick();
            }
        });
    }

    public interface OnReportEdit {
        void onReportClick();
    }
}
