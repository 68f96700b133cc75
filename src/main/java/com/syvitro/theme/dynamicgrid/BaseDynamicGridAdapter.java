/*
 * Base adapter for a DynamicGridView. DynamicGridView.setAdapter reads mColumnCount and calls
 * setNumColumns with it, so the column count is fixed when the adapter is set. Subclasses still
 * supply getCount and getView.
 */
package com.syvitro.theme.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of a DynamicGridView over a list; the grid shows columnCount columns.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<?> mItems;
    /**
     * Package-private so that DynamicGridView can read it directly.
     */
    final int mColumnCount;

    public BaseDynamicGridAdapter(Context context, ArrayList<?> items, int columnCount) {
        mContext = context;
        mItems = items;
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
