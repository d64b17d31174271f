/*
 * Inherits Web1Fragment's channel page loading and bridge setup, replacing only the runnable that
 * acts after the page sets share info.
 */
package com.sellerix.selrelor.webview;

/**
 * 底部"商城"页: 与网页频道相同, 地址按传入的频道号取 (MainActivity 传 180).
 */
public class ShoppingFragment extends Web1Fragment {

    public static ShoppingFragment newInstance(int channelCode) {
        return withChannel(new ShoppingFragment(), channelCode);
    }

    @Override
    Runnable shareRunnable() {
        return new ShoppingFragmentShareRunnable(this);
    }
}
