/*
 * Gson models of a YouTube search reply. The top-level list "results" holds Results entries, and
 * each pairs a Video with its Uploader. Every field maps to the JSON key named in its annotation.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a YouTube search reply: "results", each with a "video" and its "uploader".
 */
public class DataYoutubeYT {
    /**
     * Null when the reply has no "results" key.
     */
    @SerializedName("results")
    private ArrayList<Results> results;

    public ArrayList<Results> getResults() {
        return results;
    }

    /**
     * Either part is null when its key is missing from the entry.
     */
    public static class Results {
        @SerializedName("video")
        private Video video;
        @SerializedName("uploader")
        private Uploader uploader;

        public Video getVideo() {
            return video;
        }

        public Uploader getUploader() {
            return uploader;
        }
    }

    public static class Video {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        /**
         * The field name matches the JSON key "thumbnail_src", so its getter keeps the underscore.
         */
        @SerializedName("thumbnail_src")
        private String thumbnail_src;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail_src() {
            return thumbnail_src;
        }
    }

    /**
     * Only the uploader's "username" is mapped; any other keys of that object are ignored.
     */
    public static class Uploader {
        @SerializedName("username")
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
