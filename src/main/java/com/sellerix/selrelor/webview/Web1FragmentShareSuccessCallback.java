/*
 * Result listener attached by Web1FragmentShareRunnable's click handler; it keeps that runnable,
 * but neither callback acts on it or on the outcome.
 */
package com.sellerix.selrelor.webview;

import com.sellerix.selrelor.ui.share.ShareUtil;

class Web1FragmentShareSuccessCallback implements ShareUtil.ShareSuccessCall {
    final Web1FragmentShareRunnable runnable;

    Web1FragmentShareSuccessCallback(Web1FragmentShareRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCallBack(boolean isSuccess) {
    }

    @Override
    public void onReport() {
    }
}
