/*
 * Global switches and the backend base URL, which is read from a system property and given a
 * trailing slash.
 */
package com.sellerix.selrelor.base;

public class AppConfig {
    /** 首页置灰 */
    public static boolean IS_GRAY = false;
    public static boolean IS_YANGLIN = false;
    /** 大于 0 时返回键交给子页面处理 */
    public static int IS_FR_BACK = 0;

    /** 后台地址: 系统属性 selrelor.baseUrl, 由启动命令和测试设置 */
    public static String getBaseUrl() {
        String url = System.getProperty("selrelor.baseUrl");
        return url == null || url.endsWith("/") ? url : url + "/";
    }
}
