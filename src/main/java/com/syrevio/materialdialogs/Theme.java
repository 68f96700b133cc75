package com.syrevio.materialdialogs;

/**
 * Defines the dark and light theme for Material Dialogs.
 *
 */

public enum Theme {
    /**
     * Only two themes exist, so a switch over them covers every case.
     */
    LIGHT, DARK
}
