package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one genre of the server's genre list.
 */
public class GenreObjectOnline {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
