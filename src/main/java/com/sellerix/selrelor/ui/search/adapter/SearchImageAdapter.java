/*
 * Grid cell adapter for a post's image thumbnails. It gets the images to display plus the total
 * image count, and the third cell can show how many more exist.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.List;

public class SearchImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Total number of images in the post, which may exceed the list's length.
     */
    private int size;
    /**
     * Must be set before binding for the +N overlay to appear.
     */
    public boolean isSearch;

    public SearchImageAdapter(List<String> data, int size) {
        super(R.layout.item_search_image, data);
        this.size = size;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtils.load(mContext, item, (ImageView) helper.getView(R.id.iv_image), R.mipmap.ic_place_315_210);

        // Only the cell at position 2 gets the overlay; for example, size 7 shows +4. Every other
        // cell hides tv_size, so recycled cells don't keep it.
        if (helper.getLayoutPosition() == 2 && size > 3 && isSearch) {
            helper.setText(R.id.tv_size, "+" + (size - 3));
            helper.setGone(R.id.tv_size, true);
        }else{
            helper.setGone(R.id.tv_size, false);
        }
    }
}
