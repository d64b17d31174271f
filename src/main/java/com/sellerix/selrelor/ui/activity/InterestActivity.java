/*
 * Shows a two-level interest picker. It loads a list of categories from the server and shows each
 * category as a row holding a three-column grid of sub-interests. The user toggles sub-interests,
 * and the ids of the selected ones are submitted. Selection lives in the `isIsSelect` flags of the
 * beans inside `mNewInterestBean`. Those flags are shared by the grid click handler, the load
 * callback and the submit step. The commit button is enabled only when five or more sub-interests
 * are selected across all categories.
 */
package com.sellerix.selrelor.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.NewInterestBean;
import com.sellerix.selrelor.model.interestBean;
import com.sellerix.selrelor.ui.question.adapter.InterestGridAdapter;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.List;

import butterknife.BindView;

public class InterestActivity extends BaseNoMvpActivity {


    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.rv_interest)
    RecyclerView rvInterest;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.tv_title)
    TextView tv_title;


    /**
     * Outer adapter with one row per category, filled by the load callbacks in `getdata`.
     */
    private InterestAdapter mInterestAdapter;

    //兴趣列表
    private List<interestBean> interestBeans;




    /**
     * Latest non-empty server response; stays null until a load succeeds. Grid clicks change the
     * flags of its beans directly, so it is the one source for both counting and submission.
     */
    private NewInterestBean mNewInterestBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest;
    }

    @Override
    protected void initParam() {
        StatusBarUtil.setLightMode(this);
        // Top padding equal to the status bar height keeps the skip button clear of the status
        // bar.
        tvJump.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        rvInterest.setLayoutManager(new LinearLayoutManager(this));
        mInterestAdapter = new InterestAdapter();
        mInterestAdapter.bindToRecyclerView(rvInterest);


        // Skipping closes the screen without submitting anything.
        tvJump.setOnClickListener(v -> finish());


    }

    @Override
    protected void initView() {
        getdata();

        // The button starts disabled and is enabled only by a callback that has already set
        // `mNewInterestBean`, so `AddInterest` never runs against a null bean.
        tv_commit.setEnabled(false);
        tv_commit.setText("选择5个兴趣，开启探索");
        tv_commit.setBackgroundColor(Color.parseColor("#A0E6C2"));

        tv_commit.setOnClickListener(v -> {
            AddInterest();


        });
    }

    private void AddInterest() {
        // Collects the id of every selected sub-interest across all categories into one JSON array
        // of integers.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < mNewInterestBean.getInterestExtApp().size(); i++) {
            for (int j = 0; j < mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().size(); j++) {
                if (mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().get(j).isIsSelect()) {
                    jsonArray.add(Integer.valueOf(mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().get(j).getId()));
                }
            }
        }
        // The screen closes only after the server reports success.
        execute(getApi().AddInterest(createParams(jsonArray)), new Callback<Boolean>(this) {
            @Override
            protected void onSuccess(Boolean result) {

                InterestActivity.this.finish();

            }
        });
    }

    private void getdata() {

        // A zero `userId` loads the general list. Otherwise the user's saved interests are loaded,
        // which may already be marked selected.
        if (userId == 0L) {
            execute(getApi().GainInterestList(), new Callback<NewInterestBean>() {
                @Override
                protected void onSuccess(NewInterestBean result) {
                    // A null or empty result leaves the list blank and keeps any earlier
                    // `mNewInterestBean`.
                    if (result != null && result.getInterestExtApp().size() > 0) {
                        mNewInterestBean = result;
                        mInterestAdapter.setNewData(mNewInterestBean.getInterestExtApp());
                        tv_title.setText(result.getTitle());

                    }
                }
            });
        } else {
            execute(getApi().GainMyInterest(), new Callback<NewInterestBean>() {
                @Override
                protected void onSuccess(NewInterestBean result) {
                    if (result != null && result.getInterestExtApp().size() > 0) {
                        mNewInterestBean = result;
                        mInterestAdapter.setNewData(mNewInterestBean.getInterestExtApp());
                        tv_title.setText(result.getTitle());

                        // Counts saved selections so a returning user who already has enough can
                        // submit at once. For example, 3 selected in one category and 2 in another
                        // gives a = 5, which enables the button.
                        int a = 0;
                        for (int i = 0; i < mNewInterestBean.getInterestExtApp().size(); i++) {
                            for (int j = 0; j < mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().size(); j++) {
                                if (mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().get(j).isIsSelect()) {
                                    a++;
                                }
                            }
                        }
                        if (a >= 5) {
                            tv_commit.setEnabled(true);
                            tv_commit.setText("开启探索");
                            tv_commit.setBackgroundColor(Color.parseColor("#17AC17"));
                        } else {
                            tv_commit.setEnabled(false);
                            tv_commit.setText("选择5个兴趣，开启探索");
                            tv_commit.setBackgroundColor(Color.parseColor("#A0E6C2"));
                        }
                    }

                }
            });
        }
    }


    /**
     * Binds one category row: its title and an inner grid of its sub-interests.
     */
    class InterestAdapter extends BaseQuickAdapter<NewInterestBean.InterestExtAppBean, BaseViewHolder> {

        public InterestAdapter() {
            super(R.layout.item_interest);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewInterestBean.InterestExtAppBean item) {
            helper.setText(R.id.tv_title, item.getKey());

            RecyclerView rv_interest = helper.getView(R.id.rv_interest);


            rv_interest.setVisibility(View.VISIBLE);
            // Each bind creates a new grid layout and adapter over the item's own sub-interest
            // list, so a recycled row always shows the current flags.
            rv_interest.setLayoutManager(new GridLayoutManager(mContext, 3));
            InterestGridAdapter interestChildAdapter = new InterestGridAdapter(item.getInterestSubs());
            rv_interest.setAdapter(interestChildAdapter);
            // A click flips the flag on the bean itself and redraws this grid. It then recounts
            // selections over every category in `mNewInterestBean`, not just this row.
            interestChildAdapter.setOnItemClickListener((adapter, view, position1) -> {
                if (item.getInterestSubs().get(position1).isIsSelect()) {
                    item.getInterestSubs().get(position1).setIsSelect(false);
                } else {
                    item.getInterestSubs().get(position1).setIsSelect(true);
                }
                interestChildAdapter.notifyDataSetChanged();
                int a = 0;
                for (int i = 0; i < mNewInterestBean.getInterestExtApp().size(); i++) {
                    for (int j = 0; j < mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().size(); j++) {
                        if (mNewInterestBean.getInterestExtApp().get(i).getInterestSubs().get(j).isIsSelect()) {
                            a++;
                        }
                    }
                }
                // The threshold is inclusive. Deselecting from 5 down to 4 disables the button and
                // restores the prompt text.
                if (a >= 5) {
                    tv_commit.setEnabled(true);
                    tv_commit.setText("开启探索");
                    tv_commit.setBackgroundColor(Color.parseColor("#17AC17"));
                } else {
                    tv_commit.setEnabled(false);
                    tv_commit.setText("选择5个兴趣，开启探索");
                    tv_commit.setBackgroundColor(Color.parseColor("#A0E6C2"));
                }

            });

        }
    }
}
