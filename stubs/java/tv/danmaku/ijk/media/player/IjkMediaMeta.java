// Stand-in for the ijkplayer fork's IjkMediaMeta: typed reads over the meta Bundle the engine reports.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.ArrayList;

public class IjkMediaMeta {
    public Bundle mMediaMeta;

    public String getString(String key) { return mMediaMeta == null ? null : mMediaMeta.getString(key); }

    public int getInt(String key) { return getInt(key, 0); }

    public int getInt(String key, int defaultValue) { return toInt(getString(key), defaultValue); }

    public ArrayList<Bundle> getParcelableArrayList(String key) {
        return mMediaMeta == null ? null : mMediaMeta.<Bundle>getParcelableArrayList(key);
    }

    static int toInt(String v, int def) {
        try { return v == null ? def : Integer.parseInt(v); } catch (NumberFormatException e) { return def; }
    }

    public static class IjkStreamMeta {
        public Bundle mMeta;
        public final int mIndex;
        public String mType;

        public IjkStreamMeta(int index) { mIndex = index; }

        public String getString(String key) { return mMeta == null ? null : mMeta.getString(key); }

        public int getInt(String key) { return toInt(getString(key), 0); }

        public long getLong(String key) {
            try { String v = getString(key); return v == null ? 0 : Long.parseLong(v); } catch (NumberFormatException e) { return 0; }
        }
    }
}
