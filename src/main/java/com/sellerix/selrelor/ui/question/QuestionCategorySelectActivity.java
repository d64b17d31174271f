/*
 * Reuses the category browser but replaces the right-hand list with a text adapter that records
 * picks. It sets up the top bar for one of two modes read from the launching intent.
 */
package com.sellerix.selrelor.ui.question;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.ui.question.adapter.ClassifyRightTextAdapter;

/**
 * 选择分类. 提问时 (FastQuestionActivity) 点一个三级分类即带 "qaCategoryId"/"qaCategoryName" 返回;
 * 认证时 (extra "isCertification") 最多选 5 个专业领域, 点"确定"带 "datas" 返回.
 */
public class QuestionCategorySelectActivity extends QuestionCategoryActivity {

    private ClassifyRightTextAdapter mTextAdapter;

    @Override
    protected BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> createRightAdapter() {
        // This runs inside the superclass initView. mTextAdapter is therefore already set when
        // this class's initView continues after super.initView.
        mTextAdapter = new ClassifyRightTextAdapter(null);
        mTextAdapter.isCertification = getIntent().getBooleanExtra("isCertification", false);
        return mTextAdapter;
    }

    @Override
    protected void initView() {
        super.initView();
        if (mTextAdapter.isCertification) {
            mTopBar.setTitle("选择专业领域");
            mTopBar.setTitleRightText("确定");
            mTopBar.setRightTextClick(v -> {
                // Confirming with nothing picked only shows a prompt and keeps the screen open.
                if (mTextAdapter.mSelectChildrenBeans.isEmpty()) {
                    show("请选择专业领域");
                    return;
                }
                // The launching intent itself is reused as the result, so its original extras are
                // returned along with the picks.
                getIntent().putParcelableArrayListExtra("datas", mTextAdapter.mSelectChildrenBeans);
                setResult(RESULT_OK, getIntent());
                finish();
            });
        } else {
            mTopBar.setTitle("选择分类");
        }
    }

    @Override
    protected void selectType(int position) {
        // The top-level name is passed to the adapter before super refills the list, so the rows
        // bound by setNewData already see it.
        mTextAdapter.setFirstType(getType(position).getCategoryName());
        super.selectType(position);
    }
}
