package com.syrevio.materialdialogs;

/**
 * Represents individual gravities for a dialog.
 */

public enum GravityEnum {
    /**
     * Alignment values for dialog content, named START and END rather than left and right.
     */
    START, CENTER, END
}
