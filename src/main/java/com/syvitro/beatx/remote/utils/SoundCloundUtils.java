package com.syvitro.beatx.remote.utils;

import com.syvitro.beatx.remote.object.SoundCloudObject;
import com.syvitro.beatx.remote.settings.SettingManager;

public class SoundCloundUtils {

    private static final String FORMAT_STREAM = "https://api.soundcloud.com/tracks/%s/stream?client_id=%s";

    /**
     * Stream link of a track, built from its id and the stored client id.
     */
    public static String getLinkMp3SC(SoundCloudObject track) {
        return String.format(FORMAT_STREAM, track.getId(), SettingManager.getClientKeySoundCloud());
    }
}
