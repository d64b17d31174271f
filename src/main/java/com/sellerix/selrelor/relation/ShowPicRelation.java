/*
 * A JavaScript bridge that a web page calls to show its images in a native full-screen viewer. The
 * page first calls getImgArray to hand over its image URLs, which are appended to mUrls. Later,
 * openImg starts the viewer over that whole list, opened at the clicked URL. The order matters:
 * openImg can only find an image that some earlier getImgArray call delivered.
 */
package com.sellerix.selrelor.relation;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cc.shinichi.library.ImagePreview;

import com.sellerix.selrelor.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPicRelation {
    private static final String TAG = ShowPicRelation.class.getSimpleName();

    private Context mContext;

    /**
     * Only ever grows: each getImgArray call appends, so a repeated call adds the same URLs again.
     */
    private List<String> mUrls = new ArrayList<>();

    public ShowPicRelation(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void openImg(String url) {

        // indexOf returns the first position of a match, so duplicates open at their first copy,
        // and it returns -1 for a URL never delivered.
        ImagePreview.getInstance().
                // 上下文
                        setContext(mContext).setIndex(mUrls.indexOf(url))
                // 图片列表
                .setImageList(mUrls)
                // 启用点击图片关闭。可选
                .setEnableClickClose(true)
                // 启用下拉图片关闭。可选
                .setEnableDragClose(true)
                // 显示关闭按钮。可选
                .setShowCloseButton(true)
                // 设置关闭按钮图标。可选
                .setCloseIconResId(R.drawable.ic_action_close)
                // 显示下载按钮。可选
                .setShowDownButton(true)
                // 设置下载按钮图标。可选
                .setDownIconResId(R.drawable.icon_download_new)
                // 显示指示器。可选
                .setShowIndicator(true)
                // 设置加载失败图，可以理解成默认图。可选
                .setErrorPlaceHolder(R.drawable.load_failed)
                // 开启预览
                .start();
    }

    @JavascriptInterface
    public void getImgArray(String array) {
        // For example, "a.jpg;b.jpg;" yields two entries, because split drops trailing empty
        // strings; a leading ";" would add an empty entry.
        String[] urls = array.split(";");
        for (String item : urls) {
            mUrls.add(item);
        }
    }
}
