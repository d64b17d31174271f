/*
 * Plain holder for container, audio and video properties filled by MediaInfoReader. Most members
 * store and return values unchanged; getChannel and getFps instead derive display values from the
 * raw channel layout and the frame-rate fraction. Fields never set keep Java defaults, null for
 * strings and 0 for numbers, which the derived getters treat as unknown.
 */
package com.renvavan.mediaplayer.sdk.lib.mediainfo;

import java.util.Locale;

public class MediaMetaEntry {
    // general common
    private int mGopTime;

    // general
    private String mFormat;
    /**
     * A long, while MediaInfoReader passes an int from getInt that widens on assignment.
     */
    private long mBitrate;

    // audio
    private int mAudioIndex;
    private String mAudioLanguage;
    private String mAudioCodecName;
    private String mAudioCodecProfile;
    private String mAudioCodecLongName;
    private int mSampleRate;
    /**
     * Raw channel-layout mask; only getChannel reads it.
     */
    private long mChannelLayout;

    // video
    private int mVideoIndex;
    private String mVideoLanguage;
    private String mVideoCodecName;
    private String mVideoCodecProfile;
    private String mVideoCodecLongName;
    private int mFpsNum;
    private int mFpsDen;
    private String mPixelFormat;

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public void setBitrate(long bitrate) {
        this.mBitrate = bitrate;
    }

    public int getAudioIndex() {
        return mAudioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.mAudioIndex = audioIndex;
    }

    public String getAudioLanguage() {
        return mAudioLanguage;
    }

    public void setAudioLanguage(String language) {
        this.mAudioLanguage = language;
    }

    public String getAudioCodecName() {
        return mAudioCodecName;
    }

    public void setAudioCodecName(String codecName) {
        this.mAudioCodecName = codecName;
    }

    public String getAudioCodecProfile() {
        return mAudioCodecProfile;
    }

    public void setAudioCodecProfile(String profile) {
        this.mAudioCodecProfile = profile;
    }

    public String getAudioCodecLongName() {
        return mAudioCodecLongName;
    }

    public void setAudioCodecLongName(String codecLongName) {
        this.mAudioCodecLongName = codecLongName;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public String getChannel() {
        // Zero or negative layouts give null.
        if (mChannelLayout <= 0)
            return null;

        // The code names two layouts directly: 4 as "mono" and 3 as "stereo".
        if (mChannelLayout == 4)
            return "mono";

        if (mChannelLayout == 3)
            return "stereo";

        // Any other layout becomes lowercase hex, so 63 gives "3f"; Locale.US keeps the digits
        // ASCII whatever the device locale.
        return String.format(Locale.US, "%x", mChannelLayout);
    }

    public void setChannelLayout(long channelLayout) {
        this.mChannelLayout = channelLayout;
    }

    public int getVideoIndex() {
        return mVideoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.mVideoIndex = videoIndex;
    }

    public String getVideoLanguage() {
        return mVideoLanguage;
    }

    public void setVideoLanguage(String language) {
        this.mVideoLanguage = language;
    }

    public String getVideoCodecName() {
        return mVideoCodecName;
    }

    public void setVideoCodecName(String codecName) {
        this.mVideoCodecName = codecName;
    }

    public String getVideoCodecProfile() {
        return mVideoCodecProfile;
    }

    public void setVideoCodecProfile(String profile) {
        this.mVideoCodecProfile = profile;
    }

    public String getVideoCodecLongName() {
        return mVideoCodecLongName;
    }

    public void setVideoCodecLongName(String codecLongName) {
        this.mVideoCodecLongName = codecLongName;
    }

    /**
     * Numerator and denominator are kept apart so getFps can check both before dividing.
     */
    public void setFpsNum(int num) {
        this.mFpsNum = num;
    }

    public void setFpsDen(int den) {
        this.mFpsDen = den;
    }

    public float getFps() {
        // A zero or negative part yields 0.0f instead of a division by zero or a negative rate.
        if (mFpsNum <= 0 || mFpsDen <= 0)
            return 0.0f;

        // Casting before the division keeps the fraction: 30000 / 1001 gives about 29.97, not 29.
        return (float) mFpsNum / mFpsDen;
    }

    public String getPixelFormat() {
        return mPixelFormat;
    }

    public void setPixelFormat(String pixelFormat) {
        this.mPixelFormat = pixelFormat;
    }

    public int getGopTime() {
        return mGopTime;
    }

    public void setGopTime(int gopTime) {
        this.mGopTime = gopTime;
    }
}
