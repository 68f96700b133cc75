package com.syvitro.theme.abtractclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvitro.beatx.remote.DBFragmentActivity;
import com.syvitro.beatx.remote.database.DatabaseHandler;
import com.syvitro.theme.utils.StringUtils;

/**
 * Base fragment. The first time its view is created it calls onExtractData, onInflateLayout
 * (kept in mRootView) and findView, in that order; findView runs once the view is in its container,
 * as some fragments find their views through the activity. Later creations return the same
 * mRootView and call findView again only after setAllowFindViewContinous(true).
 */
public abstract class DBFragment extends Fragment {

    protected View mRootView;
    private boolean isAllowFindViewContinous;
    private boolean isFindViewPending;

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void findView();

    /**
     * Reads the arguments before the layout is inflated. Does nothing by default.
     */
    public void onExtractData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            onExtractData();
            mRootView = onInflateLayout(inflater, container, savedInstanceState);
            isFindViewPending = true;
        } else {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            isFindViewPending = isAllowFindViewContinous;
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFindViewPending) {
            isFindViewPending = false;
            findView();
        }
    }

    public void setAllowFindViewContinous(boolean isAllowFindViewContinous) {
        this.isAllowFindViewContinous = isAllowFindViewContinous;
    }

    /**
     * Called with false when another fragment is shown over this one. Nothing here depends on it.
     */
    public void setIsDBVisibleFragment(boolean isDBVisibleFragment) {
    }

    public DatabaseHandler getDatabaseHandler() {
        return ((DBFragmentActivity) getActivity()).getDbHelper();
    }

    /**
     * Removes this fragment and shows again the fragments that goToFragment hid under it: the one
     * in the "id_fragment" container and the one tagged "name_fragment" of the arguments.
     */
    public void backToHome(DBFragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        Bundle args = getArguments();
        if (args != null) {
            int idFragment = args.getInt("id_fragment");
            if (idFragment != 0) {
                showFragment(transaction, manager.findFragmentById(idFragment));
            }
            String nameFragment = args.getString("name_fragment");
            if (!StringUtils.isEmptyString(nameFragment)) {
                showFragment(transaction, manager.findFragmentByTag(nameFragment));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.show(fragment);
        }
    }
}
