/*
 * Runs the app's main screen: a pager of five fragments (home, short video, question, shopping,
 * mine) whose page is chosen by bottom tab clicks, push and event-bus messages, or a "mainTab"
 * intent extra, with each switch resetting all tab views through clearSelect before highlighting
 * one and setting the status bar mode. On start it makes four calls through execute (login
 * trigger, update check, theme config, ads), whose callbacks show an update dialog, set the
 * gray-theme flag and show or hide the popup ad overlay. AppConfig.IS_GRAY, set by the config
 * call, later picks which home icon a highlight uses, and AppConfig.IS_FR_BACK decides whether
 * back goes to a child fragment.
 */
package com.sellerix.selrelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.AdInfo;
import com.sellerix.selrelor.model.JPushJupmBus;
import com.sellerix.selrelor.model.LastestBean;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.event.FraBackBus;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.adapter.MainTabAdapter;
import com.sellerix.selrelor.ui.fragment.HomeFragment;
import com.sellerix.selrelor.ui.fragment.MineFragment;
import com.sellerix.selrelor.ui.publish.PublishSVideoActivity;
import com.sellerix.selrelor.ui.publish.SelectSVideoActivity;
import com.sellerix.selrelor.ui.question.fragment.QuestionFragment;
import com.sellerix.selrelor.ui.svideo.SVideoListFragment;
import com.sellerix.selrelor.ui.view.NoScrollViewPager;
import com.sellerix.selrelor.utils.DataUtils;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.webview.ShoppingFragment;
import com.selrelor.svideo.record.bean.PublicSVideoBus;
import com.selrelor.svideo.record.bean.PublicSVideoFinishBus;
import com.selrelor.svideo.record.bean.SelectSVideoBus;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseNoMvpActivity {
    /**
     * These view fields are filled by MainActivity_ViewBinding; the mLl* containers get click
     * listeners that forward to onViewClicked, so they must be bound before any tab switch runs.
     */
    NoScrollViewPager mVpContent;
    ImageView mIvHome;
    TextView mTvHome;
    LinearLayout mLlHome;
    ImageView mIvVideo;
    TextView mTvVideo;
    LinearLayout mLlVideo;
    ImageView mIvQuestion;
    TextView mTvQuestion;
    LinearLayout mLlQuestion;
    ImageView mIvShopping;
    TextView mTvShopping;
    LinearLayout mLlShopping;
    ImageView mIvMy;
    TextView mTvMy;
    LinearLayout mLlMy;
    LinearLayout ll_ad;
    ImageView iv_ad_image;
    ImageView iv_ad_close;
    private MainTabAdapter mTabAdapter;
    protected RxPermissions mRxPermissions;
    private List<Fragment> mFragments;
    /**
     * Time in milliseconds of the last back press that armed exit; it starts at 0, so the first
     * press always only arms.
     */
    private long mExitTime;
    /**
     * Start-page ad passed in by the launching intent; null when the extra is absent, in which
     * case the delayed runnable does nothing.
     */
    private AdInfo.StartPageBean startPageBean;

    @Override
    protected void initParam() {
        isAutoSize = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        startPageBean = (AdInfo.StartPageBean) getIntent().getSerializableExtra("startPageBean");
        mFragments = new ArrayList<>(4);
        mFragments.add(new HomeFragment());
        mFragments.add(new SVideoListFragment());
        mFragments.add(new QuestionFragment());
        mFragments.add(ShoppingFragment.newInstance(180));
        mFragments.add(new MineFragment());
        mTabAdapter = new MainTabAdapter(mFragments, getSupportFragmentManager());
        mVpContent.setAdapter(mTabAdapter);
        // The limit equals the page count of 5, so every page is within the offscreen range of any
        // other and no fragment is torn down when tabs switch.
        mVpContent.setOffscreenPageLimit(mFragments.size());
        mRxPermissions = new RxPermissions(this);
        mVpContent.setCurrentItem(0);
        loginTriggeriAsync();
        //每次启动进来更新版本
        checkUpdate();
        getSubjectColor();
        getAd();//获取开机广告
        //启动activity之后的回调函数
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (startPageBean != null) {
                    PageHandler.adStartDeatail(MainActivity.this, startPageBean);
                }
            }
        }, 2000);
    }

    private void getAd() {
        execute(getApi().GetAdvert(), new Callback<AdInfo>() {
            @Override
            protected void onSuccess(AdInfo data) {
                //开机广告
                SPUtil.put(MainActivity.this, "AD_INFO", JsonUtil.toString(data.getStartPage()));
                // Both this value and the stored "AD_TIME" are in seconds, matching the popup's
                // begin, end and rules values. The start page is cached under "AD_INFO" before
                // this point, so it is stored even when there is no popup.
                long nowTime = System.currentTimeMillis() / 1000;
                if (data.getIndexPopup() == null)
                    return;
                // Both bounds are exclusive, so the popup is not handled at exactly its begin or
                // end second; outside the window the overlay's visibility is left unchanged.
                if (nowTime > data.getIndexPopup().getBeginTime() && nowTime < data.getIndexPopup().getEndTime()) {
                    GlideUtils.load(MainActivity.this, data.getIndexPopup().getImageUrl(), iv_ad_image);
                    // Rule 1 shows the popup on every successful fetch. Any other rule compares
                    // elapsed seconds with the rules value times 3600: with a value of "24" the
                    // limit is 86400, so a popup last shown 90000 s ago is shown again and one
                    // shown 80000 s ago is hidden. Integer.valueOf throws NumberFormatException if
                    // the value is not a decimal integer.
                    if (data.getIndexPopup().getShowRules() == 1) {
                        ll_ad.setVisibility(View.VISIBLE);
                        SPUtil.put(MainActivity.this, "AD_TIME", System.currentTimeMillis() / 1000);
                    } else {
                        // 距上次展示超过 getRulesValue() 小时才再次展示
                        if ((nowTime - SPUtil.getLong(MainActivity.this, "AD_TIME")) > (Integer.valueOf(data.getIndexPopup().getRulesValue()) * 3600)) {
                            ll_ad.setVisibility(View.VISIBLE);
                            SPUtil.put(MainActivity.this, "AD_TIME", System.currentTimeMillis() / 1000);
                        } else {
                            ll_ad.setVisibility(View.GONE);
                        }
                    }
                    // Both listeners are set inside the window even when the rule kept the overlay
                    // hidden; tapping the image opens the popup's target and closes the overlay.
                    iv_ad_image.setOnClickListener(view -> {
                        PageHandler.adStartDeatail(MainActivity.this, data.getIndexPopup());
                        ll_ad.setVisibility(View.GONE);

                    });
                    iv_ad_close.setOnClickListener(view -> {
                        ll_ad.setVisibility(View.GONE);

                    });
                }
            }
        });
    }

    private void getSubjectColor() {
        execute(getApi().GetConfig(), new Callback<SubjectColorInfo>() {
            @Override
            protected void onSuccess(SubjectColorInfo data) {
                EventBus.getDefault().post(data);
                // Later tab highlights read this flag, so before this callback succeeds they use
                // the non-gray home icon.
                AppConfig.IS_GRAY = data.isBackgroundGray();
                // Reapplies the selected home icon and text color for the current flag, whichever
                // tab is showing.
                if(AppConfig.IS_GRAY){
                    mIvHome.setImageResource(R.mipmap.tab_home_selected1);
                    mTvHome.setTextColor(getResources().getColor(R.color.color_gray));
                }else{
                    mIvHome.setImageResource(R.mipmap.tab_home_selected);
                    mTvHome.setTextColor(getResources().getColor(R.color.color_main));
                }
            }
        });

    }

    /**
     * 版本升级
     */
    private void checkUpdate() {
        execute(getApi().GetLastest(), new Callback<LastestBean>() {
            @Override
            protected void onSuccess(LastestBean data) {
                // A null response shows no dialog.
                if (data == null)
                    return;
                // With the constant 160, a server version of 160 or lower returns here and only
                // 161 or higher can lead to a dialog.
                if (160 >= data.getVersion()) {
                    return;
                }
                // Notice 0 never shows, 1 shows until the stored "VERSION" equals 160, and 2 shows
                // at most once per day; any other value skips all branches and shows the dialog on
                // every check.
                if (data.getNotice() == 0) {
                    return;
                } else if (data.getNotice() == 1) {
                    int oldversion = 160;
                    int version = SPUtil.getInt(MainActivity.this, "VERSION");
                    if (version == oldversion) {
                        return;
                    }
                    // Storing 160 makes every later check with notice 1 return at the equality
                    // test above, so this dialog appears once.
                    SPUtil.put(MainActivity.this, "VERSION", 160);
                } else if (data.getNotice() == 2) {
                    String updateTime = SPUtil.getString(MainActivity.this, "nowtime");
                    try {
                        // If the stored date cannot be parsed, the error is printed and the dialog
                        // is still shown and the date overwritten.
                        if (DataUtils.IsToday(updateTime)) {
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String nowString = DataUtils.getNowString();
                    SPUtil.put(MainActivity.this, "nowtime", nowString);
                }
                Dialog dialog = new Dialog(MainActivity.this, R.style.share_dialog);//创建Dialog并设置样式主题
                getWindowManager();
                View view = View.inflate(MainActivity.this, R.layout.dialog_dialog, null);
                dialog.setContentView(view);//填充布局
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);//居中
                dialogWindow.setWindowAnimations(R.style.share_dialogstyle);//ps:dialog进出动画

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.getWindow().setAttributes(lp);//设置属性大小之类
                dialog.show();//显示dialog
                TextView tv_UpDes = (TextView) view.findViewById(R.id.tv_UpDes);
                LinearLayout ll_upDataLater = (LinearLayout) view.findViewById(R.id.ll_upDataLater);
                TextView tv_upLater = (TextView) view.findViewById(R.id.tv_upLater);
                TextView tv_upNow = (TextView) view.findViewById(R.id.tv_upNow);
                tv_UpDes.setText(data.getRemark());
                //没有忽略版本选项
                if (data.isIsForce()) {
                    // A forced update hides the later button and blocks back and outside taps,
                    // leaving only the update button.
                    tv_upLater.setVisibility(View.GONE);
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                }
                // Dismisses without storing anything beyond what the notice branch already saved.
                tv_upLater.setOnClickListener(v -> dialog.dismiss());
                tv_upNow.setOnClickListener(v -> {
                    // With an empty store URL the tap does nothing and the dialog stays open.
                    if (StringUtils.isEmpty(data.getAppStoreUrl())) {
                        return;
                    }
                    // Any exception from parsing or starting the view intent, such as no app able
                    // to handle the URL, becomes a toast instead of a crash.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(data.getAppStoreUrl())); // 设置下载app的网址
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    } catch (Exception e) {
                        show("更新失败，更新链接错误");
                    }
                });
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoBus(PublicSVideoBus bus) {
        //发送小视频
        if (bus.type == 1) {
            Intent intent = new Intent(MainActivity.this, PublishSVideoActivity.class);
            intent.putExtra("videoPath", bus.path);
            startActivity(intent);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginInfo info) {
        // Keeps the inherited userId current whenever a LoginInfo event is posted.
        userId = info.getUserId();
    }

    /**
     * 选视频
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectEventBus(SelectSVideoBus bus) {
        Intent selectIntent = new Intent(MainActivity.this, SelectSVideoActivity.class);
        // The bus type is forwarded unchanged as the "type" extra of the select screen.
        selectIntent.putExtra("type", bus.type);
        startActivity(selectIntent);
    }

    /**
     * 极光推送跳转相关
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectEventBus(JPushJupmBus bus) {
        // Jump types other than 1, 2 and 3 leave the tabs unchanged.
        if (bus.JumpAppPageType == 1) {//跳转首页
            StatusBarUtil.setDarkMode(this);
            clearSelect();
            if(AppConfig.IS_GRAY){
                mIvHome.setImageResource(R.mipmap.tab_home_selected1);
            }else{
                mIvHome.setImageResource(R.mipmap.tab_home_selected);
            }
            mTvHome.setTextColor(getResources().getColor(R.color.color_main));
            mVpContent.setCurrentItem(0);
        } else if (bus.JumpAppPageType == 2) {//跳转商城
            StatusBarUtil.setLightMode(this);
            clearSelect();
            // Page 3 is selected here while the ll_video tab views are highlighted; onViewClicked
            // uses the same pairing for ll_video.
            mVpContent.setCurrentItem(3);
            mIvVideo.setImageResource(R.mipmap.tab_shopping_selected);
            mTvVideo.setTextColor(getResources().getColor(R.color.color_main));
        } else if (bus.JumpAppPageType == 3) {//跳转问答
            StatusBarUtil.setLightMode(this);
            clearSelect();
            mVpContent.setCurrentItem(2);
            mTvQuestion.setTextColor(getResources().getColor(R.color.color_main));
        }
    }

    /**
     * 发送小视频结束回调
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoFinishBus(PublicSVideoFinishBus bus) {
        // Returns to page 1 after a publish finishes, using the same tab views as the ll_shopping
        // click.
        StatusBarUtil.setLightMode(this);
        clearSelect();
        mVpContent.setCurrentItem(1);
        mIvShopping.setImageResource(R.mipmap.tab_svideo_selected);
        mTvShopping.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only "question" and "news" switch tabs; a missing, empty or other value leaves the
        // screen as it was.
        String mainTab = intent.getStringExtra("mainTab");
        if (StringUtils.isEmpty(mainTab)) {
            return;
        }
        if ("question".equals(mainTab)) {
            StatusBarUtil.setLightMode(this);
            clearSelect();
            mVpContent.setCurrentItem(2);
            mTvQuestion.setTextColor(getResources().getColor(R.color.color_main));
        } else if ("news".equals(mainTab)) {
            StatusBarUtil.setDarkMode(this);
            clearSelect();
            if(AppConfig.IS_GRAY){
                mIvHome.setImageResource(R.mipmap.tab_home_selected1);
            }else{
                mIvHome.setImageResource(R.mipmap.tab_home_selected);
            }
            mTvHome.setTextColor(getResources().getColor(R.color.color_main));
            mVpContent.setCurrentItem(0);
        }
    }

    /**
     * 异步触发登录
     */
    private void loginTriggeriAsync() {
        // The response is ignored; only sending the request matters here.
        execute(getApi().loginTriggeriAsync(), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video a page was playing so it does not keep running while the screen is
        // paused.
        Jzvd.releaseAllVideos();
    }

    /**
     * Called by the click listeners the binding class sets on the five tab containers; each case
     * resets all tabs first, then highlights one and selects its page.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //首页
            case R.id.ll_home:
                StatusBarUtil.setDarkMode(this);
                clearSelect();
                if(AppConfig.IS_GRAY){
                    mIvHome.setImageResource(R.mipmap.tab_home_selected1);
                    mTvHome.setTextColor(getResources().getColor(R.color.color_gray));
                }else{
                    mIvHome.setImageResource(R.mipmap.tab_home_selected);
                    mTvHome.setTextColor(getResources().getColor(R.color.color_main));
                }
                mVpContent.setCurrentItem(0);
                break;
            case R.id.ll_video:
                StatusBarUtil.setDarkMode(this);
                clearSelect();
                mIvVideo.setImageResource(R.mipmap.tab_shopping_selected);
                mTvVideo.setTextColor(getResources().getColor(R.color.color_main));
                mVpContent.setCurrentItem(3);
                break;

            case R.id.ll_shopping:
                StatusBarUtil.setDarkMode(this);
                clearSelect();
                mVpContent.setCurrentItem(1);
                mIvShopping.setImageResource(R.mipmap.tab_svideo_selected);
                mTvShopping.setTextColor(getResources().getColor(R.color.color_main));
                break;
            //问答
            case R.id.ll_question:
                StatusBarUtil.setLightMode(this);
                clearSelect();
                mVpContent.setCurrentItem(2);
                mTvQuestion.setTextColor(getResources().getColor(R.color.color_main));
                break;
            //我的
            case R.id.ll_my:
                StatusBarUtil.setLightMode(this);
                clearSelect();
                mVpContent.setCurrentItem(4);
                mIvMy.setImageResource(R.mipmap.tab_mine_selected);
                mTvMy.setTextColor(getResources().getColor(R.color.color_main));
                break;
        }
    }

    /**
     * 清除所有下标选中状态
     */
    private void clearSelect() {
        // Resets four tab icons and all five tab labels to the unselected look; callers then
        // highlight a single tab.
        mIvHome.setImageResource(R.mipmap.tab_home_normal);
        mIvVideo.setImageResource(R.mipmap.tab_shopping_normal);
        mIvShopping.setImageResource(R.mipmap.tab_svideo_normal);
        mIvMy.setImageResource(R.mipmap.tab_mine_normal);
        mTvHome.setTextColor(getResources().getColor(R.color.color_65black));
        mTvVideo.setTextColor(getResources().getColor(R.color.color_65black));
        mTvQuestion.setTextColor(getResources().getColor(R.color.color_65black));
        mTvShopping.setTextColor(getResources().getColor(R.color.color_65black));
        mTvMy.setTextColor(getResources().getColor(R.color.color_65black));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A Jzvd player in fullscreen takes the back press first.
        if (keyCode == KeyEvent.KEYCODE_BACK && Jzvd.backPress()) {
            return true;
        }

        // Back is always consumed here, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.IS_FR_BACK > 0) {
                //结束子Fragment
                EventBus.getDefault().post(new FraBackBus());
            } else {
                // Double-press exit: a press at 10000 ms with mExitTime 0 only arms it (gap over
                // 2000), and a second press at 11500 ms finishes since the gap of 1500 is within
                // 2000.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
