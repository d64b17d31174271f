/*
 * Shows a two-pane category browser: the left list holds the top-level categories loaded from
 * getCategoryList, and the right list shows the children of the selected one. initView binds both
 * adapters, wires left clicks to selectType, then starts the request; on a non-empty reply the
 * first category is selected. selectType, getType and createRightAdapter are protected so a
 * subclass can swap the right-hand adapter and react to each selection. selectType relies on the
 * left adapter's data and its selectPos staying in step.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.question.adapter.ClassifyRightImageAdapter;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * 全部问答分类: 左边一级分类, 右边所选一级分类下的二级分类及其三级分类图标; 点三级分类打开问题列表.
 */
public class QuestionCategoryActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.rv_main_left)
    RecyclerView mRvMainLeft;
    @BindView(R.id.rv_main_right)
    RecyclerView mRvMainRight;

    private LeftAdapter mLeftAdapter;
    private BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> mRightAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_category;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        mTopBar.setTitle("全部分类");
        mRvMainLeft.setLayoutManager(new LinearLayoutManager(this));
        mLeftAdapter = new LeftAdapter();
        mLeftAdapter.bindToRecyclerView(mRvMainLeft);
        // A left click only changes the selection. The right list is refilled from the clicked
        // entry's children.
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> selectType(position));
        mRvMainRight.setLayoutManager(new LinearLayoutManager(this));
        // The adapter comes from an overridable hook, so a subclass can keep its own reference to
        // it before it is bound.
        mRightAdapter = createRightAdapter();
        mRightAdapter.bindToRecyclerView(mRvMainRight);
        getQuestionCategory();
    }

    /**
     * Returns the image-style adapter with no data. Content arrives later through selectType.
     */
    protected BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> createRightAdapter() {
        return new ClassifyRightImageAdapter(null);
    }

    /** 切换一级分类, 右边换成它的二级分类 */
    protected void selectType(int position) {
        mLeftAdapter.selectPos = position;
        // The whole list is redrawn because both the newly selected row and the previously
        // selected row must change colour.
        mLeftAdapter.notifyDataSetChanged();
        // The position must index loaded data. Selecting before the request succeeds would fail on
        // the empty list.
        mRightAdapter.setNewData(mLeftAdapter.getData().get(position).getChildren());
        // Scrolls back to the top so a new category's children are not shown at the previous
        // scroll offset.
        mRvMainRight.scrollToPosition(0);
    }

    protected QuestionCategoryInfo getType(int position) {
        return mLeftAdapter.getData().get(position);
    }

    private void getQuestionCategory() {
        execute(getApi().getCategoryList(), new Callback<ArrayList<QuestionCategoryInfo>>(this) {
            @Override
            protected void onSuccess(ArrayList<QuestionCategoryInfo> data) {
                // A null or empty reply leaves both lists empty and selects nothing, since
                // selectType(0) would have no entry to read.
                if (data != null && data.size() > 0) {
                    mLeftAdapter.setNewData(data);
                    selectType(0);
                }
            }
        });
    }

    static class LeftAdapter extends BaseQuickAdapter<QuestionCategoryInfo, BaseViewHolder> {
        /**
         * Index of the highlighted row. It starts at 0, so the first row is highlighted as soon as
         * data arrives.
         */
        int selectPos;

        LeftAdapter() {
            super(R.layout.item_classify_left);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionCategoryInfo item) {
            // Each row is styled from selectPos at bind time, which is why selectType has to
            // refresh the whole list.
            boolean selected = helper.getAdapterPosition() == selectPos;
            helper.setText(R.id.tv_name, item.getCategoryName());
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(selected ? R.color.color_main : R.color.color_45black));
            helper.setBackgroundRes(R.id.tv_name, selected ? R.color.white : R.color.color_e8e8e8);
        }
    }
}
