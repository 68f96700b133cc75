/*
 * Gson target mapping the "next" key to next_page, kept as a plain string that is null when the
 * key is absent.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class PagingMixCloud {
    @SerializedName("next")
    String next_page;

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }
}
