package com.syvitro.beatx.remote.object.objectrealm;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * A YouTube song kept in the song_offline database.
 */
public class SongYoutubeOnl {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("channel")
    private String channel;

    public String getId() {
        return id;
    }

    /**
     * The document properties: id, title and channel.
     */
    public Map<String, Object> getPropertiesToImportSongOff() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", id);
        properties.put("title", title);
        properties.put("channel", channel);
        return properties;
    }
}
