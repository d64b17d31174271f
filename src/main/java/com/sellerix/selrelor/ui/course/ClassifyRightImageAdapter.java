/*
 * Renders each second-level question category as a titled row with a nested three-column grid of
 * its children. Tapping a child opens QuestionListActivity with that child's id as qaCategoryId
 * and its name as qaCategoryName.
 */
package com.sellerix.selrelor.ui.course;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.question.QuestionListActivity;
import com.sellerix.selrelor.ui.question.adapter.ClassifyGridImageAdapter;

import java.util.List;

public class ClassifyRightImageAdapter extends BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> {


    public ClassifyRightImageAdapter(List<QuestionCategoryInfo.ChildrenBeanX> data) {
        super(R.layout.item_classify_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionCategoryInfo.ChildrenBeanX item) {

        helper.setText(R.id.item_main_right_title, item.getCategoryName());

        RecyclerView rv_tag_classify = helper.getView(R.id.rv_grid);
        rv_tag_classify.setVisibility(View.VISIBLE);
        rv_tag_classify.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new grid adapter is created on every bind, so a recycled row shows only the current
        // item's children, with a listener tied to them.
        ClassifyGridImageAdapter classifyTagAdapter = new ClassifyGridImageAdapter(item.getChildren());

        rv_tag_classify.setAdapter(classifyTagAdapter);

        classifyTagAdapter.setOnItemClickListener((adapter, view, position) -> {

            // The tapped entry is read from the grid adapter's data by position and cast to the
            // child category type to get its id and, below, its name.
            int id = ((QuestionCategoryInfo.ChildrenBeanX.ChildrenBean) (classifyTagAdapter.getData().get(position))).getId();
            Intent intent = new Intent(mContext, QuestionListActivity.class);
            intent.putExtra("qaCategoryId", id);
            intent.putExtra("qaCategoryName",((QuestionCategoryInfo.ChildrenBeanX.ChildrenBean) (classifyTagAdapter.getData().get(position))).getCategoryName());
            mContext.startActivity(intent);
        });

    }


}
