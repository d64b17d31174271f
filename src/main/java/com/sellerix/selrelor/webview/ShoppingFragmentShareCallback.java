/*
 * Holds a ShoppingFragment and answers ShareUtil's share-result callbacks without changing the
 * fragment or its views.
 */
package com.sellerix.selrelor.webview;

import com.sellerix.selrelor.ui.share.ShareUtil;

class ShoppingFragmentShareCallback implements ShareUtil.ShareSuccessCall {
    final ShoppingFragment fragment;

    ShoppingFragmentShareCallback(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(boolean isSuccess) {
    }

    @Override
    public void onReport() {
    }
}
