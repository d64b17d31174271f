/*
 * Renders one row per category group: a title plus a three-column grid of the group's children,
 * drawn by ClassifyGridImageAdapter. Tapping a child cell opens QuestionListActivity with that
 * child's id and name, so the whole path from row to question list runs inside this bind.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.question.QuestionListActivity;

import java.util.List;

public class ClassifyRightImageAdapter extends BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> {

    public ClassifyRightImageAdapter(List data) {
        super(R.layout.item_classify_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionCategoryInfo.ChildrenBeanX item) {
        helper.setText(R.id.item_main_right_title, item.getCategoryName());
        RecyclerView recyclerView = helper.getView(R.id.rv_grid);
        // The row layout is shared with ClassifyRightTextAdapter, so the grid is forced visible on
        // every bind.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ClassifyGridImageAdapter classifyGridImageAdapter = new ClassifyGridImageAdapter(item.getChildren());
        recyclerView.setAdapter(classifyGridImageAdapter);
        classifyGridImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the child adapter's data, which is the same list as
            // item.getChildren(), so the id and name come from the tapped cell.
            int qaCategoryId = classifyGridImageAdapter.getData().get(position).getId();

            Intent intent = new Intent(mContext, QuestionListActivity.class);
            intent.putExtra("qaCategoryId", qaCategoryId);
            intent.putExtra("qaCategoryName", classifyGridImageAdapter.getData().get(position).getCategoryName());
            mContext.startActivity(intent);


        });

    }
}
