/*
 * Lets the user pick small, medium or large text from a dialog at the bottom of the screen. Each
 * choice stores 1, 2 or 3 under the FONT_SIZE key through SPUtil, calls setFontSize on the hosting
 * SettingActivity, posts a FontSizeBus event on the default EventBus for other subscribers, and
 * then dismisses. Cancel only dismisses, with no setting changed.
 */
package com.sellerix.selrelor.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.FontSizeBus;
import com.sellerix.selrelor.ui.activity.SettingActivity;
import com.sellerix.selrelor.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class FontSettingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SettingActivity mSettingActivity;

    /**
     * The context must be a SettingActivity because it is cast for setFontSize; any other Context
     * throws ClassCastException in this constructor.
     */
    public FontSettingDialog(Context context) {
        super(context, R.style.customDialog);
        mContext = context;
        mSettingActivity = (SettingActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_font_setting);

        findViewById(R.id.tv_small).setOnClickListener(this);
        findViewById(R.id.tv_big).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_medium).setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Full width, R.dimen.px505 high, anchored to the bottom, with share_dialogstyle
        // animations.
        dialogWindow.setWindowAnimations(R.style.share_dialogstyle);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = (int) mContext.getResources().getDimension(R.dimen.px505); // 高度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_big:
                // The value is stored before setFontSize runs and before the event is posted, so
                // anything reading FONT_SIZE in response sees the new choice.
                SPUtil.put(mContext, "FONT_SIZE", 3);
                mSettingActivity.setFontSize();
                EventBus.getDefault().post(new FontSizeBus());
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_medium:
                SPUtil.put(mContext, "FONT_SIZE", 2);
                mSettingActivity.setFontSize();
                EventBus.getDefault().post(new FontSizeBus());
                dismiss();
                break;
            case R.id.tv_small:
                SPUtil.put(mContext, "FONT_SIZE", 1);
                mSettingActivity.setFontSize();
                EventBus.getDefault().post(new FontSizeBus());
                dismiss();
                break;

            default:
                break;
        }
    }
}
