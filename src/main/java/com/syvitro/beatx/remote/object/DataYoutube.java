/*
 * Gson target mapping the "songs" array to SongYoutube items and the "singers" array to
 * SingerYoutube items; a key absent from the JSON leaves its list null rather than empty.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataYoutube {
    @SerializedName("songs")
    private ArrayList<SongYoutube> songYoutube;
    @SerializedName("singers")
    private ArrayList<SingerYoutube> singers;

    public ArrayList<SingerYoutube> getSingers() {
        return singers;
    }

    public void setSingers(ArrayList<SingerYoutube> singers) {
        this.singers = singers;
    }

    public ArrayList<SongYoutube> getSongYoutube() {
        return songYoutube;
    }

    public void setSongYoutube(ArrayList<SongYoutube> songYoutube) {
        this.songYoutube = songYoutube;
    }
}
