/*
 * Read-only data class that Gson fills from the ad-song JSON; it has no setters or constructor
 * arguments, so its values come only from deserialization and nothing here changes them
 * afterwards.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of JsonSongAds' "song" list. ctype is "YT" or "SYREVIO".
 */
public class SongAds {
    /**
     * Each SerializedName pins the JSON key, so renaming a field here keeps parsing working; a key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("ctitle")
    private String ctitle;
    @SerializedName("cchannel")
    private String cchannel;
    @SerializedName("ctype")
    private String ctype;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("videoid")
    private String videoid;
    @SerializedName("path")
    private String path;

    public String getCtitle() {
        return ctitle;
    }

    public String getCchannel() {
        return cchannel;
    }

    public String getCtype() {
        return ctype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getPath() {
        return path;
    }
}
