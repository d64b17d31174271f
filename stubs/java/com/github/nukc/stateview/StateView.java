// Stand-in for StateView (com.github.nukc.stateview.StateView).
package com.github.nukc.stateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Covers a container with its loading or retry page (layouts set by the caller); showContent
 * uncovers it. A click on the retry page calls the retry listener.
 */
public class StateView extends FrameLayout {
    private int mLoadingResource;
    private int mRetryResource;
    private View mLoadingView;
    private View mRetryView;
    private OnRetryClickListener mRetryClickListener;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
    }

    /** Adds a StateView over the parent's content (in a LinearLayout: first, filling it while shown). */
    public static StateView inject(ViewGroup parent) {
        StateView v = new StateView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (parent instanceof LinearLayout) parent.addView(v, 0, lp);
        else parent.addView(v, lp);
        return v;
    }

    public void setLoadingResource(int loadingResource) {
        mLoadingResource = loadingResource;
    }

    public void setRetryResource(int retryResource) {
        mRetryResource = retryResource;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    /**
     * No default layout exists in this stub: showLoading and showRetry inflate whatever id was
     * set, so a layout must be set first, whereas the library falls back on layouts of its own.
     */
    public View showLoading() {
        if (mLoadingView == null) mLoadingView = inflate(mLoadingResource);
        return show(mLoadingView);
    }

    public View showRetry() {
        if (mRetryView == null) {
            mRetryView = inflate(mRetryResource);
            // A retry click here just calls the listener and leaves the retry page up; the
            // library's StateView first switches to the loading page and calls the listener after
            // a short delay.
            mRetryView.setOnClickListener(v -> {
                if (mRetryClickListener != null) mRetryClickListener.onRetryClick();
            });
        }
        return show(mRetryView);
    }

    private View inflate(int layoutResource) {
        View v = LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
        addView(v);
        return v;
    }

    private View show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.setVisibility(c == view ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        return view;
    }
}
