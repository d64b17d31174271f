/*
 * Subscribes to a flow of Optional-wrapped replies and ties each request to a view's loading
 * dialog, login redirect and message display. onStart shows the dialog, onNext unwraps the value
 * for the subclass's onSuccess, and onError maps the throwable to a message before calling
 * onComplete, which hides the dialog. The mode given to the constructor decides whether the dialog
 * is shown and hidden. With no view, none of the view calls happen.
 */
package com.sellerix.selrelor.http;

import com.sellerix.selrelor.base.BaseContract;
import com.sellerix.selrelor.http.exception.NetWorkException;
import com.sellerix.selrelor.utils.JsonUtil;
import com.socks.library.KLog;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public abstract class Callback<T> extends ResourceSubscriber<Optional<T>> {
    /**
     * Only LOADING_DIALOG makes onStart call loadingDialog(), and only LOADING_NO stops onComplete
     * from calling hidden().
     */
    private Type mType = Type.LOADING_DIALOG;
    private BaseContract.View mView;

    public Callback() {
        mType = Type.LOADING_DIALOG;
    }

    public Callback(BaseContract.View view) {
        mView = view;
        mType = Type.LOADING_DIALOG;
    }

    public Callback(BaseContract.View view, Type type) {
        mView = view;
        mType = type;
    }

    @Override
    protected void onStart() {
        // ResourceSubscriber's onStart requests an unbounded amount, so leaving out this call
        // would stall delivery.
        super.onStart();
        if (mView != null) {
            switch (mType) {
                case LOADING_DIALOG:
                    mView.loadingDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNext(Optional<T> response) {
        // An empty reply reaches onSuccess as null, so subclasses must handle a null response.
        if (response.isEmpty()) {
            onSuccess(null);
        } else {
            onSuccess(response.get());
        }
    }

    @Override
    public void onError(Throwable e) {
        KLog.i("QN", e.toString());
        String msg = "";
        // The NetWorkException types are tested before the general ones. Only TokenError also
        // sends the user to login at this point.
        if (e instanceof NetWorkException.TokenError) {
            msg = ((NetWorkException.TokenError) e).getErrorMessage();
            if (mView != null) {
                mView.startLoginActivity();
            }
        } else if (e instanceof NetWorkException.ErrorError) {
            msg = ((NetWorkException.ErrorError) e).getErrorMessage();
        } else if (e instanceof NetWorkException.HttpError) {
            msg = ((NetWorkException.HttpError) e).getErrorMessage();
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof UnknownServiceException) {
            msg = "连接超时,请检查网络";
        } else if (e instanceof NullPointerException) {
            msg = "空指针异常";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The raw error body is read once and logged. If the read fails, s stays empty.
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            String s = "";
            try {
                s = responseBody.string();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            KLog.i("QN", s);
            // A 502 returns here, so no message is shown, but onComplete still hides the dialog.
            if (httpException.code() == 502) {
                onComplete();
                return;
            }
            try {
                // The body is parsed as an AjaxResult to get the server's message. A null message
                // makes the contains checks throw, and the catch then leaves msg empty.
                AjaxResult ajaxResult = JsonUtil.fromJson(s, AjaxResult.class);
                String message = null;
                if (ajaxResult != null) {
                    message = ajaxResult.getMessage();
                    // A message that mentions token in any of three casings, or the Chinese
                    // not-logged-in text, opens login and is still shown.
                    if (message.contains("token") || message.contains("Token") || message.contains("TOKEN") || message.contains("当前用户没有登录到系统")) {
                        if (mView != null) {
                            mView.startLoginActivity();
                        }
                    }
                    // A message containing the login-failure text is replaced by the error
                    // details.
                    if (message.contains("登录失败")) {
                        message = ajaxResult.error.getDetails();
                    }
                }
                // If parsing yields null, msg becomes null and show receives null.
                msg = message;
            } catch (Exception exception) {
                // an unreadable error body keeps the empty message
            }
        }
        if (mView != null) {
            mView.show(msg);
        }
        // Ends every error path except 502. The stream does not call onComplete after an error, so
        // this call is what hides the dialog once.
        onComplete();
    }

    @Override
    public void onComplete() {
        if (mView != null && mType != Type.LOADING_NO) {
            mView.hidden();
        }
    }

    protected abstract void onSuccess(T response);

    public enum Type {
        LOADING_NO,
        LOADING_DIALOG;
    }
}
