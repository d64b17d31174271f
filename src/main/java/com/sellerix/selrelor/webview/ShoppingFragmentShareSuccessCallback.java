/*
 * Result listener attached by ShoppingFragmentShareRunnable's click handler; it keeps that
 * runnable, but neither callback acts on it or on the reported outcome.
 */
package com.sellerix.selrelor.webview;

import com.sellerix.selrelor.ui.share.ShareUtil;

class ShoppingFragmentShareSuccessCallback implements ShareUtil.ShareSuccessCall {
    final ShoppingFragmentShareRunnable runnable;

    ShoppingFragmentShareSuccessCallback(ShoppingFragmentShareRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCallBack(boolean isSuccess) {
    }

    @Override
    public void onReport() {
    }
}
