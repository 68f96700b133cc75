/*
 * Wraps a Couchbase Lite manager in a process-wide singleton that opens an existing karaoke
 * database plus download and song-offline databases, then answers song, singer, genre and keyword
 * lookups against them and writes song documents. openDatabase must succeed first, because it sets
 * isInitDone, which the query methods check; closeDatabase clears that flag and drops the
 * singleton. Lookups go through a map view named "search", defined per database in getViewSearch,
 * whose composite keys encode type, id, genre, singer ids and name parts. Paged queries read the
 * download database first and fill the rest of each page from the basic one. Offsets carry over
 * between calls in shared fields, so pages must be requested in order starting at skip 0.
 */
package com.syvitro.beatx.remote.dataMng.couchbase;

import android.content.Context;
import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.View;
import com.couchbase.lite.auth.BasicAuthenticator;
import com.couchbase.lite.replicator.Replication;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.IObjectResult;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.objectrealm.SongYoutubeOnl;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ISyrevioConstants only to reach its constants directly, such as the
 * QUERY_NEWEST_SONGS and QUERY_NEWEST_SINGERS key lists used by the newest-item queries.
 */
public class CouchBaseManager implements ISyrevioConstants {
    public static final String TAG = "CouchBaseManager";
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile CouchBaseManager instance;
    private Database mDatabaseBasic;
    /**
     * The song-offline read and write fields are both filled by asking the same manager for the
     * database named song_offline.
     */
    private Database mDatabaseDownload, mDatabaseSongOfflineRead, mDatabaseSongOfflineWrite;
    private SyrevioContext mContext;
    /**
     * Set only when openDatabase finds the basic and download databases open; the query methods
     * return null while it is false.
     */
    private boolean isInitDone;
    private Manager mManager;
    private Replication pullReplication, pushReplication;
    /**
     * Forwards download-database change events to the IObjectResult given to openDatabase;
     * stopSyncGateway detaches it.
     */
    private Database.ChangeListener mChangeListener;
    /**
     * Paging state shared across calls of the merging querySyrevioObjects: mCountReturn counts
     * full pages served from the download database, mListObjInDownLoad holds the absolute offset
     * where the download database ran out, and mSkipBasic is the derived skip into the basic
     * database.
     */
    private int mCountReturn, limitDataBasic, mSkipBasic, mListObjInDownLoad;

    /**
     * Lazily creates the singleton under a class lock; the second null check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static CouchBaseManager getInstance(){
        if (instance == null){
            synchronized (CouchBaseManager.class){
                if (instance == null){
                    instance = new CouchBaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the download database, which is the first target of the write methods below.
     */
    public Database getmDatabaseDownloadWrite() {
		return mDatabaseDownload;
	}

	public void setmDatabaseDownloadWrite(Database mDatabaseDownloadWrite) {
		this.mDatabaseDownload = mDatabaseDownloadWrite;
	}

	public Database getmDatabaseBasic() {
        return mDatabaseBasic;
    }

    public void setmDatabaseBasic(Database mDatabaseBasic) {
        this.mDatabaseBasic = mDatabaseBasic;
    }

