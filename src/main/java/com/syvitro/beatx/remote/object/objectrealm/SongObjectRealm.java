/*
 * Mutable song record that Gson can fill from JSON or callers can fill through setters; three
 * fields have pinned JSON keys and forSearch has none.
 */
package com.syvitro.beatx.remote.object.objectrealm;

import com.google.gson.annotations.SerializedName;

/**
 * A YouTube song of the NAS list (tabyt.json "song" items) and of the SongYT table.
 */
public class SongObjectRealm {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("channel")
    private String channel;
    /**
     * forSearch carries no SerializedName, so its JSON key follows the Gson field naming in use,
     * which by default is "forSearch".
     */
    private String forSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getForSearch() {
        return forSearch;
    }

    public void setForSearch(String forSearch) {
        this.forSearch = forSearch;
    }
}
