/*
 * Holds a Web1Fragment and answers ShareUtil's share-result callbacks without changing the
 * fragment or its views.
 */
package com.sellerix.selrelor.webview;

import com.sellerix.selrelor.ui.share.ShareUtil;

class Web1FragmentShareCallback implements ShareUtil.ShareSuccessCall {
    final Web1Fragment fragment;

    Web1FragmentShareCallback(Web1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(boolean isSuccess) {
    }

    @Override
    public void onReport() {
    }
}
