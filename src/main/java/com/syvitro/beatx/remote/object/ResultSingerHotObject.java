package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of {"data": {"singers": [...]}}. A missing key leaves its value null.
 */
public class ResultSingerHotObject {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("singers")
        private List<SyrevioDataObject> singers;

        public List<SyrevioDataObject> getSingers() {
            return singers;
        }
    }
}
