/*
 * Gson model of download settings: an int enable value plus strings for song, image, allow_date,
 * allow_Time and apk, all exposed by getters and setters.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

public class SettingDownload {

    /**
     * Gson uses this no-argument constructor, leaving every field at its default until parsing
     * fills it.
     */
    public SettingDownload() {

    }

    /**
     * Sets only enable, song and image; allow_date, allow_Time and enableInstallApk stay null.
     */
    public SettingDownload(int enable, String downloadSong, String downloadImage) {
        this.enable = enable;
        this.downloadSong = downloadSong;
        this.downloadImage = downloadImage;
    }

    /**
     * Stored as an int, so a missing enable key reads as 0.
     */
    @SerializedName("enable")
    private int enable;

    @SerializedName("song")
    private String downloadSong;

    @SerializedName("image")
    private String downloadImage;

    @SerializedName("allow_date")
    private String allow_date;

    /**
     * Gson matches keys case-sensitively, so only allow_Time with a capital T fills this field.
     */
    @SerializedName("allow_Time")
    private String allow_Time;

    @SerializedName("apk")
    private String enableInstallApk;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDownloadSong() {
        return downloadSong;
    }

    public void setDownloadSong(String downloadSong) {
        this.downloadSong = downloadSong;
    }

    public String getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(String downloadImage) {
        this.downloadImage = downloadImage;
    }

    public String getAllow_date() {
        return allow_date;
    }

    public void setAllow_date(String allow_date) {
        this.allow_date = allow_date;
    }

    public String getAllow_Time() {
        return allow_Time;
    }

    public void setAllow_Time(String allow_Time) {
        this.allow_Time = allow_Time;
    }

    public String getEnableInstallApk() {
        return enableInstallApk;
    }

    public void setEnableInstallApk(String enableInstallApk) {
        this.enableInstallApk = enableInstallApk;
    }
}
