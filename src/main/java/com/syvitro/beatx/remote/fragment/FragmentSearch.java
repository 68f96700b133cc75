/*
 * Wires three horizontal lists, each with its own SearchAdapter, to a presenter that reports
 * results through the ISearchView callbacks. Each callback moves to the UI thread, appends the
 * page to its adapter, hides that list's spinner and, on an empty or null page, stops further
 * load-more on that list. mKeyword, mFullTextSearch and mTypeSearch are shared state: startSearch
 * and onExtractData set them, and the load-more listeners and chained searches read them. Adapters
 * and presenter exist only after findView, and onDestroy detaches the presenter.
 */
package com.syvitro.beatx.remote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.SearchAdapter;
import com.syvitro.beatx.remote.model.search.ISearch;
import com.syvitro.beatx.remote.model.search.ISearchPresenterImp;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.view.MyRecyclerView;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.DBSynchronousThread;

import java.util.ArrayList;

/**
 * Runs three searches in a chain. Syrevio goes first, YouTube starts when the first Syrevio page
 * arrives, and SoundCloud starts when the first YouTube page arrives. Views are looked up in the
 * activity layout, not in this fragment's root.
 */
public class FragmentSearch extends DBFragment implements ISearch.ISearchView {
	public static final String TAG = FragmentSearch.class.getSimpleName();
	private EditText edSearch;
	private ImageView ivDevice;

