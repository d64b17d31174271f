/*
 * Shows a bottom-sheet dialog of share channels and sends one prepared share to the Wechat,
 * WechatMoments, QQ or QZone platforms through ShareSDK. Callers first pick channels with
 * setShareChannel (the constructors apply a default set), then call a show variant, which builds
 * the share parameters and, if asked, opens the dialog. Tapping a grid item checks that the target
 * app is installed and calls the matching share method. Each of these methods shows a loading
 * dialog and hands the stored parameters to the SDK. The SDK reports success, failure or cancel to
 * the shared listener, which shows a toast, deletes any temp file and informs the
 * ShareSuccessCall.
 */
package com.sellerix.selrelor.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 分享的类
 *
 */

public class ShareUtil {
    /**
     * When true, initShareParams leaves the URL off the share; the grid click handler resets it to
     * false after every tap.
     */
    private boolean isFromH5;
    /**
     * Read and then cleared by initShareParams, so the image share type applies to one build only.
     */
    private boolean isShowHaibao;
    /**
     * Built by initShareParams and read by every share method, so a show variant must run with a
     * non-null bean before any share starts.
     */
    private Platform.ShareParams shareParams;
    private Context mContext;
    private Dialog shareDialog;
    private GridView mGirdView;
    /**
     * deleteTempFile acts on this path only when it is non-empty and names an existing regular
     * file.
     */
    private String tempPath;
    /**
     * The callback given to the constructor or set through setShareSuccess, for this instance
     * only.
     */
    private ShareSuccessCall mCall;
    private ShareSuccessCall mCalls;
    /**
     * One listener is attached to whichever platform is used, so all channels report through the
     * same callback and cleanup path.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {

        // On success the chosen text is displayed, the temp file is removed and the callback
        // receives true.
        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
            // The toast text depends on the platform name: QQ and QZone get their own strings, and
            // every other platform gets the generic success string.
            String text = "";
            if (platform.getName().equals(QQ.NAME)) {
                text = mContext.getString(R.string.share_tips_qq_success);
            } else if (platform.getName().equals(QZone.NAME)) {
                text = mContext.getString(R.string.share_tips_qq_zone_success);
            } else {
                text = mContext.getString(R.string.share_tips_success);
            }
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(true);
            }
        }


        // Failure and cancel both report false to the callback after removing the temp file.
        public void onError(Platform platform, int action, Throwable throwable) {
            String text = mContext.getString(R.string.share_tips_fail);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(false);
            }
        }

        public void onCancel(Platform platform, int action) {
            String text = mContext.getString(R.string.share_tips_cancel);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            deleteTempFile();
            if (mCall != null) {
                mCall.onCallBack(false);
            }

        }
    };

    /**
     * Goes through every installed package looking for an exact package-name match, so the cost
     * grows with the number of installed apps; a null list gives false.
     */
    public static boolean isWxInstall(Context context) {
        List<PackageInfo> bases_pi = context.getPackageManager().getInstalledPackages(0);
        if (bases_pi != null) {
            for (int i = 0; i < bases_pi.size(); i++) {
                if (bases_pi.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same linear scan as isWxInstall, with a different package name; the QQ and QZone items both
     * use it.
     */
    public static boolean isQQInstall(Context context) {
        List<PackageInfo> bases_pi = context.getPackageManager().getInstalledPackages(0);
        if (bases_pi != null) {
            for (int i = 0; i < bases_pi.size(); i++) {
                if (bases_pi.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as the other install checks; the dialog handler in this class does not call it.
     */
    public static boolean isWBInstall(Context context) {
        List<PackageInfo> bases_pi = context.getPackageManager().getInstalledPackages(0);
        if (bases_pi != null) {
            for (int i = 0; i < bases_pi.size(); i++) {
                if (bases_pi.get(i).packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isTrue = false;


    /**
     * Default channels are Wechat, Moments, QQ, QZone and report, with no callback, so report taps
     * do nothing until setShareSuccess is called.
     */
    public ShareUtil(Context context) {
        this.mContext = context;
        initValues();
    }

    /**
     * The same callback is stored in both fields; the listener and the report tap read only mCall.
     */
    public ShareUtil(Context context, ShareSuccessCall call) {
        this.mContext = context;
        this.mCalls = call;
        this.mCall = call;
        initValues();
    }

    /**
     * Calls setShareChannel directly instead of initValues so the report entry can be turned off;
     * no callback is set.
     */
    public ShareUtil(Context context, boolean isShowReport) {
        this.mContext = context;
        setShareChannel(true, true, true, true, isShowReport, false, false, false);//默认分享渠道
    }

    /**
     * Parallel lists: index i of titles matches index i of icons. The adapter and the click
     * handler depend on this, so every add or remove must touch both.
     */
    private List<String> titles = null;
    private List<Integer> icons = null;

    private void initValues() {
        setShareChannel(true, true, true, true, true, false, false, false);//默认分享渠道
    }


    private Dialog mLoadingDialog;

    /**
     * The dialog is built once on first use and then reused, so the GIF setup runs only once per
     * instance.
     */
    public void loadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(mContext, R.style.style_load_dialog);
            mLoadingDialog.setCancelable(true);
            View contentView = View.inflate(mContext, R.layout.dialog_loading, null);
            mLoadingDialog.setContentView(contentView);
            GifImageView gifImageView = contentView.findViewById(R.id.gif_loading);
            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            gifDrawable.setLoopCount(65535);
        }
        mLoadingDialog.show();
    }

    /**
     * Safe to call before loadingDialog has ever run, because the null check makes it a no-op.
     */
    public void hideDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 设置微信、朋友圈、qq、qqzone、举报的分享渠道（true有，false无）
     */
    public ShareUtil setShareChannel(boolean isWechat, boolean isFriends, boolean isQQ, boolean isQzone, boolean isReport, boolean isQRCode, boolean isShowSave, boolean isHaibao) {
        // Fresh lists replace the old ones on every call, so channels do not pile up. Add order
        // fixes grid order: (true, false, true, false, true, ...) gives Wechat at 0, QQ at 1 and
        // report at 2.
        titles = new ArrayList<>();
        icons = new ArrayList<>();
        if (isWechat) {
            titles.add(mContext.getString(R.string.share_wechat));
            icons.add(R.mipmap.common_share_wechat);
        }
        if (isFriends) {
            titles.add(mContext.getString(R.string.share_wechat_moments));
            icons.add(R.mipmap.common_share_friends);
        }
        if (isQQ) {
            titles.add(mContext.getString(R.string.share_qq));
            icons.add(R.mipmap.common_share_qq);
        }
        if (isQzone) {
            titles.add(mContext.getString(R.string.share_qqzone));
            icons.add(R.mipmap.common_share_qzone);
        }
        if (isReport) {
            titles.add(mContext.getString(R.string.share_report));
            icons.add(R.mipmap.common_share_report);
        }
        // Returns this so the call can be chained after a constructor.
        return this;
    }

    /**
     * 移除数据
     */
    public void removeReport() {
        // Removes by value from both lists to keep them aligned. Integer.valueOf forces
        // List.remove(Object); a bare int would pick remove(int index) and treat the resource id
        // as a position.
        titles.remove(mContext.getString(R.string.share_report));
        icons.remove(Integer.valueOf(R.mipmap.common_share_report));
    }

    /**
     * The parameters are rebuilt on every call, even when isShow is false. The dialog is built
     * only once, so its column count reflects the channels that existed at the first display.
     */
    public void show(ShareBean shareBean, boolean isShow) {
        if (shareBean == null) {
            return;
        } else {
            initShareParams(shareBean);
        }
        if (!isShow) {
            return;
        }
        if (shareDialog == null) {
            initDialog();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }

    }

    /*
     是否是H5的分享*/
    public void show(ShareBean shareBean, boolean isShow, boolean isFromH5) {
        // Set before initShareParams runs so the URL is left out of this build.
        this.isFromH5 = isFromH5;
        if (shareBean == null) {
            return;
        } else {
            initShareParams(shareBean);
        }
        if (!isShow) {
            return;
        }
        if (shareDialog == null) {
            initDialog();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }

    }

    /*
     是否是 海报的分享*/

    public void showHaibao(ShareBean shareBean, boolean isShow, boolean isShowHaibao) {
        // Must be stored before initShareParams, which reads and clears it to select the image
        // share type.
        this.isShowHaibao = isShowHaibao;
        if (shareBean == null) {
            return;
        } else {
            initShareParams(shareBean);
        }
        if (!isShow) {
            return;
        }
        if (shareDialog == null) {
            initDialog();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }


    /**
     * Builds the dialog once. The click handler matches channels by comparing titles, so titles
     * must be the same strings setShareChannel added.
     */
    private void initDialog() {
        shareDialog = new Dialog(mContext, R.style.share_dialog);
        View view = View.inflate(mContext, R.layout.share_dialog, null);
        mGirdView = (GridView) view.findViewById(R.id.gv_share);
        final TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // One column per channel puts all items in a single row; with five channels the grid has
        // five columns.
        mGirdView.setNumColumns(titles.size());
        mGirdView.setAdapter(new ShareAdapter());
        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with unspecified specs gives the layout's natural height, which is then used
        // for the window height.
        view.measure(0, 0);
        if (titles.size() > 5) {
            lp.height = view.getMeasuredHeight() * 2; // 高度
        } else {
            lp.height = view.getMeasuredHeight();
        }
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        // Dispatches on the tapped item's title string, not its position, so reordering channels
        // does not break the mapping.
        mGirdView.setOnItemClickListener((parent, view1, position, id) -> {
            // Every item except save closes the dialog before its action runs.
            if(!titles.get(position).equals(mContext.getString(R.string.share_save))){
                shareDialog.dismiss();
            }
            if (titles.get(position).equals(mContext.getString(R.string.share_wechat))) {
                // The install check runs before any share, so a missing app gets a toast and no
                // SDK call.
                if(isWxInstall(mContext)){
                    wechatShare();
                }else{
                    ToastUtils.toast("未安装微信");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_wechat_moments))) {
                if(isWxInstall(mContext)){
                    wechatMomentsShare();
                }else{
                    ToastUtils.toast("未安装微信");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qq))) {
                if(isQQInstall(mContext)){
                    qqShare();
                }else{
                    ToastUtils.toast("未安装QQ");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qqzone))) {
                if(isQQInstall(mContext)){
                    qqZoneShare();
                }else{
                    ToastUtils.toast("未安装QQ");
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_report))) {
                // 举报
                if (mCall != null) {
                    mCall.onReport();
                }
            } else if (titles.get(position).equals(mContext.getString(R.string.share_qrcode))) {
            } else if (titles.get(position).equals(mContext.getString(R.string.share_ads))) {
            } else if (titles.get(position).equals(mContext.getString(R.string.share_save))) {
            }
            // Runs after every tap, so the H5 flag lasts for one dialog interaction only.
            isFromH5 = false;
        });
    }

    /**
     * Turns the bean into SDK parameters. A later setter overwrites an earlier one, so content
     * replaces text: with text "a" and content "b", the share carries "b".
     */
    private void initShareParams(ShareBean shareBean) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(1);
        // Only the last setShareType call counts, so ordinary shares are web pages and poster
        // shares are images.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (isShowHaibao) {
            //分享的是海报
            sp.setShareType(Platform.SHARE_IMAGE);
            // Cleared right away, so the next build goes back to the webpage type unless
            // showHaibao sets the flag again.
            isShowHaibao = false;
        }

        if (shareBean.getImagePath() != null) {
            sp.setImagePath(shareBean.getImagePath());
        }
        if (shareBean.getText() != null) {
            sp.setText(shareBean.getText());
        }
        if (shareBean.getTitle() != null) {
            sp.setTitle(shareBean.getTitle());
        }
        if (shareBean.getTitle() != null) {
            sp.setTitleUrl(shareBean.getTitle());
        }
        if (shareBean.getContent() != null) {
            sp.setText(shareBean.getContent());
        }
        if (shareBean.getUrl() != null) {
            // For H5 shares the bean's URL is skipped, so sp keeps no URL from this build.
            if (!isFromH5) {
                sp.setUrl(shareBean.getUrl());
            }

        }
        // When an image URL is present it is used, and the bitmap, default icon and fallback
        // branches are not reached.
        if (shareBean.getImageUrl() != null) {
            sp.setImageUrl(shareBean.getImageUrl());
        } else if (shareBean.getBitmapLogo() != null) {
            Bitmap logo = shareBean.getBitmapLogo();


        } else if (shareBean.getDefaultIcon() > 0) {
            Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), shareBean.getDefaultIcon());
        } else {
            Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_default);
        }
        // Replaces any earlier parameters, so only the latest show call's bean is shared.
        this.shareParams = sp;
    }

    /**
     * Reads titles and icons at render time, so getCount matches the current lists; it inflates a
     * new item view on every call and does not reuse convertView.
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
            View layout = View.inflate(mContext, R.layout.share_item, null);
            ImageView iv = (ImageView) layout.findViewById(R.id.iv_share_icon);
            TextView tv = (TextView) layout.findViewById(R.id.tv_share_name);
            iv.setImageResource(icons.get(position));
            tv.setText(titles.get(position));
            return layout;
        }
    }

    /**
     * Copies the stored parameters into a new object. The URL fills both titleUrl and siteUrl, the
     * title doubles as site, and a non-null path replaces the copied image path.
     */
    private Platform.ShareParams getQQShareParams(String path) {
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
     * 微信好友
     */
    public void wechatShare() {
        // The loading dialog is hidden after a fixed 500 ms delay, whether or not the SDK has
        // called back by then.
        loadingDialog();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(shareParams);

        new Handler().postDelayed(() -> {
            hideDialog();
        }, 500);
    }

    /**
     * 微信朋友圈
     */
    public void wechatMomentsShare() {
        loadingDialog();
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener);
        wechatMoments.share(shareParams);
        new Handler().postDelayed(() -> {
            hideDialog();
        }, 500);
    }

    /**
     * QQ好友
     */
    public void qqShare() {
        loadingDialog();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // The share starts only when no image data is set; otherwise only the loading dialog
        // appears and closes.
        if (shareParams.getImageData() == null) {
            qq.share(getQQShareParams(null));
        }
        qq.setPlatformActionListener(platformActionListener);
        new Handler().postDelayed(() -> {
            hideDialog();
        }, 500);
    }

    /**
     * QQ空间
     */
    public void qqZoneShare() {
        loadingDialog();
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);
        // Same image-data condition as qqShare; here the listener is attached before the share
        // starts.
        if (shareParams.getImageData() == null) {
            qzone.share(getQQShareParams(null));
        }
        new Handler().postDelayed(() -> {
            hideDialog();
        }, 500);
    }


    /**
     * 短信
     */
    private void smsShare() {

    }


    /**
     * 删除保存的临时文件
     */
    private void deleteTempFile() {
        // TextUtils.isEmpty covers both null and "", so an unset path does nothing.
        if (!TextUtils.isEmpty(tempPath)) {
            File file = new File(tempPath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * onCallBack gets true on complete and false on error or cancel; onReport runs when the report
     * item is tapped.
     */
    public interface ShareSuccessCall {
        void onCallBack(boolean flag);

        void onReport();
    }

    /**
     * Replaces the callback the listener and report tap use; passing null stops both
     * notifications.
     */
    public void setShareSuccess(ShareSuccessCall call) {
        mCall = call;
    }
}
