/*
 * Looks up a string resource through CNCVideoView.mAppContext, and returns an empty string while
 * that context is unset.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.helper;

import android.content.Context;

import com.renvavan.mediaplayer.sdk.lib.videoview.CNCVideoView;

/**
 * SDK 界面文字：按应用当前的语言取字符串资源(应用上下文由播放器视图记下)
 */
public class ChangeLanguageHelper {
    public static String getStringById(int id) {
        Context context = CNCVideoView.mAppContext;
        return context == null ? "" : context.getString(id);
    }
}
