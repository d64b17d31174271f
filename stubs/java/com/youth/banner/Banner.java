// Stand-in for youth Banner 1.4 (com.youth.banner.Banner).
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images (each shown by the ImageLoader), moving on by itself every delay time
 * once started; a tap on an image reports its position to the OnBannerListener.
 */
public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private int mDelayTime = 2000;
    private OnBannerListener mListener;
    private List<?> mShown = new ArrayList<>();
    private final Runnable mTick = this::next;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * No page indicator is drawn here, while the library's Banner shows a circle indicator by
     * default.
     */
    public Banner start() {
        List<?> images = mShown = mImages;
        ImageLoader loader = mImageLoader;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loader.displayImage(container.getContext(), images.get(position), iv);
                iv.setOnClickListener(v -> {
                    if (mListener != null) mListener.OnBannerClick(position);
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        schedule();
        return this;
    }

    private void next() {
        // Goes from the last page straight back to page 0 with the pager's scroll animation; the
        // library's Banner loops on through extra edge pages instead.
        mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mShown.size());
        schedule();
    }

    /**
     * A touch doesn't pause the timer here; the library's Banner stops auto play on touch down and
     * starts it again on release.
     */
    private void schedule() {
        removeCallbacks(mTick);
        if (mShown.size() > 1 && isAttachedToWindow()) postDelayed(mTick, mDelayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
