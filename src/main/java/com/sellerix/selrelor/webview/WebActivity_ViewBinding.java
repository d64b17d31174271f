/*
 * Finds the progress bar, web view, top bar and content view by id under a source view and stores
 * them in WebActivity's fields; unbind nulls them again. The one-argument constructor searches the
 * window's decor view, so it needs the content view already set.
 */
package com.sellerix.selrelor.webview;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.webview_progressBar, "field 'mProgressbar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", DWebView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'bar'", TopBar.class);
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // Because target is cleared below, only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressbar = null;
    target.mWebView = null;
    target.bar = null;
    target.mContent = null;
  }
}