    /**
     * Replication is stopped first so the change listener and running replications are gone before
     * their database closes. Any exception is only printed, and the flag and singleton are reset
     * regardless, so the next getInstance builds a fresh manager that must be opened again.
     */
    public void closeDatabase(){
        try{
            stopSyncGateway();
            if (mDatabaseBasic != null){
                mDatabaseBasic.close();
                mDatabaseBasic = null;
            }
            if (mDatabaseDownload != null){
                mDatabaseDownload.close();
                mDatabaseDownload = null;
            }
            if (mDatabaseSongOfflineRead != null){
                mDatabaseSongOfflineRead.close();
                mDatabaseSongOfflineRead = null;
            }
            if (mDatabaseSongOfflineWrite != null){
                mDatabaseSongOfflineWrite.close();
                mDatabaseSongOfflineWrite = null;
            }
            if (mManager != null){
                mManager.close();
                mManager = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        isInitDone = false;
        if (instance != null){
            instance = null;
        }
    }

    /**
     * True when either database is set; a null basic database still makes the per-database query
     * return null for its share of a page.
     */
    private boolean checkReadDatabase(){
        return mDatabaseBasic != null || mDatabaseDownload != null;
    }

	/**
	 * Returns false when pathDB is empty, when already initialised, or when the file
	 * pathDB/datas/karaoke.cblite is missing. Success needs the existing karaoke database plus a
	 * download database, which getDatabase creates if absent. Exceptions are logged and turned
	 * into false.
	 */
	public boolean openDatabase(Context context, String pathDB, final IObjectResult objectResult, boolean overrideUrlGateway){
    	if (TextUtils.isEmpty(pathDB) || isInitDone) return  false;
    	try {
    		File f = new File(pathDB);
			if (!f.exists() || !f.isDirectory()) return false;
			f = new File(f, "datas");
			if (!f.exists() || !f.isDirectory()) return false;
			f = new File(f, "karaoke.cblite");
			if (!f.exists() || !f.isFile()) return false;
			// DEFAULT_OPTIONS is a static library object, so turning read-only off here also
			// changes it for any other Manager built with the defaults.
			Manager.DEFAULT_OPTIONS.setReadOnly(false);
			mManager = new Manager(new SyrevioContext(context, pathDB), Manager.DEFAULT_OPTIONS);
			// getExistingDatabase gives null instead of creating the database, so with no karaoke
			// database nothing else is opened and the method falls through to false.
			mDatabaseBasic = mManager.getExistingDatabase("karaoke");
			if (mDatabaseBasic != null){
				// A revision-tree depth of 1 makes the database keep only the current revision
				// history level of each document, which limits growth from repeated updates.
				mDatabaseBasic.setMaxRevTreeDepth(1);
                DBLog.e(TAG, "mDatabaseBasic: count = " + mDatabaseBasic.getDocumentCount());
			    mDatabaseDownload = mManager.getDatabase("karaoke_download");
			    if (mDatabaseDownload != null){
					mDatabaseDownload.setMaxRevTreeDepth(1);
                    DBLog.e(TAG, "mDatabaseDownload: count = " + (mDatabaseDownload != null ? mDatabaseDownload.getDocumentCount() : 0));
                    // With overrideUrlGateway the default gateway is not started and any earlier
                    // replication is stopped, leaving the caller to call createSyncGateway with
                    // its own URL.
                    if (overrideUrlGateway)
                        stopSyncGateway();
                    else
                        startSyncGateway(context);
					// stopSyncGateway runs before this in the override branch and removes the old
					// listener, so the new listener created here is the one left attached.
					if (mChangeListener != null) mChangeListener = null;
                    mChangeListener = new Database.ChangeListener() {
						
						@Override
						public void changed(Database.ChangeEvent event) {
							if (objectResult != null) objectResult.onAction(event);
						}
					};
					mDatabaseDownload.addChangeListener(mChangeListener);
				}

                // Database offline
                mDatabaseSongOfflineRead = mManager.getDatabase("song_offline");

                // The write field is opened and limited to one revision only after the read lookup
                // succeeded; the song-offline databases play no part in deciding success.
                if (mDatabaseSongOfflineRead != null){
                mDatabaseSongOfflineWrite = mManager.getDatabase("song_offline");
                mDatabaseSongOfflineWrite.setMaxRevTreeDepth(1);
                    }
				// If the download database were null, the isOpen call throws, the catch below logs
				// it, and the method returns false.
				if (mDatabaseBasic.isOpen() && mDatabaseDownload.isOpen()){
					isInitDone = true;
					return true;
				}
			}
		} catch (Exception e) {
			DBLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
    	return  false;
    }

    /**
     * Document ids are "SONG_" plus the song id. Stored properties are merged over the new ones,
     * so existing keys, including the stored revision id the update needs, keep their stored
     * values and only new keys are added. Returns 0 when the write throws and 2 otherwise,
     * including when no song-offline database is open.
     */
    public int addDocumentSongOff(SongYoutubeOnl mSongOffline) {
        if (mDatabaseSongOfflineWrite != null) {
            try {
                mDatabaseSongOfflineWrite.beginTransaction();
                final Document document = mDatabaseSongOfflineWrite.getDocument("SONG_" + mSongOffline.getId());
                Map<String, Object> propertiesMap = mSongOffline.getPropertiesToImportSongOff();
                if (document.getProperties() != null) {
                    propertiesMap.putAll(document.getProperties());
                }
                document.putProperties(propertiesMap);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                mDatabaseSongOfflineWrite.endTransaction(true);
                return 0;
            }
            mDatabaseSongOfflineWrite.endTransaction(true);
        }
        return 2;
    }

    private boolean checkReadDatabaseSongOff(){
        return mDatabaseSongOfflineRead != null || mDatabaseSongOfflineRead != null;
    }

    private boolean checkWriteDatabaseSongOff(){
        return mDatabaseSongOfflineWrite != null || mDatabaseSongOfflineWrite != null;
    }

    public ArrayList<SyrevioDataObject> getNewestDatas(int type, int limit){
    	return getNewestDatas(type, limit, 0);
    }
    
    public ArrayList<SyrevioDataObject> getSingerDatas(int lastIdIndex, int limit){
    	return getSingerDatas(lastIdIndex, limit, 0);
    }
    
    /**
     * lastIdIndex acts as the type here: -1 picks the QUERY_NEWEST_SONGS key list, anything else
     * QUERY_NEWEST_SINGERS. Only the basic database is read, descending, so the shared paging
     * fields are untouched; page 2 with limit 20 skips 40 rows. Each result is tagged with its own
     * genre id.
     */
    public ArrayList<SyrevioDataObject> getSingerDatas(int lastIdIndex, int limit, int currentPage){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = lastIdIndex == -1 ? QUERY_NEWEST_SONGS : QUERY_NEWEST_SINGERS;

            listObjects = querySingerObjects(lastIdIndex, listKeys, listKeys, limit, currentPage * limit, null, false, true);

			if (listObjects != null && listObjects.size() > 0){
				for (SyrevioDataObject object: listObjects) {
					if (object != null){
						object.setSelectFrom("genre");
						object.setSelectFromData(object.getGenreId());
					}
				}
			}
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Existence is decided by the id lookup, which checks the merged query and then the download
     * database alone.
     */
    public boolean checkSingerExitDB(int type, String singerId){
		SyrevioDataObject syrevioDataObject = getDataWithId(type, singerId);
    	return syrevioDataObject != null;
    }
    
    /**
     * Asks for at most one row of the genre, which is enough to tell whether any exists.
     */
    public boolean checkGenreExitDB(int type, String genreId){
    	List<SyrevioDataObject> list = getDatasOfGenres(type, genreId, 1);
    	return list != null && list.size() > 0;
    }
    
    /**
     * currentIndex is a page number, so the skip is currentIndex * limit. With descending set and
     * type -1, the download share of the page comes from an all-documents query in descending
     * document-id order rather than from the view.
     */
    public ArrayList<SyrevioDataObject> getNewestDatas(int type, int limit, int currentIndex){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = type == -1 ? QUERY_NEWEST_SONGS : QUERY_NEWEST_SINGERS;

            listObjects = querySyrevioObjects(type, listKeys, listKeys, limit, currentIndex * limit, null, false, true);

			if (listObjects != null && listObjects.size() > 0){
				for (SyrevioDataObject object: listObjects) {
					if (object != null){
						object.setSelectFrom("genre");
						object.setSelectFromData(object.getGenreId());
					}
				}
			}
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Start and end key are the same [type, genreId] pair, so only exact index entries match; the
     * map emits such pairs from each comma-separated genre id in "ge", with type -5 folded into
     * -1. Every row is tagged with the requested genre, not its own.
     */
    public ArrayList<SyrevioDataObject> getDatasOfGenres(int type, String genreId, int currentPage, int limit){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = Arrays.asList(String.valueOf(type), genreId);

			listObjects = querySyrevioObjects(type, listKeys, listKeys, limit, currentPage * limit, null, false);

			if (listObjects != null && listObjects.size() > 0){
				for (SyrevioDataObject object: listObjects) {
					object.setSelectFrom("genre");
					object.setSelectFromData(genreId);
				}
			}
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    public ArrayList<SyrevioDataObject> getDatasOfGenres(int type, String genreId, int limit){
    	return getDatasOfGenres(type, genreId, 0, limit);
    }
    
    public ArrayList<SyrevioDataObject> getSongOfSingers(String singerId){
    	return getSongOfSingers(singerId, 0);
    }
    
    public ArrayList<SyrevioDataObject> getSongOfSingers(String singerId, int limit){
    	return getSongOfSingers(singerId, 0, limit);
    }
    
    /**
     * Matches the ["-3", singerId] entries the map emits for each id in a document's "iS" field.
     * Passing -2 as the type lets every matching row through the type filter, and song rows among
     * them become SongObjects.
     */
    public ArrayList<SyrevioDataObject> getSongOfSingers(String singerId, int currentPage, int limit){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = Arrays.asList(String.valueOf(-3), singerId);

			listObjects = querySyrevioObjects(-2, listKeys, listKeys, limit, currentPage * limit, null, false);

			if (listObjects != null && listObjects.size() > 0){
				for (SyrevioDataObject object: listObjects) {
					object.setSelectFrom("singer");
					object.setSelectFromData(singerId);
				}
			}
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * currentPage is used as the page size here. The offsets come from three counters on
     * searchObject, one per match stage, and each advances only when its stage filled a whole
     * page, since a short page means that stage ran dry. Keys with special characters are
     * URL-encoded because the index URL-encodes every key part it emits.
     */
    public ArrayList<SyrevioDataObject> findSyrevioDataObjects(SearchObject searchObject, int currentPage, boolean isHiddenSong){
    	if (!isInitDone) return null;
    	try {
			String[] listKeys = searchObject.data;
			if (mManager == null || !checkReadDatabase() || listKeys == null || listKeys.length <= 0) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<Object> searchKeys = new ArrayList<>();
			List<Object> searchReverseKeys = new ArrayList<>();
			String strKeyword;
			for (String key: listKeys) {
				if (StringUtils.isEmptyString(key)) continue;
				if (StringUtils.isContainsSpecialCharacter(key)){
					strKeyword = StringUtils.urlEncodeString(key);
					searchKeys.add(strKeyword);
					searchReverseKeys.add(strKeyword);
				}else {
					searchKeys.add(key);
					searchReverseKeys.add(key);
				}
			}

			// For any genre id other than -12 only the exact-key stage runs.
			if (searchObject.genreId != -12) {
				listObjects = querySyrevioObjects(-4, searchKeys, searchReverseKeys, currentPage, searchObject.currentPageEqual * currentPage, searchObject.keyword, isHiddenSong);
				// Unlike the other lookups, a null result becomes an empty list here, so callers
				// get an empty page rather than null.
				if (listObjects == null) listObjects = new ArrayList<>();
				if (listObjects.size() >= currentPage) {
					searchObject.currentPageEqual++;
				}
				return listObjects;
			}else {

				// Stage one matches the key parts exactly and returns at once when it fills the
				// page. Search queries run descending, so the start key, searchKeys, is the upper
				// bound of the range.
				listObjects = querySyrevioObjects(-4, searchKeys, searchReverseKeys, currentPage, searchObject.currentPageEqual * currentPage, searchObject.keyword, isHiddenSong);
				if (listObjects != null && listObjects.size() >= currentPage){
					searchObject.currentPageEqual++;
					return listObjects;
				}
				if (listObjects == null) listObjects = new ArrayList<>();
				// An empty map sorts after every string, so the range also covers keys that start with the search keys
				searchKeys.add(new HashMap<>());
				List<SyrevioDataObject> listObjectsNext = querySyrevioObjects(-4, searchKeys, searchReverseKeys, currentPage, searchObject.currentPageNext * currentPage, searchObject.keyword, isHiddenSong );
				if (listObjectsNext != null && listObjectsNext.size() > 0){
					if (listObjectsNext.size() >= currentPage) {
						searchObject.currentPageNext++;
					}
					for (SyrevioDataObject object : listObjectsNext) {
						// Rows already found by an earlier stage are skipped, so a page can end up
						// shorter than the requested size.
						if (!TotalDataManager.isHasObjects(listObjects, object)) {
							listObjects.add(object);
						}
					}
				}
				// The contains stage runs only when the exact and prefix stages together left the
				// page short.
				if (listObjects.size() >= currentPage) return listObjects;

				// Keys prefixed with -6 are emitted for the trailing parts of a name
				searchKeys.add(0, String.valueOf(-6));
				// searchKeys still ends with the empty map, so this range covers trailing-part
				// keys that begin with the search keys: a name indexed as [L,O,V,E] also has
				// ["-6",O,V,E], ["-6",V,E] and ["-6",E], and a search for [V] matches ["-6",V,E].
				searchReverseKeys.add(0, String.valueOf(-6));

				List<SyrevioDataObject> listObjectNextWithNext = querySyrevioObjects(-4, searchKeys, searchReverseKeys, currentPage, searchObject.currentPageContains * currentPage, searchObject.keyword, isHiddenSong);
				if (listObjectNextWithNext != null && listObjectNextWithNext.size() > 0){
					if (listObjectNextWithNext.size() >= currentPage) {
						searchObject.currentPageContains++;
					}
					for (SyrevioDataObject object : listObjectNextWithNext) {
						if (!TotalDataManager.isHasObjects(listObjects, object)) {
							listObjects.add(object);
						}
					}
				}
				return listObjects;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * The map emits [id, type] for each document, with -5 and -6 folded into -1, so type -5 and -6
     * items are found under -1. The merged query already tries the download database first; if it
     * returns nothing, the download database is queried again alone in ascending order. A skip of
     * 0 also resets the shared paging fields.
     */
    public SyrevioDataObject getDataWithId(int type, String id){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = Arrays.asList(id, String.valueOf(type));
			listObjects = querySyrevioObjects(type, listKeys, listKeys, 1, 0, null, false);
			if (listObjects != null && listObjects.size() > 0){
				return listObjects.get(listObjects.size() - 1);
			}else {
				listObjects = queryDownloadSyrevioObjects(type, listKeys, listKeys, 1, 0, null, false, false);
				if (listObjects != null && listObjects.size() > 0){
					return listObjects.get(listObjects.size() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    private ArrayList<SyrevioDataObject> querySyrevioObjects(int typeObject, Object startKey, Object endKey, int limit, int skip,
                                                         String keyword, boolean isHiddenSong){
        return querySyrevioObjects(typeObject, startKey, endKey,  limit, skip,
                 keyword, isHiddenSong, false);
    }

    /**
     * Paging example with limit 10: skip 0 resets the fields, and 10 download rows make
     * mCountReturn 1. At skip 10, mSkipBasic is 10 - 1*10 = 0; 4 download rows set
     * mListObjInDownLoad to 14, and 6 rows are read from basic at skip 0. At skip 20, mSkipBasic
     * is 20 - 14 = 6, so basic continues where it stopped.
     */
    private ArrayList<SyrevioDataObject> querySyrevioObjects(int typeObject, Object startKey, Object endKey, int limit, int skip,
    		String keyword, boolean isHiddenSong, boolean descending){
    	
    	if (skip == 0){
    		mListObjInDownLoad = 0;
    		mCountReturn = 0;
    	}
    	if (mListObjInDownLoad > 0){
    		mSkipBasic = skip - mListObjInDownLoad;
    	}else {
    		mSkipBasic =  skip - mCountReturn * limit;
    	}
		ArrayList<SyrevioDataObject> listObjectsDownload = queryDownloadSyrevioObjects(typeObject, startKey, endKey,  limit, skip,
				keyword, isHiddenSong, descending);
		
		if (listObjectsDownload == null) listObjectsDownload = new ArrayList<>();

		int countInDownload = listObjectsDownload.size();
		// A partial download page marks where the download rows ended, and basic reading starts
		// from its own beginning.
		if (countInDownload > 0 && countInDownload < limit){
			mListObjInDownLoad = skip + countInDownload;
			mSkipBasic = 0;
		}
		
		if (countInDownload >= limit) {
			mCountReturn++;
			return listObjectsDownload;
		}
		// Asks basic only for the rows the download database could not supply, so a page never
		// exceeds limit.
		List<SyrevioDataObject> listObjectsBacsic = querySyrevioObjects(mDatabaseBasic, typeObject, startKey, endKey,  limit - countInDownload, mSkipBasic,
				keyword, isHiddenSong, descending);
	
		if (listObjectsBacsic != null && listObjectsBacsic.size() > 0){
			for (SyrevioDataObject syrevioDataObject : listObjectsBacsic) {
				 // Basic rows equal to a download row, as judged by TotalDataManager.isHasObjects,
				 // are dropped, so the page may come back short.
				 if (!TotalDataManager.isHasObjects(listObjectsDownload, syrevioDataObject)){
				 	listObjectsDownload.add(syrevioDataObject);
				 }
			}
		}
		// The basic list is emptied after its rows have been copied into the returned list.
		if (listObjectsBacsic != null) listObjectsBacsic.clear();
		return  listObjectsDownload;
    }
    
    /**
     * Queries the basic database alone with the caller's skip, bypassing the download merge and
     * its paging fields.
     */
    private ArrayList<SyrevioDataObject> querySingerObjects(int typeObject, Object startKey, Object endKey, int limit, int skip,
    		String keyword, boolean isHiddenSong, boolean descending){
    	return querySyrevioObjects(mDatabaseBasic, typeObject, startKey, endKey,  limit, skip,
				keyword, isHiddenSong, descending);
    }
    
    /**
     * Returns null when no download database is open; the merging caller treats that as an empty
     * list.
     */
    private ArrayList<SyrevioDataObject> queryDownloadSyrevioObjects(int typeObject, Object startKey, Object endKey, int limit,int skip,
    		String keyword, boolean isHiddenSong, boolean descending){
    	if (mDatabaseDownload == null) return null;
    	return querySyrevioObjects(mDatabaseDownload, typeObject, startKey, endKey,  limit, skip,
    			keyword, isHiddenSong, descending);
    }
    
    /**
     * Runs one query on one database and turns each matching row into a SingerObject or
     * SongObject. isHiddenSong set to true forces hidden rows to be allowed; otherwise the global
     * setting in TotalDataManager decides. Any exception yields null rather than a partial list.
     */
    private ArrayList<SyrevioDataObject> querySyrevioObjects(Database db, int typeObject, Object startKey, Object endKey, int limit, int skip,
    		String keyword, boolean isHiddenSong, boolean descending){
    	if (!isInitDone) return null;
    	try {
			if (mManager == null || db == null) return null;
			View couchbaseView = getViewSearch(db);
			boolean isVIP = isHiddenSong ? true : TotalDataManager.getInstance().isHiddenSong() ;
			
			ArrayList<SyrevioDataObject> listObjects = null;
			
			if (couchbaseView != null){
				Query query;
				// This branch ignores the start and end keys and lists every document, relying on
				// the row filter below to keep only the wanted types.
				if (db == mDatabaseDownload && typeObject == -1 && descending) {
					query = db.createAllDocumentsQuery();
					query.setDescending(true);
				}else {
					query = couchbaseView.createQuery();
					query.setMapOnly(true);
					query.setStartKey(startKey);
					query.setEndKey(endKey);
					// When start and end key are equal, either direction matches the same key. For
					// the search prefix ranges the descending order is what makes the start key
					// the upper bound.
					query.setDescending((typeObject == -1 || typeObject == -5 || typeObject == -4));
				}
                // A limit or skip of 0 leaves the query unbounded or unskipped.
                if (limit > 0)
                    query.setLimit(limit);
                if (skip > 0)
                    query.setSkip(skip);
                listObjects = new ArrayList<>();
                try {
                    QueryEnumerator queryEnumerator = query.run();
                    if (queryEnumerator != null && queryEnumerator.getCount() > 0){
                        int count = queryEnumerator.getCount();
                        String docIdKey, lowestName, filterName, thumbAvatar;
                        boolean isTopSong =  false;
                        boolean isSameType, isSearch, isHasTopSong;
                        boolean isHiddenOBj;
                        boolean isAuthorized;
                        isHasTopSong = !StringUtils.isEmptyString(keyword);
                        for (int i = 0; i < count; i++) {
                            Document doc = queryEnumerator.getRow(i).getDocument();
                            Map<String, Object> properties = doc.getProperties(); 
                            // Rows without properties or without an "id" are skipped. "t" must
                            // parse as an int; a missing or non-numeric value throws to the outer
                            // catch and the whole query returns null.
                            if (properties != null && properties.get("id") != null){
                                int typeObj = Integer.parseInt(properties.get("t").toString());
                                // A -1 query also accepts -5 rows and, when VIP is allowed, -6
                                // rows; -2 and -4 queries accept every row. Rows are then built
                                // only for type -2 as singers and types -1, -5 and allowed -6 as
                                // songs, and other types are dropped.
                                isSameType = (typeObject == -1 || typeObject == -2 || typeObject == -5) && typeObj == typeObject;
                                isHiddenOBj = typeObject == -1 && (typeObj == -5 || (typeObj == -6 && isVIP));
                                isSearch = typeObject == -4;

                                if (isSameType || isHiddenOBj || isSearch || typeObject == -2){
                                    docIdKey = doc.getId();
                                    if (properties.get("id") != null) {
                                        filterName = properties.get("id").toString();
                                        lowestName = "";
                                        if (properties.get("f") != null) lowestName = properties.get("f").toString();
                                        Object authorized = properties.get("au");
                                        isAuthorized = authorized != null ?  Boolean.parseBoolean(authorized.toString()) : false;
                                        String topHight = null, topLow = null;
                                        // The "s" field is split on runs of '|' and its first two
                                        // parts are uppercased for ranking. This happens only when
                                        // a keyword is given; otherwise the parts stay null and
                                        // every row is appended in query order.
                                        if (isHasTopSong && properties.get("s") != null) {
                                            String thumbs[] = properties.get("s").toString().split("\\|+");
                                            if (thumbs != null && thumbs.length >= 2) {
                                                topHight = thumbs[0].toUpperCase(Locale.US);
                                                topLow = thumbs[1].toUpperCase(Locale.US);
                                            }
                                        }
                                        // Rows without "ge" get a genre id of "-1".
                                        thumbAvatar = "-1";
                                        if (properties.containsKey("ge")) thumbAvatar = properties.get("ge").toString();
                                        if (typeObj == -2) {
                                            SingerObject singerObject = new SingerObject(typeObj, filterName, lowestName, isAuthorized);
                                            singerObject.setDocId(docIdKey);
                                            singerObject.setGenreId(thumbAvatar);
                                            if (isSearch){
                                                singerObject.setSelectFrom("search");
                                                singerObject.setSelectFromData(keyword);
                                            }
                                            // isTopSong is carried from row to row so that only
                                            // the first exact name match goes to the head of the
                                            // list.
                                            isTopSong = checkAddWhenSearchWithKeyword(lowestName, topHight, topLow, keyword, isTopSong, listObjects, singerObject);
                                        }
                                        else if (typeObj == -1 || typeObj == -5 || ( typeObj == -6 && isVIP)) {
                                            SongObject songObject = new SongObject(typeObj, filterName, lowestName, isAuthorized);
                                            songObject.setDocId(docIdKey);
                                            songObject.setVideoPath(properties.get("d").toString());
                                            songObject.setGenreId(thumbAvatar);
                                            if (properties.containsKey("iS")){
                                                String singers = properties.get("iS").toString();
                                                if (!StringUtils.isEmptyString(singers))
                                                    songObject.setSingerIds(singers.split("\\|+"));
                                            }
                                            if (properties.containsKey("de")) songObject.setDescription(properties.get("de").toString());
                                            // Songs are tagged as search results only when they
                                            // carry an "ath" key, while singers found by a search
                                            // are always tagged.
                                            if (properties.containsKey("ath")) {
                                                if (isSearch){
                                                    songObject.setSelectFrom("search");
                                                    songObject.setSelectFromData(keyword);
                                                }
                                                if (properties.get("ath") != null) {
                                                    songObject.setAuthor(properties.get("ath").toString());
                                                }
                                            }
                                            isTopSong = checkAddWhenSearchWithKeyword(lowestName, topHight, topLow, keyword, isTopSong, listObjects, songObject);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
			}
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }

    /**
     * Ranks an object while adding it and returns whether it became the exact top match.
     * Duplicates are ignored. A name exactly equal to the keyword goes first if no top match
     * exists yet; other name-prefix matches go second. Example with keyword "AB": rows "ABC" then
     * "AB" give [AB, ABC].
     */
    private boolean checkAddWhenSearchWithKeyword(String lowestName, String topHight, String topLow, String keyword, boolean isTopSong,
                                                               ArrayList<SyrevioDataObject> listObjects, SyrevioDataObject object){
        if (TotalDataManager.getInstance().isHasObjects(listObjects, object)){
            return false;
        }
        // With an empty name or either "s" part missing, ranking is impossible and the object is
        // simply appended.
        if (StringUtils.isEmptyString(lowestName) || StringUtils.isEmptyString(topHight) || StringUtils.isEmptyString(topLow)){
            listObjects.add(object);
        }else if (lowestName.startsWith(keyword)){
            if (lowestName.equalsIgnoreCase(keyword) && !isTopSong) {
                listObjects.add(0, object);
                return true;
            }
            else {
                if (listObjects.size() >= 2) {
                    listObjects.add(1, object);
                }else {
                    listObjects.add(object);
                }
            }
        }else {
            // An "s"-part prefix match also goes to index 0 while no exact match exists, but
            // returns false, so later such matches can take index 0 in turn.
            if (topHight.startsWith(keyword) || topLow.startsWith(keyword)) {
                if (!isTopSong) {
                    listObjects.add(0, object);
                }else {
                    if (listObjects.size() >= 2) {
                        listObjects.add(1, object);
                    }else {
                        listObjects.add(object);
                    }
                }
            }else {
                listObjects.add(object);
            }
        }
        return false;
    }
    
    /**
     * Re-registers the map on every query. The library rebuilds the index only when the version
     * string changes, so changing the emitted keys needs a new version. Documents of types -1, -2,
     * -5 and -6 emit [type], [id, type], name-part keys, genre keys and ["-3", singerId] keys,
     * each with the document's "id" as value.
     */
    private View getViewSearch(Database db){
		if (!isInitDone) return null;
		try {
			if (mManager == null || db == null) return null;
			View view = db.getView("search");
	        view.setMap(new Mapper(){  
	            public void map(Map<String, Object> document, Emitter emitter) {  
	            	int type = Integer.parseInt(document.get("t").toString());
	            		if (type == -1 || type == -2 || type == -5 || type == -6){
	            			ArrayList<Object> keys = new ArrayList<>();
		            		keys.add(String.valueOf(type));
		            		emitter.emit(keys, document.get("id"));
		            		keys = new ArrayList<>();
		            		keys.add(document.get("id"));
                            // Types -5 and -6 are indexed under the song type
                            if (type == -5 || type == -6) {
                                keys.add(String.valueOf(-1));
                            }else {
                                keys.add(String.valueOf(type));
                            }
		            		emitter.emit(keys, document.get("id"));
		            		if (type == -1 || type == -5){

                                // For songs, comma-separated names in "de" are indexed one by one
                                // and as every ordered pair joined by a space: "A,B" gives keys
                                // for A, B, "A B" and "B A". A single name is indexed unless it is
                                // "Unknow".
                                String singerNames = (String)document.get("de");
                                if (singerNames != null && !singerNames.equalsIgnoreCase("")){
                                    if (singerNames.contains(",")){
                                        String nicknames[] = singerNames.split("\\,+");
                                        if (nicknames != null && nicknames.length >= 2){
                                            for (String nickname : nicknames) {
                                                if (nickname != null && ! nickname.equals("")){
                                                    generateKey(nickname, document, emitter, false);
                                                    for (String nickNext : nicknames) {
                                                        if (nickNext != null && !nickNext.equals("") && !nickNext.equalsIgnoreCase(nickname)){
                                                            String pairName = nickname + " " + nickNext;
                                                            generateKey(pairName, document, emitter, false);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }else if (!singerNames.equalsIgnoreCase("Unknow")){
                                        generateKey(singerNames, document, emitter, false);
                                    }
                                }

                                String authorName = (String)document.get("ath");
                                if (!StringUtils.isEmptyString(authorName)) {
                                    // Comma-separated authors are indexed one by one without
                                    // pairs. A single author is indexed as a whole, and "ath" is
                                    // read only for types -1 and -5.
                                    if (authorName.contains(",")){
                                        String nicknames[] = authorName.split("\\,+");
                                        if (nicknames != null && nicknames.length >= 2){
                                            for (String nickname : nicknames) {
                                                if (nickname != null && ! nickname.equals("")) {
                                                    generateKey(nickname, document, emitter, false);
                                                }
                                            }
                                        }
                                    }else {
                                        generateKey(authorName, document, emitter, false);
                                    }
                                }
                            }
                            // "f" and "bo" are the only names indexed with trailing-part keys as
                            // well, which is what the contains stage of the search relies on.
                            String overriddenName = (String)document.get("f");
                            if (!StringUtils.isEmptyString(overriddenName))
                                generateKey(overriddenName, document, emitter, true);
                            String boName = (String)document.get("bo");
                            if (!StringUtils.isEmptyString(boName)){
                                generateKey(boName, document, emitter, true);
                            }

                            String genreIds = (String) document.get("ge");
                            if (genreIds != null && !StringUtils.isEmptyString(genreIds)){
                                String [] filterIds = genreIds.split("\\,+");
                                if (filterIds != null && filterIds.length > 0){
                                    for (String id : filterIds) {
                                        if (id == null || StringUtils.isEmptyString(id)) continue;
                                        ArrayList<String> genreKeys = new ArrayList<>();
                                        // Only -5 is folded into -1 for genre keys, so -6
                                        // documents are found under their own type.
                                        if (type == -5) genreKeys.add(String.valueOf(-1));
                                        else genreKeys.add(String.valueOf(type));
                                        genreKeys.add(id);
                                        emitter.emit(genreKeys, document.get("id"));
                                    }
                                }
                            }

                            // The first "s" part is skipped when it equals "f" with whitespace
                            // removed (if "f" has no special characters), since that key was
                            // already emitted. The second part is indexed whenever it differs from
                            // the first, ignoring case.
                            String filterName = ((String) document.get("s"));
                            String thumbs[] = filterName.split("\\|+");
                            int count = thumbs.length;
                            if (count >= 1) {
                                if (!StringUtils.isEmptyString(thumbs[0])){
                                    if (!StringUtils.isContainsSpecialCharacter(overriddenName)){
                                        String noSpaceName;
                                        if (StringUtils.isContainsSpaceCharacter(overriddenName)){
                                            noSpaceName = overriddenName.replaceAll("\\s", "");
                                        }else {
                                            noSpaceName = overriddenName;
                                        }
                                        if (noSpaceName != null &&  !noSpaceName.equalsIgnoreCase(thumbs[0])){
                                            generateKey(thumbs[0], document, emitter, false);
                                        }
                                    }else {
                                        generateKey(thumbs[0], document, emitter, false);
                                    }
                                }

                                if (count >= 2){
                                    if (!StringUtils.isEmptyString(thumbs[1])){
                                        if (!StringUtils.isContainsSpecialCharacter(overriddenName)){
                                            if (StringUtils.isContainsSpaceCharacter(overriddenName)){
                                                overriddenName = overriddenName.replaceAll("\\s", "");
                                            }
                                            if (overriddenName != null &&  !overriddenName.equalsIgnoreCase(thumbs[0])){
                                                if (!thumbs[1].equalsIgnoreCase(thumbs[0])){
                                                    generateKey(thumbs[1], document, emitter, false);
                                                }
                                            }else {
                                                if (!thumbs[1].equalsIgnoreCase(thumbs[0])){
                                                    generateKey(thumbs[1], document, emitter, false);
                                                }
                                            }
                                        }else {
                                            if (!thumbs[1].equalsIgnoreCase(thumbs[0])){
                                                generateKey(thumbs[1], document, emitter, false);
                                            }
                                        }
                                    }
                                }

                            }
                            // Each id in "iS", split on runs of '|', gets a ["-3", singerId] key,
                            // which is what getSongOfSingers queries.
                            if (document.containsKey("iS")){
                                String singerIds = document.get("iS").toString();
                                if (!StringUtils.isEmptyString(singerIds)){
                                    String [] singerList = singerIds.split("\\|+");
                                    if (singerList != null && singerList.length > 0){
                                        for (String singerId: singerList){
                                            if (StringUtils.isEmptyString(singerId)) continue;
                                            ArrayList<Object> singerKeys = new ArrayList<>();
                                            singerKeys.add(String.valueOf(-3));
                                            singerKeys.add(singerId);
                                            emitter.emit(singerKeys, document.get("id"));
                                        }
                                    }
                                }
                            }

                    }
	            }
	          },"3.0");
	        return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Splits a name into single characters and emits them as one key.
     */
    private void emitKeysOfNoSpaceName(Emitter emitter, String filterlowestName, Object value){
    	if (!StringUtils.isEmptyString(filterlowestName)){
			String [] thumbs = filterlowestName.split("");
			emitKeysWithArray(emitter, thumbs, value);
		}
    }
    private void emitKeysWithArray(Emitter emitter, String []thumbs, Object value){
		if (thumbs != null && thumbs.length > 0){
			ArrayList<String> keys = new ArrayList<>();
			for (String letter: thumbs){
				// Empty parts are filtered because split("") yields a leading empty string on some
				// Java versions.
				if (!StringUtils.isEmptyString(letter))keys.add(letter.toUpperCase(Locale.US));
			}
			if (keys.size() > 0) 
				emitter.emit(keys, value);
		}
	}
    
    public boolean isInitDone() {
        return isInitDone;
    }

    public Manager getManager(){
        return mManager;
    }
    
    /**
     * A name without special characters loses its whitespace and is split into single characters,
     * so "ab c" becomes [A,B,C]. A name with special characters is split into characters if it
     * contains Han script, otherwise into words.
     */
    private void generateKey(String nickname, Map<String, Object> document, Emitter emitter, boolean allowEmitWithNoneKey) {
        String thumbs[] = null;
        if (!StringUtils.isContainsSpecialCharacter(nickname)){
            if (StringUtils.isContainsSpaceCharacter(nickname)){
                nickname = nickname.replaceAll("\\s", "");
            }
            thumbs = nickname.split("");
        }else {
            if (StringUtils.containsHanScript(nickname)){
                thumbs = nickname.split("");
            }else {
                thumbs = nickname.split("\\s+");
            }
        }
        generateKey(thumbs, document, emitter, allowEmitWithNoneKey);
    }

    /**
     * Each part is uppercased and URL-encoded before emitting, matching how findSyrevioDataObjects
     * encodes keys with special characters. With allowEmitWithNoneKey, [A,B,C] also emits
     * ["-6",B,C] and ["-6",C]; the loop removes the head, emits the remainder behind a "-6"
     * marker, then removes the marker again.
     */
    private void generateKey(String thumbs[], Map<String, Object> document, Emitter emitter, boolean allowEmitWithNoneKey){
        ArrayList<String> keys;
        if (thumbs != null && thumbs.length > 0){
            keys = new ArrayList<>();
            for (String nc: thumbs){
                if (!StringUtils.isEmptyString(nc))keys.add(StringUtils.urlEncodeString(nc.toUpperCase(Locale.US)));
            }
            if (keys.size() > 0)
                emitter.emit(keys, document.get("id"));

            // Also emit every trailing part of the key, prefixed with -6
            if (allowEmitWithNoneKey){
                while (keys.size() > 0){
                    keys.remove(0);
                    if (keys.size() > 0){
                        keys.add(0, String.valueOf(-6));
                        emitter.emit(keys, document.get("id"));
                        keys.remove(0);
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing unless the download database is open. Builds continuous pull and push
     * replications to the same URL with one basic authenticator, then hands isStart to
     * startSyncGateway to decide which of them start.
     */
    public void createSyncGateway(final String gatewayRest, final String ui, final String pl, boolean isStart){

        if (mDatabaseDownload != null && mDatabaseDownload.isOpen()){
			URL url = null;
			try {
				url = new URL(gatewayRest);
				DBLog.e(TAG, "===> url START sync gateway: " + url.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		    pullReplication = mDatabaseDownload.createPullReplication(url);
		    pullReplication.setContinuous(true);
		    pushReplication = mDatabaseDownload.createPushReplication(url);
		    pushReplication.setContinuous(true);
		    
		    BasicAuthenticator basicAuthenticator = new BasicAuthenticator(ui, pl);
		    pullReplication.setAuthenticator(basicAuthenticator);
		    pushReplication.setAuthenticator(basicAuthenticator);

            startSyncGateway(isStart);
        }
    }
    /**
     * Passes isStart as true, so startSyncGateway starts only the pull replication.
     */
    public void createSyncGateway(final String gatewayRest, final String ui, final String pl){
       createSyncGateway(gatewayRest, ui, pl, true);
    }

    /**
     * Points at the karaoke_download database on port 55000 of the address
     * ApplicationUtils.getIpGateway returns.
     */
    public void startSyncGateway(Context context){
        createSyncGateway(String.format("http://%1$s:%2$s/karaoke_download/", ApplicationUtils.getIpGateway(context),
                String.valueOf(55000)), "SYNC_USERNAME_PLACEHOLDER", "SYNC_PASSWORD_PLACEHOLDER");
    }
    /**
     * Starts pull whenever it exists; push starts only when isStart is false, and never without a
     * pull replication.
     */
    public void startSyncGateway(boolean isStart){
    	if (pullReplication != null){
    		pullReplication.start();
    		if (pushReplication != null && !isStart) pushReplication.start();
    	}
    }
    
    /**
     * Also detaches the change listener from openDatabase. Running replications are taken offline
     * and stopped, and both references are cleared in any case, so restarting needs
     * createSyncGateway to build them again.
     */
    public void stopSyncGateway(){
    	if (mDatabaseDownload != null && mChangeListener != null){
    		mDatabaseDownload.removeChangeListener(mChangeListener);
    		mChangeListener = null;
    	}
    	if (pullReplication != null){
    		if (pullReplication.isRunning()){
                DBLog.e(TAG, "===> url STOP sync gateway PULL Replication: " + pullReplication.getRemoteUrl());
    			pullReplication.goOffline();
    			pullReplication.stop();
    		}
    		pullReplication = null;
    	}
    	if (pushReplication != null){
    		if (pushReplication.isRunning()){
                DBLog.e(TAG, "===> url STOP sync gateway PUSH Replication: " + pushReplication.getRemoteUrl());
    			pushReplication.goOffline();
    			pushReplication.stop();
    		}
    		pushReplication = null;
    	}
    }

	/**
	 * Flipping this flag directly switches the query methods on or off without opening or closing
	 * anything.
	 */
	public void setInitDone(boolean isInitDone) {
		this.isInitDone = isInitDone;
	}
	
	/**
	 * A page of one row is enough to tell whether any hidden song is visible under the given VIP
	 * flag.
	 */
	public ArrayList<SyrevioDataObject> checkExistHiddenSong(boolean isVipForObject){
		return getHiddenSong(1, 0, isVipForObject);
	}

	/**
	 * Matches the single-part ["-6"] key the map emits for type -6 documents. The -1 query type
	 * admits those rows only when VIP is allowed, which isVipForObject can force.
	 */
	public ArrayList<SyrevioDataObject> getHiddenSong(int limit, int skip, boolean isVipForObject){
		if (!isInitDone) return null;
    	try {
			if (mManager == null || !checkReadDatabase()) return null;
			ArrayList<SyrevioDataObject> listObjects;
			List<String> listKeys = Arrays.asList(String.valueOf(-6));
			listObjects = querySyrevioObjects(-1, listKeys, listKeys, limit, skip, null, isVipForObject);
			return listObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
	}

	/**
	 * Writes the song's import properties to the download database under its raw id, not the
	 * "SONG_" form, and returns 2 on success and 0 otherwise. synchronized serialises it with
	 * addDocument on the singleton.
	 */
	public synchronized int addSyrevioMidiDocument(SongObject songObject){

		if (songObject == null || mManager == null || !checkWriteDatabase() || mDatabaseDownload == null) return 0;
		int resultCode = 0;
		if (mDatabaseDownload != null){
			mDatabaseDownload.beginTransaction();
			Document doc = mDatabaseDownload.getDocument(songObject.getId());
			try {
				doc.putProperties(songObject.getPropertiesToImport());
				mDatabaseDownload.endTransaction(true);
				resultCode = 2;
			} catch (Exception e) {
				e.printStackTrace();
				mDatabaseDownload.endTransaction(true);
			}
		}else {
			mDatabaseBasic.beginTransaction();
			Document doc = mDatabaseBasic.getDocument(songObject.getId());
			try {
				doc.putProperties(songObject.getPropertiesToImport());
				mDatabaseBasic.endTransaction(true);
				resultCode = 1;
			} catch (Exception e) {
				e.printStackTrace();
				mDatabaseBasic.endTransaction(true);
			}
		}
		return resultCode;
	}
	
	private boolean checkWriteDatabase(){
		return mDatabaseDownload != null;
	}

	/**
	 * Stores under "SONG_" plus the id, in the download database when open and otherwise in the
	 * basic one. Stored properties are merged over the new ones, as in addDocumentSongOff. A
	 * CouchbaseLiteException rolls the transaction back and returns 0; success returns 2.
	 */
	public synchronized int addDocument(SongObject songObject){
        try {
            if (mDatabaseDownload != null) {
                mDatabaseDownload.beginTransaction();
                final Document document = mDatabaseDownload.getDocument("SONG_" + songObject.getId());
                Map<String, Object> propertiesMap = songObject.getPropertiesToImport();
                if (document.getProperties() != null) {
                    propertiesMap.putAll(document.getProperties());
                }
                document.putProperties(propertiesMap);
                mDatabaseDownload.endTransaction(true);

            } else {
                mDatabaseBasic.beginTransaction();
                final Document document = mDatabaseBasic.getDocument("SONG_" + songObject.getId());
                Map<String, Object> propertiesMap = songObject.getPropertiesToImport();
                if (document.getProperties() != null) {
                    propertiesMap.putAll(document.getProperties());
                }
                document.putProperties(propertiesMap);
                mDatabaseBasic.endTransaction(true);
            }
        } catch (
                CouchbaseLiteException e) {
            e.printStackTrace();
            if (mDatabaseDownload != null) mDatabaseDownload.endTransaction(false);
            else mDatabaseBasic.endTransaction(false);
            return 0;
        }
            return 2;
    }
}
