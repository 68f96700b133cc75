/*
 * Gson model of box settings: a box_name string and four flags read from the upnext, score,
 * use_nas and use_assistant keys, each with a getter and setter.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class SettingBoxObject {
    @SerializedName("box_name")
    private String boxName;

    /**
     * The flags are primitive booleans, so any key missing from the JSON reads as false.
     */
    @SerializedName("upnext")
    private boolean upNext;

    /**
     * Gson maps keys to fields, not to the is-prefixed accessors such as isUseNas.
     */
    @SerializedName("score")
    private boolean score;

    @SerializedName("use_nas")
    private boolean useNas;

    @SerializedName("use_assistant")
    private boolean useAssistant;

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public boolean isScore() {
        return score;
    }

    public void setScore(boolean score) {
        this.score = score;
    }

    public boolean isUpNext() {
        return upNext;
    }

    public void setUpNext(boolean upNext) {
        this.upNext = upNext;
    }

    public boolean isUseNas() {
        return useNas;
    }

    public void setUseNas(boolean useNas) {
        this.useNas = useNas;
    }

    public boolean isUseAssistant() {
        return useAssistant;
    }

    public void setUseAssistant(boolean useAssistant) {
        this.useAssistant = useAssistant;
    }
}
