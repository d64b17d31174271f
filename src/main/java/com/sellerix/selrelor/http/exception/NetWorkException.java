/*
 * Groups the app's request failure codes and the three exception types that Callback matches on to
 * pick a user message.
 */
package com.sellerix.selrelor.http.exception;

public class NetWorkException {
    /**
     * 服务器正常返回数据
     */
    public static final int HTTP_SUCCESS = 100;
    /**
     * 服务器错误
     */
    public static final int HTTP_ERROR = 500;

    /**
     * Token 过期
     */
    public static final int HTTP_TOKEN_ERROR = 100009;

    /**
     * 获取数据失败
     */
    public static class ErrorError extends BaseException {

        /**
         * Always uses code 500 with a fixed Chinese message.
         */
        public ErrorError() {
            super(HTTP_ERROR, "获取数据失败");
        }
    }

    /**
     * HTTP错误
     */
    public static class HttpError extends BaseException {

        public HttpError(int errorCode, String errorMessage) {
            super(errorCode, errorMessage);
        }
    }

    /**
     * Token 失效
     */
    public static class TokenError extends BaseException {

        /**
         * Always uses code 100009. Callback also sends the user to login on this type.
         */
        public TokenError() {
            super(HTTP_TOKEN_ERROR, "请求Token失效");
        }
    }
}
