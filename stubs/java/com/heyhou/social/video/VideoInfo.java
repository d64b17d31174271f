// Stand-in for the recorder module's VideoInfo (com.heyhou.social.video): one recorded clip file.
package com.heyhou.social.video;

public class VideoInfo {
    private final String videoPath;

    public VideoInfo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
