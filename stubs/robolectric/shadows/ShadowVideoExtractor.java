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
    private static final Map<String, Object[]> TRACKS = new ConcurrentHashMap<>();
    private Object[] t;   // format, samples, sample size, sample length (us), sync every
    private int i;

    public static void addTrack(String path, MediaFormat format, int count, int size, long sampleUs, int syncEvery) {
        TRACKS.put(path, new Object[]{format, count, size, sampleUs, syncEvery});
    }

    private int count() { return (int) t[1]; }
    private int sync() { return (int) t[4]; }
    private long sampleUs() { return (long) t[3]; }

    @Implementation protected void setDataSource(String path) { t = TRACKS.get(path); }
    @Implementation protected int getTrackCount() { return 1; }
    @Implementation protected MediaFormat getTrackFormat(int index) { return (MediaFormat) t[0]; }
    @Implementation protected void selectTrack(int index) { }
    @Implementation protected long getSampleTime() { return i < count() ? i * sampleUs() : -1; }
    @Implementation protected int getSampleTrackIndex() { return i < count() ? 0 : -1; }
    @Implementation protected boolean advance() { return ++i < count(); }

    @Implementation
    protected int getSampleFlags() {
        return i < count() && i % sync() == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    /** SEEK_TO_PREVIOUS_SYNC only */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        i = (int) Math.min(timeUs / sampleUs(), count() - 1) / sync() * sync();
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (i >= count()) return -1;
        byte[] data = new byte[(int) t[2]];
        Arrays.fill(data, (byte) i);
        buffer.position(offset);
        buffer.put(data).limit(offset + data.length).position(offset);
        return data.length;
    }
}
