package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of {"data": {"link": ...}}, a YouTube stream link.
 */
public class YouTubeObject {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("link")
        private String link;

        public String getLink() {
            return link;
        }
    }
}
