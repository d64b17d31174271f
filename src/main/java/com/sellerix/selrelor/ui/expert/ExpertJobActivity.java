/*
 * Shows a two-column grid of job titles loaded from the server, lets the user pick one, and
 * returns the pick to the screen that opened it. Tapping an item stores its position in the
 * adapter's selectPostion field and redraws the grid. The submit button reads that position back
 * and puts the matching Jobbean into the result under the extra "data". The three view fields
 * carry no annotations here; ExpertJobActivity_ViewBinding assigns them.
 */
package com.sellerix.selrelor.ui.expert;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.Jobbean;
import com.sellerix.selrelor.ui.expert.adapter.ExpertJobAdapter;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.List;

public class ExpertJobActivity extends BaseNoMvpActivity {

    RecyclerView mRvData;
    TopBar topbar;
    QMUIRoundButton btnSubmit;
    private ExpertJobAdapter mExpertJobAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job;
    }

    @Override
    protected void initParam() {
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void initView() {
        mRvData.setLayoutManager(new GridLayoutManager(this, 2));
        mExpertJobAdapter = new ExpertJobAdapter();
        mExpertJobAdapter.bindToRecyclerView(mRvData);
        // The third lambda argument is the tapped position. notifyDataSetChanged redraws every
        // item so the adapter can show the new selection.
        mExpertJobAdapter.setOnItemClickListener((adapter, view, selectPostion) -> {
            mExpertJobAdapter.selectPostion = selectPostion;
            mExpertJobAdapter.notifyDataSetChanged();
        });
        getJobData();
        btnSubmit.setOnClickListener(view -> {
            // A value of -1 is treated as "nothing chosen". In that case a toast asks the user to
            // pick a title and the screen stays open.
            if (mExpertJobAdapter.selectPostion == -1) {
                show("请选择职称");
            } else {
                // The intent that started this activity is reused as the result intent.
                // FarmCertificationActivity reads the Jobbean back with
                // getParcelableExtra("data").
                getIntent().putExtra("data", mExpertJobAdapter.getData().get(mExpertJobAdapter.selectPostion));
                setResult(RESULT_OK, getIntent());
                finish();
            }


        });
    }


    private void getJobData() {
        execute(getApi().GetExpertJobs(), new Callback<List<Jobbean>>(this) {
            @Override
            protected void onSuccess(List<Jobbean> data) {
                // setNewData replaces the whole list, and selected positions index into this list.
                mExpertJobAdapter.setNewData(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


}
