/*
 * Callback that receives an ArrayList of SyrevioDataObject entries for song ads.
 */
package com.syvitro.beatx.remote.listener;

import com.syvitro.beatx.remote.object.SyrevioDataObject;

import java.util.ArrayList;

public interface onListenerSongAds {
    void getSongAds(ArrayList<SyrevioDataObject> arrayListSongAds);
}
