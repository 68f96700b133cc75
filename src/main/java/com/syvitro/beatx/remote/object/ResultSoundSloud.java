/*
 * Gson model of one page of search results: the collection list of SoundCloudObject items, the
 * next_href link, the total count and the query_urn string, each exposed through a getter and
 * setter.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultSoundSloud {

    /**
     * Stored under the name nextpage; null when the JSON has no next_href.
     */
    @SerializedName("next_href")
    private String nextpage;

    /**
     * A primitive, so a missing total_results key leaves 0 rather than null.
     */
    @SerializedName("total_results")
    private int total_results;

    @SerializedName("collection")
    private List<SoundCloudObject> soundCloudObject;

    @SerializedName("query_urn")
    private String query_urn;


    public List<SoundCloudObject> getSoundCloudObject() {
        return soundCloudObject;
    }

    public void setSoundCloudObject(List<SoundCloudObject> soundCloudObject) {
        this.soundCloudObject = soundCloudObject;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }

    public String getQuery_urn() {
        return query_urn;
    }

    public void setQuery_urn(String query_urn) {
        this.query_urn = query_urn;
    }

    public int getTotal_results() {
        return total_results;
    }

    public void setTotal_results(int total_results) {
        this.total_results = total_results;
    }
}
