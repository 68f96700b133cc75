package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of {"data": {"genre": [...]}}. A missing key leaves its value null.
 */
public class ResultGenerObject {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("genre")
        private List<GenreObject> genre;

        public List<GenreObject> getGenre() {
            return genre;
        }
    }
}
