package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ads list version.
 */
public class VersionTrending {
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
