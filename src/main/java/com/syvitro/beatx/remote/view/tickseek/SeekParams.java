package com.syvitro.beatx.remote.view.tickseek;

/**
 * What a TickSeekBar reports on a seek: the text of the tick the thumb is on.
 */
public class SeekParams {

    public String tickText;

    SeekParams(String tickText) {
        this.tickText = tickText;
    }
}
