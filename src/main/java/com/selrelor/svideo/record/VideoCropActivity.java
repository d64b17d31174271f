/*
 * Reads the file's duration and rotation, plays it, and lets two millisecond seek bars pick a
 * range that every drag re-clamps. Confirm copies that range on a worker thread without
 * re-encoding, passing compressed samples from MediaExtractor to MediaMuxer; success posts the new
 * path and closes, failure re-enables the button and shows the error.
 */
package com.selrelor.svideo.record;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrelor.svideo.Constant;
import com.selrelor.svideo.R;
import com.selrelor.svideo.record.bean.PublicSVideoBus;
import com.selrelor.svideo.utils.StringUtil;
import com.selrelor.svideo.utils.ToastTool;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * 裁剪选中的本地视频: 拖两个滑块选起止(3 秒到 60 秒), 截出这段写成新文件, 用 PublicSVideoBus(type, 路径) 交给发布流程.
 * extras: "type" 同 SelectSVideoActivity, "mCurrentVideoPath" 原视频路径.
 */
public class VideoCropActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Both limits are milliseconds, the same unit as seek bar progress.
     */
    private static final int MIN_TIME = 3 * 1000, MAX_TIME = 60 * 1000;
    private VideoView mVideoView;
    private SeekBar mStartSeek, mEndSeek;
    private TextView mRangeTxt, mConfirmTxt;
    private String mPath;
    /**
     * mDuration is in milliseconds and mRotation in degrees; missing metadata leaves either at 0.
     */
    private int mType, mDuration, mRotation;
    /**
     * Set while a crop runs so repeated taps start only one worker.
     */
    private boolean isCropping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        mType = getIntent().getIntExtra("type", 1);
        mPath = getIntent().getStringExtra("mCurrentVideoPath");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mPath);
        mDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        mRotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mVideoView = (VideoView) findViewById(R.id.video_crop_video_view);
        mStartSeek = (SeekBar) findViewById(R.id.video_crop_start_seek);
        mEndSeek = (SeekBar) findViewById(R.id.video_crop_end_seek);
        mRangeTxt = (TextView) findViewById(R.id.video_crop_range_txt);
        mConfirmTxt = (TextView) findViewById(R.id.video_crop_confirm_txt);
        findViewById(R.id.video_crop_back_img).setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);
        // Both bars span the whole video, so progress equals position in milliseconds.
        mStartSeek.setMax(mDuration);
        mEndSeek.setMax(mDuration);
        // The window starts at 0 and ends at the shorter of the video and 60 s: a 90 s video opens
        // at 0 to 60000, a 20 s one at 0 to 20000.
        mEndSeek.setProgress(Math.min(mDuration, MAX_TIME));
        mStartSeek.setOnSeekBarChangeListener(this);
        mEndSeek.setOnSeekBarChangeListener(this);
        showRange();
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    private void showRange() {
        int start = mStartSeek.getProgress(), end = mEndSeek.getProgress();
        // Whole seconds, truncated: 0 to 3500 ms shows 3.
        mRangeTxt.setText(StringUtil.generateTimeFromSymbol(start) + " - " + StringUtil.generateTimeFromSymbol(end)
                + "  共" + (end - start) / 1000 + "秒");
    }

    /** 拖动一端时调另一端, 保持 3 到 60 秒 */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress calls below re-enter this listener with fromUser false; returning here
        // keeps them from clamping again.
        if (!fromUser) {
            return;
        }
        int start = mStartSeek.getProgress(), end = mEndSeek.getProgress();
        if (seekBar == mStartSeek) {
            // Start may go no later than 3 s before the video ends, and end is pulled into start+3
            // s to start+60 s: with a 90 s video, start dragged to 50000 and end at 20000, end
            // becomes 53000.
            start = Math.min(start, mDuration - MIN_TIME);
            end = Math.max(Math.min(end, start + MAX_TIME), start + MIN_TIME);
        } else {
            // End may go no earlier than 3 s, and start is pulled into end-60 s to end-3 s: with
            // start at 0 and end dragged to 70000, start becomes 10000.
            end = Math.max(end, MIN_TIME);
            start = Math.min(Math.max(start, end - MAX_TIME), end - MIN_TIME);
        }
        mStartSeek.setProgress(start);
        mEndSeek.setProgress(end);
        mVideoView.seekTo(seekBar == mStartSeek ? start : end);
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_crop_back_img) {
            finish();
        } else if (v.getId() == R.id.video_crop_confirm_txt && !isCropping) {
            isCropping = true;
            mConfirmTxt.setEnabled(false);
            mVideoView.pause();
            // MediaExtractor works in microseconds, so milliseconds are multiplied by 1000.
            final long startUs = mStartSeek.getProgress() * 1000L, endUs = mEndSeek.getProgress() * 1000L;
            new Thread(() -> {
                String out = null, error = null;
                try {
                    out = crop(startUs, endUs);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    // String.valueOf turns a missing message into the text "null" for the toast.
                    error = String.valueOf(e.getMessage());
                }
                final String outPath = out, msg = error;
                runOnUiThread(() -> {
                    if (outPath != null) {
                        EventBus.getDefault().post(new PublicSVideoBus(mType, outPath));
                        finish();
                    } else {
                        isCropping = false;
                        mConfirmTxt.setEnabled(true);
                        ToastTool.showShort(this, "裁剪失败：" + msg);
                    }
                });
            }).start();
        }
    }

    /** 从起点前的关键帧截到终点, 时间戳从 0 开始 */
    private String crop(long startUs, long endUs) throws IOException {
        // A millisecond timestamp in the name gives each crop its own file in the shared video
        // folder.
        File out = new File(Constant.getVideoDir(this), "crop_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            extractor.setDataSource(mPath);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks tracks that are not copied; they are never selected, so the extractor
                // returns no samples from them.
                tracks[i] = -1;
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    tracks[i] = muxer.addTrack(format);
                    extractor.selectTrack(i);
                }
            }
            // Samples pass through unrotated, so the rotation is copied as a hint, and it has to
            // be set before start.
            muxer.setOrientationHint(mRotation);
            muxer.start();
            // Seeking to the previous sync sample lets the output begin on a keyframe, so the copy
            // may start slightly before the chosen point.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The first sample time becomes zero in the output.
            long base = extractor.getSampleTime();
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stops at end of stream, where readSampleData returns a negative size, or at the
            // first sample of any track later than endUs.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                info.offset = 0;
                // If the first sample after seeking sits at 4800000 and startUs is 5000000, a
                // sample at 5000000 is written at 200000.
                info.presentationTimeUs = extractor.getSampleTime() - base;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // Samples earlier than base, which another track can yield, are dropped rather
                // than written with negative times.
                if (info.presentationTimeUs >= 0) {
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                }
                extractor.advance();
                buffer.clear();
            }
            // stop finishes the MP4 file; the finally releases both objects whether or not copying
            // succeeded.
            muxer.stop();
        } finally {
            muxer.release();
            extractor.release();
        }
        return out.getPath();
    }
}
