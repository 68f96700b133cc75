package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of {"data": {"songs": [...]}}. A missing key leaves its value null.
 */
public class ResultSongHotObject {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("songs")
        private ArrayList<SyrevioDataObject> songs;

        public ArrayList<SyrevioDataObject> getSongs() {
            return songs;
        }
    }
}
