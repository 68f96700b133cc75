package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the token reply: "token" and its "timeout".
 */
public class AuthorizationObject {
    @SerializedName("token")
    private String token;
    @SerializedName("timeout")
    private long timeout;

    public String getToken() {
        return token;
    }

    public long getTimeout() {
        return timeout;
    }
}
