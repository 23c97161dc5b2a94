/*
 * A Serializable holder of a video's feed id, URL and pixel size, filled through setters and
 * passed whole; it exposes no getters.
 */
package com.lanririo.guimi.vo.gson;

import java.io.Serializable;

/** A video feed as its detail screen takes it. */
public class VideoDetail implements Serializable {
    private String feed_id;
    private String video_url;
    private int video_width;
    private int video_height;

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }
}
