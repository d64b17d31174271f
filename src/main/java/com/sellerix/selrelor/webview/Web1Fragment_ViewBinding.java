/*
 * Copies the three views from the inflated layout into Web1Fragment's fields and clears them again
 * on unbind.
 */
package com.sellerix.selrelor.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;

/** Also binds ShoppingFragment (ButterKnife looks up the superclass binding). */
public class Web1Fragment_ViewBinding implements Unbinder {
  private Web1Fragment target;

  public Web1Fragment_ViewBinding(Web1Fragment target, View source) {
    this.target = target;
    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all three.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", DWebView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.webview_progressBar, "field 'mProgressbar'", ProgressBar.class);
    target.iv_share4 = Utils.findRequiredViewAsType(source, R.id.iv_share4, "field 'iv_share4'", ImageView.class);
  }

  @Override
  public void unbind() {
    Web1Fragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mWebView = null;
    target.mProgressbar = null;
    target.iv_share4 = null;
  }
}
