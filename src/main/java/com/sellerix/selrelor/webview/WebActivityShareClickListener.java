/*
 * Forwards WebActivity's title, desc, link and images to its share method, reading them at click
 * time rather than when the listener is built.
 */
package com.sellerix.selrelor.webview;

import android.view.View;

class WebActivityShareClickListener implements View.OnClickListener {
    final WebActivity activity;

    WebActivityShareClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share(activity.title, activity.desc, activity.link, activity.images);

    }
}
