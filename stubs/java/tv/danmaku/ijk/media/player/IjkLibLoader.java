// Stand-in for the ijkplayer fork's IjkLibLoader (loads the native libraries; the stand-in engine has none).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
