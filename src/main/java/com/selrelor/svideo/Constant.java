/*
 * Names the app-cache folder "svideo" for video work and a fixed temp file inside it.
 */
package com.selrelor.svideo;

import android.content.Context;

import java.io.File;

public class Constant {
    /** 分段、合成、裁剪视频的目录 */
    public static File getVideoDir(Context context) {
        File dir = new File(context.getCacheDir(), "svideo");
        // mkdirs creates the folder on first use and leaves an existing one alone.
        dir.mkdirs();
        return dir;
    }

    /** 合成中的临时文件, 成功后改名 */
    public static String getTempPath(Context context) {
        return new File(getVideoDir(context), "combine_temp.mp4").getPath();
    }
}
