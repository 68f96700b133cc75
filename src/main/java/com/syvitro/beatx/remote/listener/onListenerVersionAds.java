/*
 * Callback reporting, as a boolean, whether a song update applies.
 */
package com.syvitro.beatx.remote.listener;

public interface onListenerVersionAds {
    void onUpdateSong(boolean isUpdate);
}
