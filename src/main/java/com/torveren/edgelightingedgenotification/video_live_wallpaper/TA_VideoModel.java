/*
 * Holds one video entry as plain getters and setters: a display name, a URI string and an int
 * thumbnail resource, plus a second name field that has a setter only.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

/**
 * One grid row: the thumbnail drawable, the video URI and its names.
 */
public class TA_VideoModel {
    private String video_name;
    private String videoName;
    private String video_url;
    /**
     * Stays 0, Java's default for an int field, until setVideo_img is called.
     */
    private int video_img;

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_img() {
        return video_img;
    }

    public void setVideo_img(int video_img) {
        this.video_img = video_img;
    }
}
