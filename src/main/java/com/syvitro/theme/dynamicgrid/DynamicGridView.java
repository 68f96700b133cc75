package com.syvitro.theme.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid with an edit mode that a long press turns on. A BaseDynamicGridAdapter sets its column
 * count.
 */
public class DynamicGridView extends GridView {

    private boolean mIsEditMode;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).mColumnCount);
        }
    }

    public void startEditMode() {
        mIsEditMode = true;
    }

    public void stopEditMode() {
        mIsEditMode = false;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }
}
