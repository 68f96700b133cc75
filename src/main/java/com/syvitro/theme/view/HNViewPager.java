package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager that the search screen inflates from its layout.
 */
public class HNViewPager extends ViewPager {

    public HNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
