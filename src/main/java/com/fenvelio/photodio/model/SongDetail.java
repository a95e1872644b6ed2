package com.fenvelio.photodio.model;

/**
 * One song found on the device.
 */
public class SongDetail {
    String title, artistName;

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }
}
