/*
 * Contract for views that take layout attributes and apply a named font.
 */
package com.syvitro.beatx.remote.listener;

import android.util.AttributeSet;

public interface DefaultFontView {
    void init(AttributeSet attrs);
    void setFont(String fontName);
}
