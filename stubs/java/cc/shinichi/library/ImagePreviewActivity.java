// Stand-in for BigImageViewPager's preview screen (cc.shinichi.library): a full-screen pager of the image URLs
// set on ImagePreview, opened at its index, with the indicator, close and download buttons it asks for.
package cc.shinichi.library;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImagePreviewActivity extends Activity {
    private final ImagePreview opts = ImagePreview.getInstance();
    private List<String> urls;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = opts.imageList;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new Adapter());
        root.addView(pager);
        int m = (int) (16 * getResources().getDisplayMetrics().density);
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(m, m, m, m);
        if (opts.showIndicator && urls.size() > 1) root.addView(indicator, params(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(Math.max(0, opts.index));
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
        if (opts.showCloseButton) root.addView(button(opts.closeIconResId, v -> finish(), m), params(Gravity.BOTTOM | Gravity.START));
        if (opts.showDownButton) root.addView(button(opts.downIconResId, v -> download(), m), params(Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    private static FrameLayout.LayoutParams params(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    private ImageView button(int icon, View.OnClickListener l, int pad) {
        ImageView b = new ImageView(this);
        b.setImageResource(icon);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(l);
        return b;
    }

    /** Saves the current image into the public Pictures folder. */
    private void download() {
        String url = urls.isEmpty() ? null : urls.get(pager.getCurrentItem());
        if (url == null) return;
        new Thread(() -> {
            String msg;
            try {
                File src = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{out.getPath()}, null, null);
                msg = "已保存到 " + out.getPath();
            } catch (Exception e) {
                msg = "保存失败";
            }
            String text = msg;
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain ImageView fitted to the screen, so it has no pinch zoom, unlike
            // BigImageViewPager, whose pages are zoomable large-image views.
            ImageView iv = new ImageView(ImagePreviewActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ImagePreviewActivity.this).load(urls.get(position))
                    .apply(new RequestOptions().error(opts.errorPlaceHolder)).into(iv);
            if (opts.enableClickClose) iv.setOnClickListener(v -> finish());
            if (opts.enableDragClose) {
                iv.setClickable(true);
                iv.setOnTouchListener(new DragClose());
            }
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Moves the image with a downward drag; released past a fifth of the height it closes the preview. */
    private class DragClose implements View.OnTouchListener {
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationY(Math.max(0, e.getRawY() - downY));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dy = v.getTranslationY();
                    if (dy > v.getHeight() / 5f) finish();
                    else v.setTranslationY(0);
                    return dy > 10; // a drag is not a click
            }
            return false;
        }
    }
}
