/*
 * Callback carrying a type, a position, a reset flag and an untyped object.
 */
package com.syvitro.beatx.remote.listener;

public interface IFunctionDeleteListener {
    void onChooseDelete(int type, int pos, boolean isReset, Object object);
}
