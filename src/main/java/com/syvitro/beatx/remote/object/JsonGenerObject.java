/*
 * Gson target for JSON shaped as {"data": {"list": [...]}}; the GenreObjectOnline list is read
 * through getGenreJson().getList(), and getGenreJson returns null when "data" is absent.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JsonGenerObject {
    @SerializedName("data")
    private DataGenreDataObject data;

    public DataGenreDataObject getGenreJson() {
        return data;
    }

    public class DataGenreDataObject {
        @SerializedName("list")
        private ArrayList<GenreObjectOnline> list;

        public ArrayList<GenreObjectOnline> getList() {
            return list;
        }
    }

}
