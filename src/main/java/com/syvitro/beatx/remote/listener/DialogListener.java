/*
 * Single callback with no arguments, declared for a dismiss-dialog click.
 */
package com.syvitro.beatx.remote.listener;

public interface DialogListener {
    void onClickDismisDialog();
}
