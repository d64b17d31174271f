/*
 * Runs the home screen's channel tabs. A MagicIndicator title bar and a ViewPager both read the
 * shared mSelectedChannels list, which initView wires up before getNetChannelData fills it from
 * cached JSON (logged-out users) or from the server. EventBus handlers redraw tab titles when the
 * province changes, recolor the header, toggle the login prompt and jump to a channel from a push.
 * The channel editor moves channels between lists in step with the pager adapter and navigator,
 * then caches both lists and syncs the server when logged in. The location and tip dialogs can
 * change the stored province.
 */
package com.sellerix.selrelor.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.listener.OnChannelDragListener;
import com.sellerix.selrelor.model.JPushJupmBus;
import com.sellerix.selrelor.model.ProvinceBean;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.channel.ChannelAllInfo;
import com.sellerix.selrelor.model.channel.ChannelInfo;
import com.sellerix.selrelor.model.event.ProvinveEvent;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.activity.InterestActivity;
import com.sellerix.selrelor.ui.adapter.MyOpenPagerAdapter;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.news.fragment.CourseFragment;
import com.sellerix.selrelor.ui.news.fragment.FcousFragment;
import com.sellerix.selrelor.ui.news.fragment.LiveFragment;
import com.sellerix.selrelor.ui.news.fragment.NewsListFragment;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.view.NewSimplePagerTitle1View;
import com.sellerix.selrelor.ui.view.NewSimplePagerTitleView;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.TimeUtil;
import com.sellerix.selrelor.webview.Web1Fragment;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseNoMvpFragment {

    /**
     * No code in this class assigns these view fields, so they must be bound before initView runs.
     */
    LinearLayout mLlHead;
    RelativeLayout mRlChanelType;
    ImageView ivAddChannel;
    LinearLayout mLlPublish;
    MagicIndicator mTbLayout;
    LinearLayout ll_content;
    ViewPager mVpContent;
    LinearLayout ll_go_login;
    /**
     * Created once in initView; refreshColor swaps its adapter but keeps this navigator attached
     * to mTbLayout.
     */
    private CommonNavigator commonNavigator;
    /**
     * Updated on swipe or tap, on a push jump and when the channel editor closes, and passed to
     * ChannelDialogFragment as its starting selection.
     */
    private ChannelInfo mCurrentChannelInfo;
    private MyOpenPagerAdapter mChannelPagerAdapter;
    /**
     * Both title adapters read this list at render time, and the same object is given to
     * MyOpenPagerAdapter, so every edit must be followed by a navigator notify to keep titles and
     * pages index-aligned.
     */
    private List<ChannelInfo> mSelectedChannels=new ArrayList<>();
    /**
     * The server load path replaces this reference with the response list rather than copying into
     * it.
     */
    private List<ChannelInfo> mUnSelectedChannels=new ArrayList<>();
    private List<Fragment> mChannelFragments=new ArrayList<>();
    protected RxPermissions mRxPermissions;
    private Gson mGson=new Gson();
    private PublishDialog mPublishDialog;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * Set by getProvince only when the response has items; the location dialog's switch button
     * searches it for a name match.
     */
    private ProvinceBean mprovinceBean;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshProvince(ProvinveEvent mProvinveEvent) {
        // A province change only alters the regional tab's title, so re-rendering the titles of
        // the current adapter is enough.
        if (commonNavigatorAdapter != null) {
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        // userId is inherited; 0 counts as logged out and shows the login prompt strip.
        userId=loginInfo.getUserId();
        if(userId==0){
            ll_go_login.setVisibility(View.VISIBLE);
        }else{
            ll_go_login.setVisibility(View.GONE);
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpBus(JPushJupmBus bus) {
        // Only page type 1 is handled: the value is compared with each selected channel id as a
        // string, so "5" selects the tab whose id is 5; the first match becomes current and the
        // search stops.
        if(bus.JumpAppPageType==1){
            for (int i = 0; i <mSelectedChannels.size() ; i++) {
                if(bus.JumpAppPageValue.equals(mSelectedChannels.get(i).getId()+"")){
                    mCurrentChannelInfo=mSelectedChannels.get(i);
                    mVpContent.setCurrentItem(i);
                    return;
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(SubjectColorInfo subjectColorInfo) {
        // Only the gray case acts: the header turns gray and a new adapter using
        // NewSimplePagerTitle1View replaces the current one. A non-gray event leaves header and
        // titles unchanged.
        if (subjectColorInfo.isBackgroundGray()) {
            mLlHead.setBackgroundResource(R.color.color_gray);
            commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mSelectedChannels.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    NewSimplePagerTitle1View simplePagerTitleView = new NewSimplePagerTitle1View(context);
                    // Same regional-title rule as initView's adapter; only the title view class
                    // differs.
                    if (mSelectedChannels.get(index).getName().equals("地区频道")) {
                        String s = (String) SPUtil.get(getActivity(), "PROVINCE", "陕西");
                        s = s.replaceAll("市", "");
                        s = s.replaceAll("省", "");
                        s = s.replaceAll("自治区", "");
                        s = s.replaceAll("壮族", "");
                        s = s.replaceAll("回族", "");
                        s = s.replaceAll("维吾尔", "");
                        simplePagerTitleView.setText(s);
                    } else {
                        simplePagerTitleView.setText(mSelectedChannels.get(index).getName());
                    }
                    // The listener captures this tab's index; ViewPagerHelper then carries the
                    // page change back to the indicator.
                    simplePagerTitleView.setOnClickListener(v -> mVpContent.setCurrentItem(index));
                    return simplePagerTitleView;

                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Returning null draws no indicator under the selected title.
                    return null;
                }
            };
            commonNavigator.setAdapter(commonNavigatorAdapter);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {


        // StateView is injected over ll_content to switch between loading, retry and content. It
        // must exist before getNetChannelData, which shows content or retry on it.
        mStateView = StateView.inject(ll_content);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        // Only shows the prompt here; onLoginSuccess hides it when a non-zero userId arrives.
        if(userId==0){
            ll_go_login.setVisibility(View.VISIBLE);
        }

        mRxPermissions = new RxPermissions(this);
        // Top padding equal to the status bar height keeps the header below the status bar.
        mLlHead.setPadding(0,StatusBarUtil.getStatusBarHeight(getActivity()),0,0);
        mPublishDialog=new PublishDialog(getActivity());
        commonNavigator=new CommonNavigator(mActivity);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mSelectedChannels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                NewSimplePagerTitleView simplePagerTitleView = new NewSimplePagerTitleView(context);
                // The regional channel shows the stored province instead of its own name, with six
                // fixed suffixes stripped. For example, a stored "陕西省" shows as "陕西". The default
                // is used when nothing is stored.
                if (mSelectedChannels.get(index).getName().equals("地区频道")) {
                    String s = (String) SPUtil.get(getActivity(), "PROVINCE", "陕西");
                    s = s.replaceAll("市", "");
                    s = s.replaceAll("省", "");
                    s = s.replaceAll("自治区", "");
                    s = s.replaceAll("壮族", "");
                    s = s.replaceAll("回族", "");
                    s = s.replaceAll("维吾尔", "");
                    simplePagerTitleView.setText(s);
                } else {
                    simplePagerTitleView.setText(mSelectedChannels.get(index).getName());
                }
                // Tapping a title selects the page at the same index, which works because titles
                // and pages come from the same list.
                simplePagerTitleView.setOnClickListener(v -> mVpContent.setCurrentItem(index));
                return simplePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mTbLayout.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mTbLayout, mVpContent);
        // The pager gets the same list object the title adapter reads, so tab i and page i always
        // describe the same channel.
        mChannelPagerAdapter=new MyOpenPagerAdapter(getChildFragmentManager(),mSelectedChannels);
        mVpContent.setAdapter(mChannelPagerAdapter);
        // Retry repeats the same cached-or-network decision as the first load.
        mStateView.setOnRetryClickListener(() -> getNetChannelData());
        mStateView.showLoading();
        // Loading starts only after the navigator and pager adapter exist, because both success
        // paths notify them.
        getNetChannelData();
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the current channel in step with swipes and tab taps, and stops any
                // playing video so it does not continue on a page that is no longer shown.
                mCurrentChannelInfo=mSelectedChannels.get(position);
                Jzvd.releaseAllVideos();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

        }
    });

        // The flag is saved right after showing, so the tip appears only once even if it is
        // dismissed at once.
        if (!(boolean) SPUtil.get(getActivity(), "hometip", false)) {
            showtipDialog();
            SPUtil.put(getActivity(), "hometip", true);
        }

        // When a LOGINTIME stamp exists and TimeUtil reports a difference above 360 from now, the
        // interest screen opens and the stamp resets to now, so it only reopens once the
        // difference exceeds 360 again.
        if(getActivity() != null){
            String time = SPUtil.getString(getActivity(), "LOGINTIME");
            if(StringUtils.isNotEmpty(time)){
                TimeUtil timeUtil = new TimeUtil();
                String currentTime = timeUtil.getNowTime();
                long timeDifference = timeUtil.getTimeDifference(time, currentTime);
                if(timeDifference > 360){
                    startActivity(InterestActivity.class);
                    SPUtil.put(getActivity(), "LOGINTIME", new TimeUtil().getNowTime());
                }
            }
        }
    }

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation maMapLocation;
    /**
     * Asks for coarse location. On grant, it builds one client (guarded by the null check), sets
     * the map SDK privacy flags first, and requests a single high-accuracy fix. Any setup
     * exception is swallowed, so no location dialog appears in that case.
     */
    private void getPermissions() {
        mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        if (mlocationClient == null) {
                            AMapLocationClient.updatePrivacyShow(getActivity(),true,true);
                            AMapLocationClient.updatePrivacyAgree(getActivity(),true);
                            try {
                                mlocationClient = new AMapLocationClient(getActivity());
                                mLocationOption = new AMapLocationClientOption();
                                //设置定位监听
                                mlocationClient.setLocationListener(aMapLocation -> {
                                    if (aMapLocation != null) {
                                        // Error code 0 marks a successful fix. The switch dialog
                                        // is offered whenever its province differs from the stored
                                        // one, which is empty when none has been stored.
                                        if (aMapLocation.getErrorCode() == 0) {
                                            //可在其中解析amapLocation获取相应内容。
                                            this.maMapLocation = aMapLocation;
                                            String province = (String) SPUtil.get(getActivity(), "PROVINCE", "");
                                            if (!province.equals(maMapLocation.getProvince())) {
                                                showLocaTionDialog(maMapLocation.getProvince());
                                            }
                                            AppConfig.IS_YANGLIN = true;
                                        }
                                    }
                                });
                                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                                //获取一次定位结果：
                                mLocationOption.setOnceLocation(true);

                                //给定位客户端对象设置定位参数
                                mlocationClient.setLocationOption(mLocationOption);

                                //启动定位
                                mlocationClient.startLocation();
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }
    private void showtipDialog() {
        // Full-screen tip dialog, closed by the image button or by back because it is cancelable.
        final Dialog dialog = new Dialog(getActivity(), R.style.share_dialog);
        View view = View.inflate(getActivity(), R.layout.dialog_hometip, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

        ImageView ivView=view.findViewById(R.id.iv_commit);
        ivView.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }
    /**
     * Offers to switch the stored province to the located one. The province list this dialog needs
     * is requested only here, after the dialog is shown.
     */
    private void showLocaTionDialog(String province) {
        final Dialog dialog = new Dialog(getActivity(), R.style.share_dialog);
        View view = View.inflate(getActivity(), R.layout.dialog_location, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
        TextView maintanceTv = view.findViewById(R.id.tv_msg);
        // The located province is shown in green through HTML font markup rendered by
        // Html.fromHtml.
        String text = "定位到您在 " + "<font color='#00AE00'>" + province + "</font> " + "是否切换至该区域进行更多探索？";
        maintanceTv.setText(Html.fromHtml(text));
        QMUIRoundButton leftBtn = view.findViewById(R.id.bt_left);
        QMUIRoundButton tvCancel = view.findViewById(R.id.bt_right);
        leftBtn.setOnClickListener(v -> {
            // Keeps the current region. If none is stored, it saves a default name and code and
            // posts ProvinveEvent so the regional tab title updates.
            if (StringUtils.isEmpty((String)SPUtil.get(getActivity(), "PROVINCE", ""))){
                SPUtil.put(getActivity(), "PROVINCE", "陕西省");
                SPUtil.put(getActivity(), "PROVINCECODE", "61");
                EventBus.getDefault().post(new ProvinveEvent());

            }
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            // Name and code are saved and ProvinveEvent posted only if the province list has
            // arrived and holds an exact name match. While getProvince is pending, mprovinceBean
            // is null and only the name below is saved.
            if (mprovinceBean!=null){
                for (int i = 0; i < mprovinceBean.getItems().size(); i++) {
                    if(mprovinceBean.getItems().get(i).getName().equals(province)){
                        SPUtil.put(getActivity(), "PROVINCE", mprovinceBean.getItems().get(i).getName());
                        SPUtil.put(getActivity(), "PROVINCECODE", mprovinceBean.getItems().get(i).getCode());
                        EventBus.getDefault().post(new ProvinveEvent());
                    }
                }
            }
            // The located name is always stored, even without a match, in which case PROVINCECODE
            // keeps its old value.
            SPUtil.put(getActivity(), "PROVINCE", province);
            dialog.dismiss();

        });
        getProvince();
    }
    private void getProvince() {

        execute(getApi().GetProvinces(), new Callback<ProvinceBean>() {
            @Override
            protected void onSuccess(ProvinceBean data) {
                // Null or empty responses leave any earlier list in place.
                if(data!=null&&data.getItems().size()>0){
                    mprovinceBean=data;
                }
            }
        });
    }
    //获取本地缓存以及账号信息
    private void getNetChannelData() {

        // A logged-out user with both lists cached loads them without a request. Everyone else,
        // including a logged-out user with no cache, calls getUserChannel.
        String selectChannelJson = SPUtil.getString(getActivity(),"selectedChannelJson");
        String unselectChannelJson = SPUtil.getString(getActivity(),"unselectChannelJson");
        if(userId==0&&!TextUtils.isEmpty(selectChannelJson)&&!TextUtils.isEmpty(unselectChannelJson)){
            mRlChanelType.setVisibility(View.VISIBLE);
            mStateView.showContent();
            KLog.i("qn",selectChannelJson);
            KLog.i("qn",unselectChannelJson);
            List<ChannelInfo> selectedChannels = JsonUtil.toList(selectChannelJson,ChannelInfo.class);
            List<ChannelInfo> unselectedChannels = JsonUtil.toList(unselectChannelJson,ChannelInfo.class);
            mSelectedChannels.clear();
            mSelectedChannels.addAll(selectedChannels);
            mUnSelectedChannels.clear();
            mUnSelectedChannels.addAll(unselectedChannels);
            initChannelFragments();
            // Both paths start on index 1, which requires at least two selected channels. An
            // offscreen limit of 1 keeps one neighbouring page alive on each side.
            mCurrentChannelInfo=mSelectedChannels.get(1);
            commonNavigator.notifyDataSetChanged();
            mChannelPagerAdapter.setNewData(mSelectedChannels);
            mVpContent.setOffscreenPageLimit(1);
            mVpContent.setCurrentItem(1);
        }else{
            execute(getApi().getUserChannel(), new Callback<ChannelAllInfo>() {
                @Override
                protected void onSuccess(ChannelAllInfo data) {
                    mStateView.showContent();
                    mRlChanelType.setVisibility(View.VISIBLE);
                    mSelectedChannels.clear();
                    mSelectedChannels.addAll(data.getUserChannelList());
                    // Only the selected list is cached here. The cached branch above stays unused
                    // until the channel editor also saves unselectChannelJson.
                    SPUtil.put(getActivity(),"selectedChannelJson",mGson.toJson(mSelectedChannels));
                    // The server's full channel list becomes the unselected list as returned.
                    mUnSelectedChannels =data.getAllChannelList();
                    initChannelFragments();
                    mCurrentChannelInfo=mSelectedChannels.get(1);
                    commonNavigator.notifyDataSetChanged();
                    mChannelPagerAdapter.setNewData(mSelectedChannels);
                    mVpContent.setOffscreenPageLimit(1);
                    mVpContent.setCurrentItem(1);
                }
                @Override
                public  void  onError(Throwable e){
                    // After the base error handling, the retry view lets the user rerun
                    // getNetChannelData.
                    super.onError(e);
                    mStateView.showRetry();
                }
            });
        }

    }

    /**
     * Maps each selected channel id, in list order, to a page type. -1 gives FcousFragment; 98,
     * 190 and 180 give Web1Fragment with the id; 200 gives LiveFragment; 170 gives CourseFragment.
     * Any other id gives NewsListFragment with the id and isVideoList false.
     */
    private void initChannelFragments() {
        mChannelFragments.clear();
        for (ChannelInfo channelInfo : mSelectedChannels) {
            if (channelInfo.getId()==-1) {
                FcousFragment mNewsFcousFragment = new FcousFragment();
                mChannelFragments.add(mNewsFcousFragment);
            } else if (channelInfo.getId()==98||channelInfo.getId()==190||channelInfo.getId()==180) {
                // The id goes to newInstance and also into a new argument bundle as channelCode;
                // setArguments replaces any bundle set before.
                Web1Fragment instance = Web1Fragment.newInstance(channelInfo.getId());
                Bundle bundle=new Bundle();
                bundle.putInt("channelCode",channelInfo.getId());
                instance.setArguments(bundle);
                mChannelFragments.add(instance);
            }else  if (channelInfo.getId()==200) {
                LiveFragment mLiveFragment = new LiveFragment();
                mChannelFragments.add(mLiveFragment);
            } else  if (channelInfo.getId()==170) {
                CourseFragment mCourseFragment = new CourseFragment();
                mChannelFragments.add(mCourseFragment);
            } else {
                NewsListFragment mNewsListFragment = new NewsListFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("channelCode",channelInfo.getId());
                bundle.putBoolean("isVideoList",false);
                mNewsListFragment.setArguments(bundle);
                mChannelFragments.add(mNewsListFragment);
            }
        }

    }

    //更新网络数据
    private void updateUserChannel() {
        // Sends the selected ids in tab order as channels, with userId and id 0. Success is
        // ignored, and failures go to Callback's default handling.
        JsonObject mJsonObject = new JsonObject();
        JsonArray channelLists = new JsonArray();
        for (int i = 0; i < mSelectedChannels.size(); i++) {
            // The order of ids is the current tab order, so reordering alone also changes the
            // payload.
            channelLists.add(mSelectedChannels.get(i).getId());
        }
        mJsonObject.add("channels", channelLists);
        mJsonObject.addProperty("userId", SPUtil.getUserId(mActivity));
        mJsonObject.addProperty("id", 0);
        execute(getApi().updateUserChannel(createParams(mJsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {

            }

        });
    }


    /**
     * Removes first and then inserts, so endPosition indexes the shortened list. Moving 0 to 2 in
     * [A,B,C,D] gives [B,C,A,D].
     */
    private void listMove( List list, int startPosition, int endPosition) {
        Object startObject = list.get(startPosition);
        list.remove(startPosition);
        list.add(endPosition, startObject);

    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_publish:
                mPublishDialog.show();
                break;
                case R.id.rl_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_operation:
                // The editor gets the live lists and current channel; the callbacks below mirror
                // each drag into the pager adapter, these lists and the titles.
                ChannelDialogFragment channelDialogFragment= ChannelDialogFragment.newInstance(mSelectedChannels,mUnSelectedChannels,mCurrentChannelInfo);
                channelDialogFragment.setOnChannelListener(new OnChannelDragListener() {
                    @Override
                    public void onItemMove(int starPos, int endPos) {
                        // Applies the same positions to the pager adapter and to
                        // mSelectedChannels, then redraws the titles.
                        mChannelPagerAdapter.moveData(starPos,endPos);
                        listMove(mSelectedChannels,starPos,endPos);
                        commonNavigator.notifyDataSetChanged();
                    }

                    @Override
                    public void onMoveToMyChannel(int starPos, int endPos) {
                        // The channel leaves the unselected list and is inserted at endPos in both
                        // the pager adapter and the selected list.
                        ChannelInfo item = mUnSelectedChannels.remove(starPos);
                        mChannelPagerAdapter.addData(endPos,item);
                        mSelectedChannels.add(endPos,item);
                        commonNavigator.notifyDataSetChanged();
                    }
                    @Override
                    public void onMoveToOtherChannel(int starPos, int endPos) {
                        // The pager adapter removes by object, so this must run before the list
                        // removal, while starPos still points at the channel.
                        mChannelPagerAdapter.remove(mSelectedChannels.get(starPos));
                        ChannelInfo item = mSelectedChannels.remove(starPos);
                        mUnSelectedChannels.add(endPos,item);
                        commonNavigator.notifyDataSetChanged();
                    }

                    @Override
                    public void onStarDrag(BaseViewHolder baseViewHolder) {
                    }
                    @Override
                    public void onItemMyClick(ChannelInfo channelInfo) {

                    }
                });
                channelDialogFragment.show(getChildFragmentManager(),"CHANNEL");
                // On close, the tab whose name equals the editor's current channel is selected.
                // The loop does not break, so the last name match wins. Both lists are then
                // cached, which also enables the cached load path for logged-out users.
                channelDialogFragment.setOnDismissListener(dialog -> {
                    for (int i = 0; i <mSelectedChannels.size() ; i++) {
                        if(mSelectedChannels.get(i).getName().equals(channelDialogFragment.mCurrentChannelInfo.getName())){
                            mVpContent.setCurrentItem(i);
                            mCurrentChannelInfo=mSelectedChannels.get(i);
                        }
                    }
                    SPUtil.put(getActivity(),"selectedChannelJson",mGson.toJson(mSelectedChannels));
                    SPUtil.put(getActivity(),"unselectChannelJson",mGson.toJson(mUnSelectedChannels));
                    // The server is updated only when the editor reports a change and a user is
                    // logged in.
                    if (channelDialogFragment.isChange&&SPUtil.isLogin(getActivity())) {
                        updateUserChannel();
                    }
                });
                break;
            default:
                break;
        }
    }
}
