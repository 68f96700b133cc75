/*
 * Gson target for one page of songs: the total song count, the current page index, the page count
 * and the SongObject list, each bound through @SerializedName and @Expose.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetNewestSongObject {
    @Expose
    @SerializedName("total")
    private int totalSong;
    @Expose
    @SerializedName("pageIndex")
    private int pageIndex;
    @Expose
    @SerializedName("pageTotal")
    private int totalPage;



    @Expose
    @SerializedName("songs")
    private ArrayList<SongObject> listSongObjects;

    public int getTotalSong() {
        return totalSong;
    }

    public void setTotalSong(int totalSong) {
        this.totalSong = totalSong;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


    public ArrayList<SongObject> getListSongObjects() {
        return listSongObjects;
    }

    public void setListSongObjects(ArrayList<SongObject> listSongObjects) {
        this.listSongObjects = listSongObjects;
    }

    public boolean isAllowUpNext() {
        // True only when the page index lies from 1 to pageTotal inclusive. Page 2 of 3 or 3 of 3
        // gives true, while page 4 of 3 or page 0 gives false. A pageTotal of 0 always gives
        // false.
        return pageIndex > 0 && totalPage > 0 && pageIndex <= totalPage;
    }
}
