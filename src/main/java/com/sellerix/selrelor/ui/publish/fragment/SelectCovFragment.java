/*
 * Lets the user choose a video frame as the cover, either saved directly or cropped to the video's
 * proportions first. initView sets up the video preview, a seek bar whose range is mMaterial's
 * duration, and a horizontal strip of up to five thumbnails built on a worker thread. Pressing
 * tv_right grabs the frame at the seek bar position on another worker thread. In mini mode it
 * saves that frame to crop.jpg and posts a VideoImageEvent at once. Otherwise it saves the frame
 * to crop1.jpg and opens the system crop activity, whose crop.jpg output is posted from
 * onActivityResult. isCanClick blocks repeat presses while the worker runs.
 */
package com.sellerix.selrelor.ui.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.model.event.VideoImageEvent;
import com.sellerix.selrelor.ui.publish.adapter.VideoImageAdapter;
import com.sellerix.selrelor.ui.view.IndicatorSeekBar;
import com.sellerix.selrelor.utils.FileUtils2;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

public class SelectCovFragment extends BaseNoMvpFragment {
    @BindView(R.id.ibLeft)
    ImageView mIbLeft;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.rv_image)
    RecyclerView mRvImage;
    private Material mMaterial;
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.seekbar)
    IndicatorSeekBar mSeekBar;
    private VideoImageAdapter mVideoImageAdapter;
    /**
     * Cleared when frame extraction starts and set again on the UI thread when it ends, so only
     * one extraction thread runs at a time.
     */
    private boolean isCanClick = true;
    /**
     * Set by the tv_right worker thread before it posts imageCrop to the UI thread, so imageCrop
     * sees the values for this video.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * 是否为小程序
     */
    private boolean isMini = false;

    /**
     * Keys "mMaterial" and "isMini" must match the ones initParam reads.
     */
    public static SelectCovFragment newInstance(Material material, boolean isMini) {

        SelectCovFragment fragment = new SelectCovFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("mMaterial", material);
        bundle.putBoolean("isMini", isMini);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_cov;
    }

    @Override
    protected void initParam() {
        mMaterial = getArguments().getParcelable("mMaterial");
        isMini = getArguments().getBoolean("isMini");
    }

    @Override
    protected void initView() {
        // In mini mode tv_right finishes directly without the crop step, and its label becomes 完成.
        if (isMini) {
            mTvRight.setText("完成");
        }

        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        mRvImage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mVideoImageAdapter = new VideoImageAdapter(new ArrayList<>());
        mVideoImageAdapter.bindToRecyclerView(mRvImage);

        mVideoView.setVideoPath(mMaterial.getFilePath());
        // Once the player is prepared it seeks to 0 to show the first frame. The view's background
        // is cleared only when the first video frame starts rendering.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mVideoView.seekTo(0);
            mediaPlayer.setOnInfoListener((mediaPlayer1, i, i1) -> {
                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });

        // Seek bar values go straight to seekTo, which takes milliseconds, and are multiplied by
        // 1000 for getFrameAtTime, which takes microseconds; getDur is therefore treated as
        // milliseconds.
        mSeekBar.setMax(mMaterial.getDur());
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                // Every progress change seeks, so the preview follows the thumb during a drag.
                mVideoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        getIamgas();
    }

    /**
     * Builds the thumbnail strip on a worker thread and hands the list to the adapter on the UI
     * thread.
     */
    private void getIamgas() {
        Activity activity = getActivity();
        new Thread(() -> {
            List<Bitmap> bitmaps = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(activity, Uri.parse(mMaterial.getFilePath()));
            try {
                // 按时长比例取 5 帧作为缩略图
                for (int i = 0; i < 5; i++) {
                    // Frames fall at 0%, 24.5%, 49%, 73.5% and 98% of the duration. Example: for
                    // 10000 ms these are 0, 2450, 4900, 7350 and 9800 ms, and ×1000 turns each
                    // into microseconds.
                    Bitmap bitmap = retriever.getFrameAtTime(new Double(mMaterial.getDur() * (0.245 * i)).longValue() * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST);
                    // Frames that could not be decoded are skipped, so the strip can hold fewer
                    // than five images.
                    if (bitmap != null) {
                        float dimensionPixelSize = activity.getResources().getDimension(R.dimen.px130);
                        int width = bitmap.getWidth();
                        // A single scale factor applied to both axes keeps the aspect ratio.
                        // Example: a 1920x1080 frame with a 130-pixel target scales by about 0.068
                        // to roughly 130x73.
                        float scaleWidth = dimensionPixelSize / width;

                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleWidth);// 产生缩放后的Bitmap对象

                        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmaps.add(newbm);
                    }
                }

                // The adapter is updated once, after all frames are processed.
                activity.runOnUiThread(() -> mVideoImageAdapter.setNewData(bitmaps));
            } catch (Throwable e) {
                // Any error goes to the process's default uncaught-exception handler, and no
                // thumbnail list is delivered.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            } finally {
                // release() declares IOException on newer Android versions
                try { retriever.release(); } catch (IOException ignored) { }
            }
        }).start();
    }

    @OnClick({R.id.ibLeft, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibLeft:
                getActivity().finish();
                break;
            case R.id.tv_right:
                if (!isCanClick) {
                    return;
                }
                isCanClick = false;
                // Paired with hidden() on the UI thread in both branches below.
                loadingDialog();
                new Thread(() -> {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(getActivity(), Uri.parse(mMaterial.getFilePath()));
                    int width = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    // 获取到的视频文件的旋转角度
                    String degrees = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // Uses the same rotation rule as the cover picker: only "90" swaps the sides
                    // to portrait.
                    if ("90".equals(degrees)) {
                        cropWidth = Math.min(width, height);
                        cropHeight = Math.max(width, height);
                    } else {
                        cropWidth = Math.max(width, height);
                        cropHeight = Math.min(width, height);
                    }

                    if (isMini) {
                        // The seek bar position in milliseconds becomes microseconds;
                        // OPTION_CLOSEST returns the frame at that time rather than a nearby sync
                        // frame. Example: progress 3500 gives 3,500,000 µs.
                        Bitmap bitmap = media.getFrameAtTime(mSeekBar.getProgress() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                        // Mini mode writes straight to crop.jpg, the same path the event carries,
                        // so no crop step follows.
                        FileUtils2.saveBitmap(new File(Environment.getExternalStorageDirectory() + "/crop.jpg"), bitmap);
                        getActivity().runOnUiThread(() -> {
                            isCanClick = true;
                            hidden();
                            EventBus.getDefault().post(new VideoImageEvent(Environment.getExternalStorageDirectory() + "/crop.jpg"));
                            getActivity().finish();
                        });
                    } else {
                        Bitmap bitmap = media.getFrameAtTime(mSeekBar.getProgress() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                        // The crop source goes to crop1.jpg so that it is a different file from
                        // the crop output, crop.jpg.
                        File destFile = new File(Environment.getExternalStorageDirectory() + "/crop1.jpg");
                        FileUtils2.saveBitmap(destFile, bitmap);
                        getActivity().runOnUiThread(() -> {
                            isCanClick = true;
                            hidden();
                            // Runs on the UI thread after cropWidth and cropHeight were set on the
                            // worker thread.
                            imageCrop(destFile.getAbsolutePath());
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * 图片裁剪
     */
    private void imageCrop(String path) {
        // Crop output path; onActivityResult posts this same crop.jpg path.
        File tempFile = new File(Environment.getExternalStorageDirectory() + "/crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", cropWidth);
        intent.putExtra("aspectY", cropHeight);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(
                    FileProvider.getUriForFile(getActivity(), "com.sellerix.selrelor.fileprovider", new File(path)),
                    "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        }

        intent.putExtra("output", Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 100 is the value onActivityResult checks.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop posts the event; cancelling returns to this screen with crop1.jpg
        // left on disk.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new VideoImageEvent(Environment.getExternalStorageDirectory() + "/crop.jpg"));
            getActivity().finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
