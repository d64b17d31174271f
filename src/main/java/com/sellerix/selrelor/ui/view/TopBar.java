/*
 * Reusable title bar that inflates view_topbar and reads its look from the TopBar XML attributes.
 * It pads its top by the status bar height so its contents sit below the status bar. The
 * constructor stores the attributes in fields, and init applies them once. After that, the public
 * setters change the title, the left and right icons, the right text and their click listeners.
 * The left back or close buttons finish the hosting Activity unless a caller replaces their
 * listener.
 */
package com.sellerix.selrelor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.StatusBarUtil;

public class TopBar extends RelativeLayout {
	public ImageView ibLeft;
	TextView tvTitle,tvRight,tv_back;
	ImageView ibRight, ibLeft_close,divier;
	private boolean isDivider = true , isBack = true ,isBack_x = true , isSearch = false;
	private String mTitle,mRightText;
	private int mLeftIcon,mTitleColor,mRightTextColor;
	private Drawable mRightIcon;
	public TopBar(Context context) {
		this(context, null);
	}

	/**
	 * Both short constructors funnel into the three-argument one, so every path reads attributes
	 * and runs init.
	 */
	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_topbar, this);
		ButterKnife.bind(this, view);
		setPadding(0,  StatusBarUtil.getStatusBarHeight(context), 0, 0);
		// The defaults read here overwrite the field initializers, so back and back_x are off
		// unless set in XML.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		isDivider = ta.getBoolean(R.styleable.TopBar_tb_divider, true);
		isBack = ta.getBoolean(R.styleable.TopBar_tb_back, false);
		isBack_x = ta.getBoolean(R.styleable.TopBar_tb_back_x, false);
		mTitle = ta.getString(R.styleable.TopBar_tb_title);
		mTitleColor = ta.getColor(R.styleable.TopBar_tb_title_color,Color.parseColor("#FFFFFF"));
		// The default is back_normal, so the left icon is shown even when XML sets no icon.
		mLeftIcon = ta.getResourceId(R.styleable.TopBar_tb_left_icon, R.mipmap.back_normal);
		mRightIcon = ta.getDrawable(R.styleable.TopBar_tb_right_icon);
		mRightText = ta.getString(R.styleable.TopBar_tb_right_text);
		mRightTextColor = ta.getColor(R.styleable.TopBar_tb_right_text_color,Color.parseColor("#222222"));
		ta.recycle();
		// Must run after the fields above are read, because init only applies them.
		init();
	}

	public void init(){
		// A background given in XML is kept; without one the bar is opaque white.
		if(getBackground() == null){
			setBackgroundColor(0xFFFFFFFF);
		}
		if (!TextUtils.isEmpty(mTitle)){
			setTitle(mTitle);
			tvTitle.setTextColor(mTitleColor);
		}
		if (isDivider) divier.setVisibility(View.VISIBLE);
		else divier.setVisibility(View.INVISIBLE);
		if (isBack) setBackable();
		if (isBack_x) setBackableX();
		if (mLeftIcon != 0) {
			ibLeft.setVisibility(View.VISIBLE);
			ibLeft.setImageResource(mLeftIcon);
		}
		if (mRightIcon != null) {
			ibRight.setVisibility(View.VISIBLE);
			ibRight.setImageDrawable(mRightIcon);
		}
		if (!TextUtils.isEmpty(mRightText)) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(mRightText);
			tvRight.setTextColor(mRightTextColor);
		}
		// Forwards to ibLeft, so tv_back triggers whichever listener ibLeft holds at tap time,
		// including one set later by setLeftClick.
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ibLeft.performClick();
			}
		});
	}
	/**
	 * When the context is not an Activity, for example a wrapped context, a tap does nothing.
	 */
	private void setBackable() {
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(view -> {
           if (getContext() instanceof Activity) ((Activity)getContext()).finish();
        });

	}
	
	private void setBackableX() {
		ibLeft_close.setVisibility(View.VISIBLE);
		ibLeft_close.setOnClickListener(view -> {
			if (getContext() instanceof Activity) ((Activity)getContext()).finish();
		});
	}
	public void setRightIconOnClick(int resId, OnClickListener l) {
		ibRight.setImageResource(resId);
		ibRight.setVisibility(View.VISIBLE);
		ibRight.setOnClickListener(l);
	}


	public void setRightIconk(int resId) {
		ibRight.setImageResource(resId);
		ibRight.setVisibility(View.VISIBLE);
	}
	public void setRightIconVisible() {
		ibRight.setVisibility(View.VISIBLE);
	}
	public void setRightIconInVisible() {
		ibRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * True shows the left icon and false hides it.
	 */
	public void setLeftIconVisible(boolean visible) {
		if(visible) { ibLeft.setVisibility(View.VISIBLE); }
		else { ibLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses getText, so styled resource text keeps its spans.
	 */
	public void setTitle(int resId) {
		setTitle(getContext().getText(resId));
	}
	
	public void setTitle(CharSequence title){
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}
	public void setTitleRightText(String rightText){
		tvRight.setText(rightText);
		tvRight.setVisibility(View.VISIBLE);

	}

	public void setTitleWithBack(int resId) {
		setTitleWithBack(getContext().getText(resId));
	}
	
	/**
	 * Unlike setTitle, this does not make tvTitle visible.
	 */
	public void setTitleWithBack(CharSequence title){
		tvTitle.setText(title);
		setBackable();
	}

	/**
	 * Replaces the finish listener set by setBackable; tv_back follows the new one too.
	 */
	public void setLeftClick(OnClickListener l){
		ibLeft.setVisibility(View.VISIBLE);
		ibLeft.setOnClickListener(l);
	}

	public void setIbLeftcloseClick(OnClickListener l){
		ibLeft_close.setVisibility(View.VISIBLE);
		ibLeft_close.setOnClickListener(l);
	}

	public void setRightClick(OnClickListener l){
		ibRight.setVisibility(View.VISIBLE);
		ibRight.setOnClickListener(l);
	}

	public void setRightTextClick(OnClickListener l){
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(l);
	}
	public void setTitleTextClick(OnClickListener l){
		tvTitle.setOnClickListener(l);
	}
	/**
	 * 设置右侧文字是否显示
	 */
	public void setRightTextVisible(boolean isVis) {
		// GONE frees the layout space, while the right-icon methods use INVISIBLE, which keeps it.
		tvRight.setVisibility(isVis? View.VISIBLE:View.GONE);
	}

	public void onClick(View v) {
		v.getId();
	}
}
