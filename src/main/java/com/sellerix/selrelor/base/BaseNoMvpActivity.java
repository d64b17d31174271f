/*
 * Base activity for screens without a presenter. onCreate loads the stored user id, sets the
 * layout, binds views and registers with EventBus, then calls the subclass hooks initParam and
 * initView in that order. Network calls go through execute, which keeps each subscription in a
 * CompositeDisposable. onDestroy clears that container and drops the EventBus registration. The
 * activity also acts as the BaseContract.View for BaseNoMvpFragment, which forwards its toasts,
 * loading dialog and login requests here.
 */
package com.sellerix.selrelor.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.nukc.stateview.StateView;
import com.google.gson.JsonElement;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.api.Api1Service;
import com.sellerix.selrelor.http.AjaxResult;
import com.sellerix.selrelor.http.ApiClient;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.RequestBody;

public abstract class BaseNoMvpActivity extends AppCompatActivity implements BaseContract.View {
    protected Activity mContext;
    /**
     * Filled from SPUtil in onCreate and replaced whenever a LoginInfo event arrives.
     */
    public long userId;
    protected StateView mStateView;
    protected Dialog mLoadingDialog;
    /** 由 initParam 设置, 目前只作标记 */
    protected boolean isAutoSize;
    /**
     * Holds every subscription started through execute so that onDestroy can stop them together.
     */
    protected CompositeDisposable disposable = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initParam();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        userId = SPUtil.getUserId(this);
        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Registration happens before the hooks run. EventBus rejects a subscriber that has no
        // @Subscribe methods, and onLoginSuccess meets that need for every subclass.
        EventBus.getDefault().register(this);
        initParam();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing here keep events and network results from reaching a
        // destroyed activity. clear, unlike dispose, leaves the container usable.
        EventBus.getDefault().unregister(this);
        disposable.clear();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so userId is only ever written there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginInfo info) {
        userId = info.getUserId();
    }

    public Api1Service getApi() {
        // Returns the service that ApiClient caches, so every screen shares one client.
        return ApiClient.getApi();
    }

    /**
     * Wraps the request with ApiClient.execute and tracks the returned callback so it is disposed
     * on destroy.
     */
    public <T> void execute(Flowable<AjaxResult<T>> flowable, Callback<T> callback) {
        disposable.add(ApiClient.execute(flowable, callback));
    }

    public RequestBody createParams(JsonElement json) {
        return ApiClient.createParams(json);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // The bundle's entries become intent extras, which the target page reads with getString.
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    /** 上个页面 startActivity(Class, Bundle, int) 传来的参数 */
    public String getString(String key) {
        // Returns null when the previous page sent no extra under this key.
        return getIntent().getStringExtra(key);
    }

    /** 带参数返回上个页面 */
    public void setResult(Bundle bundle) {
        // The bundle travels under the "data" extra with RESULT_OK, and the page closes right
        // away.
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        finish();
    }

    public void backPressed() {
        onBackPressed();
    }

    @Override
    public void show(String msg) {
        ToastUtils.toast(msg);
    }

    @Override
    public void loadingDialog() {
        // Built once and then reused. Because it is cancelable, the user can dismiss it with back.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.style_load_dialog);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
        }
        mLoadingDialog.show();
    }

    @Override
    public void hidden() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void startLoginActivity() {
        startActivity(LoginActivity.class);
    }
}
