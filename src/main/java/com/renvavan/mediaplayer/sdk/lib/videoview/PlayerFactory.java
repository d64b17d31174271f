/*
 * Builds and configures an ijkplayer instance for one uri from an SDK settings object. Callers set
 * the settings, the uri and the preload byte count, then call buildPlayer. It creates an
 * IjkMediaPlayer, sets the native log level and optional local-cache file paths, then writes a
 * long run of player, codec and format options read from the settings, and may finally wrap the
 * player in a TextureMediaPlayer. Options are written in order, so for keys written more than
 * once, such as timeout, probesize, start-on-prepared and addrinfo_timeout, the value set last
 * replaces the earlier one. The setters and buildPlayer share the instance fields, so callers that
 * share one factory must hold a lock from the setters through buildPlayer.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import android.net.Uri;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.cache.LocalCacheManager;
import com.renvavan.mediaplayer.sdk.lib.services.MediaPlayerService;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_CODEC;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_FORMAT;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;

public class PlayerFactory {
    /**
     * May be null; then buildPlayer skips the log level, the local cache and every settings-driven
     * option, and writes only the two fixed player options.
     */
    private CNCSDKSettings settings;
    private int accurateBufferStartBytes = 0;
    /**
     * Used only in the preload branch of buildPlayer, as the preload start buffer and as both
     * probe sizes; zero or a negative value keeps that branch off.
     */
    private int preloadBufferStartBytes = 0;
    private Uri uri;
    /**
     * Taken once from the singleton when the factory is created; it supplies the per-uri data and
     * map file paths for the local cache.
     */
    private LocalCacheManager cacheManager = LocalCacheManager.getSingleton();

    public void setSettings (CNCSDKSettings settings) {
        this.settings = settings;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public void setPreloadBufferStartBytes(int preloadBufferStartBytes) {
        this.preloadBufferStartBytes = preloadBufferStartBytes;
    }

    public IMediaPlayer buildPlayer() {
        // Stays null when no uri has been set, because the whole build happens inside the uri
        // check.
        IMediaPlayer mediaPlayer = null;
        // 实际使用的库
        if (uri != null) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            mediaPlayer = ijkMediaPlayer;
            if (settings != null) {
                // Maps the SDK's 0 to 4 levels onto ijk log levels. This is a static call, not one
                // tied to this player instance.
                IjkMediaPlayer.native_setLogLevel(mapLogLevel(settings.getLogLevel()));
            }
            // 使用本地缓存
            if (settings != null && settings.isUsingLocalCache() &&
                    cacheManager != null &&
                    !isStreamingUrl() &&
                    (MediaPlayerService.getPlayerCount() <= 1 || (MediaPlayerService.getPlayerCount() > 1 && !cacheManager.checkFileCreating(uri.toString())))) {
                // The local cache is used only when it is enabled and the uri is not streaming.
                // When more than one player exists, it is also skipped while checkFileCreating
                // returns true for this uri.
                ijkMediaPlayer.setOption(1, "cache_file_path", cacheManager.getVideoDataPath(uri.toString()));
                ijkMediaPlayer.setOption(1, "cache_map_path", cacheManager.getVideoMapPath(uri.toString()));
                ijkMediaPlayer.setOption(1, "auto_save_map", 1);
                ijkMediaPlayer.setOption(1, "parse_cache_map", 1);
            }

            // Written as 0 so the player stays idle after prepare; the preload branch below
            // replaces it with 1.
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            if (null != settings) {
                // One settings flag drives both hardware decoding and its HEVC variant.
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec", settings.isUsingMediaCodec() ? 1 : 0);
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-hevc", settings.isUsingMediaCodec() ? 1 : 0);
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", settings.isUsingMediaCodecAutoRotate() ? 1 : 0);
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "opensles", settings.isUsingOpenSLES() ? 1 : 0);
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-disable-decode-video-in-background", settings.isDisableDecodeVideoInBackground() ? 1 : 0);

                ijkMediaPlayer.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", settings.isEnhanceVideoDecodeQuality() ? 0 : 48);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", settings.getFramedrop());
                if (settings.isEnableConnectionTimeout()) {
                    // The configured seconds are converted to microseconds, for example 5 s
                    // becomes 5,000,000. The fixed timeout further down is then not set.
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", settings.getConnectionTimeoutInSecond() * 1000 * 1000);
                }

                int bufferingTimeInMs = settings.getBufferingTimeInMs();
                int bufferingTimeInBytes = settings.getBufferingTimeInBytes();
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-min-buffering-time-ms", bufferingTimeInMs);
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-min-buffering-time-bytes", bufferingTimeInBytes);
                // Packet buffering is turned off only when both thresholds are 0. For example, 0
                // ms with 1024 bytes keeps the default buffering.
                if (bufferingTimeInMs == 0 && bufferingTimeInBytes == 0) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                }

                String overlayFormat = settings.getOverlayFormat();
                // A null or empty format falls back to RV32.
                if (TextUtils.isEmpty(overlayFormat)) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                } else {
                    if (settings.getIsSuperRes()) {
                        settings.isUsingMediaCodec();
                    }
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "overlay-format", overlayFormat);
                }

                ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_mp4_drm_head_key", settings.getMp4DrmHeadKey());
                ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_mp4_drm_body_key", settings.getMp4DrmBodyKey());
                // The initial bitrate is passed only when it is positive, and only while HLS
                // adaptation is on.
                if (settings.isUsingHlsAdaptation()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_hls_adaptation",  1);
                        if (settings.getInitBitrate() > 0) {
                            ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_init_bitrate", settings.getInitBitrate() );
                        }
                }
                // Each initial DASH bandwidth is passed only when it is positive, so the video and
                // audio values are set independently.
                if (settings.isUsingDashSwithBandwith()) {
                    if (settings.getInitDashVideoBandwidth() > 0) {
                        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_init_dash_video_bandwidth", settings.getInitDashVideoBandwidth() );
                    }

                    if (settings.getInitDashAudioBandwidth() > 0) {
                        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_init_dash_audio_bandwidth", settings.getInitDashAudioBandwidth() );
                    }
                }
                if (settings.isUsingCatchLiveLowDelay()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-enable-cache-low_delay", 1);
                } else {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc-enable-cache-low_delay", 0);
                }

                if (settings.isUsingAccurateSeek()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
                }
                ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "seek2any", 0);

                // cnc_is_hls_encryption is written in both branches, so the native side always
                // gets an explicit 0 or 1; the video id is passed only when HLS is on.
                if (settings.isUsingHls()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_is_hls_encryption", settings.isUsingHls() ? 1 : 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_hls_video_id", settings.getHlsVideoId());
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_is_hls_encryption", settings.isUsingHls() ? 1 : 0);
                }

                //开启mp4加密开关
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_is_mp4_encryption", settings.isUsingMp4Encryption() ? 1 : 0);

                // The SOCKS5, HTTP(S) and SOCKS4 blocks all read the same hostname, port and
                // credentials from settings, so any set of enabled flags points at one proxy.
                if (settings.isUsingSocks5()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_use_socks5", settings.isUsingSocks5() ? 1 : 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks5_hostname", settings.getProxyHostname());
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks5_port", settings.getProxyPort());
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks5_username", settings.getProxyUsername());
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks5_password", settings.getProxyPassword());
                }

                if (settings.isUsingHttp() || settings.isUsingHttps()) {
                    boolean useAuth = !isNullOrEmpty(settings.getProxyUsername()) &&
                            !isNullOrEmpty(settings.getProxyPassword());

                    String http_proxy = null;
                    if (useAuth) {
                        http_proxy = "http://" + settings.getProxyUsername() + ":" + settings.getProxyPassword() + "@" + settings.getProxyHostname() + ":" + settings.getProxyPort();
                    } else {
                        http_proxy = "http://" + settings.getProxyHostname() + ":" + settings.getProxyPort();
                    }

                    if (settings.isUsingHttp()) {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_proxy", http_proxy);
                    } else {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "https_proxy", http_proxy);
                    }
                }

                if (settings.isUsingSocks4()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_use_socks4", settings.isUsingSocks4() ? 1 : 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks4_hostname", settings.getProxyHostname());
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cnc_socks4_port", settings.getProxyPort());
                }

                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1);

                // 超分开关：当前始终关闭
                if (settings.getIsSuperRes()) {
                    boolean isUsingMediaCodec = settings.isUsingMediaCodec();
                }
                ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc_super_res_enable", 0);

                ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
                // The fixed 10,000,000 is written only when the configured timeout above was not,
                // so the two never both apply. In the microsecond unit used above, this is 10 s.
                if (!settings.isEnableConnectionTimeout()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "timeout", 10000000);
                }
                // This 5,000,000 is replaced further down when a positive open-connect timeout is
                // configured.
                ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "addrinfo_timeout", 5000000);

                // The preload branch needs both the global preload switch and a positive byte
                // count. For example, 512,000 bytes becomes the preload start size and both probe
                // sizes.
                if (!CNCGlobalSDKSetting.getInstance().isUsingPreload() || preloadBufferStartBytes <= 0) {
                    // do nothing
                } else {
                    // Replaces the 0 written at the top, so this player starts once it is
                    // prepared.
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-preload-buffer-start-bytes", preloadBufferStartBytes);
                    // Changes the caller's settings object, so later builds with that same object
                    // see the change too. It also makes the first-screen block below skip, so its
                    // smaller probe sizes do not replace the preload ones.
                    settings.setEnableFirstScreenAcceleration(false);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "fpsprobesize", 0);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "max_ts_probe", 0);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "probesize", preloadBufferStartBytes);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "formatprobesize", preloadBufferStartBytes);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "multiple_requests", 1);
                    // -1 replaces whichever timeout was written earlier in this method.
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "timeout", -1);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "analyzeduration", 75000);
                }

                // Only a positive count turns on waiting for the accurate start buffer.
                if (accurateBufferStartBytes > 0) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-start-wait-buffer", 1);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "cnc-accurate-buffer-start-bytes", accurateBufferStartBytes);
                }

                // dns 缓存
                if (settings.isUsingDnsCacheTimeout() && settings.getDnsCacheTimeout() > 0) {
                    // The DNS cache timeout is passed only when it is enabled and positive.
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "dns_cache_timeout", settings.getDnsCacheTimeout());
                }

                if (settings.isEnableFirstScreenAcceleration()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "fpsprobesize", 0);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "max_ts_probe", 0);
                    // A uri without "://" probes up to 1,024,000 bytes. Any other uri probes
                    // 51,200 bytes and also gets analyzeduration 75000.
                    if (!uri.toString().contains("://")) {
                        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "probesize", 1000 * 1024);
                    } else {
                        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "probesize", 50 * 1024);
                        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "analyzeduration", 75000);
                    }
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cnc_first_screen_acceleration", 1);
                }

                // Written after the fixed 5,000,000, so a positive value replaces addrinfo_timeout
                // and also sets connect_timeout. Each is multiplied by 1000, so 3000 becomes
                // 3,000,000.
                if (settings.getOpenConnectTimeout() > 0) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "addrinfo_timeout", settings.getOpenConnectTimeout() * 1000);
                    ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "connect_timeout", settings.getOpenConnectTimeout() * 1000);
                }
                if (settings.isOpenInternalSubtitle()) {
                    ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "subtitle", 1);
                }
            }
        }

        // Wrapping comes last so the wrapper holds the fully configured player.
        if (settings != null && settings.isEnableDetachedSurfaceTextureView()) {
            mediaPlayer = new TextureMediaPlayer(mediaPlayer);
        }
        return mediaPlayer;
    }

    private boolean isNullOrEmpty(String s) {
        // Treats null and the empty string alike; a string of spaces counts as non-empty.
        return s == null || "".equals(s);
    }

    private boolean isStreamingUrl() {
        return  null != uri
                && (uri.toString().contains(".m3u8") || uri.toString().contains(".ts") || uri.toString().contains("rtmp") || uri.toString().contains(".mpd") );
    }


    /**
     * Levels 0 to 4 run from verbose to error; any other value, such as 5 or -1, keeps the default
     * silent level.
     */
    private int mapLogLevel(int logLevel) {
        int ffmpegLevel = IjkMediaPlayer.IJK_LOG_SILENT;
        switch (logLevel) {
            case 0:
                ffmpegLevel = IjkMediaPlayer.IJK_LOG_VERBOSE;
                break;
            case 1:
                ffmpegLevel = IjkMediaPlayer.IJK_LOG_DEBUG;
                break;
            case 2:
                ffmpegLevel = IjkMediaPlayer.IJK_LOG_INFO;
                break;
            case 3:
                ffmpegLevel = IjkMediaPlayer.IJK_LOG_WARN;
                break;
            case 4:
                ffmpegLevel = IjkMediaPlayer.IJK_LOG_ERROR;
                break;
        }
        return ffmpegLevel;
    }
}
