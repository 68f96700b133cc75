package com.syvitro.theme.task;

/**
 * A single action, run when a dialog button is pressed or a step completes.
 */
public interface IDBCallback {
    void onAction();
}
