/*
 * Plain holder, without JSON mapping, pairing a list of SongObject results with an extractor Page;
 * both fields stay null until set.
 */
package com.syvitro.beatx.remote.object;

import java.util.List;

import org.schabi.newpipe.extractor.Page;

public class SearchInfoYoutube {
    List<SongObject> lstSong;
    Page page;

    public List<SongObject> getLstSong() {
        return lstSong;
    }

    public void setLstSong(List<SongObject> lstSong) {
        this.lstSong = lstSong;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
