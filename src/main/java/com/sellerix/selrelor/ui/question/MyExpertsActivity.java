/*
 * Shows the user's experts in a vertical list, loaded once from the server when the screen opens.
 * A tap on an item child opens FastQuestionActivity in mode 3 with that expert, so the question
 * goes to them and offers only their areas. A tap on the row itself opens DynamicActivity for that
 * expert's userId.
 */
package com.sellerix.selrelor.ui.question;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.question.ExpertsInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.question.adapter.MyExpertsAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.ArrayList;

import butterknife.BindView;

public class MyExpertsActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.rv_experts)
    RecyclerView mRvExperts;

    private MyExpertsAdapter mMyExpertsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_experts;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        mMyExpertsAdapter = new MyExpertsAdapter();
        mRvExperts.setLayoutManager(new LinearLayoutManager(this));
        mMyExpertsAdapter.bindToRecyclerView(mRvExperts);
        // Mode 3 makes FastQuestionActivity read the "experts" parcel; without it that screen
        // can't load the expert's areas.
        mMyExpertsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, FastQuestionActivity.class);
            intent.putExtra("issueType", 3);
            intent.putExtra("experts", mMyExpertsAdapter.getData().get(position));
            startActivity(intent);
        });
        mMyExpertsAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, DynamicActivity.class);
            intent.putExtra("otherUserId", mMyExpertsAdapter.getData().get(position).getUserId());
            startActivity(intent);
        });
        getMyExperts();
    }

    private void getMyExperts() {
        execute(getApi().getMyExperts(), new Callback<ArrayList<ExpertsInfo>>(this) {

            @Override
            protected void onSuccess(ArrayList<ExpertsInfo> data) {
                mMyExpertsAdapter.setNewData(data);
                // The empty view is set only after a successful load, so "暂无专家" shows when the
                // server returns no experts.
                mMyExpertsAdapter.setEmptyView(new EmptyView(MyExpertsActivity.this, "暂无专家", R.mipmap.ic_empty_expert));
            }
        });
    }
}
