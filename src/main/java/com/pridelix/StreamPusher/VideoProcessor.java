/*
 * Base for the video stage that frames pass through on their way out. It holds rotation and
 * mirroring, a filter, a sink, and a main and a secondary output. Most control methods here are
 * empty synchronized hooks for subclasses, and accepts() lets every frame through. Both output
 * setters swap their target under the shared lock.
 */
package com.pridelix.StreamPusher;

import android.graphics.Rect;

import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;

import java.util.List;

public class VideoProcessor {
    protected int rotation = 0;
    protected boolean mirrored = false;
    protected boolean sinkMuted = false;
    protected final Object lock = new Object();
    protected Filter filter = null;
    protected Output output = null;
    protected Sink sink = null;
    protected Output secondaryOutput = null;

    /**
     * Callback for preview-rectangle and enabled-state changes.
     */
    public interface Listener {
        void onPreviewRect(Rect rect);

        void onEnabledChanged(boolean enabled);
    }

    public static abstract class Sink {
    }

    public static abstract class Filter {
    }

    /**
     * Receiver of processed frames. Its muted flag is read only when it is installed as the main
     * output.
     */
    public static abstract class Output {
        public boolean muted = false;
        /** true: the output takes texture packets (type 3) instead of I420 data */
        public boolean textureMode = false;

        public abstract void write(MediaPacket frame);
    }

    public synchronized void start() {
    }

    /**
     * Sets one numeric capture parameter (for audio sources the read buffer size); no-op here.
     */
    public void configure(int value) {
    }

    public synchronized void stop() {
    }

    public synchronized void switchCamera() {
    }

    public synchronized void hideWaterMarkLogo() {
    }

    public synchronized void setExposure(int exposure) {
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns this so setters can chain; the value is only stored here.
     */
    public VideoProcessor setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public VideoProcessor setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public synchronized void setEffect(BaseFilter filter) {
    }

    public void setOutput(Output output) {
        synchronized (lock) {
            // Caches the new output's muted flag under the lock, and a null output clears it.
            // Later changes to output.muted are not seen until setOutput is called again.
            sinkMuted = output != null && output.muted;
            this.output = output;
        }
    }

    public void setSink(Sink sink) {
        this.sink = sink;
    }

    /**
     * Replaces only the secondary target and leaves sinkMuted unchanged.
     */
    public void setSecondaryOutput(Output output) {
        synchronized (lock) {
            this.secondaryOutput = output;
        }
    }

    public synchronized void close() {
    }

    public synchronized void flipCamera() {
    }

    public synchronized void hideWaterMarkTime() {
    }

    public synchronized void setFilterType(SPManager.FilterType filterType) {
    }

    public void setPreProcessHandler(SPManager.PreProcessHandler handler) {
    }

    public void setSurfaceView(SPSurfaceView surfaceView) {
    }

    public synchronized void showWaterMarkLogo(String path, float x, float y, float width, float height, float alpha) {
    }

    public synchronized void setStyleFilterModel(String path, int level) {
    }

    public synchronized void setFilters(List<BaseFilter> filters) {
    }

    /**
     * Default filter: every frame is accepted.
     */
    public boolean accepts(MediaPacket frame) {
        return true;
    }

    public synchronized void setFlash(int flash) {
    }

    public synchronized void showWaterMarkTime(float xOffset, float yOffset, float sizeFactor, int color, float alpha) {
    }
}
