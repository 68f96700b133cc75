/*
 * Gson model linking a targetId and a songId with a full SongObject parsed from the youtubeData
 * key; each field has a getter and setter and stays null when its key is missing.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class SongYoutube {
    @SerializedName("targetId")
    private String targetId;
    @SerializedName("songId")
    private String songId;
    @SerializedName("youtubeData")
    private SongObject youtubeData;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public SongObject getYoutubeData() {
        return youtubeData;
    }

    public void setYoutubeData(SongObject youtubeData) {
        this.youtubeData = youtubeData;
    }
}
