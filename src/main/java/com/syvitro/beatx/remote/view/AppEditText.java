package com.syvitro.beatx.remote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.syvitro.beatx.remote.listener.DefaultFontView;
import com.syvitro.beatx.remote.utils.Utils;

/**
 * EditText in the app's font and text size. The font comes from app:font, else the normal font.
 */
public class AppEditText extends EditText implements DefaultFontView {

    public AppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @Override
    public void init(AttributeSet attrs) {
        setFont(Utils.getFontName(getContext(), attrs));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getAppTextSize(this));
    }

    @Override
    public void setFont(String fontName) {
        setTypeface(Utils.getTypeface(getContext(), fontName));
    }
}
