/*
 * Holds one MediaStore audio row: the add-music screen fills it through the setters and later
 * passes its fields into a selection.
 */
package com.fenvelio.photodio.model;

/**
 * One song found on the device; duration is in milliseconds, as MediaStore gives it.
 */
public class SongDetail {
    String title, artistName, path;
    /**
     * A long, because the duration column is read with getLong.
     */
    long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
