/*
 * Turns a RecordConfig into recording limits and paths. It picks and creates the output directory,
 * sets the disk reserve, and clamps duration and size limits through setters that the constructor
 * calls in order. The directory is resolved first because setMaxRecordFileSize checks free space
 * in it and posts a throttled warning when the size limit does not fit.
 */
package com.renvavan.mediaplayer.screencapture.muxer;

import android.text.TextUtils;

import com.renvavan.mediaplayer.screencapture.Manager;
import com.renvavan.mediaplayer.screencapture.RecordConfig;
import com.renvavan.mediaplayer.screencapture.event.WarningEvent;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;

import java.io.File;
import java.text.SimpleDateFormat;

public class MuxerParameters {

	private static final String TAG = "MuxerParameters";

	private long mMaxRecordDurationMs;
	private long mMaxRecordFileSizeByte;
	private long mMinRecordDurationMs;
	private long mMinRecordFileSizeByte;
	private String mRecordedFileName = null;
	private String mRecordingTempFileName = null;
	private String mRecordDirPath;
	private SimpleDateFormat mDateFormat;
    private SPManager.VideoType mVideoType;

	/**
	 * Bytes kept free, 100 MiB by default. It is static, so a positive config value set through
	 * any instance applies to all.
	 */
	public static long MinAvailableDiskSize = 1024 * 1024 * 100;//预留最小存储空间
	
	public MuxerParameters(RecordConfig cg) {
		// A non-empty recordDir is used as the directory path.
		if (cg.recordDir != null && !TextUtils.isEmpty(cg.recordDir)) {
			mRecordDirPath = cg.recordDir;
			existRecordDirPath(mRecordDirPath);
		} else {
			mRecordDirPath = createRecordDirPath();
		}

		// Zero or a negative value keeps the current reserve.
		if (cg.minAvailableDiskSize > 0) {
			MinAvailableDiskSize = cg.minAvailableDiskSize;
		}
		if (mDateFormat == null) {
			// The pattern gives, for example, "0305_1407_09" for 5 March at 14:07:09, in the
			// default locale.
			mDateFormat = new SimpleDateFormat("MMdd_HHmm_ss");
		}
        setVideoType(cg.videoType);
        setMinRecordFileSize(cg.flushIntervalMs);
		setMaxRecordFileSize(cg.maxRecordFileSize);
		setMaxRecordDuration(cg.maxRecordDuration);
		setMinRecordDuration(cg.minRecordDuration);
		setRecordedFileName(cg.recordedFileName);
		setRecordingTempFileName(cg.seiTextFileName);
	}
	
	//创建录制目录
	private String createRecordDirPath() {
		File storageDir = FileUtils3.getStorageDir(Manager.sAppContext);
		File recordDirFile = null;
		if (storageDir != null) {
			// mkdir creates only the last level, so storageDir must already exist.
			recordDirFile = new File(storageDir, "Recorder");
			if (!recordDirFile.exists()) {
				recordDirFile.mkdir();
			}
		}
		return recordDirFile.getPath();
	}

	//保证存储目录的存在
	private void existRecordDirPath(String dirPath) {
		File recordDirFile = new File(dirPath);
		if (!recordDirFile.exists()) {
			// mkdirs also creates any missing parent directories.
			recordDirFile.mkdirs();
		}
	}

	public SimpleDateFormat getDateFormat() {
		return mDateFormat;
	}

	/**
	 * 录制最大时长,单位为毫秒
	 */
	public long getMaxRecordDurationMs() {
		return mMaxRecordDurationMs;
	}

	public long getMaxRecordFileSizeByte() {
		return mMaxRecordFileSizeByte;
	}

	public long getMinRecordDurationMs() {
		return mMinRecordDurationMs;
	}

	public long getMinRecordFileSizeByte() {
		return mMinRecordFileSizeByte;
	}

	public String getRecordDirPath() {
		return mRecordDirPath;
	}

	public String getRecordedFileName() {
		return mRecordedFileName;
	}

	public String getRecordingTempFileName() {
		return mRecordingTempFileName;
	}

	/**
	 * 设置录制文件名称
	 */
	public void setRecordedFileName(String recordedFileName) {
		mRecordedFileName = recordedFileName;
	}

	/**
	 * 设置临时文件名称
	 */
	public void setRecordingTempFileName(String recordingTempFileName) {
		mRecordingTempFileName = recordingTempFileName;
	}

    public SPManager.VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(SPManager.VideoType type) {
        mVideoType = type;
    }

    /**
     * 设置录制文件的最大录制时间，单位为ms
     * @param maxRecordDurationMs 单位ms,不大于0时取60秒，超过10分钟时取10分钟
     */
    public void setMaxRecordDuration(long maxRecordDurationMs) {
        // 0 or below becomes 60000 ms. Anything over 600000 ms is capped at 600000 ms, and no upper
        // limit from MAX_DURATION is applied here.
        if (maxRecordDurationMs <= 0) {
            maxRecordDurationMs = 1000 * 60;
        }
        if (maxRecordDurationMs > 1000 * 60 * 10) {
            maxRecordDurationMs = 1000 * 60 * 10;
        }
        this.mMaxRecordDurationMs = maxRecordDurationMs;
    }
    //最大录制时间为1小时
    public static final long MAX_DURATION = 1000*60*60;

    /**
     * 设置录制文件的最大录制大小，单位为KB
     * @param maxRecordFileSizeByte 单位KB,最小为100KB
     */
    public void setMaxRecordFileSize(long maxRecordFileSizeByte) {
        // Input is in KB: 50 is raised to 100 and stored as 102400 bytes, while 2048 becomes
        // 2097152 bytes.
        if (maxRecordFileSizeByte < 100) {
            maxRecordFileSizeByte = 100;
        }
        this.mMaxRecordFileSizeByte = maxRecordFileSizeByte * 1024;

        // 可用空间扣除固定预留的100MB
        long availableDiskSize = FileUtils3.getAvailableSpace(mRecordDirPath) - 104857600L;
        // The limit is kept even when it is too large; only a warning goes out. The warning is
        // sent through postLimited with a 500 ms expiry and id 5556, so repeats within half a
        // second are refused by postSticky.
        if (this.mMaxRecordFileSizeByte > availableDiskSize) {
            ALog.e(TAG, "MaxRecordFileSizeByte"+ mMaxRecordFileSizeByte+" availableDiskSize:"+availableDiskSize);
            WarningEvent.create(5556).
                    setDesc("The maxRecordFileSize more than available disk size !").
                    setExpired(500).postLimited();
        }
    }

    /**
     * 设置录制文件的最小录制时间，单位为ms
     * @param minRecordDurationMs 不大于0时取3秒
     */
    public void setMinRecordDuration(long minRecordDurationMs) {
        // Example: -5 or 0 becomes 3000 ms; positive values are kept with no upper bound.
        if (minRecordDurationMs <= 0) {
            minRecordDurationMs = 1000 * 3;
        }
        this.mMinRecordDurationMs = minRecordDurationMs;
    }

    /**
     * 设置录制文件的最小录制大小，固定为100KB，参数不生效
     */
    public void setMinRecordFileSize(long minRecordFileSizeByte) {
        this.mMinRecordFileSizeByte = 100 * 1024;
    }


}
