/*
 * Binds MyCollectActivity's views and sends clicks on both clear buttons to its onViewClicked. A
 * single debouncing listener is shared by the two buttons. The clicked views are kept in fields so
 * unbind can detach the listeners as well as null the target's fields. All lookups are required
 * and throw on a missing or wrongly typed view.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyCollectActivity_ViewBinding implements Unbinder {
    private MyCollectActivity target;
    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View view_tv_clear;
    private View view_tv_clearAll;

    public MyCollectActivity_ViewBinding(MyCollectActivity target) {
        // Searches from the window's decor view, so it must run after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public MyCollectActivity_ViewBinding(final MyCollectActivity target, View source) {
        this.target = target;
        View view;
        // One debouncing listener serves both buttons, and onViewClicked tells them apart by the
        // view passed in.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'mTvClear' and method 'onViewClicked'");
        // The view is found first and then cast, so one lookup serves both the field and the click
        // listener.
        target.mTvClear = Utils.castView(view, R.id.tv_clear, "field 'mTvClear'", TextView.class);
        view_tv_clear = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_clearAll, "field 'mTvClearAll' and method 'onViewClicked'");
        target.mTvClearAll = Utils.castView(view, R.id.tv_clearAll, "field 'mTvClearAll'", TextView.class);
        view_tv_clearAll = view;
        view.setOnClickListener(click);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TopBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tbLayout'", MagicIndicator.class);
        target.mLlDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'mLlDelete'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MyCollectActivity target = this.target;
        // A second unbind throws because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvClear = null;
        target.mTvClearAll = null;
        target.mTopBar = null;
        target.viewPager = null;
        target.tbLayout = null;
        target.mLlDelete = null;

        // Listeners are detached so the views no longer call into the unbound activity.
        view_tv_clear.setOnClickListener(null);
        view_tv_clear = null;
        view_tv_clearAll.setOnClickListener(null);
        view_tv_clearAll = null;
    }
}
