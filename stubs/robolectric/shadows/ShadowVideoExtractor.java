// Stand-in for the device demuxer behind MediaExtractor: one video track, sample i = `size` bytes of value i, sync every N.
package shadows;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaExtractor.class)
public class ShadowVideoExtractor {
    private record Track(MediaFormat format, int count, int size, long sampleUs, int syncEvery) {}

    private static final Map<String, Track> TRACKS = new ConcurrentHashMap<>();
    private Track t;
    private int i;

    public static void addTrack(String path, MediaFormat format, int count, int size, long sampleUs, int syncEvery) {
        TRACKS.put(path, new Track(format, count, size, sampleUs, syncEvery));
    }

    @Implementation protected void setDataSource(String path) { t = TRACKS.get(path); }
    /**
     * Always one track for any registered path, and getTrackFormat ignores its index.
     */
    @Implementation protected int getTrackCount() { return 1; }
    @Implementation protected MediaFormat getTrackFormat(int index) { return t.format(); }
    /**
     * The index is ignored and reads work with no track selected, whereas the platform extractor
     * yields samples only from selected tracks.
     */
    @Implementation protected void selectTrack(int index) { }
    @Implementation protected long getSampleTime() { return i < t.count() ? i * t.sampleUs() : -1; }
    @Implementation protected int getSampleTrackIndex() { return i < t.count() ? 0 : -1; }
    @Implementation protected boolean advance() { return ++i < t.count(); }

    @Implementation
    protected int getSampleFlags() {
        return i < t.count() && i % t.syncEvery() == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    /** SEEK_TO_PREVIOUS_SYNC only */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        i = (int) Math.min(timeUs / t.sampleUs(), t.count() - 1) / t.syncEvery() * t.syncEvery();
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (i >= t.count()) return -1;
        byte[] data = new byte[t.size()];
        Arrays.fill(data, (byte) i);
        buffer.position(offset);
        buffer.put(data).limit(offset + data.length).position(offset);
        return data.length;
    }
}
