package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the warranty reply. expiredDate reads "yyyy-MM-dd HH:mm:ss".
 */
public class WarrantyDataObject {
    @SerializedName("expiredDate")
    private String expiredDate;
    @SerializedName("activePhone")
    private String activePhone;

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getActivePhone() {
        return activePhone;
    }
}
