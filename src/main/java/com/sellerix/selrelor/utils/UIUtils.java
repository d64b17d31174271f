/*
 * Static helpers over the application context and main-thread handler that MyApp supplies:
 * resource lookups, unit conversions, keyboard hiding, main-thread task posting and toasts. Every
 * toast method shows through the one static Toast, so a new message replaces the text already on
 * screen instead of queueing another.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sellerix.selrelor.base.MyApp;

public class UIUtils {

    /**
     * Created lazily on first use, then reused by every toast method.
     */
    public static Toast mToast;

    public static void showToast(int strId) {
        showToast(getString(strId));
    }

    public static void showToast(String str) {
        showToast(str, Toast.LENGTH_SHORT);
    }

    /**
     * length only counts on the call that creates mToast; later calls keep that first duration and
     * just swap the text.
     */
    public static void showToast(String str, int length) {
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), "", length);
        }
        mToast.setText(str);
        mToast.show();
    }

    // 可以在子线程中弹Toast
    public static void showToastSafely(final String msg) {

        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
                }
                mToast.setText(msg);
                mToast.show();
            }
        });

    }


    public static Context getContext() {
        return MyApp.getContext();
    }

    //返回资源

    public static Resources getResource() {
        return getContext().getResources();
    }

    //返回字符串

    public static String getString(int tag) {
        return getResource().getString(tag);
    }

    //返回字符串
    public static String getString(int tag, Object... formatArgs) {
        return getResource().getString(tag, formatArgs);
    }

    //返回字符串组

    public static String[] getStringArr(int tag) {
        return getResource().getStringArray(tag);
    }

    //返回颜色

    public static int getColor(int tag) {
        return getResource().getColor(tag);
    }

    //返回包名

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    //返回主线程Handler

    public static Handler getMainThreadHandler() {
        return MyApp.getMainHandler();
    }

    //返回主线程ID

    public static long getMainThreadId() {
        return MyApp.getMainThreadId();
    }

    //安全的执行任务

    public static void postTaskSafely(Runnable task) {
        //当前线程的ID
        int curThreadId = android.os.Process.myTid();
        //如果当前线程的ID等于主线程的ID,说明该线程实际上是主线程
        if (curThreadId == getMainThreadId()) {
            // On the main thread the task runs inline and finishes before this method returns;
            // from other threads it runs later, in post order.
            task.run();
        } else {
            //如果在子线程中,需要用hander到主线程中执行
            getMainThreadHandler().post(task);
        }
    }

    //延迟执行任务

    public static void postTaskDelay(Runnable task, int delayTime) {
        // delayTime is in milliseconds; pass the same Runnable instance to removeTask to cancel it
        // before it fires.
        getMainThreadHandler().postDelayed(task, delayTime);
    }

    //移除任务

    public static void removeTask(Runnable task) {
        getMainThreadHandler().removeCallbacks(task);
    }

    //返回dip-px
    public static int dip2Px(int dip) {
        final float densityDpi = getResource().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive input: 10 dip at density 2.75
        // gives 27.5 + 0.5, cast to 28.
        return (int) (dip * densityDpi + 0.5f);
    }

    //返回px-dip
    public static int px2dip(int px) {
        final float pxDpi = getResource().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10.
        return (int) (px / pxDpi + 0.5f);
    }

    //返回sp-px
    public static int sp2px(int sp) {
        // applyDimension uses the scaled density, which includes the user's font size setting, so
        // 14 sp at a scale of 3.0 becomes 42.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResource().getDisplayMetrics()) + 0.5f);

    }

    //隐藏输入法
    public static void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }
}
