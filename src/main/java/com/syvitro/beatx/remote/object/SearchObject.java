package com.syvitro.beatx.remote.object;

public class SearchObject {

    public String keyword;
    public int genreId;
    public String[] data;


    public int currentPageEqual;// exactly page current 

    public int currentPageNext; // next page current
    public int currentPageContains; // contain page current 

    public int currentOnlinePage; // online

    public boolean isOnline;

    /**
     * A new search starts with genreId -12 instead of the int default 0.
     */
    public SearchObject() {
        genreId = -12;
    }
}
