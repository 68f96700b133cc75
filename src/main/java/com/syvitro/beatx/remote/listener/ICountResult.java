/*
 * Callback that delivers one integer count-type value to its implementer.
 */
package com.syvitro.beatx.remote.listener;

public interface ICountResult {
    void onAction(int typeCount);
}