	MainActivity mContext;
	SearchAdapter searchAdapterYT;
	SearchAdapter searchAdapterSC;
	private MyRecyclerView rvListSongSyrevio;
	private MyRecyclerView rvListSongYT;
	private MyRecyclerView rvListSongSC;
	private ProgressBar progressBarSyrevio, progressBarYT, progressBarSC;
	/**
	 * mKeyword is the query shown to the user; mFullTextSearch is what the chained YouTube and
	 * SoundCloud searches send.
	 */
	private String mKeyword, mFullTextSearch;
	private int mTypeSearch;
	ISearchPresenterImp iSearchPresenterImp;
	public static boolean isShowSort = true;
	private DBSynchronousThread mSearchThread;
	SearchAdapter searchAdapter;
	SearchObject mSearchObject;
	private SearchObject mCurrentSearchObject;
	private LinearLayout llSortYoutube;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void findView() {
		mContext = (MainActivity) getActivity();
		// A new presenter is built on each findView and attached so its results come back to this
		// fragment's callbacks.
		iSearchPresenterImp = new ISearchPresenterImp(mContext);
		iSearchPresenterImp.attachView(this);
		edSearch = mContext.findViewById(R.id.ed_search);
		ivDevice = mContext.findViewById(R.id.img_device);
		// The device icon depends on two settings: NAS enabled or not, and whether the language
		// code is exactly "VI". That gives four drawables; any other code uses the English one.
		if (SettingManager.getEnableNas(mContext)) {
			if (SettingManager.getLanguageCode(mContext).equals("VI")) {
				Glide.with(mContext).load(R.drawable.ic_nas_vi).into(ivDevice);
			} else {
				Glide.with(mContext).load(R.drawable.ic_nas_eng).into(ivDevice);
			}
		} else {
			if (SettingManager.getLanguageCode(mContext).equals("VI")) {
				Glide.with(mContext).load(R.drawable.ic_hdd_vi).into(ivDevice);
			} else {
				Glide.with(mContext).load(R.drawable.ic_hdd_eng).into(ivDevice);
			}
		}
		progressBarSyrevio = mContext.findViewById(R.id.progress_song_syrevio);
		progressBarSC = mContext.findViewById(R.id.progress_song_sc);
		progressBarYT = mContext.findViewById(R.id.progress_song_yt);
		llSortYoutube = mContext.findViewById(R.id.activity_main_sort_youtube);
		llSortYoutube.setVisibility(View.VISIBLE);
		llSortYoutube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With empty text the click does nothing and the sort button stays visible.
				if (!TextUtils.isEmpty(edSearch.getText().toString())) {
					// Turns the karaoke sort off before the YouTube list is cleared and searched
					// again.
					SettingManager.setSortKaraoke(mContext, false);
					llSortYoutube.setVisibility(View.GONE);
					searchAdapterYT.clear();
					progressBarYT.setVisibility(View.VISIBLE);
					// 22 restarts only the YouTube search
					startSearch(edSearch.getText().toString(), edSearch.getText().toString(), 22);
				}
			}
		});
		rvListSongSyrevio = mContext.findViewById(R.id.list_song_syrevio);
		rvListSongYT = mContext.findViewById(R.id.list_song_youtube);
		rvListSongSC = mContext.findViewById(R.id.list_song_soundcloud);

		searchAdapter = new SearchAdapter(mContext);
		searchAdapter.setmTypefaceBold(mContext.mTypefaceBold);
		searchAdapter.setmTypefaceLight(mContext.mTypefaceLight);

		searchAdapterYT = new SearchAdapter(mContext);
		searchAdapterYT.setmTypefaceBold(mContext.mTypefaceBold);
		searchAdapterYT.setmTypefaceLight(mContext.mTypefaceLight);

		searchAdapterSC = new SearchAdapter(mContext);
		searchAdapterSC.setmTypefaceBold(mContext.mTypefaceBold);
		searchAdapterSC.setmTypefaceLight(mContext.mTypefaceLight);

		rvListSongSyrevio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		rvListSongYT.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		rvListSongSC.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

		rvListSongSyrevio.setAdapter(searchAdapter);
		rvListSongYT.setAdapter(searchAdapterYT);
		rvListSongSC.setAdapter(searchAdapterSC);

		rvListSongSyrevio.setMyRecyclerViewListener(new MyRecyclerView.MyRecyclerViewListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				DBLog.e(TAG, "onLoadMoreSyrevio: " + page + "\n totalItemsCount: " + totalItemsCount);
				// Syrevio load-more asks the presenter at once, reusing the stored keyword, full
				// text and type with the page number the list reports.
				iSearchPresenterImp.loadMore(mKeyword, mFullTextSearch, mTypeSearch, page); // load more
			}

			@Override
			public void onRefresh() {

			}
		});

		rvListSongYT.setMyRecyclerViewListener(new MyRecyclerView.MyRecyclerViewListener() {
			@Override
			public void onLoadMore(final int page, int totalItemsCount) {
				DBLog.e(TAG, "onLoadMoreYT: " + page + "\n totalItemsCount: " + totalItemsCount);
				// The list is marked as loading, then the request goes out 2000 ms later on a
				// Handler bound to the current thread's looper.
				rvListSongYT.setLoadMore(true);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						iSearchPresenterImp.loadMoreYT(mKeyword, mFullTextSearch, mTypeSearch, page); // load more
					}
				}, 2000);
			}

			@Override
			public void onRefresh() {

			}
		});

		rvListSongSC.setMyRecyclerViewListener(new MyRecyclerView.MyRecyclerViewListener() {
			@Override
			public void onLoadMore(final int page, int totalItemsCount) {
				DBLog.e(TAG, "onLoadMoreSC: " + page + "\n totalItemsCount: " + totalItemsCount);
				// Same as YouTube: mark as loading, then send the SoundCloud request after 2000
				// ms.
				rvListSongSC.setLoadMore(true);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						iSearchPresenterImp.loadMoreSC(mKeyword, mFullTextSearch, mTypeSearch, page); // load more
					}
				}, 2000);
			}

			@Override
			public void onRefresh() {

			}
		});

		// Each tapped item is cast to SongObject and passed to the activity with its layout type.
		// An item of any other class would throw ClassCastException here.
		searchAdapter.setSyrevioDataListener((object, position, layoutType) -> mContext.showLayoutSelected(layoutType, (SongObject) object));
		searchAdapterYT.setSyrevioDataListener((object, position, layoutType) -> mContext.showLayoutSelected(layoutType, (SongObject) object));
		searchAdapterSC.setSyrevioDataListener((object, position, layoutType) -> mContext.showLayoutSelected(layoutType, (SongObject) object));
	}


	@Override
	public void onError(String message) {

	}

	/**
	 * All three adapters must exist, so this is only valid after findView.
	 */
	public void notifyData() {
		searchAdapter.notifyDataSetChanged();
		searchAdapterYT.notifyDataSetChanged();
		searchAdapterSC.notifyDataSetChanged();

	}

	@Override
	public void onExtractData() {
		super.onExtractData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			mKeyword = bundle.getString("keyword");
			mTypeSearch = bundle.getInt("type_search");
			mFullTextSearch = bundle.getString("type_full_text_search");
			// Each search started from arguments resets the karaoke sort to on. startSearch needs
			// iSearchPresenterImp and progressBarSyrevio, which findView sets, so findView must run
			// first.
			SettingManager.setSortKaraoke(mContext, true);
			// Uses the stored type, so the Syrevio branch runs unless the arguments held type 22.
			startSearch(mKeyword, mFullTextSearch, mTypeSearch);
		}

	}

	/**
	 * Stores the keyword pair so that load-more and the chained searches reuse it. typeFullText
	 * only picks the branch: the Syrevio search sends the stored mTypeSearch. For example, with
	 * mTypeSearch 1, startSearch("a", "a", 3) searches with type 1.
	 */
	public void startSearch(String keyword, String keywordFull, int typeFullText) {
		mKeyword = keyword;
		mFullTextSearch = keywordFull;
		// Type 22 runs the YouTube search only. Syrevio is skipped and mTypeSearch keeps its earlier
		// value.
		if (typeFullText == 22) {
			// The YouTube-only search sends keyword, not keywordFull, and shows no Syrevio
			// spinner.
			iSearchPresenterImp.searchSongYT(keyword, false,true);
		} else {
			progressBarSyrevio.setVisibility(View.VISIBLE);
			iSearchPresenterImp.searchSongSyrevio(mKeyword, mFullTextSearch, mTypeSearch);
		}
	}

	@Override
	public void onSearchSongSyrevioSuccess(ArrayList<SyrevioDataObject> lstSearch, boolean isLoadMore) {
		// View updates must run on the UI thread, so the result is posted there whatever thread
		// the presenter called from.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty page stops further load-more requests on the Syrevio list.
				if (lstSearch.size() > 0) {
					searchAdapter.addAll(lstSearch);
				} else {
					rvListSongSyrevio.setNotShowLoadMore(true);
				}
				// Loading is cleared for both empty and non-empty pages, so the list can ask again
				// unless setNotShowLoadMore blocked it.
				rvListSongSyrevio.setLoadMore(false);
				progressBarSyrevio.setVisibility(View.GONE);
				// Only the first page starts the YouTube search; load-more pages stop here.
				if (!isLoadMore) {
					progressBarYT.setVisibility(View.VISIBLE);
					iSearchPresenterImp.searchSongYT(mFullTextSearch, false,true);
				}
			}
		});
	}

	@Override
	public void onSearchSongYTSuccess(ArrayList<SyrevioDataObject> lstSearchYT, boolean isLoadMore) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBarYT.setVisibility(View.GONE);
				rvListSongYT.setLoadMore(false);
				// Unlike the Syrevio callback, this one accepts a null list and treats it as
				// empty.
				if (lstSearchYT != null && lstSearchYT.size() > 0) {
					searchAdapterYT.addAll(lstSearchYT);
				} else {
					rvListSongYT.setNotShowLoadMore(true);
				}
				// The SoundCloud search uses mFullTextSearch, like the YouTube search chained from
				// Syrevio.
				if (!isLoadMore) {
					progressBarSC.setVisibility(View.VISIBLE);
					iSearchPresenterImp.searchSongSC(mFullTextSearch);
				}
			}
		});
	}

	@Override
	public void onSearchSongSCSuccess(ArrayList<SyrevioDataObject> lstSearchSC,boolean isLoadMore) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rvListSongSC.setLoadMore(false);
				progressBarSC.setVisibility(View.GONE);
				if (lstSearchSC != null && lstSearchSC.size() > 0) {
					progressBarSC.setVisibility(View.GONE);
					searchAdapterSC.addAll(lstSearchSC);
				} else {
					rvListSongSC.setNotShowLoadMore(true);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching stops the presenter from calling back into views of a destroyed fragment.
		iSearchPresenterImp.detachView();
	}

	public void selectTrack(String trackId) {

	}
}
