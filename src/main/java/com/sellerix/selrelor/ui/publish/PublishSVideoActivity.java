/*
 * Lets the user title a recorded video, choose a cover and publish it. The video path from the
 * intent is used to read the duration and to compute an MD5 hash in the background. A tap on
 * bt_login runs upSVideo, which sends the file in chunks through upLoadFile; each empty server
 * reply triggers the next chunk. A non-empty reply is the video URL: the cover is then either
 * uploaded by uploadCoverImage or built as a snapshot URL, and upMiniVideo posts the title,
 * covers, URL and duration. The fields offset, chunkLength, videoUrl and imageJson carry state
 * across these asynchronous callbacks.
 */
package com.sellerix.selrelor.ui.publish;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpKeyActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.http.ProgressRequestBody;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.model.event.VideoImageEvent;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.Md5Util;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.selrelor.svideo.record.bean.PublicSVideoFinishBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishSVideoActivity extends BaseNoMvpKeyActivity {

    EditText mEtTitle;
    TopBar mTopBar;
    ImageView mIvCover;
    TextView mBtLogin;
    LinearLayout ll_bottom;
    private File mFile;
    private Material mMaterial;
    private String videoPath;
    private long allLength;
    private String fileAllMd5;
    /**
     * Chunk size of 2 * 1024 * 1024 = 2097152 bytes; a smaller file goes up in a single request.
     */
    private long BLOCK_SIZE = 2 * 1024 * 1024;
    /**
     * Byte count of the current chunk; 0 means nothing has been sized yet, which makes upLoadFile
     * pick the first size.
     */
    private long chunkLength;
    /**
     * Start byte of the next chunk to send; it is reset to 0 once the server returns the video
     * URL.
     */
    private long offset;
    /**
     * Cover entries sent as coverImages; upLoadFile, upSVideo and uploadCoverImage append to it.
     */
    private JsonArray imageJson = new JsonArray();
    private String imagePath,videoUrl;
    private int MESSAGE_FULL_MD5 = 0x1;

    @Override
    protected void initParam() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setDarkMode(this);
        // The caller must pass videoPath; mFile and allLength are taken from it once here and
        // reused for every chunk.
        videoPath = getIntent().getStringExtra("videoPath");
        mFile = new File(videoPath);
        allLength = mFile.length();
        mMaterial = new Material();
        mMaterial.setFilePath(videoPath);
    }


    @Override
    protected void initView() {
        // Stores the duration in mMaterial, which upMiniVideo later sends.
        getVideoImage(videoPath);
        // Hashing the whole file runs off the main thread; upLoadFile reads fileAllMd5 for the
        // FullMd5 part.
        new Thread(()->{
            fileAllMd5 = Md5Util.getFileMD5s(mMaterial.getFilePath());
        }).start();
        GlideUtils.load(this, videoPath, mIvCover);
        addLayoutListener(ll_bottom, mBtLogin);
        new Handler().postDelayed(() -> {
            mEtTitle.setFocusable(true);
            mEtTitle.setFocusableInTouchMode(true);
            mEtTitle.requestFocus();
        }, 300);
    }

    /**
     * Stores the chosen cover path; a non-empty imagePath makes publishing upload that file
     * instead of using the snapshot URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyIamge(VideoImageEvent event){
        this.imagePath = event.path;
        GlideUtils.loadNoCache(this,event.path,mIvCover);
    }


    private void upLoadFile() {
        loadingDialog();
        mLoadingDialog.setCancelable(false);
        // The first chunk is the whole file if it is under BLOCK_SIZE, otherwise one block; later
        // chunks are sized in onSuccess.
        if(chunkLength==0){
            if(mFile.length()<BLOCK_SIZE){
                chunkLength  = allLength;
            }else{
                chunkLength = BLOCK_SIZE;
            }
        }
        // Fixed copy of this chunk's start, so progress keeps using it even after onSuccess moves
        // offset on.
        long  offest_send = offset;
        ProgressRequestBody requestFile = new ProgressRequestBody(MediaType.parse("application/octet-stream"),
                mFile, chunkLength, offset,
                totalBytesWritten -> {
                    // Percent of the whole file: with allLength 5242880, offest_send 2097152 and
                    // 1048576 bytes written, 100 * 3145728 / 5242880 = 60.
                    double progress = 100L * (offest_send + totalBytesWritten);
                    Message message = Message.obtain();
                    message.arg1 = (int) ((progress * 1.0) / allLength);
                    // The message's what stays 0, so mHandler treats it as progress rather than
                    // MESSAGE_FULL_MD5.
                    mHandler.sendMessage(message);
                });
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("Name", convertToRequestBody(offset+".mp4"));
        partMap.put("fileType", convertToRequestBody("video/mp4"));
        partMap.put("FullMd5", convertToRequestBody(fileAllMd5));
        partMap.put("FullLenght", convertToRequestBody(""+allLength));
        // The end is offset + chunkLength, e.g. "0-2097152" for the first 2 MiB chunk.
        partMap.put("Range", convertToRequestBody(offset+"-"+(offset+chunkLength)));
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", mFile.getName(), requestFile);

        Callback<String> callback = new  Callback<String>(PublishSVideoActivity.this, Callback.Type.LOADING_NO){
            @Override
            protected void onSuccess(String data) {
                // A non-empty response carries the video URL; an empty one asks for the next chunk
                if(!TextUtils.isEmpty(data)){
                    videoUrl = data;
                    offset = 0;
                    if(!TextUtils.isEmpty(imagePath)){
                        uploadCoverImage(new File(imagePath));
                    }else{
                        // With no chosen cover, the video URL plus a snapshot query serves as the
                        // cover entry.
                        imageJson.add(videoUrl+"?x-oss-process=video/snapshot,t_1000,f_jpg,w_750,h_420,m_fast");
                        upMiniVideo();
                    }
                }else{
                    // For a 5242880-byte file: offset becomes 2097152, and 3145728 bytes left
                    // exceeds BLOCK_SIZE, so 2097152 more is sent; next offset is 4194304 with
                    // 1048576 left, which becomes the last chunk. When nothing is left,
                    // chunkLength keeps its old value.
                    offset = offset+chunkLength;
                    if((allLength-offset)>BLOCK_SIZE){
                        chunkLength = BLOCK_SIZE;
                    }else{
                        if((allLength-offset)>0){
                            chunkLength = (allLength-offset);
                        }
                    }
                    // Each chunk starts only from the previous chunk's success callback, so chunks
                    // are sent one after another, never in parallel.
                    upLoadFile();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The chain stops here; offset and chunkLength keep their values, so a later tap
                // resumes from the chunk that failed.
                hidden();
            }
        };
        execute(getApi().uploadRange(body, partMap), callback);
    }


    private void uploadCoverImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Callback<String> callback = new Callback<String>(PublishSVideoActivity.this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(String data) {
                // A null reply ends publishing with only the dialog hidden; otherwise the uploaded
                // image URL becomes the cover entry.
                if (data != null) {
                    imageJson.add(data);
                    upMiniVideo();
                }else {
                    hidden();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hidden();
            }

        };
        execute(getApi().uploadImage(body), callback);

    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress messages leave what at 0, which differs from MESSAGE_FULL_MD5, so they
            // update the button text with the percentage.
            if(msg.what!=MESSAGE_FULL_MD5){
                mBtLogin.setText("发布中 ("+msg.arg1 + "%)");
            }
        }
    };

    private void upMiniVideo() {
        loadingDialog();
        mLoadingDialog.setCancelable(false);
        // Blocks further taps until onComplete re-enables the button.
        mBtLogin.setClickable(false);
        String title = mEtTitle.getText().toString().trim();
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("coverImages", imageJson);
        jsonObject.addProperty("name", title);
        // name gets the trimmed title, while content gets the untrimmed text.
        jsonObject.addProperty("content", mEtTitle.getText().toString());
        jsonObject.addProperty("videoPath", videoUrl);
        // getVideoImage stores milliseconds, so this sends whole seconds, or 0 if the duration
        // could not be read.
        jsonObject.addProperty("duration", mMaterial.getDur() / 1000);
        jsonObject.addProperty("id", 0);
        execute(getApi().publishMiniVideo(createParams(jsonObject)), new Callback<Object>(this, Callback.Type.LOADING_NO) {
            @Override
            protected void onSuccess(Object data) {
                show("发布成功，审核通过后发布");
                // Broadcasts PublicSVideoFinishBus on the default EventBus, then returns RESULT_OK
                // to the caller.
                EventBus.getDefault().post(new PublicSVideoFinishBus());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after success or error, so the dialog is hidden and the button re-enabled
                // in both cases.
                hidden();
                mBtLogin.setClickable(true);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_svideo;
    }


    /**
     * Reads only the duration in milliseconds into mMaterial; any failure, such as an unreadable
     * file or missing metadata, is printed and leaves the duration unset.
     */
    public void getVideoImage(String path) {
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(path);
            String duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int dur = Integer.parseInt(duration);
            mMaterial.setDur(dur);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            main.getWindowVisibleDisplayFrame(rect);
            int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
            int screenHeight = main.getRootView().getHeight();
            // More than a quarter of the root height hidden is taken as a soft keyboard; e.g. root
            // 2000 px with rect.bottom 1200 hides 800 > 500, so main scrolls until scroll's bottom
            // edge meets the visible bottom.
            if (mainInvisibleHeight > screenHeight / 4) {
                int[] location = new int[2];
                scroll.getLocationInWindow(location);
                main.scrollTo(0, location[1] + scroll.getHeight() - rect.bottom);
            } else {
                // Once the hidden part shrinks below a quarter, the scroll is undone.
                main.scrollTo(0, 0);
            }
        });
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                upSVideo();
                break;
            case R.id.ll_cover:
                Intent intent = new Intent(this, SelectVideoImageActivity.class);
                // Hands over the material with its path and duration for cover selection.
                intent.putExtra("mMaterial", mMaterial);
                intent.putExtra("isMini", true);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void upSVideo() {
        loadingDialog();
        mLoadingDialog.setCancelable(false);
        // A set videoUrl means an earlier tap already finished the file upload, so only the cover
        // and publish steps run again.
        if(TextUtils.isEmpty(videoUrl)){
            upLoadFile();
        }else{
            if(!TextUtils.isEmpty(imagePath)){
                uploadCoverImage(new File(imagePath));
            }else{
                imageJson.add(videoUrl+"?x-oss-process=video/snapshot,t_1000,f_jpg,w_750,h_420,m_fast");
                upMiniVideo();
            }
        }
    }

    public RequestBody convertToRequestBody(String param) {
        // Each form field is sent as a plain-text multipart part.
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
