package com.syvitro.beatx.remote.object.database;

/**
 * A media URL of a SoundCloud song.
 */
public class MediaStream {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
