/*
 * Read-only track record that Gson fills from search results; it has no setters, so each value is
 * the JSON as received, or null where a key is missing.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one track of ResultSoundSloud's "collection".
 */
public class SoundCloudObject {
    /**
     * id is held as text; Gson also reads a JSON number into a String field, giving its digits.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("permalink_url")
    private String permalink_url;
    @SerializedName("artwork_url")
    private String artwork_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPermalink_url() {
        return permalink_url;
    }

    public String getArtwork_url() {
        return artwork_url;
    }
}
