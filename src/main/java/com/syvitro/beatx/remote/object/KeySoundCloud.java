/*
 * Gson target for a response carrying a "newclientid" string and a "status" string, both stored as
 * received with no parsing or checks.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class KeySoundCloud {
    @SerializedName("newclientid")
    String newclientid;
    @SerializedName("status")
    String status;

    public String getNewclientid() {
        return newclientid;
    }

    public void setNewclientid(String newclientid) {
        this.newclientid = newclientid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
