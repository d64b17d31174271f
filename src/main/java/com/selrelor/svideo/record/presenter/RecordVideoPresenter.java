package com.selrelor.svideo.record.presenter;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.heyhou.social.video.VideoInfo;
import com.heyhou.social.video.VideoTimeType;
import com.selrelor.svideo.Constant;
import com.selrelor.svideo.R;
import com.selrelor.svideo.record.camera.camera.CameraEngine;
import com.selrelor.svideo.record.camera.encoder.video.ImageEncoderCore;
import com.selrelor.svideo.record.camera.widget.MagicCameraView;
import com.selrelor.svideo.record.helper.RecordTimeType;
import com.selrelor.svideo.record.helper.TidalPatFilterType;
import com.selrelor.svideo.utils.AppUtil;
import com.selrelor.svideo.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制: 按住录一段(按速度折算成片时长), 松开结束一段; 可删最后一段; 合成各段为一个 mp4.
 * 进度以成片毫秒计.
 */
public class RecordVideoPresenter {
    /** 至少录这么久才能合成 */
    private static final int MIN_RECORD_TIME = 3 * 1000;

    private final RecordVideoContract.View mView;
    private final Context mContext = AppUtil.getApplicationContext();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VideoInfo> mRecordVideoInfos = new ArrayList<>();
    private MagicCameraView mCameraView;
    private RecordTimeType mRecordTimeType = RecordTimeType.RECORD_TIME_15;
    private int mMaxRecordTime = 15 * 1000;
    private boolean isBeautyOpen, isCombining;
    private volatile boolean isRecording;
    private volatile float mSpeed = 1f;
    private float mCountTime, mSegmentBaseTime;
    private long mSegmentStartTime, mSegmentStartNanos;
    private String mSegmentPath;
    private volatile ImageEncoderCore mEncoder;
    private AudioRecord mAudioRecord;
    private Thread mAudioThread;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountTime();
            mView.recordProgress(mCountTime >= MIN_RECORD_TIME, mCountTime);
            if (mRecordTimeType == RecordTimeType.RECORD_TIME_120) {
                mView.recordProgressForm120(mCountTime);
            }
            if (mCountTime >= mMaxRecordTime) {
                stopRecord();
                mView.recordProgressMax();
            } else {
                mHandler.postDelayed(this, 30);
            }
        }
    };

    public RecordVideoPresenter(RecordVideoContract.View view) {
        mView = view;
    }

    public void initMagicEngine(MagicCameraView cameraView) {
        mCameraView = cameraView;
        mCameraView.setFilter(TidalPatFilterType.NONE);
        mCameraView.setBeauty(isBeautyOpen);
    }

    /** 摄像头打开后开始接收预览帧 */
    public void magicEngineStartRecord() {
        mCameraView.startImageCallback();
    }

    /** 没有传入背景音乐; 可以录制 */
    public void checkLocalFrameInfo() {
        mView.checkMusicEmpty();
        mView.canRecord(true);
    }

    public void setRecordTimeType(RecordTimeType type) {
        mRecordTimeType = type;
    }

    public RecordTimeType getRecordTimeType() {
        return mRecordTimeType;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }

    public int getMaxRecordTime() {
        return mMaxRecordTime;
    }

    public List<VideoInfo> getRecordVideoInfos() {
        return mRecordVideoInfos;
    }

    public boolean isRecordVideoInfoEmpty() {
        return mRecordVideoInfos.isEmpty();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isCombining() {
        return isCombining;
    }

    public boolean isCanSaveVideo() {
        return !mRecordVideoInfos.isEmpty() && mCountTime >= MIN_RECORD_TIME;
    }

    // 背景音乐与变速音频: 没有调用方给录制页音乐(剪音乐按钮无动作), 以下无音乐可处理
    public boolean isSpeedAudio() {
        return false;
    }

    public boolean isAudioCuting() {
        return false;
    }

    public void startCutAudioPlay() {
    }

    public void pauseCutAudioMusic() {
    }

    public void resetCutAudioMusic() {
    }

    public void releaseCutAudioMusic() {
    }

    public void createSpeedAudioFiles() {
    }

    public void pauseMusic() {
    }

    public void resetSpeedAudioMediaPlayer(VideoTimeType speed, int progress, int max) {
    }

    public void seekToAudioMediaPlayer(VideoTimeType speed, int progress, int max) {
    }

    /** 准备麦克风(没有录音权限时不录声音) */
    public void startAudioRecord() {
        if (mAudioRecord != null) {
            return;
        }
        int size = AudioRecord.getMinBufferSize(ImageEncoderCore.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, ImageEncoderCore.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 8192));
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            mAudioRecord = record;
        } else {
            record.release();
        }
    }

    public void stopAudioRecord() {
        stopRecord();
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    public void startRecord(VideoTimeType speed) {
        if (isRecording || mCountTime >= mMaxRecordTime) {
            return;
        }
        mSpeed = speed.speed;
        mSegmentBaseTime = mCountTime;
        mSegmentStartTime = SystemClock.elapsedRealtime();
        mSegmentStartNanos = System.nanoTime();
        mSegmentPath = new File(Constant.getVideoDir(mContext), "segment_" + System.currentTimeMillis() + ".mp4").getPath();
        mRecordVideoInfos.add(new VideoInfo(mSegmentPath));
        isRecording = true;
        if (mAudioRecord != null) {
            final AudioRecord record = mAudioRecord;
            record.startRecording();
            mAudioThread = new Thread(() -> {
                byte[] buffer = new byte[2048];
                while (isRecording) {
                    int n = record.read(buffer, 0, buffer.length);
                    ImageEncoderCore encoder = mEncoder;
                    if (n > 0 && encoder != null) {
                        encoder.encodeAudio(buffer, n, segmentPtsUs(), mSpeed);
                    }
                }
            });
            mAudioThread.start();
        }
        mView.startRecordSuccess(mCountTime);
        mHandler.post(mProgressRunnable);
    }

    /** 一帧预览: 录制中则编入当前段, 第一帧时按其尺寸建编码器 */
    public synchronized void imageEncoder(ImageEncoderCore.ImageInfo imageInfo) {
        if (!isRecording) {
            return;
        }
        try {
            if (mEncoder == null) {
                mEncoder = new ImageEncoderCore(mSegmentPath, imageInfo, mAudioRecord != null);
            }
            mEncoder.encodeImage(imageInfo, segmentPtsUs());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        updateCountTime();
        isRecording = false;
        mHandler.removeCallbacks(mProgressRunnable);
        if (mAudioThread != null) {
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioThread = null;
            mAudioRecord.stop();
        }
        synchronized (this) {
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
        }
        mView.recordProgress(mCountTime >= MIN_RECORD_TIME, mCountTime);
    }

    /** 进度条已退回上一段末尾(progress), 删掉最后一段 */
    public void deleteRecordVideo(int progress) {
        if (mRecordVideoInfos.isEmpty()) {
            return;
        }
        FileUtils.deleteFile(mRecordVideoInfos.remove(mRecordVideoInfos.size() - 1).getVideoPath());
        mCountTime = progress;
        mView.deleteRecordVideoFinish(isCanSaveVideo());
    }

    public void resetRecord() {
        deleteAllRecordVideo();
        mCountTime = 0;
        mView.resetRecordFinish();
    }

    public void resetMagicEngineFilter(TidalPatFilterType type) {
        mCameraView.setFilter(type);
    }

    public void changeBeautyOpen() {
        isBeautyOpen = !isBeautyOpen;
        mCameraView.setBeauty(isBeautyOpen);
        mView.changeBeautyOpenFinish(isBeautyOpen);
    }

    public void changeFlashMode() {
        String mode = CameraEngine.changeFlashMode();
        if (mode != null) {
            mView.changeFlashModeFinish(mode);
        }
    }

    public void switchCamera() {
        mCameraView.switchCamera();
        mView.switchCameraFinish();
    }

    /** 后台按顺序拼接各段(时间戳依次后移), 成功后给出成片路径 */
    public void combineVideo() {
        if (isCombining || mRecordVideoInfos.isEmpty()) {
            return;
        }
        isCombining = true;
        mView.showLoadingView(true, R.string.personal_show_combining_hint);
        final List<VideoInfo> infos = new ArrayList<>(mRecordVideoInfos);
        new Thread(() -> {
            String out = null, error = null;
            try {
                out = combine(infos);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                error = String.valueOf(e.getMessage());
            }
            final String outPath = out, msg = error;
            mHandler.post(() -> {
                isCombining = false;
                mView.showLoadingView(false, 0);
                if (outPath != null) {
                    mView.combineVideoSuccess(outPath);
                } else {
                    mView.combineVideoFail(msg);
                }
            });
        }).start();
    }

    private String combine(List<VideoInfo> infos) throws IOException {
        String tempPath = Constant.getTempPath(mContext);
        MediaMuxer muxer = new MediaMuxer(tempPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1, audioTrack = -1;
        boolean started = false;
        ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offset = 0;
        try {
            for (int k = 0; k < infos.size(); k++) {
                String path = infos.get(k).getVideoPath();
                if (!new File(path).exists()) {
                    continue;
                }
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(path);
                int[] tracks = new int[extractor.getTrackCount()];
                for (int i = 0; i < tracks.length; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
                    if (!started) {
                        if (video) {
                            videoTrack = muxer.addTrack(format);
                        } else {
                            audioTrack = muxer.addTrack(format);
                        }
                    }
                    tracks[i] = video ? videoTrack : audioTrack;
                    extractor.selectTrack(i);
                }
                if (!started) {
                    muxer.start();
                    started = true;
                }
                long end = offset;
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    int track = tracks[extractor.getSampleTrackIndex()];
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime() + offset;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    if (track >= 0) {
                        muxer.writeSampleData(track, buffer, info);
                    }
                    end = Math.max(end, info.presentationTimeUs);
                    extractor.advance();
                    buffer.clear();
                }
                extractor.release();
                offset = end + 33000;
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
        File out = new File(Constant.getVideoDir(mContext), "svideo_" + System.currentTimeMillis() + ".mp4");
        if (!new File(tempPath).renameTo(out)) {
            throw new IOException(out.getPath());
        }
        return out.getPath();
    }

    public void releaseAll() {
        stopRecord();
        mHandler.removeCallbacksAndMessages(null);
        CameraEngine.releaseCamera();
        CameraEngine.getCameraInfo().isFront = false;
        deleteAllRecordVideo();
    }

    private void deleteAllRecordVideo() {
        for (VideoInfo info : mRecordVideoInfos) {
            FileUtils.deleteFile(info.getVideoPath());
        }
        mRecordVideoInfos.clear();
    }

    private void updateCountTime() {
        mCountTime = Math.min(mMaxRecordTime, mSegmentBaseTime + (SystemClock.elapsedRealtime() - mSegmentStartTime) / mSpeed);
    }

    /** 本段成片时间戳: 实际经过时间按速度折算 */
    private long segmentPtsUs() {
        return (long) ((System.nanoTime() - mSegmentStartNanos) / 1000 / mSpeed);
    }
}
