/*
 * Shows a user's profile page: a header filled from one statistics request, a follow button, and
 * five content tabs under a title indicator. Launch extras are read in initParam before initView
 * builds the tabs around that user id. Every onResume sends the statistics request again and
 * repaints the header from the response. That response is cached so attendOrCancel can flip the
 * follow flag locally after the server accepts a toggle. The latest follow state is kept in one
 * event object that finish posts on the default EventBus.
 */
package com.sellerix.selrelor.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserStaticstisAsyncBean;
import com.sellerix.selrelor.model.event.FocusEvent;
import com.sellerix.selrelor.ui.activity.CertificationCenterActivity;
import com.sellerix.selrelor.ui.activity.UserInfoActivity;
import com.sellerix.selrelor.ui.adapter.LifeViewPagerStateAdapter;
import com.sellerix.selrelor.ui.mine.fragment.TabDynamicFragment;
import com.sellerix.selrelor.ui.mine.fragment.TabDynamicVideoFragment;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的动态
 */
public class DynamicActivity extends BaseNoMvpActivity {

    /**
     * View references are assigned by DynamicActivity_ViewBinding from the layout and cleared by
     * its unbind, so they are null before binding and after unbinding.
     */
    CircleImageView ivHeadicon;
    ImageView ivPro;
    TextView tvDynamic;
    LinearLayout llDynamic;
    TextView tvFans;
    LinearLayout llFans;
    TextView tvLikes;
    LinearLayout llLikes;
    TextView tvAttention;
    LinearLayout llAttention;
    QMUIRoundButton btnEdit, btnPro;
    TextView btnLike;
    MagicIndicator tbLayout;
    ViewPager viewPager;
    TopBar topBar;

    /**
     * Five pages in tab order, built once by initTabLayout; mList holds the matching titles that
     * are handed to the pager adapter.
     */
    private ArrayList<Fragment> fragments;
    private List<String> mList;
    /**
     * Last statistics response. attendOrCancel reads and flips its follow flag, so a load must
     * have succeeded before a toggle's success callback runs.
     */
    private UserStaticstisAsyncBean mUserStaticstisAsyncBean;

    TextView tvExpertName, tvExpertArea;
    LinearLayout llExpert;

    /**
     * Created on the first successful follow toggle and updated on each later one; it stays null
     * if the user never toggles, and then finish posts nothing.
     */
    private FocusEvent mFocusEvent;

    /**
     * Profile being shown; -1 when neither a long nor an int extra was supplied.
     */
    private long otherUserId;
    /**
     * Index of the tab selected on open, taken from the type extra; 0, the first tab, by default.
     */
    private int type;
    ImageView iv_v;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initParam() {
        // getLongExtra returns the default when the extra was stored as another type, so -1 here
        // means the extra is absent or was put as an int.
        otherUserId = getIntent().getLongExtra("otherUserId", -1);

        // the id may also have been passed as an int extra
        if (otherUserId == -1) {
            otherUserId = getIntent().getIntExtra("otherUserId", -1);
        }
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        // Tabs are built here rather than in onResume, so the pager adapter and fragments are
        // created once per activity instance; this uses otherUserId, so initParam must already
        // have set it.
        initTabLayout();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so counts and follow state refresh after returning from
        // the fans list, the profile editor or the certification screen.
        getUserStatistics();
    }

