/*
 * LinearLayoutManager that stops a layout pass from throwing when a position falls outside the
 * item range, and that turns off predictive item animations.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.theme.utils.DBLog;

public class SyrevioLinearLayoutManager extends LinearLayoutManager {

    public SyrevioLinearLayoutManager(Context context) {
        super(context);
    }

    public SyrevioLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SyrevioLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException raised during layout is logged and dropped, so the pass
        // ends early instead of propagating the exception to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DBLog.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass it uses to animate items
        // moving in and out of view.
        return false;
    }

}
