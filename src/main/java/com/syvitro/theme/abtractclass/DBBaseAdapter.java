/*
 * Base for list adapters over a shared list of rows. Subclasses build each row in getNormalView,
 * which getView always delegates to. The count and item lookups come straight from mListObjects.
 */
package com.syvitro.theme.abtractclass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over mListObjects. Rows come from getNormalView.
 */
public abstract class DBBaseAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * The caller's list is stored as given, not copied. Changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    protected ArrayList<?> mListObjects;

    public DBBaseAdapter(Context context, ArrayList<?> listObjects) {
        mContext = context;
        mListObjects = listObjects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks for a row.
        return mListObjects != null ? mListObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the slot, not the item, when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }

    /**
     * An animated variant of the row; getView does not use it.
     */
    public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

    public abstract View getNormalView(int position, View convertView, ViewGroup parent);
}
