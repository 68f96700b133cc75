/*
 * Shows one page of a paged file grid: the page index arrives in the "index" argument and the data
 * lives in the parent FragmentMainFile. findView finds the grid and progress bar, then
 * setUpInfoData takes this page's file list from the parent and binds a FileAdapter that reports
 * to the activity. selectTrack clears the processing flag on files in that shared list and redraws
 * the grid.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.FileAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.FilePagerObject;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.view.CircularProgressBar;
import com.syvitro.theme.view.DBGridView;

import java.util.ArrayList;

public class FragmentPagerFile extends DBFragment implements ISyrevioConstants {

    private static final String TAG = "FragmentPagerFile";
    private ArrayList<FileObject> mListFile;
    private ArrayList<FilePagerObject> mListFilePager;
    private MainActivity mContext;

    //Adapter
    private FileAdapter mAdapter;

    //UI
    private DBGridView mGridPagerSearch;

    //Variable for Pager fragment
    private int mCurrentPage;
    private CircularProgressBar mProgressBar;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_search, container, false);
    }

    @Override
    public void findView() {
        setAllowFindViewContinous(true);
        mContext = (MainActivity) getActivity();
        mGridPagerSearch = (DBGridView) mRootView.findViewById(R.id.grid_pager_search);
        mProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.progressBar);

        setUpInfoData();
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        // -1 when the argument is missing, which makes setUpInfoData bind nothing.
        mCurrentPage = getArguments().getInt("index", -1);
    }

    public void setUpInfoData() {
        try {
            // A parent that is not a FragmentMainFile, or an index past the end of the pager list,
            // throws and is caught, leaving the grid without an adapter.
            FragmentMainFile parentFragment = (FragmentMainFile) getParentFragment();
            if (parentFragment != null && mCurrentPage >= 0) {
                mListFilePager = parentFragment.getListFilePager();
                if (mListFilePager != null && mListFilePager.size() > 0) {
                    mListFile = mListFilePager.get(mCurrentPage).getListFile();
                    // The adapter wraps the parent's list object itself, so the flag changes made
                    // by selectTrack show after notifyData.
                    mAdapter = new FileAdapter(mContext, mListFile, mContext.mTypefaceLight, mContext.mTypefaceBold);
                    mAdapter.setISyrevioFileListener(mContext);
                    mGridPagerSearch.setAdapter(mAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    public void selectTrack(String trackId) {
        try {
            if (mListFile != null && mListFile.size() > 0) {
                for (FileObject fileObject : mListFile) {
                    // Only files of type 116 or 117 are looked at; their key is the id plus "_U",
                    // compared ignoring case. Each such file is cleared up to and including the
                    // match, then the loop stops: with A, then B matching, then C, only A and B
                    // are cleared. A null trackId clears every one.
                    if (fileObject.getType() == 116 || fileObject.getType() == 117) {
                        String trackKey = String.valueOf(fileObject.getId()) + "_U";
                        if (trackId != null && trackKey.equalsIgnoreCase(trackId)) {
                            fileObject.setProcessingData(false);
                            break;
                        }
                        fileObject.setProcessingData(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception, so the grid redraws with whatever flags were already
        // changed.
        notifyData();
    }
}
