package com.syvitro.beatx.remote.view.tickseek;

public interface OnSeekChangeListener {

    /**
     * The thumb reached another tick, by touch or by setProgress.
     */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
