/*
 * Binds the home fragment's views by id into its fields and routes clicks on four views to the
 * fragment's onViewClicked, then undoes all of it in unbind. Two of the clicked views are also
 * stored on the fragment, while the search and go-login views are kept only here so their
 * listeners can be cleared later. Each lookup is required and fails during construction if a view
 * is missing or of the wrong type.
 */
package com.sellerix.selrelor.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Kept so unbind can detach the click listeners, since the fragment's fields do not hold the
     * search and go-login views.
     */
    private View viewIvOperation, viewLlPublish, viewRlSearch, viewTvGoLogin;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", MagicIndicator.class);
        // The description names both the field and the method and appears only in the error thrown
        // when the id is missing.
        View view = Utils.findRequiredView(source, R.id.iv_operation, "field 'ivAddChannel' and method 'onViewClicked'");
        target.ivAddChannel = Utils.castView(view, R.id.iv_operation, "field 'ivAddChannel'", ImageView.class);
        viewIvOperation = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks, and every clicked view
        // reaches the same onViewClicked with itself as the argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        View view1 = Utils.findRequiredView(source, R.id.ll_publish, "field 'mLlPublish' and method 'onViewClicked'");
        target.mLlPublish = Utils.castView(view1, R.id.ll_publish, "field 'mLlPublish'", LinearLayout.class);
        viewLlPublish = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.ll_go_login = Utils.findRequiredViewAsType(source, R.id.ll_go_login, "field 'll_go_login'", LinearLayout.class);
        target.mRlChanelType = Utils.findRequiredViewAsType(source, R.id.rl_channel_type, "field 'mRlChanelType'", RelativeLayout.class);
        // Reuses the local variable for a view that is only clicked and never stored on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        viewRlSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_go_login, "method 'onViewClicked'");
        viewTvGoLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTbLayout = null;
        target.ivAddChannel = null;
        target.mVpContent = null;
        target.mLlHead = null;
        target.mLlPublish = null;
        target.ll_content = null;
        target.ll_go_login = null;
        target.mRlChanelType = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        viewIvOperation.setOnClickListener(null);
        viewIvOperation = null;
        viewLlPublish.setOnClickListener(null);
        viewLlPublish = null;
        viewRlSearch.setOnClickListener(null);
        viewRlSearch = null;
        viewTvGoLogin.setOnClickListener(null);
        viewTvGoLogin = null;
    }
}
