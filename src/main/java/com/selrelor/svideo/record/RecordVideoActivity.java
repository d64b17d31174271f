/*
 * Runs a full-screen, segment-by-segment video recording screen and forwards every user action to
 * RecordVideoPresenter, which calls back through the RecordVideoContract.View methods to update
 * the UI. Pressing the BreakProgressView starts a segment and releasing it stops the segment and
 * realigns the background music. The speed control, the 15/120 time selector and segment deletion
 * all resync the speed audio player with the current progress and maximum. Camera, encoder and
 * filter callbacks go straight to the presenter. The int extra "type" picks whether the screen
 * finishes right after upload or combine (type 2) or waits for a PublicSVideoFinishBus event on
 * the EventBus, which it listens to between onCreate and onDestroy.
 */
package com.selrelor.svideo.record;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heyhou.social.video.VideoTimeType;
import com.selrelor.svideo.Constant;
import com.selrelor.svideo.R;
import com.selrelor.svideo.record.adapter.TidalPatRecordFilterAdapter;
import com.selrelor.svideo.record.bean.PublicSVideoBus;
import com.selrelor.svideo.record.bean.PublicSVideoFinishBus;
import com.selrelor.svideo.record.bean.SelectSVideoBus;
import com.selrelor.svideo.record.camera.camera.CameraEngine;
import com.selrelor.svideo.record.camera.encoder.video.ImageEncoderCore;
import com.selrelor.svideo.record.camera.widget.MagicCameraView;
import com.selrelor.svideo.record.helper.RecordTimeType;
import com.selrelor.svideo.record.helper.TidalPatFilterType;
import com.selrelor.svideo.record.presenter.RecordVideoContract;
import com.selrelor.svideo.record.presenter.RecordVideoPresenter;
import com.selrelor.svideo.record.weight.BreakProgressView;
import com.selrelor.svideo.record.weight.NewSpeedLevelControllerView;
import com.selrelor.svideo.record.weight.ScaleRoundRectView;
import com.selrelor.svideo.utils.AppUtil;
import com.selrelor.svideo.utils.CheckPermissionUtil;
import com.selrelor.svideo.utils.CommonSelectDialog;
import com.selrelor.svideo.utils.DensityUtils;
import com.selrelor.svideo.utils.FileUtils;
import com.selrelor.svideo.utils.StringUtil;
import com.selrelor.svideo.utils.ToastTool;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoActivity extends Activity implements View.OnClickListener, RecordVideoContract.View {
    /**
     * Status keys for changeAllBtnStatus, each choosing which group of controls a show/hide call
     * touches.
     */
    private final int RECORD_STATUS = 1001;
    private final int FILTER_SHOW_STATUS = 1002;
    private final int RECORD_COUNT_DOWN = 1004;
    private final int RECORD_CUT_AUDIO = 1005;
    /**
     * Read from the "type" intent extra, defaulting to 1; the value 2 finishes the screen after an
     * upload pick or a finished combine and also flips the camera once recording is allowed.
     */
    private int type;
    private MagicCameraView mMagicCameraView;
    private BreakProgressView mBreakProgressView;
    private ImageView mFlashImg;
    private ImageView mFlipImg;
    private TextView mSaveImg;
    private TextView mTimeCountTxt;
    private ImageView mCutMusicImg;
    private TextView mRemoveView;
    private NewSpeedLevelControllerView mSpeedLevelControllerView;
    private View mBtnsLayout;
    private View mFilterLayout;
    private RecyclerView mFilterRecyclerView;
    private View mCutAudioLayout;
    private View mCutAudioScaleLayout;
    private TextView mCutAudioCurrentTxt;
    private TextView mCutAudioMaxTxt;
    private ScaleRoundRectView mCutAudioScaleRoundRectView;
    private View mLoadingView;
    private TextView mLoadingTxt;

    private RecordVideoPresenter mPresenter;

    /**
     * Kept in step with the speed controller by its change listener; refreshAllFromRecordTime
     * resets it to SPEED_N1.
     */
    private VideoTimeType mVideoTimeType = VideoTimeType.SPEED_N1;

    private boolean isCountDowing;
    private boolean isCanRecord;
    private LinearLayout ll_upload;

    /**
     * Set in onCreate and used as the context for the short-segment toast in onEventUp.
     */
    public static Context sContext;

    /**
     * A speed change resyncs the speed audio player so music playback matches the new speed at the
     * current recorded position.
     */
    private NewSpeedLevelControllerView.OnSpeedLevelChangeListener mSpeedLevelChangeListener = new NewSpeedLevelControllerView.OnSpeedLevelChangeListener() {
        @Override
        public void onChange(VideoTimeType type) {
            mVideoTimeType = type;
            mPresenter.resetSpeedAudioMediaPlayer(mSpeedLevelControllerView.getSpeedLevel(), mBreakProgressView.getCurrentProgress(), mBreakProgressView.getMax());
        }
    };

    private TidalPatRecordFilterAdapter.OnTidalPatFilterItemClickListener mOnTidalPatFilterItemClickListener =
            new TidalPatRecordFilterAdapter.OnTidalPatFilterItemClickListener() {
                @Override
                public void onFilterItemClick(TidalPatFilterType type) {
                    mPresenter.resetMagicEngineFilter(type);
                }
            };

    /**
     * Recording is started on the render engine only once the camera reports it is open.
     */
    private MagicCameraView.OnMagicCameraOpenListener mOnMagicCameraOpenListener = new MagicCameraView.OnMagicCameraOpenListener() {
        @Override
        public void onCameraOpen() {
            mPresenter.magicEngineStartRecord();
        }
    };

    private ImageEncoderCore.OnImageEncoderListener mOnImageEncoderListener = new ImageEncoderCore.OnImageEncoderListener() {
        @Override
        public void onImageEncoder(ImageEncoderCore.ImageInfo imageInfo) {
            mPresenter.imageEncoder(imageInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen plus immersive, hidden navigation keeps system bars off the camera preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBus.getDefault().register(this);
        sContext = this;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(attributes);
        setContentView(R.layout.activity_tidal_pat_record_video);
        // Any value other than 2 takes the default path, where publishing is finished by an
        // EventBus event rather than here.
        type = getIntent().getIntExtra("type", 1);
        // A leftover temp file at the presenter's temp path is removed so an earlier session's
        // output cannot be mixed into this one.
        String tempPath = Constant.getTempPath(this);
        File file = new File(tempPath);
        if (file.exists()) {
            file.delete();
        }

        // The presenter must exist before initView, which calls it for engine setup, the maximum
        // record time and the local frame check.
        mPresenter = new RecordVideoPresenter(this);
        initView();

        // Without audio permission the progress view stays untouchable, so no segment can be
        // started, and a hint toast is shown.
        boolean hasAudioPermission = CheckPermissionUtil.isHasAudioPermission(this);
        if (!hasAudioPermission) {
            mBreakProgressView.setCanTouch(hasAudioPermission);
            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_check_audio_permission);
        }
    }

    private boolean isWindowGone;

    @Override
    protected void onStart() {
        super.onStart();
        isWindowGone = false;
        try {
            // A failure to start cut-audio playback is only logged, so audio recording below still
            // starts.
            mPresenter.startCutAudioPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPresenter.startAudioRecord();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the window as hidden; the flash icon is reset to its off image because leaving the
        // screen is shown as flash off.
        isWindowGone = true;
        mFlashImg.setImageResource(R.mipmap.chaopai_luzhi_guanshanguangdeng);
        // Cancelling the touch ends an in-progress segment so recording does not continue while
        // the activity is stopped.
        if (mPresenter.isRecording()) {
            mBreakProgressView.cancelTouch();
        }
        try {
            mPresenter.pauseMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the recorder once the video has been published.
     *
     * @param publicSVideoFinishBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicSVideoFinish(PublicSVideoFinishBus publicSVideoFinishBus) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio recording stops before the presenter releases everything, and the bus is
        // unregistered last so no event reaches a destroyed activity.
        mPresenter.stopAudioRecord();
        mPresenter.releaseAll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drives each segment: press hides the controls and starts recording at the chosen speed,
     * release restores them and stops.
     */
    private BreakProgressView.OnRecordChangeListener mOnRecordChangeListener = new BreakProgressView.OnRecordChangeListener() {
        @Override
        public void onEventDown() {
            changeAllBtnStatus(RECORD_STATUS, false);
            // Clears any pending remove state so the new segment starts from a normal progress
            // view.
            mBreakProgressView.resetRemoveStatus();
            mPresenter.startRecord(mSpeedLevelControllerView.getSpeedLevel());
        }

        @Override
        public void onEventUp() {
            changeAllBtnStatus(RECORD_STATUS, true);
            // Progress is in milliseconds; under 3 * 1000 = 3000 ms a long toast tells the user
            // the clip is still too short, but the segment is still stopped and kept.
            if (mBreakProgressView.getCurrentProgress() < 3 * 1000) {
                Toast.makeText(RecordVideoActivity.sContext, "拍摄3S后可完成", Toast.LENGTH_LONG).show();
            }
            mPresenter.stopRecord();
            mPresenter.pauseMusic();
            // After stopping, the music is paused and seeked to the point matching the new
            // progress, so the next segment resumes in sync.
            mPresenter.seekToAudioMediaPlayer(mSpeedLevelControllerView.getSpeedLevel(), mBreakProgressView.getCurrentProgress(), mBreakProgressView.getMax());
        }

        @Override
        public void onDontTouch() {

        }
    };

    /**
     * Wires every view to its listener, then sets the record time mode and calls
     * changeAllBtnStatus last, which needs mTimeCountTxt from initRecordTimeSelectorView.
     */
    public void initView() {
        mMagicCameraView = (MagicCameraView) findViewById(R.id.tidal_pat_record_camera_view);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        // Both camera listeners are attached before initMagicEngine so that the open and encoder
        // callbacks reach the presenter from the start.
        mMagicCameraView.setOnImageEncoderListener(mOnImageEncoderListener);
        mMagicCameraView.setOnMagicCameraOpenListener(mOnMagicCameraOpenListener);
        mPresenter.initMagicEngine(mMagicCameraView);

        mBreakProgressView = (BreakProgressView) findViewById(R.id.tidal_pat_record_video_break_progress);
        // The presenter's current maximum is a starting value; refreshAllFromRecordTime in
        // initRecordTimeSelectorView replaces it for the selected mode.
        mBreakProgressView.setMax(mPresenter.getMaxRecordTime());
        mBreakProgressView.setProgress(0);
        mBreakProgressView.setOnBreakProgressListener(mOnBreakProgressListener);
        mBtnsLayout = findViewById(R.id.tidal_pat_record_video_btn_layout);

        mFlashImg = (ImageView) findViewById(R.id.tidal_pat_record_video_flash_img);
        mFlipImg = (ImageView) findViewById(R.id.tidal_pat_record_video_flip_img);
        mSaveImg = (TextView) findViewById(R.id.tidal_pat_record_video_save_img);
        mCutMusicImg = (ImageView) findViewById(R.id.tidal_pat_record_video_cut_music_img);

        mSpeedLevelControllerView = (NewSpeedLevelControllerView) findViewById(R.id.tidal_pat_record_speed_controller_view);
        mSpeedLevelControllerView.setOnSpeedLevelChangeListener(mSpeedLevelChangeListener);

        mBreakProgressView.setOnRecordChangeListener(mOnRecordChangeListener);
        mFilterLayout = findViewById(R.id.tidal_pat_record_filter_layout);
        mFilterLayout.setOnClickListener(this);
        mFilterRecyclerView = (RecyclerView) findViewById(R.id.tidal_pat_record_filter_recycler);
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TidalPatRecordFilterAdapter tidalPatFilterAdapter = new TidalPatRecordFilterAdapter();
        tidalPatFilterAdapter.setOnTidalPatFilterItemClickListener(mOnTidalPatFilterItemClickListener);
        mFilterRecyclerView.setAdapter(tidalPatFilterAdapter);

        mCutAudioLayout = findViewById(R.id.tidal_pat_record_cut_audio_layout);
        mCutAudioScaleLayout = findViewById(R.id.tidal_pat_record_cut_audio_scale_layout);
        mCutAudioScaleRoundRectView = (ScaleRoundRectView) findViewById(R.id.tidal_pat_record_cut_audio_scale_view);
        // Starts at 50 steps until checkMusicLength sets the maximum from the real music duration
        // in seconds.
        mCutAudioScaleRoundRectView.setMax(50);
        mCutAudioScaleRoundRectView.setOnDragListener(mOnDragListener);
        mCutAudioCurrentTxt = (TextView) findViewById(R.id.tidal_pat_record_cut_audio_current_time_txt);
        mCutAudioMaxTxt = (TextView) findViewById(R.id.tidal_pat_record_cut_audio_max_time_txt);
        findViewById(R.id.tidal_pat_record_cut_audio_confirm_img).setOnClickListener(this);

        mLoadingView = findViewById(R.id.personal_show_record_video_loading_layout);
        mLoadingView.setOnClickListener(this);
        mLoadingTxt = (TextView) findViewById(R.id.tidal_pat_record_video_loading_txt);
        Animation loadAnim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        loadAnim.setInterpolator(new LinearInterpolator());
        ImageView loadingImg = (ImageView) findViewById(R.id.personal_show_loading_img);
        loadingImg.startAnimation(loadAnim);

        mCutMusicImg.setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_beauty_img).setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_filter_img).setOnClickListener(this);
        mFlashImg.setOnClickListener(this);
        mFlipImg.setOnClickListener(this);
        mSaveImg.setOnClickListener(this);
        findViewById(R.id.tidal_pat_record_video_back_img).setOnClickListener(this);
        mRemoveView = (TextView) findViewById(R.id.tidal_pat_record_delete_view);
        mRemoveView.setOnClickListener(this);

        initRecordTimeSelectorView();
        // Upload posts a SelectSVideoBus carrying the type; only type 2 closes this screen right
        // away.
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectSVideoBus(type));
                if (type == 2) {
                    finish();
                }
            }
        });
        mPresenter.checkLocalFrameInfo();
        changeAllBtnStatus(RECORD_STATUS, true);
    }

    /**
     * Each scale position is one second: position 12 gives 12 * 1000L = 12000 ms for the time
     * text, and dragging pauses the cut-audio preview.
     */
    private ScaleRoundRectView.OnDragListener mOnDragListener = new ScaleRoundRectView.OnDragListener() {
        @Override
        public void onPositionChange(int position) {
            mCutAudioCurrentTxt.setText(StringUtil.generateTimeFromSymbol(position * 1000L));
            mPresenter.pauseCutAudioMusic();
        }

        @Override
        public void onChangeUp(float cutScale) {
        }
    };

    /**
     * Back is ignored while a countdown, speed-audio generation, recording or audio cutting is in
     * progress; otherwise it closes the innermost open panel before leaving.
     */
    @Override
    public void onBackPressed() {
        if (isCountDowing || mPresenter.isSpeedAudio() || mPresenter.isRecording() || mPresenter.isAudioCuting()) {
            return;
        }
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            changeAllBtnStatus(FILTER_SHOW_STATUS, true);
        } else if (mCutAudioLayout.getVisibility() == View.VISIBLE) {
            cutAudioFinish();
        } else {
            if (mPresenter.isCombining()) {
                ToastTool.showShort(this, R.string.personal_show_combining_hint);
            } else {
                // With recorded segments, a two-choice dialog appears: index 0 deletes every
                // segment file and finishes, index 1 asks the presenter to reset, which ends in
                // resetRecordFinish.
                if (!mPresenter.isRecordVideoInfoEmpty()) {
                    CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int which) {
                            switch (which) {
                                case 0:
                                    for (int i = 0; i < mPresenter.getRecordVideoInfos().size(); i++) {
                                        FileUtils.deleteFile(mPresenter.getRecordVideoInfos().get(i).getVideoPath());
                                    }
                                    finish();
                                    break;
                                case 1:
                                    mPresenter.resetRecord();
                                    break;
                            }
                        }
                    }, getString(R.string.tidal_pat_record_delete_video_out), getString(R.string.tidal_pat_record_reset));
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click except on the delete view resets the progress view's remove status first;
        // the delete view is left out so its own handling sees that status unchanged.
        if (v.getId() != R.id.tidal_pat_record_delete_view) {
            mBreakProgressView.resetRemoveStatus();
        }
        int i = v.getId();
        if (i == R.id.tidal_pat_record_video_back_img) {
            onBackPressed();

        } else if (i == R.id.tidal_pat_record_video_flash_img) {
            // The flash is not available on the front camera, so the tap is ignored there.
            if (CameraEngine.getCameraInfo().isFront) {
                return;
            }
            mPresenter.changeFlashMode();

        } else if (i == R.id.tidal_pat_record_video_flip_img) {
            mPresenter.switchCamera();

        } else if (i == R.id.tidal_pat_record_video_save_img) {
            // A second save is ignored while a combine is running.
            if (mPresenter.isCombining()) {
                return;
            }
            if (mPresenter.isCanSaveVideo()) {
                // If a segment is still being recorded, cancelTouch ends it before combining
                // starts.
                if (mPresenter.isRecording()) {
                    mBreakProgressView.cancelTouch();
                }
                mPresenter.combineVideo();
            }

        } else if (i == R.id.tidal_pat_record_video_cut_music_img) {

        } else if (i == R.id.tidal_pat_record_video_beauty_img) {
            mPresenter.changeBeautyOpen();

        } else if (i == R.id.tidal_pat_record_video_filter_img) {
            showFilterRecycler();

        } else if (i == R.id.tidal_pat_record_cut_audio_confirm_img) {
            if (mPresenter.isAudioCuting()) {
                return;
            }
            cutAudioFinish();

        } else if (i == R.id.tidal_pat_record_delete_view) {
            // When the progress is at 0 but segment infos remain, the list is cleared without
            // touching the progress view; otherwise the last break is removed, and the progress
            // view's remove callback hands the remaining progress to deleteRecordVideo.
            if (mBreakProgressView.getCurrentProgress() <= 0 && !mPresenter.isRecordVideoInfoEmpty()) {
                mPresenter.getRecordVideoInfos().clear();
                mRemoveView.setVisibility(View.GONE);
                return;
            } else {
                mBreakProgressView.removeLastBreakProgress();

            }

        } else if (i == R.id.tidal_pat_record_filter_layout) {
            hideFilterRecycler();

        } else if (i == R.id.personal_show_record_video_loading_layout) {

        } else if (i == R.id.tidal_pat_record_camera_view) {

        } else {
        }
    }

    /**
     * Slides the filter list up from below: from its measured height to 0, or from 70 dp when it
     * has not been laid out yet and reports a height of 0.
     */
    public void showFilterRecycler() {
        changeAllBtnStatus(FILTER_SHOW_STATUS, false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                mFilterRecyclerView,
                View.TRANSLATION_Y,
                mFilterRecyclerView.getHeight() == 0 ? DensityUtils.dp2px(70) : mFilterRecyclerView.getHeight(), 0
        );
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public void hideFilterRecycler() {
        changeAllBtnStatus(FILTER_SHOW_STATUS, true);
    }

    /**
     * Like showFilterRecycler, with a 200 dp start offset when the panel has no measured height,
     * and then the cut-audio preview is reset.
     */
    public void showCutAudioLayout() {
        changeAllBtnStatus(RECORD_CUT_AUDIO, false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                mCutAudioScaleLayout,
                View.TRANSLATION_Y,
                mCutAudioScaleLayout.getHeight() == 0 ? DensityUtils.dp2px(200) : mCutAudioScaleLayout.getHeight(), 0
        );
        objectAnimator.setDuration(300);
        objectAnimator.start();
        mPresenter.resetCutAudioMusic();
    }

    /**
     * Generates the speed audio files first; when they are ready, createSpeedAudioSuccess resyncs
     * the player. The panel is then hidden and the cut-audio player released.
     */
    public void cutAudioFinish() {
        mPresenter.createSpeedAudioFiles();
        changeAllBtnStatus(RECORD_CUT_AUDIO, true);
        mPresenter.releaseCutAudioMusic();
    }

    private BreakProgressView.OnBreakProgressListener mOnBreakProgressListener = new BreakProgressView.OnBreakProgressListener() {
        @Override
        public void remove() {
            // Receives the progress left after a break is removed, in milliseconds, so the
            // presenter can drop the matching segment.
            mPresenter.deleteRecordVideo(mBreakProgressView.getCurrentProgress());
        }

        @Override
        public void progress(int recordTime) {

        }

        @Override
        public void complete() {
        }
    };

    /**
     * A true visibility restores the normal controls and hides the given panel, while false hides
     * the controls and shows the panel. The remove view is shown only when controls are visible
     * and at least one segment exists.
     */
    public void changeAllBtnStatus(int status, boolean visibility) {
        switch (status) {
            case RECORD_STATUS:
                mBtnsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
                ll_upload.setVisibility(visibility ? View.VISIBLE : View.GONE);
                // The running time text is shown only while recording, and never in the 15-second
                // mode.
                mTimeCountTxt.setVisibility(!visibility && mPresenter.getRecordTimeType() != RecordTimeType.RECORD_TIME_15 ?
                        View.VISIBLE : View.GONE);
                mRemoveView.setVisibility(!visibility || mPresenter.isRecordVideoInfoEmpty() ? View.GONE : View.VISIBLE);
                break;

            case FILTER_SHOW_STATUS:
                mBtnsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
                mSaveImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
                mRemoveView.setVisibility(!visibility || mPresenter.isRecordVideoInfoEmpty() ? View.GONE : View.VISIBLE);
                // The filter overlay is the inverse of the controls: visible exactly when the
                // buttons are hidden.
                mFilterLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
                ll_upload.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;

            case RECORD_CUT_AUDIO:
                mBtnsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
                ll_upload.setVisibility(visibility ? View.VISIBLE : View.GONE);
                mSaveImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
                mRemoveView.setVisibility(!visibility || mPresenter.isRecordVideoInfoEmpty() ? View.GONE : View.VISIBLE);
                // Likewise the cut-audio panel is visible only while the main buttons are hidden.
                mCutAudioLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void showToast(String toastMessage) {
        ToastTool.showShort(AppUtil.getApplicationContext(), toastMessage);
    }

    @Override
    public void showLoadingView(boolean isShow, int stringId) {
        // The loading layout is assigned in initView, so a call before then does nothing.
        if (mLoadingView == null) {
            return;
        }
        // A stringId of 0 keeps the previous loading text.
        if (stringId != 0) {
            mLoadingTxt.setText(stringId);
        }
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The rotation animation is reloaded and restarted on every call, including when the
        // layout is hidden.
        ImageView loadingImg = (ImageView) mLoadingView.findViewById(R.id.personal_show_loading_img);
        Animation loadAnim = AnimationUtils.loadAnimation(this, R.anim.anim_center_rotate);
        loadAnim.setInterpolator(new LinearInterpolator());
        loadingImg.startAnimation(loadAnim);
    }

    @Override
    public void canRecord(boolean canRecord) {
        isCanRecord = canRecord;
        // The progress view accepts presses only when the presenter reports that recording is
        // possible.
        mBreakProgressView.setCanTouch(canRecord);
        if (type == 2) {
            mPresenter.switchCamera();
        }
    }

    @Override
    public void checkMusicEmpty() {
        mCutMusicImg.setImageResource(R.mipmap.btn_cut_dis);
    }

    @Override
    public void checkMusicLength(int duration) {
        // Duration is in milliseconds and the scale counts whole seconds: 95400 ms becomes 95.4
        // and is cast to 95 steps.
        mCutAudioScaleRoundRectView.setMax((int) (duration / (float) 1000));
        mCutAudioScaleRoundRectView.setProgress(0);
        mCutAudioCurrentTxt.setText(StringUtil.generateTimeFromSymbol(0));
        mCutAudioMaxTxt.setText(StringUtil.generateTimeFromSymbol(duration));
    }

    @Override
    public void createSpeedAudioSuccess() {
        mPresenter.resetSpeedAudioMediaPlayer(mSpeedLevelControllerView.getSpeedLevel(),
                mBreakProgressView.getCurrentProgress(), mBreakProgressView.getMax());
    }

    @Override
    public void combineVideoSuccess(String outPath) {

        // The finished path goes out on the bus with the type. Type 2 closes here, while other
        // types wait for PublicSVideoFinishBus to reach publicSVideoFinish.
        EventBus.getDefault().post(new PublicSVideoBus(type, outPath));
        if (type == 2) {
            finish();
        }
    }

    @Override
    public void combineVideoFail(String msg) {
        ToastTool.showShort(this, getString(R.string.personal_show_record_video_combine_fail) + msg);
    }

    @Override
    public void startRecordSuccess(float countTime) {
        // A break marker is added at the start time only when earlier progress exists, so the
        // first segment does not place a marker at 0.
        if (mBreakProgressView.getCurrentProgress() != 0) {
            mBreakProgressView.addBreakProgress((int) countTime);
        }
    }

    @Override
    public void recordProgress(boolean isCanCombine, float countTime) {
        // The save button appears once the presenter reports enough footage to combine, and is
        // never hidden here.
        if (isCanCombine) {
            mSaveImg.setVisibility(View.VISIBLE);
        }
        mBreakProgressView.setProgress((int) countTime);
    }

    @Override
    public void recordProgressForm120(float countTime) {
        if (mTimeCountTxt != null) {
            // Milliseconds are shown as seconds with one decimal: 12345 ms gives 12.345, printed
            // as "12.3" followed by the seconds suffix.
            mTimeCountTxt.setText(String.format("%.1f", countTime / 1000) + AppUtil.getString(R.string.tidal_pat_record_time_second));
        }
    }

    @Override
    public void recordProgressMax() {
        // At the maximum time no further segment can be started until a delete or reset enables
        // touches again.
        mBreakProgressView.setCanTouch(false);
    }

    @Override
    public void resetRecordFinish() {
        mBreakProgressView.resetAllStatus();
        mRemoveView.setVisibility(View.GONE);
        mBreakProgressView.setCanTouch(true);

        // The progress is now 0, so the music is repositioned to its start for the chosen speed.
        mPresenter.resetSpeedAudioMediaPlayer(mSpeedLevelControllerView.getSpeedLevel(), mBreakProgressView.getCurrentProgress(), mBreakProgressView.getMax());
    }

    /**
     * Touches come back on because a deletion frees time, and the music is resynced to the
     * shortened progress.
     */
    @Override
    public void deleteRecordVideoFinish(boolean canSave) {
        mBreakProgressView.setCanTouch(true);
        mSpeedLevelControllerView.setCanTouch(true);
        mPresenter.resetSpeedAudioMediaPlayer(mSpeedLevelControllerView.getSpeedLevel(), mBreakProgressView.getCurrentProgress(), mBreakProgressView.getMax());
        if (!mPresenter.isRecordVideoInfoEmpty()) {
            mCutMusicImg.setImageResource(R.mipmap.btn_cut_dis);
            mRemoveView.setVisibility(View.VISIBLE);
        } else {
            mRemoveView.setVisibility(View.GONE);
        }

        if (canSave) {
            mSaveImg.setVisibility(View.VISIBLE);
        } else {
            mSaveImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeFlashModeFinish(String flashMode) {
        // On and torch both show the lit icon and off shows the unlit one; any other mode leaves
        // the icon unchanged.
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON) || flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
            mFlashImg.setImageResource(R.mipmap.chaopai_luzhi_kaishanguangdeng);
        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            mFlashImg.setImageResource(R.mipmap.chaopai_luzhi_guanshanguangdeng);
        }
    }

    @Override
    public void switchCameraFinish() {
        // The flash button is hidden for the front camera, and after any switch the icon starts in
        // the off state.
        mFlashImg.setVisibility(CameraEngine.getCameraInfo().isFront ? View.GONE : View.VISIBLE);
        mFlashImg.setImageResource(R.mipmap.chaopai_luzhi_guanshanguangdeng);
    }

    @Override
    public void changeBeautyOpenFinish(boolean isBeautyOpen) {
        ((ImageView) findViewById(R.id.tidal_pat_record_video_beauty_img))
                .setImageResource(isBeautyOpen ? R.mipmap.chaopai_luzhi_kaimeiyan : R.mipmap.chaopai_luzhi_guangmeiyan);
    }

    /**
     * Applies the presenter's current time mode before wiring the selectors. Switching modes is
     * refused with a hint once any segment exists, and tapping the active mode does nothing.
     */
    private void initRecordTimeSelectorView() {

        refreshAllFromRecordTime(mPresenter.getRecordTimeType());

        mTimeCountTxt = (TextView) findViewById(R.id.item_record_time_count_txt);

        findViewById(R.id.item_record_time_selector_layout_15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.getRecordTimeType() == RecordTimeType.RECORD_TIME_15) {
                    return;
                }
                if (!mPresenter.isRecordVideoInfoEmpty()) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_change_time_mode_hint);
                } else {
                    refreshAllFromRecordTime(RecordTimeType.RECORD_TIME_15);
                }
            }
        });

        findViewById(R.id.item_record_time_selector_layout_120).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.getRecordTimeType() == RecordTimeType.RECORD_TIME_120) {
                    return;
                }
                if (!mPresenter.isRecordVideoInfoEmpty()) {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_record_change_time_mode_hint);
                } else {
                    refreshAllFromRecordTime(RecordTimeType.RECORD_TIME_120);
                }
            }
        });
    }

    /**
     * Each mode change resets the speed to SPEED_N1, updates the selector highlight and sets a new
     * maximum: 15 * 1000 = 15000 ms for RECORD_TIME_15 and 60 * 1000 = 60000 ms for
     * RECORD_TIME_120, which also switches the cut-music icon.
     */
    private void refreshAllFromRecordTime(RecordTimeType recordTimeType) {
        mPresenter.setRecordTimeType(recordTimeType);
        mVideoTimeType = VideoTimeType.SPEED_N1;
        mSpeedLevelControllerView.setSpeedLevel(mVideoTimeType);
        notifyRecordTime();
        switch (recordTimeType) {
            case RECORD_TIME_15:
                mPresenter.setMaxRecordTime(15 * 1000);
                mBreakProgressView.setMax(mPresenter.getMaxRecordTime());
                break;

            case RECORD_TIME_120:
                mPresenter.setMaxRecordTime(60 * 1000);
                mCutMusicImg.setImageResource(R.mipmap.btn_cut_dis);
                mBreakProgressView.setMax(mPresenter.getMaxRecordTime());
                break;
        }
    }

    /**
     * Marks the active mode with the red circle background and pink text, and returns the other to
     * a transparent background and white text.
     */
    private void notifyRecordTime() {
        View view_15 = findViewById(R.id.item_record_time_selector_hint_view_15);
        TextView txt_15 = (TextView) findViewById(R.id.item_record_time_selector_txt_15);
        View view_120 = findViewById(R.id.item_record_time_selector_hint_view_120);
        TextView txt_120 = (TextView) findViewById(R.id.item_record_time_selector_txt_120);
        switch (mPresenter.getRecordTimeType()) {

            case RECORD_TIME_15:
                view_15.setBackgroundResource(R.drawable.bg_tidal_pat_record_time_red_cricle);
                txt_15.setTextColor(getResources().getColor(R.color.theme_pink));
                view_120.setBackgroundColor(getResources().getColor(R.color.transparency));
                txt_120.setTextColor(getResources().getColor(R.color.white));
                break;

            case RECORD_TIME_120:
                view_15.setBackgroundColor(getResources().getColor(R.color.transparency));
                txt_15.setTextColor(getResources().getColor(R.color.white));
                view_120.setBackgroundResource(R.drawable.bg_tidal_pat_record_time_red_cricle);
                txt_120.setTextColor(getResources().getColor(R.color.theme_pink));
                break;
        }
    }
}
