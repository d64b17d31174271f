/*
 * Shows the user's integral balance together with the getNewbieTasks and getDailyTasks lists,
 * reloading them from the server every time the screen resumes. Two IntegralTaskAdapter instances
 * back the task lists and share the same tap handling. A tapped item's type code either opens
 * another screen or posts a JPushJupmBus event on EventBus, and most branches then close this
 * screen. Click handlers open the detail list and toggle between the mLlSign and mLlUnfold
 * sections.
 */
package com.sellerix.selrelor.ui.integral;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.JPushJupmBus;
import com.sellerix.selrelor.model.integral.IntegralTaskAllInfo;
import com.sellerix.selrelor.model.integral.IntegralTaskInfo;
import com.sellerix.selrelor.ui.activity.UserInfoActivity;
import com.sellerix.selrelor.ui.integral.adapter.IntegralTaskAdapter;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar topbar;
    @BindView(R.id.rv_sign)
    RecyclerView rv_sign;
    @BindView(R.id.rv_new_task)
    RecyclerView rv_new_task;
    @BindView(R.id.rv_day_task)
    RecyclerView rv_day_task;
    @BindView(R.id.ll_new_task)
    LinearLayout ll_new_task;
    @BindView(R.id.tv_integral)
    TextView mTvIntegral;
    @BindView(R.id.tv_integral_send)
    TextView mTvIntegralSend;
    @BindView(R.id.ll_sign)
    LinearLayout mLlSign;
    @BindView(R.id.ll_unfold)
    LinearLayout mLlUnfold;
    TextView tv_unfold_tip;

    /**
     * There is one adapter instance per list, so setNewData on one never changes the other.
     */
    private IntegralTaskAdapter mNewTaskAdapter;
    private IntegralTaskAdapter mDayTaskAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        topbar.setRightTextClick((v) -> {
            startActivity(IntegralRuleActivity.class);
        });
        rv_sign.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_sign.setNestedScrollingEnabled(false);

        rv_new_task.setLayoutManager(new LinearLayoutManager(this));
        rv_new_task.setNestedScrollingEnabled(false);
        mNewTaskAdapter = new IntegralTaskAdapter();
        mNewTaskAdapter.bindToRecyclerView(rv_new_task);
        // The tapped item's getTypeEnum code picks the action. Codes 1001 to 1003 open
        // UserInfoActivity, while 2001 and any unlisted code do nothing. The remaining codes
        // either post a JPushJupmBus event or open SearchActivity, then finish this screen. The
        // daily list below repeats the same table, so a new code must be added to both.
        mNewTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            IntegralTaskInfo taskInfo = mNewTaskAdapter.getData().get(position);
            switch (taskInfo.getTypeEnum()) {
                case 1001:
                case 1002:
                case 1003:
                    startActivity(UserInfoActivity.class);
                    break;
                case 2001:
                    break;
                case 2002:
                case 2003:
                case 2004:
                case 2007:
                case 2008:
                    // Example: a 2007 task falls through to this case, posts JPushJupmBus(1, "0")
                    // and then finishes this activity.
                    EventBus.getDefault().post(new JPushJupmBus(1, "0"));
                    finish();
                    break;
                case 2005:
                case 2011:
                    EventBus.getDefault().post(new JPushJupmBus(3));
                    finish();
                    break;
                case 2006:
                    // 2006 is the only code that starts SearchActivity itself, with an explicit
                    // Intent, before finishing.
                    startActivity(new Intent(this, SearchActivity.class));
                    finish();
                    break;
                case 2009:
                case 2012:
                    EventBus.getDefault().post(new JPushJupmBus(1, "170"));
                    finish();
                    break;
                case 2010:
                    EventBus.getDefault().post(new JPushJupmBus(1, "180"));
                    finish();
                    break;
            }

        });

        rv_day_task.setLayoutManager(new LinearLayoutManager(this));
        rv_day_task.setNestedScrollingEnabled(false);
        mDayTaskAdapter = new IntegralTaskAdapter();
        mDayTaskAdapter.bindToRecyclerView(rv_day_task);
        // Same dispatch as the new-task list, but it reads from mDayTaskAdapter's own data so the
        // position matches this list.
        mDayTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            IntegralTaskInfo taskInfo = mDayTaskAdapter.getData().get(position);
            switch (taskInfo.getTypeEnum()) {
                case 1001:
                case 1002:
                case 1003:
                    startActivity(UserInfoActivity.class);
                    break;
                case 2001:
                    break;
                case 2002:
                case 2003:
                case 2004:
                case 2007:
                case 2008:
                    EventBus.getDefault().post(new JPushJupmBus(1, "0"));
                    finish();
                    break;
                case 2005:
                case 2011:
                    EventBus.getDefault().post(new JPushJupmBus(3));
                    finish();
                    break;
                case 2006:
                    startActivity(new Intent(this, SearchActivity.class));
                    finish();
                    break;
                case 2009:
                case 2012:
                    EventBus.getDefault().post(new JPushJupmBus(1, "170"));
                    finish();
                    break;
                case 2010:
                    EventBus.getDefault().post(new JPushJupmBus(1, "180"));
                    finish();
                    break;
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the balance and tasks when the screen is first shown and again
        // each time it comes back to the foreground, for example after returning from
        // UserInfoActivity.
        getIntegralTask();
    }

    private void getIntegralTask() {
        // The new-task section is hidden before every request and shown again only when the
        // response has a non-empty list, so it stays hidden when the request fails or the list is
        // empty.
        ll_new_task.setVisibility(View.GONE);
        execute(getApi().searchMyIntegralTask(), new Callback<IntegralTaskAllInfo>() {
            @Override
            protected void onSuccess(IntegralTaskAllInfo data) {
                if (data != null) {
                    // If getLaveQuantity returns an int, setText(int) would treat it as a string
                    // resource id; concatenating with "" passes a String instead.
                    mTvIntegral.setText(data.getLaveQuantity() + "");
                    if (data.getNewbieTasks() != null && data.getNewbieTasks().size() > 0) {
                        ll_new_task.setVisibility(View.VISIBLE);
                        mNewTaskAdapter.setNewData(data.getNewbieTasks());
                    }
                    // The daily list is replaced only when the response has items, so an empty or
                    // null list leaves the previous rows in place.
                    if (data.getDailyTasks() != null && data.getDailyTasks().size() > 0) {
                        mDayTaskAdapter.setNewData(data.getDailyTasks());
                    }
                }
            }
        });

    }

    /**
     * ll_shrink and ll_unfold swap the visibility of mLlSign and mLlUnfold, so exactly one of the
     * two is showing after either click.
     */
    @OnClick({R.id.ll_detail, R.id.ll_shrink, R.id.ll_unfold})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_detail:
                startActivity(IntegralListActivity.class);
                break;
            case R.id.ll_shrink:
                mLlSign.setVisibility(View.GONE);
                mLlUnfold.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_unfold:
                mLlSign.setVisibility(View.VISIBLE);
                mLlUnfold.setVisibility(View.GONE);
                break;
        }
    }
}
