/*
 * Pages a ViewPager through a list of Fragment instances supplied by the caller, returning the
 * fragment at each position as it is. Replacing the list through setListFragments notifies the
 * pager. Because every page reports POSITION_NONE, the pager then drops all current pages and
 * requests them again from the new list.
 */
package com.syvitro.beatx.remote.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class DBSlideFragmentAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = DBSlideFragmentAdapter.class.getSimpleName();

    private ArrayList<Fragment> listFragments;

    public DBSlideFragmentAdapter(FragmentManager fManager,
                                  ArrayList<Fragment> listFragments) {
        super(fManager);
        this.listFragments = listFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    public void setListFragments(ArrayList<Fragment> listFragments) {
        // The previous list is emptied in place, so any other holder of that same list object also
        // sees it cleared.
        if (this.listFragments != null) {
            this.listFragments.clear();
            this.listFragments = null;
        }
        this.listFragments = listFragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listFragments != null ? listFragments.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returning null means the pager saves no page state to restore later.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
