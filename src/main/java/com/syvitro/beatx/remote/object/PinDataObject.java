/*
 * Gson model of a response with status and message strings and a nested data object holding
 * pingData; with no setters, values come only from parsing.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class PinDataObject {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private DataObject data;

    @SerializedName("message")
    private String message;

    public DataObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Left null when the JSON has no data key.
     */
    public class DataObject {
        @SerializedName("pingData")
        private String pingData;

        public String getPingData() {
            return pingData;
        }
    }
}
