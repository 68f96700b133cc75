/*
 * Two callbacks with no arguments: one for an action, one for its completion.
 */
package com.syvitro.beatx.remote.listener;

public interface IObjectResultListenr {
    void onAction();

    void onActionDone();
}
