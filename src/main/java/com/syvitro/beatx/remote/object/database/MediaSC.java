package com.syvitro.beatx.remote.object.database;

import java.util.List;

/**
 * The media streams of a SoundCloud song.
 */
public class MediaSC {
    private List<MediaStream> mediaStreams;

    public void setMediaStreams(List<MediaStream> mediaStreams) {
        this.mediaStreams = mediaStreams;
    }
}
