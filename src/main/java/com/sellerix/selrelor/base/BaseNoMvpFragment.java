/*
 * Base fragment that mirrors BaseNoMvpActivity for pages hosted inside one. onCreateView inflates
 * and binds the layout, wraps it in a StateView with loading and network-error layouts, reads the
 * user id, and then runs initParam and initView. The EventBus registration lasts from onCreate to
 * onDestroy, and subscriptions made through execute are cleared in onDestroy. The four View
 * callbacks go to the host activity, so toasts and the loading dialog are shared with it.
 */
package com.sellerix.selrelor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.nukc.stateview.StateView;
import com.google.gson.JsonElement;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.api.Api1Service;
import com.sellerix.selrelor.http.AjaxResult;
import com.sellerix.selrelor.http.ApiClient;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.RequestBody;

/** 宿主是 BaseNoMvpActivity; 提示、加载框和登录页都交给它 */
public abstract class BaseNoMvpFragment extends Fragment implements BaseContract.View {
    protected BaseNoMvpActivity mActivity;
    protected long userId;
    protected StateView mStateView;
    /** 视图已创建 (懒加载用) */
    protected boolean isViewCreated;
    /**
     * Private, unlike the activity's container, so subclasses can only add work through execute.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initParam();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseNoMvpActivity. Any other activity makes this cast throw
        // ClassCastException.
        mActivity = (BaseNoMvpActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView. This pairs it with the unregister in
        // onDestroy and keeps it in place across view recreation.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // StateView.inject needs the layout root to be a ViewGroup, and the cast fails otherwise.
        mStateView = StateView.inject((ViewGroup) view);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        // Read here, after onAttach, because it needs mActivity as the context.
        userId = SPUtil.getUserId(mActivity);
        // Set before the hooks, so initParam and initView already see the view as created.
        isViewCreated = true;
        initParam();
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposable.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginInfo info) {
        userId = info.getUserId();
    }

    public Api1Service getApi() {
        return ApiClient.getApi();
    }

    public <T> void execute(Flowable<AjaxResult<T>> flowable, Callback<T> callback) {
        disposable.add(ApiClient.execute(flowable, callback));
    }

    public RequestBody createParams(JsonElement json) {
        return ApiClient.createParams(json);
    }

    public void startActivity(Class<?> cls) {
        // Launches with the host activity as the context.
        startActivity(new Intent(mActivity, cls));
    }

    @Override
    public void show(String msg) {
        // Delegates to the host, so a fragment shows its activity's single loading dialog rather
        // than its own.
        mActivity.show(msg);
    }

    @Override
    public void loadingDialog() {
        mActivity.loadingDialog();
    }

    @Override
    public void hidden() {
        mActivity.hidden();
    }

    @Override
    public void startLoginActivity() {
        mActivity.startLoginActivity();
    }
}
