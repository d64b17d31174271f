/*
 * computeDropLevel turns the lag into one of the level constants and remembers the last one, and
 * dropFrames applies a level to the caller's queue by clearing it, removing all video packets, or
 * removing non-key video packets. Type 1 is a key frame and 0 another video frame; other types are
 * removed only by a full clear. dropCandidates and keyFrameSeen keep state on the singleton across
 * calls.
 */
package com.pridelix.StreamPusher.utils;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Process-wide singleton that picks a frame-drop level from the send-queue lag and removes packets
 * from a send queue.
 */
public class NetworkEstimator {
    private static final String TAG = "NetworkEstimator";
    private static final int DROP_ALL = 128;
    private static final int DROP_ALL_VIDEO = 64;
    private static final int DROP_VIDEO = 32;

    private List<MediaPacket> dropCandidates = new ArrayList<>();
    private long reserveMb = 50;
    private long maxMemoryMb = reserveMb;
    private int dropLevel = 0;
    private boolean keyFrameSeen = false;

    private static NetworkEstimator instance = null;

    public static synchronized NetworkEstimator getInstance() {
        if (instance == null) {
            instance = new NetworkEstimator();
        }
        return instance;
    }

    private NetworkEstimator() {
        // Heap limit in MB less the 50 MB reserve, floored at 0; a 256 MB heap gives 206.
        maxMemoryMb = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        maxMemoryMb = Math.max(maxMemoryMb - reserveMb, 0);
        ALog.d(TAG, "mMaxMemory: " + maxMemoryMb);
    }

    public int computeDropLevel(long queueLagMs) {
        if (queueLagMs > 20 * 1000) {
            return dropLevel = DROP_ALL;
        }
        if (queueLagMs > 2 * 1000) {
            return dropLevel = DROP_VIDEO;
        }
        // Worked: 3000 ms gives 32, a later 1500 ms keeps 32 and 800 ms resets to 0. Only 0, 32
        // and 128 come from here.
        if (queueLagMs <= 1000) {
            return dropLevel = 0;
        }
        // between 1000 and 2000 the previous level is kept
        return dropLevel;
    }

    public void dropFrames(int level, Queue<MediaPacket> queue) {
        // Levels are compared with >=, so 100 takes the DROP_ALL_VIDEO path and anything below 32
        // leaves the queue unchanged.
        if (level >= DROP_ALL) {
            ALog.e(TAG, "DROP_ALL");
            queue.clear();
        } else if (level >= DROP_ALL_VIDEO) {
            ALog.e(TAG, "DROP_ALL_VIDEO");
            dropAllVideoFrames(queue);
        } else if (level >= DROP_VIDEO) {
            ALog.e(TAG, "DROP_VIDEO");
            dropNonKeyFrames(queue);
        }
    }

    // frame type 1 is a video key frame, 0 any other video frame
    private int dropNonKeyFrames(Queue<MediaPacket> queue) {
        dropCandidates.clear();
        for (MediaPacket mp : queue) {
            if (mp == null) {
                break;
            }
            if (mp.type == 1) {
                // keyFrameSeen is never reset, so once any pass has seen a key frame, non-key
                // frames in later passes are dropped even with no key frame ahead of them.
                keyFrameSeen = true;
                continue;
            }
            if (mp.type == 0) {
                if (keyFrameSeen) {
                    dropCandidates.add(mp);
                }
            }
        }

        // Removal runs after the walk so the queue is not changed while it is iterated; remove
        // takes out the first equal element.
        for (int i = 0; i < dropCandidates.size(); i++) {
            queue.remove(dropCandidates.get(i));
        }

        return dropCandidates.size();
    }
    private int dropAllVideoFrames(Queue<MediaPacket> queue) {
        dropCandidates.clear();
        for (MediaPacket mp : queue) {
            if (mp.type == 1
                    || mp.type == 0) {
                dropCandidates.add(mp);
            }
        }

        for (int i = 0; i < dropCandidates.size(); i++) {
            queue.remove(dropCandidates.get(i));
        }

        return dropCandidates.size();
    }
}
