/*
 * Fetches share content from the server and sends it to WeChat, WeChat Moments, QQ or QQ Zone
 * through ShareSDK, either from a bottom share sheet or directly. A caller picks the channels with
 * setShareChannel (every constructor does this once), then calls show with an info type and id.
 * shareInfo posts those through the host BaseNoMvpActivity, and on success initShareParams stores
 * the reply in shareParams before the dialog opens or one platform method runs. The platform
 * methods read shareParams, so a fetch must finish before they are called. titles and icons are
 * parallel lists read by both the adapter and the click handler, and platformActionListener
 * reports each result to mCall.
 */
package com.sellerix.selrelor.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The Context passed in must be a BaseNoMvpActivity for show to work, because shareInfo casts it
 * to one to reach the API.
 */
public class ShareNewsUtil {
    /**
     * Created on the first flag-0 fetch and reused after that. Its column count and height come
     * from titles as they were at that moment.
     */
    private Dialog shareDialog;
    private GridView mGirdView;

    private Context mContext;
    private ShareSuccessCall mCalls;
    /**
     * This field holds the callback set with setShareSuccess or the two-argument constructor, for
     * this instance only. The dialog and listener use this field, not mCalls.
     */
    private ShareSuccessCall mCall;
    /**
     * Null until a fetch succeeds. wechatShare, wechatMomentsShare, qqShare and qqZoneShare all
     * read it, so each depends on a completed fetch.
     */
    private Platform.ShareParams shareParams;
    private Dialog mLoadingDialog;
    /**
     * deleteTempFile removes the file at this path after every share result, but only when the
     * path is non-empty.
     */
    private String tempPath;
    //是否生成海报分享
    private boolean isShowHaibao;

    private boolean isFromH5;

    /**
     * Goes through initValues, so the dialog lists all four platforms plus the report item.
     */
    public ShareNewsUtil(Context context) {
        mContext = context;
        initValues();
    }

    /**
     * Also stores the callback in mCall, so share results and report clicks reach it without a
     * call to setShareSuccess.
     */
    public ShareNewsUtil(Context context, ShareSuccessCall shareSuccessCall) {
        mContext = context;
        mCalls = shareSuccessCall;
        mCall = shareSuccessCall;
        initValues();
    }

