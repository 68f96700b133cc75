package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of {"data": {"songs": [...], "singers": [...]}}. A missing key leaves its value null.
 */
public class ResultYoutube {
    @SerializedName("data")
    private DataYoutube data;

    public DataYoutube getData() {
        return data;
    }
}
