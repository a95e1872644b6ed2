/*
 * Gson maps the chart JSON onto these nested classes by field name, using SerializedName for keys
 * with the "im:" prefix. Each value sits in an object under "label" rather than as a bare string,
 * which LabelResponse mirrors. The add-music screen walks feed.entry and reads, per entry, the
 * name, artist, third image, first link's href and duration.
 */
package com.fenvelio.photodio.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The music catalog's chart of popular songs, as JSON.
 */
public class PopularMusicResponse {
    FeedResponse feed;

    public FeedResponse getFeed() {
        return feed;
    }

    public static class FeedResponse {
        ArrayList<EntryResponse> entry;

        public ArrayList<EntryResponse> getEntry() {
            return entry;
        }
    }

    public static class EntryResponse {
        @SerializedName("im:name")
        LabelResponse name;
        @SerializedName("im:artist")
        LabelResponse artist;
        /**
         * An ordered list of images; the add-music screen takes the one at index 2.
         */
        @SerializedName("im:image")
        ArrayList<LabelResponse> imageResponses;
        /**
         * The first link is the song's preview file.
         */
        ArrayList<LinkResponse> link;
        /**
         * The preview's length in milliseconds, as text.
         */
        @SerializedName("im:duration")
        LabelResponse duration;

        public LabelResponse getName() {
            return name;
        }

        public LabelResponse getArtist() {
            return artist;
        }

        public ArrayList<LabelResponse> getImageResponses() {
            return imageResponses;
        }

        public ArrayList<LinkResponse> getLink() {
            return link;
        }

        public LabelResponse getDuration() {
            return duration;
        }
    }

    /**
     * Shared shape for name, artist, each image and duration.
     */
    public static class LabelResponse {
        String label;

        public String getLabel() {
            return label;
        }
    }

    public static class LinkResponse {
        AttributesResponse attributes;

        public AttributesResponse getAttributes() {
            return attributes;
        }
    }

    public static class AttributesResponse {
        String href;

        public String getHref() {
            return href;
        }
    }
}
