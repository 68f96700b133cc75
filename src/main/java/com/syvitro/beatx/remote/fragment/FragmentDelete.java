/*
 * A picker for items to delete on a remote box: genres from the data manager plus an extra
 * hidden-genre entry when hidden songs exist, and songs or singers filled by keyword searches.
 * startSearch queues a request on a DBSynchronousThread, whose onExecute callback runs the
 * database query and hands results back through mHandler, marking items already chosen. Adapter
 * taps arrive in onChooseDelete, which adds or removes DeleteObject entries in mListDelete (at
 * most 50). The Delete button asks for confirmation and then sends the list as compressed JSON,
 * while Cancel clears the choices or returns to settings. findView must run before any search or
 * tap, since it creates the thread, adapters and selection list.
 */
package com.syvitro.beatx.remote.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.SongAndSingerAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.listener.IFunctionDeleteListener;
import com.syvitro.beatx.remote.object.DeleteObject;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.utils.DBSynchronousThread;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.DividerItemDecoration;
import com.syvitro.theme.view.SyrevioLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class FragmentDelete extends DBFragment implements ISyrevioConstants, DBSynchronousThread.OnDBSynchronousListener, IFunctionDeleteListener, View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "FragmentDelete";
	/**
	 * Type codes stored in DeleteObject entries and passed by the adapters' delete callbacks;
	 * TYPE_SONG is also the type argument for the genre and newest queries.
	 */
	public static final int TYPE_GENRE = 10;
	public static final int TYPE_SONG = 11;
	public static final int TYPE_SINGER = 12;
	private MainActivity mContext;
	private Drawable mDivider;
	private DividerItemDecoration mDividerItemDecoration;
	private SyrevioLinearLayoutManager mLayoutGenreManager;
	private SyrevioLinearLayoutManager mLayoutSongAndSingerManager;
	private RecyclerView mRecyclerGenre;
	private RecyclerView mRecyclerSongAndSinger;
	private GenreAdapter mGenreAdapter;
	private SongAndSingerAdapter mSongAndSingerAdapter;
	private DBSynchronousThread mSearchThread;
	private String mKeyword;
	private int mTypeSearch;
	/**
	 * Posts search results back to the thread that created the fragment; its pending messages are
	 * removed in onDestroy.
	 */
	private Handler mHandler = new Handler();
	private ArrayList<GenreObject> mListGenre;
	private ArrayList<SyrevioDataObject> mListSongAndSinger;
	/**
	 * Pending selection, each entry pairing an id string with a TYPE_* code; it outlives list
	 * reloads, so rebuilt lists are re-marked from it.
	 */
	private ArrayList<DeleteObject> mListDelete;
	private Button mBtnDelete;
	private Button mBtnCancel;
	private TextView mTvGuide;
	private static final String IMAGE_HIDDEN = "assets://genres/VI/imgs/-69.png";

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_delete, container, false);
	}

	@Override
	public void findView() {
		// The host must be MainActivity, whose managers, typefaces and image options are read
		// throughout.
		mContext = (MainActivity) getActivity();
		mSearchThread = new DBSynchronousThread();
		mSearchThread.setOnDBSynchronousListener(this);
		//Genre
		mDivider = mContext.getResources().getDrawable(R.drawable.alpha_divider);
		// The one decoration instance is added to both recyclers.
		mDividerItemDecoration = new DividerItemDecoration(mContext, 0, mDivider);
		mLayoutGenreManager = new SyrevioLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerGenre = (RecyclerView) mRootView.findViewById(R.id.recycler_genre);
		mRecyclerGenre.addItemDecoration(mDividerItemDecoration);
		mRecyclerGenre.setHasFixedSize(true);
		mRecyclerGenre.setLayoutManager(mLayoutGenreManager);
		mListGenre = mContext.mTotalDataMng.getListGenreObjects(true);
		if (mListGenre != null) {
			// The first entry from the data manager is dropped, as in reloadGenre, and the
			// hidden-genre entry is appended at the end only when hidden songs exist.
			mListGenre.remove(0);
			//check Hidden Genre
			GenreObject hiddenGenre = checkHiddenGenre(mContext.mCouchBaseMng);
			if (hiddenGenre != null)
				mListGenre.add(hiddenGenre);
		} else {
			mListGenre = new ArrayList<GenreObject>();
		}
		mGenreAdapter = new GenreAdapter(mContext, mListGenre, mContext.mListGenreOnline);
		mGenreAdapter.setIFunctionDeleteListener(this);
		mRecyclerGenre.setAdapter(mGenreAdapter);
		//Song and Singer
		mLayoutSongAndSingerManager = new SyrevioLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerSongAndSinger = (RecyclerView) mRootView.findViewById(R.id.recycler_song_and_singer);
		mRecyclerSongAndSinger.addItemDecoration(mDividerItemDecoration);
		mRecyclerSongAndSinger.setHasFixedSize(true);
		mRecyclerSongAndSinger.setLayoutManager(mLayoutSongAndSingerManager);
		// Starts empty and is filled only by search results in onExecute.
		mListSongAndSinger = new ArrayList<SyrevioDataObject>();
		mSongAndSingerAdapter = new SongAndSingerAdapter(mContext, mListSongAndSinger, mContext.mTypefaceItalic, mContext.mTypefaceBold,
				mContext.mImgSongOptions, mContext.mImgSingerRectOptions, mContext.mImgSongMidiOptions, mContext.mImgSongATOptions);
		mSongAndSingerAdapter.setIFunctionDeleteListener(this);
		mRecyclerSongAndSinger.setAdapter(mSongAndSingerAdapter);
		mBtnDelete = (Button) mRootView.findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
		mBtnDelete.setTypeface(mContext.mTypefaceBold);
		mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mBtnCancel.setTypeface(mContext.mTypefaceBold);
		mTvGuide = (TextView) mRootView.findViewById(R.id.tv_guide);
		mTvGuide.setTypeface(mContext.mTypefaceBold);
		// Created last, but every selection path reads it, so taps must not arrive before findView
		// finishes.
		mListDelete = new ArrayList<DeleteObject>();
	}

	/**
	 * Stores the keyword and type so that queueToSearch packs them into the payload; calling
	 * queueToSearch directly reuses the previous stored values.
	 */
	public void startSearch(String data, int typeSearch) {
		this.mKeyword = data;
		this.mTypeSearch = typeSearch;
		queueToSearch(data);
	}
	
	public void queueToSearch(String data) {
		if (!StringUtils.isEmptyString(data)) {
			// The code treats -12 as the genre-number case and 17 as the newest case; any other id
			// is taken as a genre.
			int genreId = mContext.mTotalDataMng.getGenreId(data.trim());
			String[] datas = null;
			if (genreId == -12) {
				/**
				 * Genre Number
				 */
				String strNumber = data.trim().toUpperCase(Locale.US);
				if (!StringUtils.isContainsSpecialCharacter(strNumber)) {
					//check contain space
					if (StringUtils.isContainsSpaceCharacter(strNumber)) {
						strNumber = strNumber.replaceAll("\\s", "");
					}
					// After spaces are removed, the empty-pattern split breaks the text into
					// single characters.
					datas = strNumber.split("");
				} else {
					//check if contains Han characters
					if (StringUtils.containsHanScript(strNumber)) {
						// Han text is split per character, while other text with special
						// characters is split on whitespace.
						datas = strNumber.split("");
					} else {
						datas = strNumber.split("\\s");
					}
				}
			} else if (genreId == 17) {
				/**
				 * Newest
				 */
			} else {
				//define Genre
				datas = new String[] {String.valueOf(TYPE_SONG), String.valueOf(genreId)};
			}
			// The newest case is queued even though datas stays null; other cases need a non-empty
			// array.
			if ((datas != null && datas.length > 0) || genreId == 17) {
				SearchObject request = new SearchObject();
				request.genreId = genreId;
				request.data = datas;
				request.keyword = data.trim();
				// onExecute reads this array by position (request, then type, then keyword), so
				// the order here must match.
				mSearchThread.queueObject(new Object[] {request, mTypeSearch, mKeyword});
			}
		}
	}

	@Override
	public void onExecute(Object data) {
		ArrayList<SyrevioDataObject> listSongs = null;
		// The branch is chosen from the type and keyword captured when the request was queued.
		Object[] queued = (Object[]) data;
		int typeSearch = (Integer) queued[1];
		String keyword = (String) queued[2];
		// Type 19 queries with the SearchObject, 20 fetches a singer's songs by keyword, and 21
		// fetches genre contents, where keyword "17" means newest; any other type leaves listSongs
		// null and nothing is shown.
		if (typeSearch == 19) {
			SearchObject object = (SearchObject) queued[0];
			if (object.genreId == 17) {
				//get newest dataSong
				listSongs = suggestNewestSongFromServer();
			} else {
				listSongs = mContext.mCouchBaseMng.findSyrevioDataObjects(object, 10, true);
			}
		} else if (typeSearch == 20) {
			listSongs = mContext.mCouchBaseMng.getSongOfSingers(keyword, 10);
			if (listSongs != null && listSongs.size() > 0)
				Collections.sort(listSongs);
		} else if (typeSearch == 21) {
			if (!keyword.equals(String.valueOf(17))) {
				listSongs = mContext.mCouchBaseMng.getDatasOfGenres(TYPE_SONG, keyword, 10);
			} else {
				listSongs = mContext.mCouchBaseMng.getNewestDatas(TYPE_SONG, 10);
			}
		}
		if (listSongs != null && listSongs.size() > 0) {
			final ArrayList<SyrevioDataObject> results = listSongs;
			// The list and adapter are updated only inside this runnable, about 100 ms later; an
			// empty or null result leaves the previous list on screen.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mListSongAndSinger != null)
						mListSongAndSinger.clear();
					else
						mListSongAndSinger = new ArrayList<SyrevioDataObject>();
					for (SyrevioDataObject item : results) {
						// Type -2 is read as a singer and anything else as a song, so the lookup
						// uses the matching TYPE_* key.
						if (item.getType() == -2) {
							//singer
							if (checkIsExistListDelete(TYPE_SINGER, item.getId())) {
								item.setDelete(true);
							}
						} else {
							//song
							if (checkIsExistListDelete(TYPE_SONG, item.getId())) {
								item.setDelete(true);
							}
						}
						mListSongAndSinger.add(item);
					}
					mSongAndSingerAdapter.notifyDataSetChanged();
					mRecyclerSongAndSinger.scrollToPosition(0);
				}
			}, 100);
		}
	}
	
	/**
	 * Copies the newest songs, skipping any that TotalDataManager.isHasObjects finds already
	 * added, so the first occurrence wins; returns null on any exception, which onExecute treats
	 * as no result.
	 */
	private ArrayList<SyrevioDataObject> suggestNewestSongFromServer() {
		try {
			ArrayList<SyrevioDataObject> results = new ArrayList<SyrevioDataObject>();
			ArrayList<SyrevioDataObject> newestSongs = mContext.mCouchBaseMng.getNewestDatas(TYPE_SONG, 10);
			if (newestSongs != null && newestSongs.size() > 0) {
				for (SyrevioDataObject item : newestSongs) {
					if (!TotalDataManager.isHasObjects(results, item))
						results.add(item);
				}
				// The source list is emptied once its items are copied.
				newestSongs.clear();
			}
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Refills the existing genre list in place, so the adapter holding that list only needs a
	 * notify, and re-marks genres still in mListDelete; a null or empty new list leaves the genres
	 * as they were.
	 */
	public void reloadGenre() {
		ArrayList<GenreObject> mListNewGenre = mContext.mTotalDataMng.getListGenreObjects(true);
		if (mListNewGenre != null && mListNewGenre.size() > 0) {
			if (mListGenre != null)
				mListGenre.clear();
			else
				mListGenre = new ArrayList<GenreObject>();
			mListGenre.addAll(mListNewGenre);
			mListGenre.remove(0);
			//check Hidden Genre
			GenreObject hiddenGenre = checkHiddenGenre(mContext.mCouchBaseMng);
			if (hiddenGenre != null)
				mListGenre.add(hiddenGenre);
			for (GenreObject genre : mListGenre) {
				// Genre ids are stored as strings in DeleteObject, so they are compared through
				// String.valueOf.
				if (checkIsExistListDelete(TYPE_GENRE, String.valueOf(genre.getId())))
					genre.setDelete(true);
			}
			//reset Adapter
			mRecyclerGenre.post(new Runnable() {
				
				@Override
				public void run() {
					mGenreAdapter.notifyDataSetChanged();
					mRecyclerGenre.scrollToPosition(0);
				}
			});
		}
		//reset Language
		mTvGuide.setText(R.string.delete_guide);
		mBtnDelete.setText(R.string.title_delete);
		mBtnCancel.setText(R.string.title_cancel);
	}

	@Override
	public void onChooseDelete(int position, int type, boolean isDelete, Object data) {
		switch (type) {
		case TYPE_GENRE:
			GenreObject genre = (GenreObject) data;
			if (!isDelete) {
				// With 50 entries already chosen, the add fails with a toast and the genre stays
				// unmarked.
				if (addObjectInListDelete(new DeleteObject(String.valueOf(genre.getId()), TYPE_GENRE)))
					genre.setDelete(!isDelete);
			} else {
				if (removeObjectInListDelete(String.valueOf(genre.getId()), TYPE_GENRE))
					genre.setDelete(!isDelete);
			}
			//reset Adapter
			mRecyclerGenre.post(new Runnable() {
				
				@Override
				public void run() {
					if (mGenreAdapter != null)
						mGenreAdapter.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_SONG:
			SyrevioDataObject song = (SyrevioDataObject) data;
			if (!isDelete) {
				if (addObjectInListDelete(new DeleteObject(song.getId(), TYPE_SONG)))
					song.setDelete(!isDelete);
			} else {
				if (removeObjectInListDelete(song.getId(), TYPE_SONG))
					song.setDelete(!isDelete);
			}
			//reset Adapter
			mRecyclerSongAndSinger.post(new Runnable() {
				
				@Override
				public void run() {
					if (mSongAndSingerAdapter != null)
						mSongAndSingerAdapter.notifyDataSetChanged();
				}
			});
			break;
		case TYPE_SINGER:
			SyrevioDataObject singer = (SyrevioDataObject) data;
			if (!isDelete) {
				if (addObjectInListDelete(new DeleteObject(singer.getId(), TYPE_SINGER)))
					singer.setDelete(!isDelete);
			} else {
				if (removeObjectInListDelete(singer.getId(), TYPE_SINGER))
					singer.setDelete(!isDelete);
			}
			//reset Adapter
			mRecyclerSongAndSinger.post(new Runnable() {
				
				@Override
				public void run() {
					if (mSongAndSingerAdapter != null)
						mSongAndSingerAdapter.notifyDataSetChanged();
				}
			});
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Pending result posts are dropped so they cannot touch the lists nulled below.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (mListGenre != null) {
			for (GenreObject genre : mListGenre) {
				// Delete flags are reset before the list is dropped.
				genre.setDelete(false);
			}
			mListGenre.clear();
			mListGenre = null;
		}
		if (mGenreAdapter != null) {
			if (mRecyclerGenre != null)
				mRecyclerGenre.removeAllViews();
			mGenreAdapter = null;
		}
		if (mListSongAndSinger != null) {
			mListSongAndSinger.clear();
			mListSongAndSinger = null;
		}
		if (mSongAndSingerAdapter != null) {
			if (mRecyclerSongAndSinger != null)
				mRecyclerSongAndSinger.removeAllViews();
			mSongAndSingerAdapter = null;
		}
		super.onDestroy();
	}
	
	private boolean addObjectInListDelete(DeleteObject object) {
		if (object != null && mListDelete != null) {
			// With 49 entries the add succeeds and makes 50, and the next attempt shows a toast
			// and returns false; duplicates are not checked here, because callers add only
			// unmarked items.
			if (mListDelete.size() < 50) {
				mListDelete.add(object);
				return true;
			} else {
				mContext.showToast(R.string.mesage_choose_max_50);
				return false;
			}
		} else {
			return false;
		}
	}
	
	private boolean removeObjectInListDelete(String data, int type) {
		if (mListDelete != null && mListDelete.size() > 0) {
			// Removes every entry matching both id and type, not just the first, and reports
			// whether any were removed.
			synchronized (mListDelete) {
				Iterator<DeleteObject> iDelete = mListDelete.iterator();
				boolean isDeleted = false;
				while (iDelete.hasNext()) {
					DeleteObject object = iDelete.next();
					if (object.getId().equals(data) && object.getType() == type) {
						iDelete.remove();
						isDeleted = true;
					}
				}
				return isDeleted;
			}
		} else {
			return false;
		}
	}

	private void sendListDeleteToBox(ArrayList<DeleteObject> data) {
		try {
			if (data != null && data.size() > 0) {
				// The whole list becomes a JSON array via Gson, is compressed, prefixed with "10|"
				// and sent as command 99; the selection is not cleared afterwards.
				String jData = new Gson().toJson(data);
				mContext.mConnectMng.sendCommand(99, "10|" + StringUtils.compress(jData));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel with choices clears them and unmarks every shown item; with no choices it leaves
		// for settings.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (mListDelete != null) {
				if (mListDelete.size() > 0) {
					mListDelete.clear();
					// This loop expects mListGenre to be set, as findView guarantees.
					for (GenreObject genre : mListGenre) {
						genre.setDelete(false);
					}
					//reset Adapter
					mRecyclerGenre.post(new Runnable() {
						
						@Override
						public void run() {
							if (mGenreAdapter != null)
								mGenreAdapter.notifyDataSetChanged();
						}
					});
					for (SyrevioDataObject singer: mListSongAndSinger) {
						singer.setDelete(false);
					}
					//reset Adapter
					mRecyclerSongAndSinger.post(new Runnable() {
						
						@Override
						public void run() {
							if (mSongAndSingerAdapter != null)
								mSongAndSingerAdapter.notifyDataSetChanged();
						}
					});
				} else {
					mContext.goToFragmentSetting();
				}
			} else {
				mContext.goToFragmentSetting();
			}
			break;
		case R.id.btn_delete:
			if (mListDelete != null) {
				if (mListDelete.size() > 0) {
					// The list is sent only after the user confirms, and the callback reads
					// mListDelete as it is at that moment.
					mContext.showFullDialog(R.string.title_info, R.string.message_confirm_delete, R.string.title_yes, R.string.title_no,
							new IDBCallback() {

						@Override
						public void onAction() {
							sendListDeleteToBox(mListDelete);
						}
					});
				} else {
					mContext.showToast(R.string.message_null_list_delete);
				}
			} else {
				mContext.showToast(R.string.message_null_list_delete);
			}
			break;
		}
	}
	
	private boolean checkIsExistListDelete(int type, String id) {
		// Scans the whole list; the same id under a different type does not match.
		if (mListDelete != null && mListDelete.size() > 0) {
			boolean isExist = false;
			for (DeleteObject item : mListDelete) {
				if (item.getType() == type && item.getId().equals(id))
					isExist = true;
			}
			return isExist;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a genre with id -69 and IMAGE_HIDDEN when the database reports at least one hidden
	 * song, and null when there are none, when the manager is null or when the check throws.
	 */
	private GenreObject checkHiddenGenre(CouchBaseManager couchBaseManager) {
		GenreObject object = null;
		try {
			if (couchBaseManager != null) {
				ArrayList<SyrevioDataObject> listHiddenObjects = couchBaseManager.checkExistHiddenSong(true);
				if (listHiddenObjects != null && listHiddenObjects.size() > 0) {
					object = new GenreObject(-69);
					object.setImages(IMAGE_HIDDEN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
