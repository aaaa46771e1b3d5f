/*
 * Holds one video entry. String fields default to empty, the image height to 300 and the
 * downloaded flag to false, and the setters overwrite them.
 */
package com.dalbemex;

import java.io.Serializable;

public class INVideo implements Serializable {
    String id = "";
    String video_filename = "";
    String image = "";
    String video = "";
    String likes = "";
    String keyword = "";
    String username = "";
    String dislikes = "";
    int image_height = 300;
    boolean isDownloaded=false;

    INVideo() {
    }

    void setId(String id) {
        this.id = id;
    }

    /**
     * A height that is missing or not an integer falls back to 450, which is taller than the
     * default of 300.
     */
    void set_image_height(String im_height) {
        try {
            image_height = Integer.parseInt(im_height);
        } catch (Exception e) {
            image_height = 450;
        }
    }

    void setImage(String image) {
        this.image = image;
    }

    void setVideo(String video) {
        this.video = video;
    }

    void setLikes(String likes) {
        this.likes = likes;
    }

    void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }
    void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
