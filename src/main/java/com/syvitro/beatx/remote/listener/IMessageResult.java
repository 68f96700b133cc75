/*
 * Callback that hands one String message back to its implementer.
 */
package com.syvitro.beatx.remote.listener;

public interface IMessageResult {
    void onAction(String message);
}
