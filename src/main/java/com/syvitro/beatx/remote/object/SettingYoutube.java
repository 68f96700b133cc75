/*
 * Plain holder, without JSON key mapping, for an int server value and an isPlayOff flag, which
 * start as 0 and false.
 */
package com.syvitro.beatx.remote.object;

public class SettingYoutube {
    private int server;
    private boolean isPlayOff;

    public SettingYoutube() {
    }

    public boolean isPlayOff() {
        return isPlayOff;
    }

    public void setPlayOff(boolean playOff) {
        isPlayOff = playOff;
    }

    public int getServer() {
        return server;
    }

    public void setServer(int server) {
        this.server = server;
    }
}
