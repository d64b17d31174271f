/*
 * A province picker. It loads the province list from the API into a searchable list. It also asks
 * for coarse location permission and, if granted, gets a single location fix to show the current
 * province. Tapping a list row, or the current-location row when its text matches a loaded
 * province, stores that province's name and code in SPUtil under PROVINCE and PROVINCECODE. It
 * then posts a ProvinveEvent and finishes. Province names are shown with administrative suffixes
 * removed, and the name saved earlier is shown at the top.
 */
package com.sellerix.selrelor.ui.activity;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ProvinceBean;
import com.sellerix.selrelor.model.event.ProvinveEvent;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeLOcationActivity extends BaseNoMvpActivity {
    TextView tvLocation;
    TextView tvLocationNow;
    LinearLayout ll_province;
    PowerfulRecyclerView rvProvince;
    EditText et_search;
    LinearLayout ll_search_la;
    ImageView iv_back;

    /**
     * The full, unfiltered response. Search filters from it and restores it, so it stays unchanged
     * while the adapter shows subsets.
     */
    private ProvinceBean mprovinceBean;
    private ProvinceAdapter mprovinceAdapter;

    /**
     * Kept only after a fix whose error code is 0.
     */
    private AMapLocation maMapLocation;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    protected RxPermissions mRxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changelocation;
    }

    @Override
    protected void initParam() {
        // Pushes the search bar down by the status bar height, so it sits below the status bar.
        ll_search_la.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        mRxPermissions = new RxPermissions(this);
        //设置RecyclerView 布局方式
        rvProvince.setLayoutManager(new LinearLayoutManager(this));
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initView() {
        mprovinceAdapter = new ProvinceAdapter();
        mprovinceAdapter.bindToRecyclerView(rvProvince);
        execute(getApi().GetProvinces(), new Callback<ProvinceBean>() {
            @Override
            protected void onSuccess(ProvinceBean provinceBean) {
                if (null != provinceBean) {
                    // An empty list leaves mprovinceBean null, so searching and tapping the
                    // current-location row do nothing before a non-empty load.
                    if (provinceBean.getItems().size() > 0) {
                        mprovinceBean = provinceBean;
                        mprovinceAdapter.setNewData(provinceBean.getItems());
                    }
                }
            }
        });
        mprovinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so after a search the position refers to
                // the filtered list, not to the full response.
                SPUtil.put(ChangeLOcationActivity.this, "PROVINCE", mprovinceAdapter.getData().get(position).getName());
                SPUtil.put(ChangeLOcationActivity.this, "PROVINCECODE", mprovinceAdapter.getData().get(position).getCode());
                EventBus.getDefault().post(new ProvinveEvent());
                finish();
            }
        });
        getPermissions();
        // Acts only on the search key and only after the list has loaded. An empty query restores
        // the full list. Otherwise rows whose name contains the trimmed text are kept. When
        // nothing matches, the current list is left as it is and a "no results" toast is shown.
        // Returning true consumes every editor action.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mprovinceBean != null) {
                if (StringUtils.isEmpty(et_search.getText().toString().trim())) {
                    mprovinceAdapter.setNewData(mprovinceBean.getItems());
                } else {
                    List<ProvinceBean.ItemsBean> items = new ArrayList<>();
                    for (int i = 0; i < mprovinceBean.getItems().size(); i++) {
                        if (mprovinceBean.getItems().get(i).getName().contains(et_search.getText().toString().trim())) {
                            items.add(mprovinceBean.getItems().get(i));
                        }
                    }
                    if (items.size() > 0) {
                        mprovinceAdapter.setNewData(items);
                    } else {
                        show("无结果");
                    }
                }
            }
            return true;
        });
        ll_province.setOnClickListener(v -> {
            // Matches with contains, so a stripped location such as "广东" finds the list entry
            // "广东省". Nothing happens while the location text is empty or the list has not loaded.
            if (StringUtils.isNotEmpty(tvLocationNow.getText().toString()) && mprovinceBean != null) {
                //获取当前省的code
                for (int i = 0; i < mprovinceBean.getItems().size(); i++) {
                    if (mprovinceBean.getItems().get(i).getName().contains(tvLocationNow.getText().toString())) {
                        SPUtil.put(ChangeLOcationActivity.this, "PROVINCE", mprovinceBean.getItems().get(i).getName());
                        SPUtil.put(ChangeLOcationActivity.this, "PROVINCECODE", mprovinceBean.getItems().get(i).getCode());
                        EventBus.getDefault().post(new ProvinveEvent());
                        finish();
                    }
                }
            }
        });
        // Reads the province saved by an earlier pick, defaulting to "" the first time. It uses
        // the same suffix stripping as the list rows.
        String province = (String) SPUtil.get(ChangeLOcationActivity.this, "PROVINCE", "");
        // The replacements run in order. For example, "广西壮族自治区" loses "自治区" and then "壮族", giving
        // "广西". Every "市" is removed, not only one at the end.
        tvLocation.setText(province.replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "").replaceAll("壮族", "").replaceAll("回族", "").replaceAll("维吾尔", ""));
    }

    private void getPermissions() {
        // The client is created only when permission is granted and only once. A second grant does
        // not start another client.
        mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    if (mlocationClient == null) {
                        // The privacy display and consent flags are set before the client is
                        // constructed. The constructor is declared to throw, which is why it sits
                        // inside the try block.
                        AMapLocationClient.updatePrivacyShow(mContext, true, true);

                        AMapLocationClient.updatePrivacyAgree(mContext, true);

                        // 定位
                        try {
                            mlocationClient = new AMapLocationClient(ChangeLOcationActivity.this);
                            //初始化定位参数
                            mLocationOption = new AMapLocationClientOption();
                            //设置定位监听
                            mlocationClient.setLocationListener(new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    if (aMapLocation != null) {
                                        // An error code of 0 marks a successful fix. Failed fixes
                                        // leave tvLocationNow as it was.
                                        if (aMapLocation.getErrorCode() == 0) {
                                            maMapLocation = aMapLocation;
                                            if (null != maMapLocation) {
                                                tvLocationNow.setText(maMapLocation.getProvince().replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "").replaceAll("壮族", "").replaceAll("回族", "").replaceAll("维吾尔", ""));
                                            }
                                        }
                                    }
                                }
                            });
                            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                            //设置只定位一次
                            mLocationOption.setOnceLocation(true);
                            //给定位客户端对象设置定位参数
                            mlocationClient.setLocationOption(mLocationOption);
                            //启动定位
                            mlocationClient.startLocation();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Shows each province name with the same suffix stripping, while the click handler saves the
     * full, unstripped name and code.
     */
    class ProvinceAdapter extends BaseQuickAdapter<ProvinceBean.ItemsBean, BaseViewHolder> {
        public ProvinceAdapter() {
            super(R.layout.itme_province);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProvinceBean.ItemsBean item) {
            holder.setText(R.id.tv_province, item.getName().replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "").replaceAll("壮族", "").replaceAll("回族", "").replaceAll("维吾尔", ""));
        }
    }
}
