// Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib): a grid of the device's images from
// MediaStore; the chosen ones are cropped/compressed into the cache and returned as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PicturePickActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Long> sizes = new ArrayList<>();
    private final ArrayList<Integer> chosen = new ArrayList<>();
    private int max, cell;
    private TextView done;
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("max", 9);
        int span = Math.max(1, getIntent().getIntExtra("span", 4));
        cell = getResources().getDisplayMetrics().widthPixels / span;
        String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                if (c.getString(0) == null) continue;
                paths.add(c.getString(0));
                sizes.add(c.getLong(1));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF393A3E);
        TextView cancel = text("取消");
        cancel.setOnClickListener(v -> finish());
        TextView title = text("相机胶卷");
        title.setGravity(Gravity.CENTER);
        done = text("");
        done.setOnClickListener(v -> submit());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        // Only the stored images are listed, newest first; the library's picker also offers folder
        // switching and preview, and by default puts a camera cell at the start of the grid.
        GridView grid = new GridView(this);
        grid.setNumColumns(span);
        grid.setAdapter(new Adapter());
        grid.setOnItemClickListener((parent, view, pos, id) -> toggle(pos, (Adapter) parent.getAdapter()));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        return t;
    }

    private void toggle(int pos, Adapter adapter) {
        if (chosen.contains(pos)) {
            chosen.remove((Integer) pos);
        } else if (chosen.size() >= max) {
            Toast.makeText(this, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            chosen.add(pos);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText(chosen.isEmpty() ? "请选择" : "完成(" + chosen.size() + "/" + max + ")");
    }

    private void submit() {
        if (chosen.isEmpty() || busy) return;
        busy = true;
        Runnable job = () -> {
            ArrayList<LocalMedia> list = new ArrayList<>();
            for (int i = 0; i < chosen.size(); i++) {
                // Only compressPath is set, either to the processed file or to the untouched
                // original; the library's LocalMedia also carries path, and fills compressPath
                // only for compressed images and cutPath only for cropped ones.
                LocalMedia m = new LocalMedia();
                m.setCompressPath(process(paths.get(chosen.get(i)), sizes.get(chosen.get(i)), i));
                list.add(m);
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, list));
                finish();
            });
        };
        if (getIntent().getBooleanExtra("sync", false)) job.run();
        else new Thread(job).start();
    }

    /** Crops and/or compresses one image into the cache; small uncropped images keep their own file. */
    private String process(String path, long size, int n) {
        boolean crop = getIntent().getBooleanExtra("crop", false);
        boolean compress = getIntent().getBooleanExtra("compress", false);
        // Unlike the library, which opens an interactive crop screen and runs its own compressor,
        // cropping here is a fixed centred cut, and compressing doubles the sample size until the
        // longer edge is at most 1600 px, then writes JPEG at quality 80.
        if (!crop && (!compress || size <= getIntent().getIntExtra("minKb", 100) * 1024L)) return path;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (compress && Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1600) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) return path;
        int deg = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            deg = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        Matrix rotate = new Matrix();
        rotate.setRotate(deg);
        int w = b.getWidth(), h = b.getHeight();
        int rx = getIntent().getIntExtra("ratioX", 0), ry = getIntent().getIntExtra("ratioY", 0);
        if (deg % 180 != 0) { int t = rx; rx = ry; ry = t; }
        if (crop && rx > 0 && ry > 0) {
            if (w * ry > h * rx) w = h * rx / ry;
            else h = w * ry / rx;
        }
        b = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h, rotate, true);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, "picture_" + System.currentTimeMillis() + "_" + n + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, os);
        } catch (IOException e) {
            return path;
        }
        return out.getPath();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FrameLayout f = (FrameLayout) view;
            if (f == null) {
                f = new FrameLayout(PicturePickActivity.this);
                f.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                ImageView iv = new ImageView(PicturePickActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                f.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView badge = text("");
                f.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView iv = (ImageView) f.getChildAt(0);
            Glide.with(PicturePickActivity.this).load(new File(paths.get(position))).into(iv);
            int order = chosen.indexOf(position);
            iv.setAlpha(order >= 0 ? 0.6f : 1f);
            ((TextView) f.getChildAt(1)).setText(order >= 0 ? String.valueOf(order + 1) : "");
            return f;
        }
    }
}
