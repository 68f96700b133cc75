/*
 * Gson model of a settings response: mostly strings under short keys, plus a long ts, an int
 * status and a nested Youtube object, each field with one getter and setter.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class SettingObject {

    @SerializedName("lToken")
    private String lToken;

    /**
     * Primitive long, so a missing ts key leaves 0.
     */
    @SerializedName("ts")
    private long ts;

    @SerializedName("ads")
    private String ads;

    @SerializedName("ai")
    private String ai;

    /**
     * String fields like this one stay null when their key is missing, unlike the primitive ts and
     * status.
     */
    @SerializedName("dApi")
    private String dApi;

    @SerializedName("lSetting")
    private String lSetting;

    /**
     * Primitive int; a missing status key leaves 0.
     */
    @SerializedName("status")
    private int status;

    /**
     * Parsed as a nested object from the youtube key; null when the key is absent.
     */
    @SerializedName("youtube")
    private Youtube youtube;

    @SerializedName("dThumb")
    private String dThumb;

    @SerializedName("lPing")
    private String lPing;

    @SerializedName("dStream")
    private String dStream;

    @SerializedName("ktvId")
    private String ktvId;

    @SerializedName("l4")
    private String l4;


    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getdApi() {
        return dApi;
    }

    public void setdApi(String dApi) {
        this.dApi = dApi;
    }

    public String getdThumb() {
        return dThumb;
    }

    public void setdThumb(String dThumb) {
        this.dThumb = dThumb;
    }

    public String getdStream() {
        return dStream;
    }

    public void setdStream(String dStream) {
        this.dStream = dStream;
    }

    public String getlToken() {
        return lToken;
    }

    public void setlToken(String lToken) {
        this.lToken = lToken;
    }

    public String getlSetting() {
        return lSetting;
    }

    public void setlSetting(String lSetting) {
        this.lSetting = lSetting;
    }

    public String getlPing() {
        return lPing;
    }

    public void setlPing(String lPing) {
        this.lPing = lPing;
    }

    public String getKtvId() {
        return ktvId;
    }

    public void setKtvId(String ktvId) {
        this.ktvId = ktvId;
    }

    public String getL4() {
        return l4;
    }

    public void setL4(String l4) {
        this.l4 = l4;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public Youtube getYoutube() {
        return youtube;
    }

    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }
}
