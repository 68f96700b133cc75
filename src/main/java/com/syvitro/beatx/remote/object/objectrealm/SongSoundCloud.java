/*
 * Mutable SoundCloud song record that Gson can fill from JSON or callers can fill through setters;
 * the six annotated fields have pinned JSON keys, and forSearch carries no key annotation.
 */
package com.syvitro.beatx.remote.object.objectrealm;

import com.google.gson.annotations.SerializedName;

/**
 * A SoundCloud song of the NAS list (tabsc.json "soundcloud" items) and of the SongSC table.
 */
public class SongSoundCloud {
    /**
     * songid is text, so a JSON number under this key arrives as its digits; keys absent from the
     * JSON leave their fields null.
     */
    @SerializedName("songid")
    private String songid;
    @SerializedName("title")
    private String title;
    @SerializedName("username")
    private String username;
    @SerializedName("artlink")
    private String artlink;
    /**
     * plink and wavelink are kept exactly as received; nothing here joins them with a host or
     * checks their form.
     */
    @SerializedName("plink")
    private String plink;
    @SerializedName("wavelink")
    private String wavelink;
    /**
     * Without SerializedName this field's JSON key follows the Gson field naming in use, which by
     * default is its own name.
     */
    private String forSearch;

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getArtlink() {
        return artlink;
    }

    public void setArtlink(String artlink) {
        this.artlink = artlink;
    }

    public String getPlink() {
        return plink;
    }

    public void setPlink(String plink) {
        this.plink = plink;
    }

    public String getWavelink() {
        return wavelink;
    }

    public void setWavelink(String wavelink) {
        this.wavelink = wavelink;
    }

    public String getForSearch() {
        return forSearch;
    }

    public void setForSearch(String forSearch) {
        this.forSearch = forSearch;
    }
}
