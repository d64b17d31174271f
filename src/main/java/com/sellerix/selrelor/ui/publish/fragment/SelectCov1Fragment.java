/*
 * Lets the user pick a photo from the device as a video's cover and crops it to the video's frame
 * proportions. initView starts a worker thread that reads the video's width, height and rotation
 * into cropWidth and cropHeight, then fills a four-column grid with local photos. Tapping a photo
 * launches a system crop activity with those proportions, writing to crop.jpg in external storage.
 * When that activity returns RESULT_OK for request code 100, onActivityResult posts a
 * VideoImageEvent carrying the same path on EventBus and finishes the host activity.
 */
package com.sellerix.selrelor.ui.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.model.event.VideoImageEvent;
import com.sellerix.selrelor.ui.publish.adapter.LocalImageAdapter;
import com.sellerix.selrelor.utils.FileUtils2;
import com.sellerix.selrelor.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

public class SelectCov1Fragment extends BaseNoMvpFragment {
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    private Material mMaterial;
    private LocalImageAdapter mLocalImageAdapter;

    /**
     * Crop output file; onActivityResult rebuilds the same crop.jpg path for the event, so the two
     * paths must stay in step.
     */
    private File tempFile;
    /**
     * Video frame width after rotation is applied, in pixels; written on the worker thread in
     * initView and read on the UI thread in imageCrop.
     */
    private int cropWidth;
    private int cropHeight;

    /**
     * The material is stored under "mMaterial", the key initParam reads back.
     */
    public static SelectCov1Fragment newInstance(Material material) {

        SelectCov1Fragment fragment = new SelectCov1Fragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("mMaterial", material);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_cov1;
    }

    @Override
    protected void initParam() {
        mMaterial = getArguments().getParcelable("mMaterial");
    }

    @Override
    protected void initView() {
        // Pushes the header's content down by the status bar height.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        tempFile = new File(Environment.getExternalStorageDirectory() + "/crop.jpg");
        mRvData.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mLocalImageAdapter = new LocalImageAdapter(new ArrayList<>());
        mLocalImageAdapter.bindToRecyclerView(mRvData);
        // The position indexes the adapter's current list, which stays empty until the worker
        // thread delivers the photos.
        mLocalImageAdapter.setOnItemClickListener((adapter, view, position) ->
                imageCrop(mLocalImageAdapter.getData().get(position)));

        Activity activity = getActivity();
        // Metadata reads and the photo scan run off the main thread; the activity is captured
        // beforehand so the worker never calls getActivity().
        new Thread(() -> {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(mMaterial.getFilePath());
            int width = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // 获取到的视频文件的旋转角度
            String degrees = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Only a rotation of "90" gives portrait. Example: a 1920x1080 video tagged 90 gives
            // cropWidth 1080 and cropHeight 1920, while any other value, including null, gives
            // 1920x1080.
            if ("90".equals(degrees)) {
                cropWidth = Math.min(width, height);
                cropHeight = Math.max(width, height);
            } else {
                cropWidth = Math.max(width, height);
                cropHeight = Math.min(width, height);
            }

            List<Material> localImages = FileUtils2.getAllLocalPhotos(activity);
            // Adapter changes are posted back to the UI thread.
            activity.runOnUiThread(() -> mLocalImageAdapter.setNewData(localImages));
        }).start();
    }

    /**
     * 图片裁剪
     */
    private void imageCrop(Material material) {
        // Aspect and output use cropWidth for X and cropHeight for Y, the values
        // computed in initView. Crop size depends on the metadata thread having finished; before
        // that, both values are 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropWidth);
        intent.putExtra("aspectY", cropHeight);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("scale", true);
        // With return-data false, the crop activity is asked to write to the output URI instead of
        // returning the bitmap in the result intent.
        intent.putExtra("return-data", false);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(
                    FileProvider.getUriForFile(getActivity(), "com.sellerix.selrelor.fileprovider", new File(material.getFilePath())),
                    "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(material.getFilePath())), "image/*");
        }

        intent.putExtra("output", Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Lets the crop activity read the source URI and write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 100 is the value onActivityResult checks.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop or any other request code posts nothing and leaves the activity open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new VideoImageEvent(Environment.getExternalStorageDirectory() + "/crop.jpg"));
            getActivity().finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
