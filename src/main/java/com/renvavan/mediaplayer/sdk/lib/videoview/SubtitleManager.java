/*
 * Shows subtitles in a SubtitleView from one of two sources. External SRT or VTT files are parsed
 * on a background thread into cues and looked up by the player's position. Internal timed text is
 * pushed by the player. Every change of source, selection, visibility or view calls render(), and
 * while running, a main-thread tick re-renders every 100 ms so external cues follow playback. The
 * list of loaded files is shared with the loader thread under the externalPaths lock.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renvavan.mediaplayer.sdk.lib.subtitle.SubtitleView;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 字幕管理：外挂字幕(SRT/VTT 文件)按播放进度显示；内嵌字幕显示播放器回调的 timed text
 */
public class SubtitleManager {
    private static final String TAG = "SubtitleManager";
    /**
     * Matches a timing line such as 00:01:02,500 --> 00:01:04,000, accepting a comma or a dot
     * before the milliseconds; groups 1 to 4 hold the start and 5 to 8 the end.
     */
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    public enum SubtitleType {
        INTERNAL, EXTERNAL
    }

    public interface OnExternalSubtitleRenderListener {
        void loadExternalSubtitlePrepared();

        void loadFailed(Object obj);

        void parseFailed(Object obj);
    }

    private static final class Cue {
        final long start, end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> externalPaths = new ArrayList<>();
    /**
     * Parallel to externalPaths: the cues of each file sit at the same index, and both lists
     * change only under the externalPaths lock.
     */
    private final List<List<Cue>> externalCues = new ArrayList<>();
    private List<Cue> currentCues;
    private IMediaPlayer player;
    private SubtitleView view;
    private SubtitleType type = SubtitleType.EXTERNAL;
    private OnExternalSubtitleRenderListener listener;
    private boolean enabled = true, showing = true, running;
    private int internalIndex = -1;
    /**
     * Latest timed text from the player; it is shown only when the type is INTERNAL and an
     * internal index of 0 or more is selected.
     */
    private String internalText = "";
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            render();
            // Reposts itself only while running; a tick posted while stopped renders once and
            // ends.
            if (running) handler.postDelayed(this, 100);
        }
    };

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        player = mediaPlayer;
        if (player == null) return;
        player.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
                // A null event or null text clears the line, and the render happens on the main
                // thread through the tick.
                internalText = text == null || text.getText() == null ? "" : text.getText();
                handler.post(tick);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        render();
    }

    public void setSubtitleType(SubtitleType type) {
        this.type = type;
        render();
    }

    public void setSubtitleView(SubtitleView view) {
        this.view = view;
        render();
    }

    public void attachSubtitleView(SubtitleView view, String text) {
        this.view = view;
        // Unlike setSubtitleView, this sets the given text directly without render, so visibility
        // is not updated.
        if (view != null) view.setText(text);
    }

    public void setOnExternalSubtitleRenderListener(OnExternalSubtitleRenderListener listener) {
        this.listener = listener;
    }

    /**
     * 后台解析字幕文件；读不到的报 loadFailed，没有任何字幕条目的报 parseFailed，全部处理完后回调 prepared
     */
    public void loadExternalSubtitles(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    List<Cue> cues;
                    try {
                        cues = parse(new File(path));
                    } catch (Exception e) {
                        ALog.e(TAG, "load subtitle failed: " + path);
                        // 1 means loadFailed and 2 means parseFailed; the loop goes on with the
                        // next path, and 0 (prepared) is sent after all paths whatever failed.
                        notifyListener(1, path);
                        continue;
                    }
                    if (cues.isEmpty()) {
                        notifyListener(2, path);
                        continue;
                    }
                    synchronized (externalPaths) {
                        // A path already loaded is skipped, so repeated loads keep the first cues
                        // and existing indices stay stable.
                        if (!externalPaths.contains(path)) {
                            externalPaths.add(path);
                            externalCues.add(cues);
                        }
                    }
                }
                notifyListener(0, null);
            }
        }, "subtitle-loader").start();
    }

    private void notifyListener(final int what, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the main thread when the message runs, not when it was
                // queued.
                if (listener == null) return;
                if (what == 0) listener.loadExternalSubtitlePrepared();
                else if (what == 1) listener.loadFailed(path);
                else listener.parseFailed(path);
            }
        });
    }

    private static List<Cue> parse(File file) throws Exception {
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            long start = -1, end = 0;
            StringBuilder text = new StringBuilder();
            while ((line = in.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                // A timing line opens a cue and discards any gathered text; index lines and
                // headers before it are ignored because start is -1.
                if (m.find()) {
                    start = millis(m, 1);
                    end = millis(m, 5);
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    // A blank line closes the open cue, which may have empty text.
                    if (start >= 0) cues.add(new Cue(start, end, text.toString()));
                    start = -1;
                } else if (start >= 0) {
                    if (text.length() > 0) text.append('\n');
                    text.append(line.trim());
                }
            }
            // The last cue is kept even without a trailing blank line.
            if (start >= 0) cues.add(new Cue(start, end, text.toString()));
        }
        return cues;
    }

    private static long millis(Matcher m, int g) {
        // Groups g to g+3 are hours, minutes, seconds and milliseconds: 01:02:03,045 gives
        // ((1*60+2)*60+3)*1000+45 = 3,723,045.
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60
                + Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(m.group(g + 3));
    }

    public List<String> getExternalSubtitleList() {
        synchronized (externalPaths) {
            return new ArrayList<>(externalPaths);
        }
    }

    public List<String> getInternalSubtitleList() {
        List<String> list = new ArrayList<>();
        // Lists a single entry "0" when the player reports internal subtitles.
        if (player != null && player.hasInternalSubtitle()) list.add("0");
        return list;
    }

    public void selectExternalSubtitle(int index) {
        synchronized (externalPaths) {
            // An out-of-range index, such as -1, clears the external selection.
            currentCues = index >= 0 && index < externalCues.size() ? externalCues.get(index) : null;
        }
        render();
    }

    public void selectInternalSubtitle(int index) {
        internalIndex = index;
        // Drops text from the previously selected track; a negative index hides internal text.
        internalText = "";
        render();
    }

    public void start() {
        if (running) return;
        running = true;
        handler.post(tick);
    }

    public void resume() {
        start();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void onSeekComplete() {
        render();
    }

    public void show() {
        showing = true;
        render();
    }

    public void hide() {
        showing = false;
        render();
    }

    public boolean isShowing() {
        return showing;
    }

    public void reset() {
        internalText = "";
        if (view != null) view.setText("");
    }

    public void release() {
        stop();
        reset();
        // Detaches the timed-text listener so the released player no longer posts ticks.
        if (player != null) player.setOnTimedTextListener(null);
        player = null;
        currentCues = null;
    }

    private void render() {
        if (view == null) return;
        String text = "";
        if (type == SubtitleType.INTERNAL) {
            if (internalIndex >= 0) text = internalText;
        } else if (currentCues != null && player != null) {
            long pos = player.getCurrentPosition();
            for (Cue c : currentCues) {
                // The end time is exclusive: a cue from 1,000 to 3,500 ms shows at 1,000 but not
                // at 3,500, and the first matching cue wins when cues overlap.
                if (pos >= c.start && pos < c.end) {
                    text = c.text;
                    break;
                }
            }
        }
        // Visibility is reapplied on every render, even with no text, so enable and show toggles
        // take effect at once.
        view.setVisibility(enabled && showing ? View.VISIBLE : View.GONE);
        // Identical text is not set again on each 100 ms tick.
        if (!text.contentEquals(view.getText())) view.setText(text);
    }
}
