/*
 * Turns an IjkMediaPlayer's metadata Bundle into a flat MediaMetaEntry. readMediaInfo first copies
 * container values (format, bitrate, selected stream indexes), then walks the "streams" list and
 * fills video or audio fields by each stream's "type". When several streams share a type, a later
 * one in the list overwrites the values of an earlier one.
 */
package com.renvavan.mediaplayer.sdk.lib.mediainfo;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaInfoReader {
    IjkMediaPlayer player;

    public MediaInfoReader(IjkMediaPlayer player) {
        this.player = player;
    }

    public MediaMetaEntry readMediaInfo() {
        // A reader built with a null player yields null, not an empty entry.
        if (player == null)
            return null;

        MediaMetaEntry metaEntry = new MediaMetaEntry();
        //get mediaMeta
        Bundle mediaMeta = player.getMediaMeta();
        // Wraps the raw Bundle so the typed getters with defaults on IjkMediaMeta can be used.
        IjkMediaMeta ijkMediaMeta = new IjkMediaMeta();
        ijkMediaMeta.mMediaMeta = mediaMeta;
        //get mediaMeta details
        int videoIndex  = ijkMediaMeta.getInt("video",-1);
        int audioIndex  = ijkMediaMeta.getInt("audio",-1);
        //set mediaMeta details
        metaEntry.setFormat(ijkMediaMeta.getString("format"));
        metaEntry.setBitrate(ijkMediaMeta.getInt("bitrate"));
        metaEntry.setAudioIndex(audioIndex);
        metaEntry.setVideoIndex(videoIndex);
        //get streams from mediaMeta
        ArrayList<Bundle> list = ijkMediaMeta.getParcelableArrayList("streams");
        // Without a streams list the entry still carries format, bitrate and both indexes.
        if (list == null)
            return metaEntry;
        // Starts at -1 and is raised before any skip, so it always equals the stream's position in
        // the list; with [null, video] the video stream gets index 1.
        int index = -1;

        for (Bundle aMeta : list) {
            index++;
            if (aMeta == null)
                continue;

            IjkMediaMeta.IjkStreamMeta streamMeta = new IjkMediaMeta.IjkStreamMeta(index);
            streamMeta.mMeta = aMeta;
            //get stream type
            streamMeta.mType = streamMeta.getString("type");
            // Streams without a type string add nothing to the entry.
            if (TextUtils.isEmpty(streamMeta.mType))
                continue;
            //fill in details by stream type
            if (streamMeta.mType.equalsIgnoreCase("video")) {

                metaEntry.setVideoLanguage(streamMeta.getString("language"));
                metaEntry.setVideoCodecName(streamMeta.getString("codec_name"));
                metaEntry.setVideoCodecLongName(streamMeta.getString("codec_long_name"));
                metaEntry.setVideoCodecProfile(streamMeta.getString("codec_profile_id"));
                metaEntry.setFpsNum(streamMeta.getInt("fps_num"));
                metaEntry.setFpsDen(streamMeta.getInt("fps_den"));
                metaEntry.setPixelFormat(streamMeta.getString("codec_pixel_format"));

            } else if (streamMeta.mType.equalsIgnoreCase("audio")) {
                metaEntry.setAudioLanguage(streamMeta.getString("language"));
                metaEntry.setAudioCodecName(streamMeta.getString("codec_name"));
                metaEntry.setAudioCodecLongName(streamMeta.getString("codec_long_name"));
                metaEntry.setAudioCodecProfile(streamMeta.getString("codec_profile_id"));
                metaEntry.setSampleRate(streamMeta.getInt("sample_rate"));
                // Stored raw; MediaMetaEntry.getChannel turns it into a display name.
                metaEntry.setChannelLayout(streamMeta.getLong("channel_layout"));
            }
        }
        return metaEntry;
    }
}
