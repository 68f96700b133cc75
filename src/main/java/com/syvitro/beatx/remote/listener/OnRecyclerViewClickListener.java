package com.syvitro.beatx.remote.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * All actions happen in recyclerview
 */
public abstract class OnRecyclerViewClickListener {

    /**
     * Call when you click an item is recyclerview
     *
     * @param adapter  adapter event trigger the action
     * @param view     view of item select
     * @param position position of item select
     */
    public abstract void onClick(RecyclerView.Adapter adapter, View view, int position);

    /**
     * Call when an item in recyclerview is long clicked
     *
     * @param adapter  adapter event trigger the action
     * @param view     view of item select
     * @param position position of item select
     */
    public void onLongClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    /**
     * Call when an item click is touched in recyclerview
     *
     * @param adapter  adapter event trigger the action
     * @param view     view of item select
     * @param position position of item select
     */
    public void onTouch(RecyclerView.Adapter adapter, View view, int position){

    }
}
