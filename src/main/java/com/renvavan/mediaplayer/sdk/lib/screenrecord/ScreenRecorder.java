/*
 * Process-wide singleton over SPManager's static recording calls. prepareRecording initialises
 * SPManager with a config holding only the directory, and releaseRecording releases it; a flag
 * makes repeated calls to either no-ops. startRecord installs a full RecordConfig and the internal
 * stateListener, which relays SPManager state to the RecordStateListener from setListener, then
 * starts MPEG-4 output. A list of media players is also kept; stopRecord empties it and resets
 * activeCount before stopping SPManager.
 */
package com.renvavan.mediaplayer.sdk.lib.screenrecord;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.renvavan.mediaplayer.screencapture.FileSource;
import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ScreenRecorder {
    /**
     * Created by the first getInstance call; only that caller's application context is kept, and
     * later contexts are ignored.
     */
    private static ScreenRecorder instance;
    private SPManager spManager = null;
    private Context appContext;
    private RecordConfig recordConfig;
    private RecordStateListener listener;
    /**
     * Reset to zero by stopRecord.
     */
    private volatile AtomicInteger activeCount;
    /**
     * Guards prepareRecording and releaseRecording only; startRecord and stopRecord leave it
     * unchanged.
     */
    private boolean recording = false;
    /**
     * Copy-on-write list, so callers can iterate getPlayers while others add or remove players
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IMediaPlayer> players;
    private FileSource fileSource;

    private ScreenRecorder(Context context) {
        appContext = context.getApplicationContext();
        activeCount = new AtomicInteger();
        players = new CopyOnWriteArrayList<>();
    }

    public static ScreenRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenRecorder.class) {
                if (instance == null) { instance = new ScreenRecorder(context); }
            }
        }
        return instance;
    }

    /**
     * Returns early while already prepared, so a second call with another directory has no effect
     * until releaseRecording runs.
     */
    public void prepareRecording(String recordFileDir) {
        if (recording) return;
        recordConfig = new RecordConfig();
        recordConfig.setRecordDir(recordFileDir);
        SPManager.init(appContext, recordConfig);
        recording = true;
    }

    public void releaseRecording() {
        if (recording == false) return;
        recording = false;
        SPManager.releaseRecord();
    }

    public void setStateListener(SPManager.OnStateListener listener) {
        SPManager.setOnStateListener(listener);
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the listener field at each event, so setListener also takes effect after recording
     * starts; events are dropped while it is null.
     */
    private SPManager.OnStateListener stateListener = new SPManager.OnStateListener() {
        @Override
        public void onState(int i, String s, Object o) {
            if (listener != null) { listener.onState(i, s, o); }
        }

        @Override
        public void onState(int i, String s) {
            ALog.d("ScreenRecorder", "onState:what:" + i + "extra:" + s);

            if (listener != null) { listener.onState(i, s); }
        }
    };

    public boolean startRecord(MediaProjection mediaProjection, String filePath, String recordDirPath, String recordFileName, String relTempFileName,
                               int recordMinDuration, int recordMaxDuration, int videoRecordBitrate, int recordMinAvailableDiskSize, int videoRecordFrameRate) {
        RecordConfig recordConfig = new RecordConfig(filePath, recordDirPath, recordFileName, relTempFileName, recordMinDuration,
                recordMaxDuration, videoRecordBitrate, recordMinAvailableDiskSize);
        // The local config replaces whatever SPManager held, including the one from
        // prepareRecording.
        SPManager.setConfig(recordConfig);
        setStateListener(stateListener);
        // a projection already granted is handed on; without one the consent screen asks for it
        return mediaProjection != null ? SPManager.startRecord(mediaProjection, SPManager.OutputFormat.MUXER_OUTPUT_MPEG_4)
                : SPManager.startRecord(SPManager.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * The list and counter are cleared before SPManager is asked to stop, so they are empty even
     * when this returns false.
     */
    public boolean stopRecord() {
        activeCount.set(0);
        players.clear();
        return SPManager.stopRecord();
    }

    /**
     * Keeps the file source in a field and returns null when SPManager has none.
     */
    public IAudioRawSourceListener getFileAudioSource() {
        fileSource = SPManager.getFileSource();
        if (null != fileSource)
            return fileSource.getAudioRawSourceListener();
        return null;
    }

    /**
     * Starts the additional audio source in SPManager first, then returns its listener.
     */
    public IAudioRawSourceListener getAnotherAudioSource() {
        SPManager.startAnotherAudioSourceListener();
        return SPManager.getAudioSourceListener();
    }

    /**
     * Duplicates and null are accepted; removePlayer removes only the first matching entry.
     */
    public void addPlayer(IMediaPlayer player) {

        players.add(player);
    }

    public void removePlayer(IMediaPlayer player) {
        if (player != null) {
            players.remove(player);
        }
    }

    /**
     * Returns the live list itself, so changes made through it affect getPlayerCount.
     */
    public CopyOnWriteArrayList getPlayers() {
        return players;
    }

    public int getPlayerCount() {
        return players.size();
    }


}
