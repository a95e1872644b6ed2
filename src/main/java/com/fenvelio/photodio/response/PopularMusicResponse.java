package com.fenvelio.photodio.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The music catalog's chart of popular songs, as JSON.
 */
public class PopularMusicResponse {

    public static class EntryResponse {
        @SerializedName("im:name")
        LabelResponse name;
        @SerializedName("im:artist")
        LabelResponse artist;
        @SerializedName("im:image")
        ArrayList<LabelResponse> imageResponses;

        public LabelResponse getName() {
            return name;
        }

        public LabelResponse getArtist() {
            return artist;
        }

        public ArrayList<LabelResponse> getImageResponses() {
            return imageResponses;
        }
    }

    public static class LabelResponse {
        String label;

        public String getLabel() {
            return label;
        }
    }
}
