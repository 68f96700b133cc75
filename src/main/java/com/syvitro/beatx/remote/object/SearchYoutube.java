/*
 * Gson model holding one string from the option key, with a getter and setter.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class SearchYoutube {
    @SerializedName("option")
    String option;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