    /**
     * @param context
     * @param iscommon 是否添加 share_report 分享项
     */
    public ShareNewsUtil(Context context, boolean iscommon) {
        // Skips initValues and sets the same four platform channels directly.
        mContext = context;
        setShareChannel(true, true, true, true, iscommon, false, false, false);
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWxInstall(Context context) {
        // Walks the whole installed-package list looking for an exact package-name match. It
        // returns false when the list is null or has no match.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断QQ是否安装
     *
     * @param context
     * @return
     */
    public static boolean isQQInstall(Context context) {
        // Same linear scan as isWxInstall, matching the QQ package name.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断新浪微博是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWBInstall(Context context) {
        // Same linear scan as isWxInstall, matching the Weibo package name.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }


    private void initValues() {
        setShareChannel(true, true, true, true, true, false, false, false);
    }

    /**
     * The dialog is built only on the first call and reused after that, so each later call just
     * shows it again.
     */
    public void loadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(mContext, R.style.style_load_dialog);
            mLoadingDialog.setCancelable(true);
            View view = View.inflate(mContext, R.layout.dialog_loading, null);
            mLoadingDialog.setContentView(view);
            GifImageView giv = (GifImageView) view.findViewById(R.id.gif_loading);
            // The cast only succeeds if the layout's gif_loading view holds a GifDrawable.
            GifDrawable gifDrawable = (GifDrawable) giv.getDrawable();
            gifDrawable.setLoopCount(0xffff);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if loadingDialog was never called.
     */
    public void hideDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Parallel lists: index i of titles names the item whose icon is at index i of icons.
     * setShareChannel fills both together and removeReport removes from both, which keeps them
     * aligned for the adapter.
     */
    private List<String> titles = null;
    private List<Integer> icons = null;

    /**
     * 设置要显示的分享渠道
     */
    public ShareNewsUtil setShareChannel(
            boolean isWechat, boolean isWechatMoments, boolean isQQ, boolean isQQZone,
            boolean isReport, boolean isSMS, boolean isEmail, boolean isSave) {
        // Fresh lists each time, so a call replaces the earlier selection instead of adding to it.
        // For example, (true, false, true, false, true, ...) gives titles [wechat, qq, report],
        // with the icons in the same order.
        titles = new ArrayList<>();
        icons = new ArrayList<>();

        if (isWechat) {
            titles.add(mContext.getString(R.string.share_wechat));
            icons.add(R.mipmap.common_share_wechat);
        }
        if (isWechatMoments) {
            titles.add(mContext.getString(R.string.share_wechat_moments));
            icons.add(R.mipmap.common_share_friends);
        }
        if (isQQ) {
            titles.add(mContext.getString(R.string.share_qq));
            icons.add(R.mipmap.common_share_qq);
        }
        if (isQQZone) {
            titles.add(mContext.getString(R.string.share_qqzone));
            icons.add(R.mipmap.common_share_qzone);
        }
        if (isReport) {
            titles.add(mContext.getString(R.string.share_report));
            icons.add(R.mipmap.common_share_report);
        }

        // Returning this lets a call chain straight into show.
        return this;
    }

    /**
     * Removes by value, so the report item goes away wherever it sits in the list. If it is
     * absent, nothing changes.
     */
    public void removeReport() {
        titles.remove(mContext.getString(R.string.share_report));
        // Boxing with Integer.valueOf selects List.remove(Object). A bare int would call
        // remove(int) and treat the resource id as an index.
        icons.remove(Integer.valueOf(R.mipmap.common_share_report));
    }

    private boolean isTrue = false;

    /**
     * @param infoType 信息类型
     * @param infoId   具体对象id
     * @param flag     0 弹出分享框，1微信，2朋友圈，3QQ，4QQ空间
     */
    private void shareInfo(final int infoType, long infoId, final int flag) {
        // A context that is not a BaseNoMvpActivity throws ClassCastException here, before any
        // request is sent.
        final BaseNoMvpActivity mActivity = (BaseNoMvpActivity) mContext;
        JsonObject body = new JsonObject();
        body.addProperty("infoType", infoType);
        body.addProperty("infoId", infoId);
        // Sends {"infoType", "infoId"} to gainShareInfo. The result arrives asynchronously in the
        // Callback below.
        mActivity.execute(mActivity.getApi().gainShareInfo(mActivity.createParams(body)), new Callback<ShareInfo>(mActivity) {
            @Override
            protected void onSuccess(ShareInfo data) {
                // Params are stored before any branch, so every path, dialog or direct, shares
                // this reply's content.
                initShareParams(data);
                // Flag 0 opens the sheet and flags 1 to 4 share at once. Any other value only
                // stores the params.
                if (flag == 0) {
                    if (shareDialog == null) {
                        initDialog();
                    }
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                } else if (flag == 1) {
                    wechatShare();
                } else if (flag == 2) {
                    wechatMomentsShare();
                } else if (flag == 3) {
                    qqShare();
                } else if (flag == 4) {
                    qqZoneShare();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Leaves error handling entirely to the base Callback. shareParams keeps whatever
                // an earlier fetch stored.
                super.onError(e);
            }
        });
    }


    /**
     * Passing false returns before any request, so no fetch and no dialog happen.
     */
    public void show(final int infoType, long infoId, boolean showDialog) {
        if (!showDialog) {
            return;
        }
        shareInfo(infoType, infoId, 0);

    }

    /**
     * Flags 1 to 4 call the platform methods directly, without the install checks the dialog's
     * click handler performs.
     */
    public void show(final int infoType, long infoId, int flag) {
        shareInfo(infoType, infoId, flag);

    }


    /**
     * 分享弹出框 初始化
     */

    private void initDialog() {
        shareDialog = new Dialog(mContext, R.style.share_dialog);
        View view = View.inflate(mContext, R.layout.share_dialog, null);
        mGirdView = (GridView) view.findViewById(R.id.gv_share);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // One column per item, so every enabled channel sits in a single row.
        mGirdView.setNumColumns(titles.size());
        mGirdView.setAdapter(new ShareAdapter());
        shareDialog.setContentView(view);
        //获取Dialog所在的窗体
        Window dialogWindow = shareDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置窗口弹出动画
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;//设置宽度
        // A spec of 0 is UNSPECIFIED, so the view reports its natural size, which sets the window
        // height below.
        view.measure(0, 0);
        // More than five items doubles the height. For example, six items give twice the measured
        // height, and five give exactly the measured height.
        if (titles.size() > 5) {
            lp.height = view.getMeasuredHeight() * 2;
        } else {
            lp.height = view.getMeasuredHeight();//设置高度
        }
        shareDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        shareDialog.setCancelable(true);
        // Items are matched by title text rather than position, so the handler works whichever
        // channels were enabled.
        mGirdView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Every item except save closes the sheet before acting.
            if (!titles.get(position).equals(mContext.getString(R.string.share_save))) {
                shareDialog.dismiss();
            }
            if (titles.get(position).equals(mContext.getString(R.string.share_wechat))) {
                // WeChat and Moments share only when the WeChat package is found; otherwise a
                // toast appears and nothing is sent.
                if (isWxInstall(mContext)) {
                    wechatShare();
                } else {
                    ToastUtils.toast("未安装微信");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_wechat_moments))) {
                if (isWxInstall(mContext)) {
                    wechatMomentsShare();
                } else {
                    ToastUtils.toast("未安装微信");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qq))) {
                if (isQQInstall(mContext)) {
                    qqShare();
                } else {
                    ToastUtils.toast("未安装QQ");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qqzone))) {
                if (isQQInstall(mContext)) {
                    qqZoneShare();
                } else {
                    ToastUtils.toast("未安装QQ");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_report))) {
                // The report item only forwards to the callback. With no callback set, the tap
                // just closes the sheet.
                if (mCall != null) {
                    mCall.onReport();
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qrcode))) {

            } else if (titles.get(position).equals(mContext.getString(R.string.share_ads))) {

            } else if (titles.get(position).equals(mContext.getString(R.string.share_save))) {

            }
            // Reset after every tap, whichever item was chosen.
            isFromH5 = false;
        });
    }


    /**
     * Inflates a new row on every getView call without reusing convertView. getItem and getItemId
     * return fixed values because the click handler reads titles by position.
     */
    private class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.share_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_share_icon);
            TextView title = (TextView) view.findViewById(R.id.tv_share_name);
            icon.setImageResource(icons.get(position));
            title.setText(titles.get(position));
            return view;
        }
    }

    /**
     * This one listener is reused by every platform. Every completion path, whether success, error
     * or cancel, deletes the temp file. Error and cancel report false to mCall, and completion
     * reports true.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // QQ and QQ Zone get their own success text, and any other platform gets the generic
            // message.
            String success;
            if (platform.getName().equals(QQ.NAME)) { // 判断成功的平台是不是QQ
                success = mContext.getString(R.string.share_tips_qq_success);
            } else if (platform.getName().equals(QZone.NAME)) { // 判断成功的平台是不是QQ空间
                success = mContext.getString(R.string.share_tips_qq_zone_success);
            } else {
                success = mContext.getString(R.string.share_tips_success);
            }
            Toast.makeText(mContext, success, Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(true);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Toast.makeText(mContext, mContext.getString(R.string.share_tips_fail), Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(false);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(mContext, mContext.getString(R.string.share_tips_cancel), Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(false);
            }
        }
    };

    /**
     * 根据接口返回的信息生成分享参数
     */
    private void initShareParams(ShareInfo shareInfo) {
        // Every share is sent as a web page. Each field is copied only when the server returned it
        // non-null.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (shareInfo.getImgUrl() != null) {
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        if (shareInfo.getTitle() != null) {
            sp.setTitle(shareInfo.getTitle());
        }
        if (shareInfo.getDesc() != null) {
            sp.setText(shareInfo.getDesc());
        }
        if (shareInfo.getLink() != null) {
            sp.setUrl(shareInfo.getLink());
        }
        shareParams = sp;
    }

    /**
     * QQ需要特殊的设置，单独提取出来
     *
     * @param path 不为空时替换图片路径
     * @return
     */
    private Platform.ShareParams getQQShareParams(String path) {
        // Builds the params QQ platforms receive from the stored shareParams. The link serves as
        // both title URL and site URL, and the title doubles as the site name. A non-null path
        // overrides the copied image path.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setImageData(shareParams.getImageData());
        sp.setImagePath(shareParams.getImagePath());

        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());

        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        if (path != null) {
            sp.setImagePath(path);
        }
        return sp;
    }

    /**
     * Shows the loading dialog and hides it after a fixed 500 ms on a Handler bound to the calling
     * thread's Looper, whatever the share outcome. That ties these methods to a thread with a
     * Looper, such as the UI thread.
     */
    public void wechatShare() {
        loadingDialog();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(shareParams);
        new Handler().postDelayed(() -> hideDialog(), 500);
    }

    public void wechatMomentsShare() {
        loadingDialog();
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener);
        wechatMoments.share(shareParams);
        new Handler().postDelayed(() -> hideDialog(), 500);
    }

    /**
     * QQ分享
     */
    public void qqShare() {
        loadingDialog();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        // share runs only when shareParams holds no image data. The QQ params come from
        // getQQShareParams with no replacement path.
        if (shareParams.getImageData() == null) {
            qq.share(getQQShareParams(null));
        }
        qq.setPlatformActionListener(platformActionListener);
        new Handler().postDelayed(() -> hideDialog(), 500);
    }


    public void qqZoneShare() {
        loadingDialog();
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);

        // Same condition as qqShare: QQ Zone receives the QQ-style params only when no image data
        // is set.
        if (shareParams.getImageData() == null) {
            qzone.share(getQQShareParams(null));
        }
        new Handler().postDelayed(() -> hideDialog(), 500);
    }

    private void smsShare() {
    }

    /**
     * Skips a null or empty path and deletes only a regular file, never a directory.
     */
    private void deleteTempFile() {
        if (!TextUtils.isEmpty(tempPath)) {
            File file = new File(tempPath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }


    /**
     * Replaces mCall for results reported after this call. Passing null stops both the result and
     * report callbacks.
     */
    public void setShareSuccess(ShareSuccessCall shareSuccess) {
        mCall = shareSuccess;
    }

    /**
     * 分享回调
     */
    public interface ShareSuccessCall {
        /**
         * Receives true from onComplete and false from onError or onCancel.
         */
        void onCallBack(boolean isShareSuccess);

        /**
         * Called when the report item in the share sheet is tapped.
         */
        void onReport();
    }


}
