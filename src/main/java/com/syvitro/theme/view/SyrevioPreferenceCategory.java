/*
 * Preference category header whose title text is drawn in the app's white color.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;

public class SyrevioPreferenceCategory extends PreferenceCategory {

    public static final String TAG = "SyrevioPreferenceCategory";

    public SyrevioPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SyrevioPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyrevioPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Relies on the parent class building a TextView for the header; any other view type
        // throws ClassCastException on this cast. The color is read from the parent's resources
        // each time the view is created.
        TextView themeTitle = (TextView) super.onCreateView(parent);
        themeTitle.setTextColor(parent.getResources().getColor(R.color.white));
        return themeTitle;
    }
}
