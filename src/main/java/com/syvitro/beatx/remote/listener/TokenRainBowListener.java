/*
 * Callback that delivers a single token string to its implementer.
 */
package com.syvitro.beatx.remote.listener;

public interface TokenRainBowListener {
    void onToken(String token);
}
