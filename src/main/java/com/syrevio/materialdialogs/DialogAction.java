package com.syrevio.materialdialogs;

/**
 * The action buttons of a dialog.
 *
 */

public enum DialogAction {
    /**
     * The positive button
     */
    POSITIVE,
    /**
     * The neutral button
     */
    NEUTRAL,
    /**
     * The negative button
     */
    NEGATIVE
}
