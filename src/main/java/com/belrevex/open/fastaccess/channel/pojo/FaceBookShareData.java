package com.belrevex.open.fastaccess.channel.pojo;

import java.util.List;

/**
 * What the game shares: image file paths (bitMap), a video file, or a link.
 */
public class FaceBookShareData {
    private List<String> bitMap;
    private String videoPath;
    private String url;

    public List<String> getBitMap() {
        return bitMap;
    }

    public void setBitMap(List<String> bitMap) {
        this.bitMap = bitMap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
