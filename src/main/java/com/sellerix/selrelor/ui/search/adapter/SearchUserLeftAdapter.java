/*
 * Lists identity types in a left column and highlights one of them; the highlighted index is set
 * from outside and compared with each row's data position whenever a row is bound.
 */
package com.sellerix.selrelor.ui.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.UserTypeInfo;

/**
 * 按身份找用户: 左边的身份类型, 选中项高亮
 */
public class SearchUserLeftAdapter extends BaseQuickAdapter<UserTypeInfo.ItemsBean, BaseViewHolder> {
    private int mSelectPos;

    public SearchUserLeftAdapter() {
        super(R.layout.item_classify_left);
    }

    /**
     * Only stores the index; rows already on screen keep their old colours until they are bound
     * again, for example after a notify call on the adapter.
     */
    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTypeInfo.ItemsBean item) {
        // Subtracting the header count turns the adapter position into a data index, so with one
        // header the row at adapter position 3 matches selectPos 2.
        boolean selected = helper.getAdapterPosition() - getHeaderLayoutCount() == mSelectPos;
        helper.setText(R.id.tv_name, item.getName());
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(selected ? R.color.color_main : R.color.color_45black));
        helper.setBackgroundRes(R.id.tv_name, selected ? R.color.white : R.color.color_e8e8e8);
    }
}
