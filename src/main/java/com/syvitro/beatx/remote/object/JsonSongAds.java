/*
 * Gson target holding the "err" string and the "song" array of SongAds; the fields are
 * package-private and are also reachable through the getters and setters.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonSongAds {

    @SerializedName("err")
    String err;
    @SerializedName("song")
    List<SongAds> songAds;

    public List<SongAds> getSongAds() {
        return songAds;
    }

    public void setSongAds(List<SongAds> songAds) {
        this.songAds = songAds;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
