/*
 * Shows one page of search results in a grid, built from the page list held by the parent
 * FragmentMainSearch. onExtractData reads the page index and a load-more flag from the arguments,
 * and findView then uses that flag. If the flag is set, only the spinner is shown until
 * removeLoadingMore clears it and builds the adapter. Otherwise setUpInfoData builds the adapter
 * right away. selectTrack and notifyData update song entries and refresh the grid.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.SyrevioDataAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.PageObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.view.CircularProgressBar;
import com.syvitro.theme.view.DBGridView;

import java.util.ArrayList;

public class FragmentPagerSearch extends DBFragment implements ISyrevioConstants {
	public static final String TAG = FragmentPagerSearch.class.getSimpleName();
	/**
	 * Created with the fragment; onDestroy drops any callbacks or messages still queued on it.
	 */
	private Handler mHandler;
	/**
	 * Index into the parent's page list. It is -1 when the arguments have no "index" entry, and
	 * setUpInfoData then skips setup.
	 */
	private int mCurrentPage;
	private ArrayList<PageObject> listPageObjects;
	private ArrayList<SyrevioDataObject> listPagerSearchObject;
	private DBGridView mGridPagerSearch;
	private SyrevioDataAdapter mGridAdapter;
	private MainActivity mContext;
	private CircularProgressBar mProgressBar;
	/**
	 * True marks a placeholder page that shows a spinner until removeLoadingMore runs.
	 */
	private boolean isLoadMore;

	public FragmentPagerSearch() {
		mHandler = new Handler();
	}

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pager_search, container, false);
	}

	@Override
	public void findView() {
		setAllowFindViewContinous(true);
		mContext = (MainActivity) getActivity();
		mGridPagerSearch = (DBGridView) mRootView.findViewById(R.id.grid_pager_search);
		//add progressbar
		mProgressBar = mRootView.findViewById(R.id.progressBar);
		// A load-more page gets no adapter here; only removeLoadingMore attaches one later.
		if (isLoadMore) {
			DBLog.e(TAG, "isLoadMore : true");
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			DBLog.e(TAG, "isLoadMore : false");
			setUpInfoData();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void setUpInfoData() {

		try {
			// A parent of another type throws here. An index past the page list, or an empty page
			// that makes get(0) throw, also ends in the catch below, leaving the grid with no
			// adapter.
			FragmentMainSearch mainSearch = (FragmentMainSearch) getParentFragment();

			if (mainSearch != null && mCurrentPage >= 0) {
				listPageObjects = mainSearch.getListPages();
				if (listPageObjects != null && listPageObjects.size() > 0) {
					listPagerSearchObject = listPageObjects.get(mCurrentPage).getListSyrevioDataObjects();
					DBLog.e(TAG, "setUpInfoData : " + listPagerSearchObject.get(0).getFullName());
					mGridAdapter = new SyrevioDataAdapter(mContext, listPagerSearchObject, mContext.mTypefaceItalic, mContext.mTypefaceBold, mContext.mImgSongOptions, mContext.mImgSingerRectOptions, mContext.mImgSongMidiOptions, mContext.mImgSongATOptions);
					mGridPagerSearch.setAdapter(mGridAdapter);
					// Item events go to the activity, which must implement the adapter's listener.
					mGridAdapter.setSyrevioDataListener(mContext);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		mGridAdapter = null;
	}

	public void notifyData() {
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onExtractData() {
		super.onExtractData();
		Bundle bundle = getArguments();
		mCurrentPage = bundle.getInt("index", -1);
		isLoadMore = bundle.getBoolean("load_more");
	}

	/**
	 * Walks entries in order and clears the processing flag on each song entry, stopping after the
	 * first whose id matches ignoring case. For songs A, B, C with id B, A and B are cleared and C
	 * keeps its flag. With a null id, every song entry is cleared.
	 */
	public void selectTrack(String id) {
		try {
			if (listPagerSearchObject != null && listPagerSearchObject.size() > 0) {
				for (SyrevioDataObject obj : listPagerSearchObject) {
					// only song types (-1, -5, -6) carry a processing state
					if (obj.getType() == -1 || obj.getType() == -5 || obj.getType() == -6) {
						if ((id != null) && obj.getId().equalsIgnoreCase(id)) {
							((SongObject) obj).setIsProcessingData(false);
							break;
						} else {
							((SongObject) obj).setIsProcessingData(false);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even after an exception, so the grid shows whatever flags were already cleared.
		notifyData();
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void removeLoadingMore() {
		// Does nothing before findView has run, so isLoadMore stays true and the page keeps
		// waiting.
		if (mGridPagerSearch != null) {
			isLoadMore = false;
			mProgressBar.setVisibility(View.GONE);
			setUpInfoData();
		}
	}
}
