// Stand-in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif), which can't be loaded
// under Robolectric: reads the size from the GIF header so that a GifDrawable can be made; frames aren't decoded.
package shadows;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    @RealObject
    private Object real;

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        byte[] h = new byte[10];
        try (InputStream in = afd.createInputStream()) {
            if (in.read(h) != h.length || h[0] != 'G' || h[1] != 'I' || h[2] != 'F') throw new IOException("not a GIF");
        }
        long ptr = NEXT.getAndIncrement();
        SIZES.put(ptr, new int[]{(h[6] & 0xff) | (h[7] & 0xff) << 8, (h[8] & 0xff) | (h[9] & 0xff) << 8});
        ReflectionHelpers.setField(real, "gifInfoPtr", ptr);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return SIZES.containsKey(ptr) ? SIZES.get(ptr)[0] : 0;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return SIZES.containsKey(ptr) ? SIZES.get(ptr)[1] : 0;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        // Always 1 whatever the file holds, unlike the native decoder, which counts the GIF's
        // frames.
        return 1;
    }
}
