/*
 * Shows the fragment's iv_share4 button and makes each click open a ShareUtil share panel filled
 * from the fragment's title, desc, link and images.
 */
package com.sellerix.selrelor.webview;

import android.view.View;

import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;

class ShoppingFragmentShareRunnable implements Runnable {
    final ShoppingFragment fragment;

    ShoppingFragmentShareRunnable(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Touches views, so run must execute on the main thread.
        fragment.iv_share4.setVisibility(View.VISIBLE);
        fragment.iv_share4.setOnClickListener(v -> {
            ShareUtil shareUtil = new ShareUtil(fragment.getActivity(), false);
            // The fields are read at click time, so each share uses the fragment's latest values.
            shareUtil.show(new ShareBean(fragment.title, fragment.desc, fragment.link, fragment.images), true);
            shareUtil.setShareSuccess(new ShoppingFragmentShareSuccessCallback(this));
        });
    }
}