    private void initTabLayout() {
        fragments = new ArrayList<>();
        // Tab positions 0 to 3 map to content kinds 0, 1, 2 and 4, because position 3 skips kind
        // 3. Position 4 is the video page, with kind 8. For example, opening with type 3 selects
        // the page created with 4.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                fragments.add(TabDynamicFragment.newInstance(4, otherUserId));
            } else {
                fragments.add(TabDynamicFragment.newInstance(i, otherUserId));
            }
        }
        fragments.add(TabDynamicVideoFragment.newInstance(8, otherUserId));
        // Titles must stay in the same order and count as the fragments, because the navigator
        // count comes from this array and the pager titles come from the list.
        String[] mString = {"全部", "文章", "视频", "问答", "小视频"};

        mList = Arrays.asList(mString);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mString.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
                commonPagerTitleView.setText(mString[index]);
                commonPagerTitleView.setNormalColor(Color.parseColor("#73000000"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#17AC17"));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and the indicator follows through the
                        // ViewPagerHelper binding below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set two lines down instead
                // of spanning the whole title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.px50));
                indicator.setColors(Color.parseColor("#17AC17"));
                return indicator;
            }
        });
        // Adjust mode spreads the five titles evenly across the indicator width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        tbLayout.setNavigator(commonNavigator);
        // Binding forwards pager scrolls and page selections to the indicator, so the highlighted
        // title and the underline track swipes.
        ViewPagerHelper.bind(tbLayout, viewPager);
        viewPager.setAdapter(new LifeViewPagerStateAdapter(getSupportFragmentManager(), fragments, mList));
        // Keeps up to four pages alive on each side. With five pages, none is destroyed while
        // swiping, and their loaded lists persist.
        viewPager.setOffscreenPageLimit(4);
        // ViewPager clamps an out-of-range index, so a type above 4 opens the last tab.
        viewPager.setCurrentItem(type);

    }

    /**
     * Pops a centered dialog sized to its content that shows the like count passed in. The name
     * shown is the one stored under UserName, not the nickname of the profile on screen.
     */
    private void showgetLike(int likeCount) {
        Dialog dialog = new Dialog(this, R.style.share_dialog);
        View view = View.inflate(this, R.layout.dialog_getlike, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window windowLogin = dialog.getWindow();
        windowLogin.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = windowLogin.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes are written back so that the wrap-content size takes effect before show.
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        QMUIRoundButton btnSave = view.findViewById(R.id.btn_save);
        TextView tvLikeNUm = view.findViewById(R.id.tv_likeNUm);
        TextView tvUserName = view.findViewById(R.id.tv_userName);

        // Concatenating with an empty string turns the int into text; passing the int alone would
        // be read as a string resource id.
        tvLikeNUm.setText("" + likeCount);
        tvUserName.setText(SPUtil.getString(this, "UserName"));

        btnSave.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }

    /**
     * 用户状态统计
     */
    private void getUserStatistics() {
        // Listeners are reattached on every resume. Each call replaces the previous listener, so
        // repeated resumes do not stack handlers.
        btnLike.setOnClickListener(view -> attendOrCancel());
        btnPro.setOnClickListener(view -> startActivity(CertificationCenterActivity.class));
        btnEdit.setOnClickListener(view -> startActivity(new Intent(DynamicActivity.this, UserInfoActivity.class)));
        execute(getApi().GetUserStaticstisAsync(otherUserId), new Callback<UserStaticstisAsyncBean>(this) {
            @Override
            protected void onSuccess(UserStaticstisAsyncBean bean) {
                mUserStaticstisAsyncBean = bean;
                GlideUtils.load(DynamicActivity.this, bean.getUserDto().getHeadimgurl(), ivHeadicon);
                topBar.setTitle(bean.getUserDto().getNickName());
                tvDynamic.setText("" + bean.getTrendsStaticstics().getTrendsCount());
                tvFans.setText("" + bean.getTrendsStaticstics().getFansCount());
                tvLikes.setText("" + bean.getTrendsStaticstics().getLikeCount());
                tvAttention.setText("" + bean.getTrendsStaticstics().getAttentionCount());
                // Replaces the listener the binding set on this row. After the first load, a tap
                // on likes opens the dialog with this response's count instead of reaching
                // onViewClicked.
                llLikes.setOnClickListener(view -> showgetLike(bean.getTrendsStaticstics().getLikeCount()));

                // Compares against the inherited userId: the follow button is hidden on one's own
                // profile and shown for anyone else.
                if (userId == otherUserId) {
                    btnLike.setVisibility(View.GONE);
                } else {
                    btnLike.setVisibility(View.VISIBLE);
                }

                // Style and text follow the server's follow flag; attendOrCancel later repaints
                // the same three properties.
                if (bean.isAttented()) {
                    btnLike.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                    btnLike.setText("已关注");
                    btnLike.setTextColor(getResources().getColor(R.color.color_45black));
                } else {
                    btnLike.setBackgroundResource(R.drawable.shape_main_30);
                    btnLike.setText("关注");
                    btnLike.setTextColor(getResources().getColor(R.color.white));
                }

                // The edit button is only ever made visible here, never hidden, and only when the
                // profile matches the id stored by SPUtil.
                if (otherUserId == SPUtil.getUserId(DynamicActivity.this)) {
                    btnEdit.setVisibility(View.VISIBLE);
                }

                // Status 1 shows a disabled pending button, and 0 or 3 shows an enabled apply
                // button, both only on one's own profile. Status 2 shows the expert row on any
                // profile and hides the button. Other values change nothing here.
                if (bean.getUserDto().getCertificateStatus() == 1) {
                    if (otherUserId == SPUtil.getUserId(DynamicActivity.this)) {
                        btnPro.setVisibility(View.VISIBLE);
                        btnPro.setText("审核中");
                        btnPro.setEnabled(false);
                    }
                } else if (bean.getUserDto().getCertificateStatus() == 3 || bean.getUserDto().getCertificateStatus() == 0) {
                    if (otherUserId == SPUtil.getUserId(DynamicActivity.this)) {
                        btnPro.setVisibility(View.VISIBLE);
                        btnPro.setText("申请认证");
                        btnPro.setEnabled(true);
                    }
                } else if (bean.getUserDto().getCertificateStatus() == 2) {
                    llExpert.setVisibility(View.VISIBLE);
                    btnPro.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany() + "    " + bean.getUserDto().getTitleName());
                    tvExpertArea.setText("擅长领域：" + bean.getUserDto().getSpecialArea());
                }

                // Runs after the status branches. For identities 2 to 8, the expert name set under
                // status 2 is overwritten with the company alone, and the area line is hidden.
                // Identity 1 keeps both, and any other value hides the badge. For example, status
                // 2 with identity 3 shows the v6 badge and only the company.
                iv_v.setVisibility(View.VISIBLE);

                if (bean.getUserDto().getUserIdentity() == 1) {
                    iv_v.setBackgroundResource(R.drawable.v1);
                } else if (bean.getUserDto().getUserIdentity() == 2) {
                    iv_v.setBackgroundResource(R.drawable.v3);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 3) {
                    iv_v.setBackgroundResource(R.drawable.v6);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 4) {
                    iv_v.setBackgroundResource(R.drawable.v4);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 5) {
                    iv_v.setBackgroundResource(R.drawable.v5);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 6) {
                    iv_v.setBackgroundResource(R.drawable.v2);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 7) {
                    iv_v.setBackgroundResource(R.drawable.v2);
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                } else if (bean.getUserDto().getUserIdentity() == 8) {
                    tvExpertArea.setVisibility(View.GONE);
                    tvExpertName.setText("已认证：" + bean.getUserDto().getCompany());
                    iv_v.setBackgroundResource(R.drawable.v3);
                } else {
                    iv_v.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error handling is left to the base callback; the header keeps whatever it last
                // showed.
                super.onError(e);
            }
        });
    }

    /**
     * 关注
     */
    private void attendOrCancel() {

        // One endpoint toggles both ways. The request carries only the profile id, and the
        // direction is inferred locally from the cached flag.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", otherUserId);

        execute(getApi().attendOrCancel(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object obj) {
                // The reply body is ignored. The cached flag is inverted and the button is
                // repainted, so local state assumes the toggle went the way the flag predicted.
                if (mUserStaticstisAsyncBean.isAttented()) {
                    show("已取消关注");
                    mUserStaticstisAsyncBean.setAttented(false);
                    btnLike.setBackgroundResource(R.drawable.shape_main_30);
                    btnLike.setText("关注");
                    btnLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    show("已关注");
                    mUserStaticstisAsyncBean.setAttented(true);
                    btnLike.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                    btnLike.setText("已关注");
                    btnLike.setTextColor(getResources().getColor(R.color.color_45black));
                }
                // The user id is set once, at creation. Each later toggle only updates isFocus, so
                // the event carries the final state.
                if (mFocusEvent == null) {
                    mFocusEvent = new FocusEvent();
                    mFocusEvent.userId = otherUserId;
                }
                mFocusEvent.isFocus = mUserStaticstisAsyncBean.isAttented();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void finish() {
        // Posts at most one event per screen, and only after a successful toggle. Because this
        // hooks finish, it runs for back presses and explicit finish calls, not when the system
        // destroys the activity on its own.
        if (mFocusEvent != null) {
            EventBus.getDefault().post(mFocusEvent);
        }
        super.finish();
    }

    public void onViewClicked(View view) {
        Intent mIntent;
        // The fans and following lists share FansActivity and are told apart by the fansor extra:
        // 0 for fans, 1 for following. The likes case does nothing, because that row gets its own
        // listener once statistics load.
        switch (view.getId()) {
            case R.id.ll_fans:
                mIntent = new Intent(this, FansActivity.class);
                // Passed as a long, so the receiving screen has to read it with getLongExtra.
                mIntent.putExtra("userId", otherUserId);
                mIntent.putExtra("fansor", 0);
                startActivity(mIntent);
                break;
            case R.id.ll_attention:
                mIntent = new Intent(this, FansActivity.class);
                mIntent.putExtra("userId", otherUserId);
                mIntent.putExtra("fansor", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_likes:
                break;
        }
    }
}
