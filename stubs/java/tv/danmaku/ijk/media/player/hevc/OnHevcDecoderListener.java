// Stand-in for the ijkplayer fork's HEVC decoder listener.
package tv.danmaku.ijk.media.player.hevc;

public interface OnHevcDecoderListener {
    void onIsHevcStream(boolean isHevc);
    void onHevcHwDecoderSupported(boolean supported);
    void OnHevcHwDecodeSuccess(boolean success, String codecInfo);
}
