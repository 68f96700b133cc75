/*
 * Callback that hands one untyped Object result back to its implementer.
 */
package com.syvitro.beatx.remote.listener;

public interface IObjectResult {
    void onAction(Object object);
}
