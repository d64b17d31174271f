/*
 * Builds and caches the Retrofit service and runs its calls. getApi rebuilds the client whenever
 * the configured base URL changes, and its interceptor reads the saved token on every request.
 * execute turns each response wrapper into its data or into an exception. It runs the request on
 * an IO thread and delivers results to the Callback on the main thread. It then returns the
 * callback so the caller can dispose it.
 */
package com.sellerix.selrelor.http;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.sellerix.selrelor.api.Api1Service;
import com.sellerix.selrelor.base.AppConfig;
import com.sellerix.selrelor.base.MyApp;
import com.sellerix.selrelor.http.exception.NetWorkException;
import com.sellerix.selrelor.utils.SPUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit 客户端: 地址取自 AppConfig.getBaseUrl(), 每个请求带 Authorization: Bearer token */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Api1Service sApi;
    /**
     * The URL that the cached sApi was built with, compared on each getApi call.
     */
    private static String sUrl;

    /**
     * synchronized so that two threads cannot build the service at the same time.
     */
    public static synchronized Api1Service getApi() {
        String url = AppConfig.getBaseUrl();
        if (sApi == null || !TextUtils.equals(url, sUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                // The token is read on each request, so a login made after the client was built
                // still adds the header without a rebuild. An empty token sends the request
                // unchanged.
                String token = SPUtil.getToken(MyApp.getContext());
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }).build();
            // AppConfig has already added the trailing "/", which Retrofit requires of a base URL.
            sApi = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Api1Service.class);
            sUrl = url;
        }
        return sApi;
    }

    /** success=false 变成 NetWorkException, HTTP 错误原样交给 Callback, 结果在主线程回调 */
    public static <T> Callback<T> execute(Flowable<AjaxResult<T>> flowable, Callback<T> callback) {
        return flowable.map(result -> {
            // A response with success false never reaches onNext; it fails the stream instead.
            if (!result.isSuccess()) {
                // A non-null error field gives an HttpError with code HTTP_ERROR and the response
                // message. Otherwise the stream fails with an ErrorError.
                throw result.error != null ? new NetWorkException.HttpError(NetWorkException.HTTP_ERROR, result.getMessage())
                        : new NetWorkException.ErrorError();
            }
            return result.getData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    public static RequestBody createParams(JsonElement json) {
        // Sends the JSON element's text as the body, using the UTF-8 JSON media type.
        return RequestBody.create(JSON, json.toString());
    }
}
