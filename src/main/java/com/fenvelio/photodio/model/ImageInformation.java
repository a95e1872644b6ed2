package com.fenvelio.photodio.model;

/**
 * One photo of the project: its file path and how many seconds it is held in the video.
 */
public class ImageInformation {
    String path;
    /**
     * An int, so only whole seconds; a hold of 2.5 seconds can't be stored.
     */
    int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
