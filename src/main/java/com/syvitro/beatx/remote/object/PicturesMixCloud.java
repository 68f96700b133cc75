/*
 * Gson target mapping the "medium_mobile" key to a single string; Gson ignores other keys in the
 * same JSON object.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class PicturesMixCloud {
    @SerializedName("medium_mobile")
   private String medium_mobile;

    public String getMedium_mobile() {
        return medium_mobile;
    }

    public void setMedium_mobile(String medium_mobile) {
        this.medium_mobile = medium_mobile;
    }
}
