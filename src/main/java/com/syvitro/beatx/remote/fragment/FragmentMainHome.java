/*
 * Shows three horizontal lists (songs, singers and genres) on the home screen of MainActivity,
 * filled from data the activity passes in and refreshed by network and database lookups. findView
 * must run first: it builds the RecyclerViews and layout managers that every adapter-creating
 * method uses. setUpInfoSong copies the given data into backing lists that the adapters stay bound
 * to, so later updates clear and refill those lists in place and then notify. Network results
 * arrive on the main thread through RxJava observers and are filtered against the local database
 * through mCouchBaseMng before updateListSinger or updateListGenre shows them. mListGenreLocal
 * holds a genre snapshot that is restored when Wi-Fi drops, and checkUpdateGenre retries through
 * mHandler until a parse succeeds.
 */
package com.syvitro.beatx.remote.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.SingerAdapter;
import com.syvitro.beatx.remote.adapter.SongAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.GenreObjectOnline;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.ResultGenerObject;
import com.syvitro.beatx.remote.object.ResultSingerHotObject;
import com.syvitro.beatx.remote.object.ResultSongHotObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.utils.Utils;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.IOUtils;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.DividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainHome extends DBFragment implements ISyrevioConstants {

	private static final String TAG = "FragmentMainHome";

	/**
	 * Set in findView by casting getActivity(). Typefaces, image options, data managers, listeners
	 * and database checks are all read from it, so the host must be a MainActivity.
	 */
	private MainActivity mContext;

	private RecyclerView mRecyclerSong;
	private RecyclerView mRecyclerSinger;
	private RecyclerView mRecyclerGenre;

	/**
	 * Snapshot of mListGenre taken by saveDataLocal and copied back by updateDataWifiDisconnect.
	 */
	private List<GenreObject> mListGenreLocal;
	/**
	 * Result of JsonParsingUtils.parsingGenreObjectServer. While it is null, checkUpdateGenre may
	 * start a new parse, so updateGenreOnline and onDestroy set it back to null to allow another
	 * one.
	 */
	private List<GenreObjectOnline> mListGenreOnline;
	/**
	 * Backing list for the genre adapters. Once created it is only cleared and refilled, never set
	 * back to null.
	 */
	private List<GenreObject> mListGenre;
	/**
	 * Genres from the last getListGenerOnline response. setUpInfoSong passes it to GenreAdapter as
	 * its second list, and reloadGenre filters it through checkGenreExitLocal.
	 */
	private List<GenreObject> mListGenreOnlineSever;
	/**
	 * Shallow copy of the singers given to setUpInfoSong. updateListSinger merges it with online
	 * singers through Utils.getLstSinger.
	 */
	List<SingerObject> listSingerOffline;
	/**
	 * Songs from the hot-song response that mCouchBaseMng finds by id. It is rebuilt on each
	 * response and cleared on error.
	 */
	private List<SongObject> mListSongOnline;
	/**
	 * Hot singers that passed the filters in the last response. It is saved through
	 * SettingManager.setListSinger and passed to SingerAdapter as its online list.
	 */
	private List<SyrevioDataObject> mListSingerOnline;
	ArrayList<SyrevioDataObject> listSongAds;

	/**
	 * Backing lists for the song and singer adapters. They are created on first use in
	 * setUpInfoSong and refilled in place after that.
	 */
	private ArrayList<SyrevioDataObject> mListSong;
	private ArrayList<SyrevioDataObject> mListSinger;

	private SongAdapter mSongAdapter;
	private SingerAdapter mSingerAdapter;
	private GenreAdapter mGenreAdapter;

	private TextView mTvNoResult;

	/**
	 * Set in onPause, so onResume refreshes the adapters only when it follows a pause and not on
	 * the first resume.
	 */
	private boolean isPausing;

	/**
	 * Built with no explicit Looper, so it posts to the looper of the thread that constructs the
	 * fragment. Its only use is the delayed mRunnable retry.
	 */
	private Handler mHandler = new Handler();

	private LinearLayoutManager mLinearLayoutManagerSong;
	private LinearLayoutManager mLinearLayoutManagerSinger;
	private LinearLayoutManager mLinearLayoutManagerGenre;

	/**
	 * Set to true by loadOnline and loadDataOnline, even when they then return early because the
	 * device is offline.
	 */
	boolean isLoadData = false;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
		// Inflated without attaching to container; findView then looks up the child views in
		// mRootView.
		return inflater.inflate(R.layout.fragment_main_home, container, false);
	}

	@Override
	public void findView() {
		// Throws ClassCastException if the host activity is not a MainActivity.
		mContext = (MainActivity) getActivity();

		mRecyclerSong = (RecyclerView) mRootView.findViewById(R.id.recycler_song);
		mRecyclerSinger = (RecyclerView) mRootView.findViewById(R.id.recycler_singer);
		mRecyclerGenre = (RecyclerView) mRootView.findViewById(R.id.recycler_genre);

		mTvNoResult = (TextView) mRootView.findViewById(R.id.tv_no_result);
		mTvNoResult.setTypeface(mContext.mTypefaceNormal);

		// All three lists use the same divider resource, each in its own DividerItemDecoration.
		Drawable dividerDrawable = mContext.getResources().getDrawable(R.drawable.alpha_divider);
		Drawable dividerDrawableSinger = mContext.getResources().getDrawable(R.drawable.alpha_divider);
		Drawable dividerDrawableGenre = mContext.getResources().getDrawable(R.drawable.alpha_divider);

		mRecyclerSong.addItemDecoration(new DividerItemDecoration(mContext, 0, dividerDrawable));
		// Tells RecyclerView that adapter content changes do not change the view's own size, so
		// those changes skip a relayout of the list itself.
		mRecyclerSong.setHasFixedSize(true);

		mRecyclerSinger.addItemDecoration(new DividerItemDecoration(mContext, 0, dividerDrawableSinger));
		mRecyclerSinger.setHasFixedSize(true);

		mRecyclerGenre.addItemDecoration(new DividerItemDecoration(mContext, 0, dividerDrawableGenre));
		mRecyclerGenre.setHasFixedSize(true);

		// Each list needs its own LayoutManager, because one cannot be shared between
		// RecyclerViews. They are kept in fields because whichever method creates an adapter
		// attaches them later.
		mLinearLayoutManagerSong = new LinearLayoutManager(mContext);
		mLinearLayoutManagerSong.setOrientation(LinearLayoutManager.HORIZONTAL);

		mLinearLayoutManagerSinger = new LinearLayoutManager(mContext);
		mLinearLayoutManagerSinger.setOrientation(LinearLayoutManager.HORIZONTAL);

		mLinearLayoutManagerGenre = new LinearLayoutManager(mContext);
		mLinearLayoutManagerGenre.setOrientation(LinearLayoutManager.HORIZONTAL);
	}

	/**
	 * The first call snapshots mListGenre, possibly as an empty list. Later calls refresh the
	 * snapshot whenever mListGenre is non-empty, so an empty first snapshot is refilled later.
	 */
	private void saveDataLocal() {
		if (mListGenreLocal == null) {
			mListGenreLocal = new ArrayList<>();
			if (mListGenre != null) {
				mListGenreLocal.addAll(mListGenre);
			}
		} else {
			if (mListGenre != null && mListGenre.size() > 0) {
				mListGenreLocal.clear();
				mListGenreLocal.addAll(mListGenre);
			}
		}
	}

	/**
	 * Rebuilds songs and singers only when both given lists are non-empty; genres are replaced
	 * only when lstGenre is also non-empty, otherwise the old genres stay. If songs or singers are
	 * empty, offline mode clears every list and shows the no-result text, while online mode
	 * changes nothing. Any exception is printed and swallowed.
	 */
	public void setUpInfoSong(ArrayList<SyrevioDataObject> songs, ArrayList<SyrevioDataObject> recordsJsonSinger,
							  ArrayList<GenreObject> lstGenre, boolean isOfflineMode) {
		try {
			if (songs != null && songs.size() > 0 &&
					recordsJsonSinger != null && recordsJsonSinger.size() > 0) {
				// For Song
				if (mListSong != null) {
					mListSong.clear();

				} else {
					mListSong = new ArrayList<>();
				}

				// ArrayList.clone is shallow: mListSong is a separate list holding the same song
				// objects, while the original songs list goes to mTotalDataMng below.
				mListSong.addAll(((ArrayList<SyrevioDataObject>) songs.clone()));

				// For Singer
				if (mListSinger != null) {
					mListSinger.clear();
				} else {
					mListSinger = new ArrayList<>();
				}

				// Singers stored earlier by getNewSingerList through SettingManager.setListSinger,
				// merged with the offline singers by Utils.getLstSinger.
				List<SingerObject> listSingerLocal = SettingManager.getListSinger(mContext);
				listSingerOffline = (List<SingerObject>) recordsJsonSinger.clone();
				mListSinger.addAll(Utils.getLstSinger(listSingerOffline, listSingerLocal));

				// For Genre
				if (lstGenre != null && lstGenre.size() > 0) {
					if (mListGenre != null) {
						mListGenre.clear();
					} else {
						mListGenre = new ArrayList<>();
					}

					mListGenre.addAll(lstGenre);

				}

				mTvNoResult.setVisibility(View.GONE);

				mContext.mTotalDataMng.setListSuggestSong(songs);
				mContext.mTotalDataMng.setListSuggestSinger(recordsJsonSinger);

				// The first call creates the adapters and attaches the layout managers. Later
				// calls only notify, because each adapter still holds mListSong, mListSinger or
				// mListGenre, and these were refilled in place above.
				if (mSongAdapter == null) {
					mSongAdapter = new SongAdapter(mContext, mListSong, mContext.mTypefaceItalic,
							mContext.mTypefaceBold, mContext.mImgSongOptions, this.mContext.mImgSongMidiOptions, mContext.mImgSongATOptions, null);

					mRecyclerSong.setLayoutManager(mLinearLayoutManagerSong);
					mRecyclerSong.setAdapter(mSongAdapter);
					mSongAdapter.setSyrevioDataListener(mContext);

				} else {
					mSongAdapter.notifyDataSetChanged();
				}

				if (mSingerAdapter == null) {
					// mListSingerOnline may still be null here if no hot-singer response has
					// arrived yet.
					mSingerAdapter = new SingerAdapter(mContext, mListSinger, mContext.mTypefaceItalic, mContext.mImgSingerOptions, mListSingerOnline);
					mRecyclerSinger.setLayoutManager(mLinearLayoutManagerSinger);
					mRecyclerSinger.setAdapter(mSingerAdapter);
					mSingerAdapter.setSyrevioDataListener(mContext);

				} else {
					mSingerAdapter.notifyDataSetChanged();
				}

				if (mGenreAdapter == null) {
					mGenreAdapter = new GenreAdapter(mContext, mListGenre, mListGenreOnlineSever);
					mRecyclerGenre.setLayoutManager(mLinearLayoutManagerGenre);
					mRecyclerGenre.setAdapter(mGenreAdapter);
					mGenreAdapter.setGenreSyrevioDataListener(mContext);

				} else {
					mGenreAdapter.notifyDataSetChanged();
				}

				// Taken after mListGenre was refreshed, so the snapshot holds the genres just
				// shown.
				saveDataLocal();

				SettingManager.setInitData(mContext, false);

			}
			else {
				if (isOfflineMode) {
					removeRecycleUI();
					mTvNoResult.setVisibility(View.VISIBLE);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Subscribes on the io scheduler and observes on the main thread. Each song id in the response
	 * is looked up with mCouchBaseMng.getDataWithId(-1, id), and only songs found are kept. A null
	 * response leaves mListSongOnline as it was.
	 */
	public void getNewSongList(String serial_key, int pageIndex, int pageSize, String key_secret) {
		Observable<ResultSongHotObject> observable = SyrevioNetUtils.getListSongHot(serial_key, pageIndex, pageSize,
				key_secret);

		if (observable != null) {
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<ResultSongHotObject>() {

						@Override
						public void onSubscribe(final Disposable d) {
						}

						@Override
						public void onNext(final ResultSongHotObject response) {
							if (response != null) {
								mListSongOnline = new ArrayList<>();
								if (response.getData() != null && response.getData().getSongs() != null) {
									for (SyrevioDataObject songObject : response.getData().getSongs()) {
										SongObject temp = (SongObject) mContext.mCouchBaseMng.getDataWithId(-1,
												songObject.getId());
										if (temp != null) {
											mListSongOnline.add(temp);
										}

									}

								}

							}
						}

						@Override
						public void onError(Throwable e) {
							if (mListSongOnline != null) {
								mListSongOnline.clear();

							}

						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Fetches hot singers, keeps the ones found locally, saves them to settings and shows them
	 * through updateListSinger. Like getNewSongList, results are delivered on the main thread.
	 */
	public void getNewSingerList(String serial_key, int pageIndex, int pageSize, String key_secret) {
		Observable<ResultSingerHotObject> observable = SyrevioNetUtils.getListSingerHot(serial_key, pageIndex, pageSize,
				key_secret);

		if (observable != null) {
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<ResultSingerHotObject>() {

						@Override
						public void onSubscribe(final Disposable d) {
						}

						@Override
						public void onNext(final ResultSingerHotObject response) {
							// Replaced on every response before the checks, so a response without
							// singers leaves the list empty rather than keeping the earlier
							// result.
							mListSingerOnline = new ArrayList<>();
							if (response != null && response.getData() != null) {
								if (response.getData().getSingers() != null) {
									List<SyrevioDataObject> temp = new ArrayList<>();
									temp.addAll(response.getData().getSingers());
									for (SyrevioDataObject singer : temp) {
										// Singers whose full name equals one of the three fixed
										// names are dropped; the rest are kept only if
										// checkSingerExitDB(-2, id) returns true.
										if (!singer.getFullName().equals("Tốp ca") && !singer.getFullName().equals("Only Beat") && !singer.getFullName().equals("Thiếu Nhi")) {
											if (mContext.mCouchBaseMng.checkSingerExitDB(-2, singer.getId())) {
												mListSingerOnline.add(singer);
											}
										}
									}

									// Only a non-empty result is saved and shown; an empty one
									// leaves the singer list on screen unchanged.
									if (mListSingerOnline != null && mListSingerOnline.size() > 0) {
										Log.d(TAG, "updateListSinger: " + mListSingerOnline.size());

										SettingManager.setListSinger(mContext, mListSingerOnline);

										// The observer already runs on the main thread, where
										// runOnUiThread runs the action at once instead of queuing
										// it.
										mContext.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												updateListSinger(mListSingerOnline);

											}
										});
									}

								}

							}
						}

						@Override
						public void onError(Throwable e) {
							if (mListSingerOnline != null) {
								mListSingerOnline.clear();
							}

							e.printStackTrace();
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * On the first call it creates the adapter over mListSinger, with listSinger as its online
	 * list. On later calls it keeps only the SingerObject entries of listSinger, merges them with
	 * listSingerOffline through Utils.getLstSinger, and writes the result into mListSinger in
	 * place.
	 */
	public void updateListSinger(List<SyrevioDataObject> listSinger) {

		List<SyrevioDataObject> listTemp = new ArrayList<>();
		List<SingerObject> listSong = new ArrayList<>();

		if (mSingerAdapter == null) {
			// Bound to the list that setUpInfoSong refills in place, also when the hot singers come first.
			if (mListSinger == null) mListSinger = new ArrayList<>();
			mSingerAdapter = new SingerAdapter(mContext, mListSinger, mContext.mTypefaceItalic, mContext.mImgSingerOptions, listSinger);
			mRecyclerSinger.setLayoutManager(mLinearLayoutManagerSinger);
			mRecyclerSinger.setAdapter(mSingerAdapter);
			mSingerAdapter.setSyrevioDataListener(mContext);

		} else {
			for (SyrevioDataObject object : listSinger) {
				if (object instanceof SingerObject) listSong.add(((SingerObject) object));
			}

			if (mListSinger != null) {
				mListSinger.clear();
				mListSinger.addAll(Utils.getLstSinger(listSingerOffline, listSong));
			}
		}

		// Posted through runOnUiThread so the notify happens on the UI thread whichever path above
		// was taken.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSingerAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Acts only when the language code contains LANGUAGE_CODES[1]. Clearing mListGenreOnline to
	 * null is what lets checkUpdateGenre start a fresh parse.
	 */
	public void updateGenreOnline() {
		String countryCode = SettingManager.getLanguageCode(mContext);

		if (countryCode.contains(LANGUAGE_CODES[1])) {
			try {
				if (mListGenreOnline != null) {
					mListGenreOnline.clear();
					mListGenreOnline = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			checkUpdateGenre();
		}

	}

	/**
	 * Parses only while mListGenreOnline is null and mListGenre has entries. For example, with
	 * parsed ids {3, 17, 20} and mListGenre holding id 3: 3 is skipped as already present, 17 is
	 * always skipped, and 20 is added only if getDatasOfGenres returns data for it. Ids 10, 11, 13
	 * and 14 are looked up but never added.
	 */
	private void checkUpdateGenre() {
		try {
			if (mListGenreOnline == null && mListGenre != null && mListGenre.size() > 0) {
				new DBTask(new IDBTaskListener() {
					private ArrayList<SyrevioDataObject> listObject;

					@Override
					public void onPreExcute() {
					}

					@Override
					public void onDoInBackground() {
						// Runs in DBTask's background step; the merge below runs in post-execute
						// and reads this field.
						mListGenreOnline = JsonParsingUtils.parsingGenreObjectServer();
					}

					@Override
					public void onPostExcute() {
						if (mListGenreOnline != null && mListGenreOnline.size() > 0) {
							for (GenreObjectOnline genreObjectOnline : mListGenreOnline) {
								boolean isUpdate = false;

								if (mListGenre != null && mListGenre.size() > 0) {
									for (GenreObject genreObject : mListGenre) {
										if (genreObject.getId() == genreObjectOnline.getId()) {
											isUpdate = true;
										}

									}

								}

								// Used as the id passed to the database lookup, the GenreObject id
								// and the image file name.
								int findReplaceId = genreObjectOnline.getId();

								if (!isUpdate && findReplaceId != 17) {
									listObject = mContext.mTotalDataMng.getCouchBaseManager().getDatasOfGenres(-1,
											String.valueOf(findReplaceId), 1);
									if (listObject != null && listObject.size() > 0) {
										// The display name is the server name in upper case,
										// passed through StringUtils.genreName.
										String findReplaceName = genreObjectOnline.getName().toUpperCase();
										findReplaceName = StringUtils.genreName(findReplaceName, mContext);
										// The image URL is built from the gateway address given by
										// ApplicationUtils.getIpGateway, a fixed port, and
										// genre_images/<id>.png.
										String findReplaceImageUrl = String.format("http://%1$s:8787/",
												ApplicationUtils.getIpGateway(mContext));
										findReplaceImageUrl += "genre_images/"
												+ genreObjectOnline.getId()
												+ ".png";

										if (findReplaceId != 10 && findReplaceId != 11 && findReplaceId != 13
												&& findReplaceId != 14 ) {
											GenreObject tempGenre = new GenreObject(findReplaceId, findReplaceName, findReplaceImageUrl, mContext);
											mListGenre.add(tempGenre);
											// Added both to the list on screen and to
											// mTotalDataMng, so reloadGenre later gets the merged
											// genres back.
											mContext.mTotalDataMng.addListGenreObject(tempGenre);
										}
									}
								}

							}

							// mGenreAdapter is created in setUpInfoSong or one of the
							// updateListGenre methods and may be gone after onDestroy. A successful
							// parse also cancels any pending retry.
							if (mGenreAdapter != null) {
								mGenreAdapter.notifyDataSetChanged();
							}
							mHandler.removeCallbacks(mRunnable);

						} else {
							// A null parse result keeps mListGenreOnline null, so the retry parses
							// again. An empty but non-null result makes the retry take the else
							// branch and stop without posting again.
							mHandler.postDelayed(mRunnable, 10000);
						}

					}

				}).execute();
			} else {
				// Reached on a retry after a successful parse; it removes any retry still pending.
				if (mListGenreOnline != null && mListGenreOnline.size() > 0) {
					mHandler.removeCallbacks(mRunnable);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry target posted by checkUpdateGenre. It is removed after a successful parse and in
	 * onDestroy.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			checkUpdateGenre();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		isPausing = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isPausing) {
			isPausing = false;
			// Refreshes all three adapters in case their lists changed while the fragment was
			// paused.
			notifyData();
		}
	}

	/**
	 * Only notifies existing adapters; it never creates one.
	 */
	public void notifyData() {
		if (mSongAdapter != null) {
			mSongAdapter.notifyDataSetChanged();

		}

		if (mSingerAdapter != null) {
			mSingerAdapter.notifyDataSetChanged();

		}

		if (mGenreAdapter != null) {
			mGenreAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Songs of type -1 or -5 are cast to SongObject. A ClassCastException is caught, and the
	 * adapter is still notified afterwards because that step sits outside the try.
	 */
	public void selectTrack(String trackId) {
		try {
			if (mListSong != null && mListSong.size() > 0) {
				for (SyrevioDataObject song : mListSong) {
					if (song.getType() == -1 || song.getType() == -5) {
						// Among songs of type -1 or -5, the processing flag is cleared on each one
						// up to and including the one matching trackId. Songs after the match keep
						// their flag, and a null trackId clears all of them.
						if (trackId != null && song.getId().equalsIgnoreCase(trackId)) {
							((SongObject) song).setIsProcessingData(false);
							break;

						} else {
							((SongObject) song).setIsProcessingData(false);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mSongAdapter != null) {
			mSongAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// The lists are cleared in place, so any view still holding them sees empty data. The
		// adapters are set to null so the next setUp call creates new ones, and the pending genre
		// retry is removed.
		super.onDestroy();

		if (mListSong != null) {
			mListSong.clear();
		}

		if (mListSinger != null) {
			mListSinger.clear();
		}

		if (mListGenre != null) {
			mListGenre.clear();
		}

		if (mListGenreOnline != null) {
			mListGenreOnline.clear();
			mListGenreOnline = null;
		}

		if (mSongAdapter != null) {
			if (mRecyclerSong != null) {
				mRecyclerSong.removeAllViews();
			}

			mSongAdapter = null;
		}

		if (mSingerAdapter != null) {
			if (mRecyclerSinger != null) {
				mRecyclerSinger.removeAllViews();
			}

			mSingerAdapter = null;
		}

		if (mGenreAdapter != null) {
			if (mRecyclerGenre != null) {
				mRecyclerGenre.removeAllViews();
			}

			mGenreAdapter = null;
		}

		try {
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first type -1 song whose id matches trackId, ignoring case, is updated. For
	 * example, state 82 sets isOnline to false and any other state sets it to true. A null trackId
	 * matches no song. notifyData then refreshes all three adapters.
	 */
	public void updateStateDownload(int state, String trackId) {
		try {
			if (mListSong != null && mListSong.size() > 0) {
				for (SyrevioDataObject song : mListSong) {
					if (song.getType() == -1 && song.getId().equalsIgnoreCase(trackId)) {
						song.setIsOnline(state != 82);
						notifyData();
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadGenre() {
		// Reloads from the genres held in mTotalDataMng, which checkUpdateGenre and readDataGenre
		// also write to.
		reloadGenre(mContext.mTotalDataMng.getListGenreObjects());
	}

	/**
	 * Filters the given genres to those found locally through checkGenreExitLocal. With no adapter
	 * yet, it creates one over mListGenre with the filtered list as its online list. Otherwise it
	 * replaces mListGenre with the filtered genres, but only when that list is non-empty. A
	 * non-empty result is also copied to mContext.mListGenreOnline.
	 */
	public void updateListGenre(List<GenreObject> listGenre) {
		 List<GenreObject> listTemp = checkGenreExitLocal(listGenre);

		if (mGenreAdapter == null) {
			mGenreAdapter = new GenreAdapter(mContext, mListGenre, listTemp);
			mRecyclerGenre.setLayoutManager(mLinearLayoutManagerGenre);
			mRecyclerGenre.setAdapter(mGenreAdapter);
			mGenreAdapter.setGenreSyrevioDataListener(mContext);

		} else {

			 if (listTemp != null  && listTemp.size() > 0) {
				 Log.d("devlog", "updateListGenre online: " +listTemp.size());

				 if (mListGenre != null) {
					 mListGenre.clear();
					 mListGenre.addAll(listTemp);

				 }

				 mGenreAdapter.notifyDataSetChanged();

			 }

		}

		if (listTemp != null && listTemp.size() > 0){
			mContext.mListGenreOnline = new ArrayList<>();
			mContext.mListGenreOnline.addAll(listTemp);
		}


	}

	/**
	 * Empty or null input is ignored, leaving the current genres in place.
	 */
	private void reloadGenre(ArrayList<GenreObject> lstGenre) {
		if (lstGenre != null && lstGenre.size() > 0) {

			// mListGenre is refilled with lstGenre before the adapter check, so an adapter created
			// here starts with the given genres.
			if (this.mListGenre != null) {
				this.mListGenre.clear();
			} else {
				this.mListGenre = new ArrayList<>();
			}
			this.mListGenre.addAll(lstGenre);
			Log.d("devlog", "reloadGenre: " +lstGenre.size());

			 // checkGenreExitLocal iterates its argument, so it is called only when
			 // mListGenreOnlineSever is non-null.
			 List<GenreObject> listTemp = mListGenreOnlineSever != null ? checkGenreExitLocal(mListGenreOnlineSever) : null;

			if (mGenreAdapter == null) {
				mGenreAdapter = new GenreAdapter(mContext, mListGenre, listTemp);
				mRecyclerGenre.setLayoutManager(mLinearLayoutManagerGenre);
				mRecyclerGenre.setAdapter(mGenreAdapter);
				mGenreAdapter.setGenreSyrevioDataListener(mContext);
			} else {
				mListGenre.clear();
				mListGenre.addAll(lstGenre);
				mGenreAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads genres/<language code>/genres.dat from assets. mListGenre and mTotalDataMng are
	 * updated only if mListGenre already exists. No adapter is notified here, so the screen
	 * changes only on a later notify such as notifyData or updateListGenre().
	 */
	public void readDataGenre() {
		String jsonGenre = IOUtils.readStringFromAssets(mContext, "genres/" + SettingManager.getLanguageCode(mContext) + "/genres.dat");

		if (!StringUtils.isEmptyString(jsonGenre)) {
			ArrayList<GenreObject> lstGenre = JsonParsingUtils.parsingListGenreObjects(mContext, jsonGenre);
			if (lstGenre != null && lstGenre.size() > 0) {
				if (mListGenre != null) {
					mListGenre.clear();
					this.mListGenre.addAll(lstGenre);

					mContext.mTotalDataMng.setListGenreObjects(lstGenre);
				}
			}
		}

	}

	public void updateDataWifiConnect() {
		// Reconnecting only re-requests hot singers; genres are not fetched here.
		loadDataOnline();

	}

	public void updateDataWifiDisconnect() {
		// The snapshot can only be non-empty if mListGenre existed when it was taken, and
		// mListGenre is never set back to null, so it is non-null here.
		if (mListGenreLocal != null && mListGenreLocal.size() > 0) {
			mListGenre.clear();
			mListGenre.addAll(mListGenreLocal);

			if (mGenreAdapter != null) {
				mGenreAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Creates the genre adapter with no online list, or only notifies an existing one; mListGenre
	 * is not changed.
	 */
	public void updateListGenre() {
		if (mGenreAdapter == null) {
			mGenreAdapter = new GenreAdapter(mContext, mListGenre, null);
			mRecyclerGenre.setLayoutManager(mLinearLayoutManagerGenre);
			mRecyclerGenre.setAdapter(mGenreAdapter);
			mGenreAdapter.setGenreSyrevioDataListener(mContext);

		} else {
			mGenreAdapter.notifyDataSetChanged();

		}
	}



	/**
	 * Shows singer and genre lists that earlier responses already stored, without sending new
	 * requests.
	 */
	public void loadOnline() {

		isLoadData = true;

		if (!ApplicationUtils.isOnline(mContext)) {
			return;
		}

		if (mContext != null) {
			if(mListSingerOnline !=null && mListSingerOnline.size() >0){
				updateListSinger(mListSingerOnline);
			}

			if(mListGenreOnlineSever != null && mListGenreOnlineSever.size() >0){
				updateListGenre();
			}


		}
	}

	/**
	 * Works like getNewSingerList, except the observable is built in DBTask's background step and
	 * subscribed in post-execute. It also skips the name filter and does not save the result to
	 * SettingManager.
	 */
	private void loadSingerOnline(String serial_key, int pageIndex, int pageSize, String key_secret){
		new DBTask(new IDBTaskListener() {

			Observable<ResultSingerHotObject> observable;

			@Override
			public void onPreExcute() {}

			@Override
			public void onDoInBackground() {
				observable = SyrevioNetUtils.getListSingerHot(serial_key, pageIndex, pageSize,
						key_secret);
			}

			@Override
			public void onPostExcute() {
				if (observable != null) {
					observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<ResultSingerHotObject>() {

								@Override
								public void onSubscribe(final Disposable d) {
								}

								@Override
								public void onNext(final ResultSingerHotObject response) {
									mListSingerOnline = new ArrayList<>();
									if (response != null && response.getData() != null) {
										if (response.getData().getSingers() != null) {
											List<SyrevioDataObject> temp = new ArrayList<>();
											temp.addAll(response.getData().getSingers());
											for (SyrevioDataObject singer : temp) {
												if (mContext.mCouchBaseMng.checkSingerExitDB(-2, singer.getId())) {
													mListSingerOnline.add(singer);
												}
											}

											if (mListSingerOnline != null && mListSingerOnline.size() > 0) {
												Log.d(TAG, "updateListSinger: " + mListSingerOnline.size());
												mContext.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														updateListSinger(mListSingerOnline);
													}
												});
											}

										}

									}
								}

								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
								}

								@Override
								public void onComplete() {
								}
							});
				}

			}
		}).execute();
	}

	/**
	 * Works like getGenerList, but builds the observable in DBTask's background step before
	 * subscribing.
	 */
	private void loadGenreOnline(String countries_code){
		new DBTask(new IDBTaskListener() {

			private Observable<ResultGenerObject> observable;

			@Override
			public void onPreExcute() {}

			@Override
			public void onDoInBackground() {
                observable = SyrevioNetUtils.getListGenerOnline(countries_code);
			}

			@Override
			public void onPostExcute() {
				if (observable != null) {
					observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<ResultGenerObject>() {

								@Override
								public void onSubscribe(final Disposable d) {
								}

								@Override
								public void onNext(final ResultGenerObject response) {
									// Reset before the response is checked, so a response without
									// genres leaves the list empty.
									mListGenreOnlineSever = new ArrayList<>();
									if (response != null && response.getData() != null) {
										if (response.getData().getGenre() != null) {
											mListGenreOnlineSever = response.getData().getGenre();
											if (mListGenreOnlineSever != null) {
												mContext.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														updateListGenre(mListGenreOnlineSever);
													}
												});
											}
										}

									}
								}

								@Override
								public void onError(Throwable e) {
								}

								@Override
								public void onComplete() {
								}
							});
				}

			}
		}).execute();
	}

	public void loadDataOnline() {

		isLoadData = true;

		if (!ApplicationUtils.isOnline(mContext)) {
			return;
		}

		// The request starts from a new thread, but observeOn still delivers its results on the
		// main thread. It asks for page 1 with page size 100.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mContext != null) {
					Log.e(TAG, "loadDataOnline setUpInfoSong");
					getNewSingerList(SettingManager.getSerial(mContext), 1, 100, "test");

				}
			}
		}).start();

	}

	/**
	 * Requests genres for the given country code and passes them to updateListGenre on the main
	 * thread. Errors are ignored.
	 */
	private void getGenerList(String countriesCode){
		Observable<ResultGenerObject> observable = SyrevioNetUtils.getListGenerOnline(countriesCode);

		if (observable != null) {
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<ResultGenerObject>() {

						@Override
						public void onSubscribe(final Disposable d) {
						}

						@Override
						public void onNext(final ResultGenerObject response) {
							mListGenreOnlineSever = new ArrayList<>();
							if (response != null && response.getData() != null) {
								if (response.getData().getGenre() != null) {
									mListGenreOnlineSever = response.getData().getGenre();
									if (mListGenreOnlineSever != null) {
										mContext.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												updateListGenre(mListGenreOnlineSever);
											}
										});
									}
								}

							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Keeps each genre whose id checkGenreExitDB(-1, id) finds and sets mContext.isGenreOnline to
	 * whether any were kept. For example, ids {1, 2, 3} with only 2 in the database return [genre
	 * 2] and set the flag to true. The argument must be non-null.
	 */
	private List<GenreObject> checkGenreExitLocal(List<GenreObject> listGenre){

		List<GenreObject> listTemp = new ArrayList<>();
		for (GenreObject genreObject : listGenre){
			if(mContext.mCouchBaseMng.checkGenreExitDB(-1, String.valueOf(genreObject.getId()))){
				listTemp.add(genreObject);
			}
		}

		if(listTemp.size() >0){
			mContext.isGenreOnline = true;
		}else{
			mContext.isGenreOnline = false;
		}
		return listTemp;

	}

	public void reloadSong() {
		if (mSongAdapter != null) {
			mSongAdapter.notifyDataSetChanged();
		}
	}

	public void reloadMessage() {
		if (mTvNoResult != null) {
			// Only the text changes; whether the no-result view is visible is left as it is.
			mTvNoResult.setText(R.string.info_sync_data);
		}
	}

	/**
	 * Scrolls each existing list back to its first item.
	 */
	public void setFirstRecycleUI() {
		if (mRecyclerSong != null) {
			mRecyclerSong.scrollToPosition(0);
		}

		if (mRecyclerSinger != null) {
			mRecyclerSinger.scrollToPosition(0);
		}

		if (mRecyclerGenre != null) {
			mRecyclerGenre.scrollToPosition(0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The backing lists are cleared here, but only the song adapter is dropped; the singer and
		// genre adapters are released in onDestroy.
		removeRecycleUI();

		if (mSongAdapter != null) {
			if (mRecyclerSong != null) {
				mRecyclerSong.removeAllViews();
			}

			mSongAdapter = null;
		}

	}

	/**
	 * Only non-empty lists are cleared, and only their existing adapters are notified.
	 */
	private void removeRecycleUI() {
		if (mListSong != null && mListSong.size() > 0) {
			mListSong.clear();
			if (mSongAdapter != null) {
				mSongAdapter.notifyDataSetChanged();
			}
		}

		if (mListSinger != null && mListSinger.size() > 0) {
			mListSinger.clear();
			if (mSingerAdapter != null) {
				mSingerAdapter.notifyDataSetChanged();
			}
		}

		if (mListGenre != null && mListGenre.size() > 0) {
			mListGenre.clear();
			if (mGenreAdapter != null) {
				mGenreAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Always creates a new song adapter, replacing any existing one. The adapter is bound to the
	 * passed list rather than mListSong, so a later setUpInfoSong call only notifies this adapter.
	 */
	public void setUpInfoSongWithAds(ArrayList<SyrevioDataObject> song) {


		mSongAdapter = new SongAdapter(mContext, song, mContext.mTypefaceItalic,
				mContext.mTypefaceBold, mContext.mImgSongOptions, this.mContext.mImgSongMidiOptions, mContext.mImgSongATOptions, null);

		mRecyclerSong.setLayoutManager(mLinearLayoutManagerSong);
		mRecyclerSong.setAdapter(mSongAdapter);
		mSongAdapter.setSyrevioDataListener(this.mContext);



	}

}
