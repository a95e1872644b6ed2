/*
 * Gson fills results from the search JSON by field name. The add-music screen reads one
 * ResultResponse per online row.
 */
package com.fenvelio.photodio.response;

import java.util.ArrayList;

/**
 * The music catalog's answer to a search by term, as JSON.
 */
public class SearchResponse {
    ArrayList<ResultResponse> results;

    public ArrayList<ResultResponse> getResults() {
        return results;
    }

    public static class ResultResponse {
        /**
         * trackName can be null, in which case the add-music screen falls back to collectionName.
         */
        String artworkUrl100, trackName, collectionName, artistName, previewUrl;
        /**
         * A primitive, so a missing key leaves 0 and the chosen song's duration becomes "0".
         */
        long trackTimeMillis;

        public String getArtworkUrl100() {
            return artworkUrl100;
        }

        public String getTrackName() {
            return trackName;
        }

        public String getCollectionName() {
            return collectionName;
        }

        public String getArtistName() {
            return artistName;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public long getTrackTimeMillis() {
            return trackTimeMillis;
        }
    }
}
