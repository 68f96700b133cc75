/*
 * Keeps one shared store of app state: the genre list loaded from assets, singer and song
 * suggestion lists, the ordered queue of selected songs and a few flags, plus checks on database
 * files under external storage. The queue is read and changed through index rules, where index 0
 * is the song playing and index 1 the next one. addSong, getTypeSelected and removeSelectedSong
 * share the numeric codes 54, 55 and 56. The network methods subscribe to RxJava observables and
 * either save results through SettingManager or hand them to a listener. getSongAds first calls
 * getApiVersionAds and fetches ad songs only when the reported version has changed.
 */
package com.syvitro.beatx.remote.dataMng;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataHandler.DataUtils;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.listener.IObjectResult;
import com.syvitro.beatx.remote.listener.onListenerSongAds;
import com.syvitro.beatx.remote.listener.onListenerVersionAds;
import com.syvitro.beatx.remote.object.AuthorizationObject;
import com.syvitro.beatx.remote.object.DataReceiveFileObject;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.JsonSongAds;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.beatx.remote.object.PreLink;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongAds;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.VersionTrending;
import com.syvitro.beatx.remote.object.YouTubeObject;
import com.syvitro.beatx.remote.object.base.BaseResponse;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.IOUtils;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.schabi.newpipe.extractor.stream.StreamInfo;

public class TotalDataManager implements ISyrevioConstants {
	public static final String TAG = TotalDataManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance without locking and set back to null by onDestroy, so the
	 * first getInstance after onDestroy builds a fresh object whose selected-song and download
	 * lists start empty again.
	 */
	private static TotalDataManager ourInstance;

	/**
	 * resetImageOfSuggest casts singer entries to SingerObject and song entries to SongObject, so
	 * each list must hold only that type.
	 */
	private ArrayList<SyrevioDataObject> listSuggestSinger, listSuggestSong;

	/**
	 * Empties and nulls every list so the data cannot be reached through this object, then drops
	 * the singleton. A caller that still holds the old instance sees null lists afterwards.
	 * addListGenreObject is then ignored until setListGenreObjects runs again.
	 */
	public void onDestroy() {
		if (listGenreObjects != null) {
			listGenreObjects.clear();
			listGenreObjects = null;
		}

		if (listSelectedSongs != null) {
			listSelectedSongs.clear();
			listSelectedSongs = null;
		}

		if (listDownloadIds != null) {
			listDownloadIds.clear();
			listDownloadIds = null;
		}
		if (listSuggestSinger != null) {
			listSuggestSinger.clear();
			listSuggestSinger = null;
		}
		if (listSuggestSong != null) {
			listSuggestSong.clear();
			listSuggestSong = null;
		}

		isDisconnectFirstTime = false;

		couchBaseManager = null;

		config = null;

		ourInstance = null;

		if (listLanguages != null) {
			listLanguages.clear();
			listLanguages = null;
		}

		mDataReceiveFileObject = null;
	}

	public void readDataGenre(Context context) {
		// Reads genres/<language code>/genres.dat from assets, so the genre names follow the
		// language saved in settings.
		String text = IOUtils.readStringFromAssets(context, "genres/" + SettingManager.getLanguageCode(context) + "/genres.dat");
		if (!StringUtils.isEmptyString(text)) {
			ArrayList<GenreObject> listGenres = JsonParsingUtils.parsingListGenreObjects(context, text);
			// An empty file or a parse that yields no genres leaves the previously loaded genre
			// list in place.
			if (listGenres != null && listGenres.size() > 0) {
				setListGenreObjects(listGenres);
			}
		}

	}

	public ArrayList<SyrevioDataObject> getListSuggestSinger() {
		return listSuggestSinger;
	}

	/**
	 * The old list is cleared before it is replaced, so passing the list already held here would
	 * leave it empty.
	 */
	public void setListSuggestSinger(ArrayList<SyrevioDataObject> listSuggestSinger) {
		if (this.listSuggestSinger != null) {
			this.listSuggestSinger.clear();
			this.listSuggestSinger = null;
		}
		this.listSuggestSinger = listSuggestSinger;
	}

	public ArrayList<SyrevioDataObject> getListSuggestSong() {
		return listSuggestSong;
	}

	public void setListSuggestSong(ArrayList<SyrevioDataObject> listSuggestSong) {
		if (this.listSuggestSong != null) {
			this.listSuggestSong.clear();
			this.listSuggestSong = null;
		}
		this.listSuggestSong = listSuggestSong;
	}

	/**
	 * Not synchronized, so two threads calling this before the first instance exists could each
	 * create one.
	 */
	public static TotalDataManager getInstance() {
		if (ourInstance == null) {
			ourInstance = new TotalDataManager();
		}

		return ourInstance;
	}

	private TotalDataManager() {
	}

	public void initImageLoader(Context context) {
		// The null check makes the loader setup run once per instance. onDestroy resets config, so
		// the next instance sets it up again.
		if (config == null) {
			try {
				// The disk cache limit is 512 * 1024 * 1024 = 536,870,912 bytes, and the FIFO
				// queue order loads images in the order they were requested.
				config = new ImageLoaderConfiguration.Builder(context)
						.memoryCache(new FIFOLimitedMemoryCache(10))
						.memoryCacheExtraOptions(120, 120)
						.diskCacheExtraOptions(120, 120, null).threadPriority(
								2).denyCacheImageMultipleSizesInMemory().imageDownloader(
								new DBLoadImageAppLoader(context, 3000, 3000))
						.diskCacheFileNameGenerator(
								new Md5FileNameGenerator()).diskCacheSize(512 * 1024 * 1024)
						.tasksProcessingOrder(QueueProcessingType.FIFO)
						.writeDebugLogs()
								// Ghi log ra
						.build();

				// If build throws, config stays null and the next call retries. If init throws,
				// config is already set and no retry happens.
				ImageLoader.getInstance().init(config);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ImageLoaderConfiguration config;
	private CouchBaseManager couchBaseManager;
	/**
	 * Queue of selected songs: index 0 is what getPlaySong returns and index 1 is what getNextSong
	 * returns. Most methods that change it lock on the list object itself.
	 */
	public ArrayList<SongObject> listSelectedSongs = new ArrayList<>();
	public ArrayList<String> listDownloadIds = new ArrayList<>();
	/**
	 * Owned copy of the genre list. setListGenreObjects fills it and getListGenreObjects filters
	 * it.
	 */
	private ArrayList<GenreObject> listGenreObjects;
    private StreamInfo currentInfo;
	private Disposable currentWorker;
	private boolean isDisconnectFirstTime;
	private ArrayList<LanguagesObject> listLanguages;
	private boolean isHiddenSong;
	private DataReceiveFileObject mDataReceiveFileObject;
	private boolean isStateUsb;

	public CouchBaseManager getCouchBaseManager() {
		return couchBaseManager;
	}

	public void setCouchBaseManager(CouchBaseManager couchBaseManager) {
		this.couchBaseManager = couchBaseManager;
	}

	public ArrayList<GenreObject> getListGenreObjects() {
		return getListGenreObjects(false);
	}

	/**
	 * Returns null when no genres are loaded. Otherwise it returns a new list with the kept genres
	 * in their stored order, which may be empty.
	 */
	public ArrayList<GenreObject> getListGenreObjects(boolean getAll) {
		ArrayList<GenreObject> listGenres = null;
		if (listGenreObjects != null && listGenreObjects.size() > 0) {
			listGenres = new ArrayList<GenreObject>();
			ArrayList<SyrevioDataObject> listSyrevioDataObjects = null;
			for (int i = 0; i < listGenreObjects.size(); i++) {
				// && binds tighter than ||, so getAll overrides only the four-id check and not the
				// 28 check below. For example, id 11 is dropped when getAll is false and kept when
				// it is true, while 28 is dropped either way.
				int genreId = listGenreObjects.get(i).getId();
				// genres 10, 11, 13 and 14 are only listed when getAll is set; 28 never is
				boolean isValid = genreId != 10 && genreId != 11 && genreId != 13
						&& genreId != 14 || getAll;
				if (genreId == 28) {
					isValid = false;
				}

				if (isValid) {
					// Frees the lookup result from the previous genre before the next query.
					if (listSyrevioDataObjects != null) {
						listSyrevioDataObjects.clear();
						listSyrevioDataObjects = null;
					}
					// Genre 17 is always listed. Every other genre is listed only if
					// couchBaseManager returns at least one record for it, so couchBaseManager
					// must be set before this runs or a NullPointerException follows.
					if ((genreId != 17)) {
						listSyrevioDataObjects = couchBaseManager.getDatasOfGenres(-1, String.valueOf(genreId), 1);
						if (listSyrevioDataObjects != null && listSyrevioDataObjects.size() > 0) {
							listGenres.add(listGenreObjects.get(i));
						}
					} else {
						listGenres.add(listGenreObjects.get(i));
					}

				}
			}
		}
		return listGenres;
	}

	public void addListGenreObject(GenreObject genreObject) {
		// Ignored until setListGenreObjects has created the list.
		if (genreObject != null && listGenreObjects != null) {
			listGenreObjects.add(genreObject);

		}
	}

	public void setListGenreObjects(ArrayList<GenreObject> listGenreObjects) {
		if (this.listGenreObjects != null) {
			this.listGenreObjects.clear();
		} else {
			this.listGenreObjects = new ArrayList<GenreObject>();
		}

		// Copies the entries into the list this object owns, so later changes to the caller's list
		// do not show here. A null argument makes addAll throw.
		this.listGenreObjects.addAll(listGenreObjects);

	}

	/**
	 * Reset tất cả image link của list song và singer trong category đảm bảo
	 * lấy đc image mới nhất
	 */
	public void resetImageOfSuggest() {
		// A wrong-typed entry throws ClassCastException, which is caught here, so the entries
		// after it keep their old links.
		try {
			if (listSuggestSinger != null && listSuggestSinger.size() > 0) {
				for (SyrevioDataObject object : listSuggestSinger) {
					SingerObject singerObject = (SingerObject) object;
					singerObject.setRealLinkImage(null);
				}
			}

			if (listSuggestSong != null && listSuggestSong.size() > 0) {
				for (SyrevioDataObject object : listSuggestSong) {
					SongObject songObject = (SongObject) object;
					songObject.setRealLinkImage(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getGenreId(String objectName) {
		DBLog.e(TAG, "===============>word " + objectName);
		if (listGenreObjects != null && listGenreObjects.size() > 0) {
			// The first genre whose isGenre matches wins, so list order settles ties.
			for (GenreObject object : listGenreObjects) {
				if (object.isGenre(objectName)) {
					DBLog.e(TAG, "getGenreId: " + object.getName() + " - " + object.getId());
					return object.getId();
				}
			}
		}
		// -12 means no genre matched, including when no genres are loaded.
		return -12;
	}

	public void getLinkImgOfSongs(SongObject object, boolean isMain) {
		// Songs without an image name keep their current link.
		if (object != null
				&& !StringUtils.isEmptyString(object.getNameImg())) {
			object.setRealLinkImage("http://karaoke-media.example/download/download/" + (isMain ? "img_songs" : "img_songs_asias") + "/" + object.getNameImg());
		}
	}

	public void getLinkImgOfSingers(SingerObject object, boolean isMain) {
		if (object != null) {
			// Singer images are named by id plus ".jpg". isMain picks the main folder or the Asian
			// folder.
			object.setRealLinkImage("http://karaoke-media.example/download/download/" + (isMain ? "img_singers" : "img_singer_asias") + "/" + object.getId() + ".jpg");
		}
	}

	public ArrayList<SongObject> getListSelectedSongs() {
		return listSelectedSongs;
	}

	public void setListSelectedSongs(ArrayList<SongObject> listSelectedSongs) {
		// The old list is cleared before the reference is swapped, so a caller still holding it
		// sees it emptied, and passing the same list in leaves the queue empty.
		if (this.listSelectedSongs != null) {
			synchronized (this.listSelectedSongs) {
				this.listSelectedSongs.clear();
				this.listSelectedSongs = null;
			}
		}

		this.listSelectedSongs = listSelectedSongs;
	}

	public int getTypeSelected(SongObject songObject) {

		return getTypeSelected(songObject.getId());
	}

	/**
	 * Maps the song's queue position to a code: 56 at index 0, 55 at index 1, 54 further back and
	 * 0 when absent. For example, with queue [A, B, C], "c" gives 54 because ids are compared
	 * ignoring case.
	 */
	public int getTypeSelected(String songId) {
		try {
			if (listSelectedSongs != null && songId != null) {
				synchronized (listSelectedSongs) {
					int numberSongs = listSelectedSongs.size();
					for (int i = 0; i < numberSongs; i++) {
						// An entry with a null id throws here. The catch below turns that into 0.
						if (listSelectedSongs.get(i).getId().equalsIgnoreCase(songId)) {
							if (i == 0) {
								return 56;
							} else if (i == 1) {
								return 55;
							} else {
								return 54;
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public SongObject getNextSong() {
		// Needs at least two queued songs, since index 0 is the current one.
		if (listSelectedSongs != null && listSelectedSongs.size() >= 2) {
			return listSelectedSongs.get(1);
		}
		return null;
	}

	/**
	 * Locks on this object, like addSong, and not on the list that the remove methods lock.
	 */
	public synchronized SongObject getPlaySong() {
		if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
			return listSelectedSongs.get(0);
		}
		return null;
	}

	public boolean removeSelectedSong(SongObject songObject) {
		if (songObject != null) {

			return removeSelectedSong(songObject.getId());
		}

		return false;
	}

	/**
	 * Removes only the first entry whose id matches ignoring case. Later duplicates stay.
	 */
	public boolean removeSelectedSong(String songId) {

		if (listSelectedSongs != null && listSelectedSongs.size() > 0
				&& !StringUtils.isEmptyString(songId)) {
			synchronized (listSelectedSongs) {
				Iterator<SongObject> iterator = listSelectedSongs.iterator();
				while (iterator.hasNext()) {
					SongObject object = iterator.next();
					if (object.getId().equalsIgnoreCase(songId)) {
						iterator.remove();
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for an index outside the list, and this
	 * method does not catch it.
	 */
	public SongObject removeSelectedSong(int index) {
		if (listSelectedSongs != null && listSelectedSongs.size() > 0) {
			synchronized (listSelectedSongs) {
				SongObject songObject = listSelectedSongs.remove(index);
				if (songObject != null) {
					return songObject;
				}
			}
		}

		return null;
	}

	public SongObject getSelectedSongWithId(String songId) {

		// Reads without locking the list, unlike the remove methods.
		if (listSelectedSongs != null && listSelectedSongs.size() > 0 && songId != null) {
			int size = listSelectedSongs.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (listSelectedSongs.get(i).getId().equalsIgnoreCase(songId)) {
						return listSelectedSongs.get(i);
					}
				}

			}
		}
		return null;
	}

	/**
	 * Returns whether the queue changed. Duplicates are not checked, so the same song can be
	 * queued twice.
	 */
	public synchronized boolean addSong(SongObject songObject, int typeAdd, int typeRecentAction) {
		if (listSelectedSongs == null) {
			listSelectedSongs = new ArrayList<>();
		}

		if (listSelectedSongs != null && songObject != null) {
			synchronized (listSelectedSongs) {
				int size = listSelectedSongs.size();
				boolean isAdded = false;
				// With no prior action: codes 54 and 56, or a queue of 0 or 1 songs, append to the
				// end. Code 55 inserts at index 1 as the next song. Any other code with two or
				// more songs queued adds nothing. For example, [A, B, C] with 55 becomes [A, X, B,
				// C].
				if (typeRecentAction == 0) {
					if (typeAdd == 54
							|| typeAdd == 56 || size == 0
							|| size == 1) {
						listSelectedSongs.add(songObject);
						isAdded = true;
					} else if (typeAdd == 55) {
						listSelectedSongs.add(1, songObject);
						isAdded = true;
					}
				} else if (typeRecentAction == 54
						&& typeAdd == 55 && size > 2) {
					int index = moveSelectedSongToIndex(songObject, 1);
					if (index == 1) {
						isAdded = true;
					}
				}

				return isAdded;
			}

		}

		return false;
	}

	/**
	 * move vị trí
	 *
	 * @param selectedObject
	 * @param index
	 * @return
	 */
	private int moveSelectedSongToIndex(SongObject selectedObject, int index) {
		if (listSelectedSongs != null) {
			synchronized (listSelectedSongs) {
				if (listSelectedSongs.size() > 0) {
					SongObject songObject = null;
					int status = -12;
					Iterator<SongObject> iterator = listSelectedSongs
							.iterator();
					while (iterator.hasNext()) {
						SongObject object = iterator.next();
						if (object.getId().equalsIgnoreCase(selectedObject.getId())) {
							songObject = object;
							int selectedIndex = listSelectedSongs
									.indexOf(object);
							if (selectedIndex == index) {
								return -1;
							}

							// Removing through the iterator before the break avoids a
							// ConcurrentModificationException. The insert happens after the loop
							// ends.
							iterator.remove();
							break;
						}
					}

					if (songObject != null) {
						listSelectedSongs.add(index, songObject);
						status = index;
					}

					return status;
				}
			}

		}
		return -12;
	}

	public static boolean isHasObjects(
			ArrayList<SyrevioDataObject> listSyrevioDataObjects,
			SyrevioDataObject syrevioDataObject) {

		// A null syrevioDataObject throws here, outside the try of the overload. Both type and id
		// must match, with id compared ignoring case.
		return isHasObjects(listSyrevioDataObjects, syrevioDataObject.getType(), syrevioDataObject.getId());
	}

	public static boolean isHasObjects(
			ArrayList<SyrevioDataObject> listSyrevioDataObjects, int type,
			String id) {
		// Null ids or null entries in the list throw inside the loop. They are caught, and the
		// method returns false.
		try {
			if (listSyrevioDataObjects != null && listSyrevioDataObjects.size() > 0) {
				for (SyrevioDataObject object : listSyrevioDataObjects) {
					if (object.getType() == type && object.getId().equalsIgnoreCase(id)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Compares ids only, ignoring case and ignoring type, and has no catch, so a null entry id
	 * throws to the caller.
	 */
	public static boolean isHasSongObjects(
			ArrayList<SongObject> listSyrevioDataObjects,
			SyrevioDataObject syrevioDataObject) {
		if (listSyrevioDataObjects != null && listSyrevioDataObjects.size() > 0) {
			for (SyrevioDataObject object : listSyrevioDataObjects) {
				if (object.getId().equalsIgnoreCase(syrevioDataObject.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public String getMd5OfDatabase(String mCheckpath) {
		// Creates the app folder if missing but not its datas subfolder, so a missing datas folder
		// leads to the -12 result.
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayXOne");
		if (!path.exists()) {
			path.mkdirs();
		}
		String MD5 = null;
		File dir = new File(path, "datas");
		if (dir.exists() && dir.isDirectory()) {
			// CouchbaseLite
			File checkFile = new File(dir, mCheckpath);
			if (checkFile.exists() && checkFile.isFile()) {
				try {
					DBLog.d(TAG, "==============>getMD5Checksum=" + checkFile.getAbsolutePath());
					// Returns as soon as the checksum is computed. A failure falls through to the
					// -12 string below.
					MD5 = ApplicationUtils.getMD5Checksum(checkFile.getAbsolutePath());
					return MD5 ;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Returns the text "-12", not null, when the file is absent or hashing fails, so callers
		// compare strings.
		return String.valueOf(-12);
	}

	public boolean checkDatabase(){
		// Both check-and-copy pairs must succeed. The && skips the download pair when the main
		// pair fails.
		if(checkDatabase("checks.dat", "karaoke.cblite") && checkDatabase("checks_download.dat", "karaoke_download.cblite")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the target file already exists. Otherwise it copies the check file to the
	 * target name and returns true only if the copy does not throw. It returns false whenever the
	 * check file is missing, even if the target exists.
	 */
	public boolean checkDatabase(String mCheckName, String mBackupName) {
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "PlayXOne");
		if (!path.exists()) {
			path.mkdirs();
		}
		File dir = new File(path, "datas");
		if (dir.exists() && dir.isDirectory()) {
			File checkFile = new File(dir, mCheckName);
			if (checkFile.exists() && checkFile.isFile()) {
				// Kiểm tra bộ database cblite
				File couchbaselite = new File(dir, mBackupName);
				if (couchbaselite.exists() && couchbaselite.isFile()) {
					return true;
				}
				try{
					// Copy file db qua database
					File src = new File(dir, mCheckName);
					File des = new File(dir, mBackupName);
					DBLog.e(TAG ,"==========> StartCopyFile = " + src.getAbsolutePath() + " ==> to " + des.getAbsolutePath());
					IOUtils.copyFile(src, des);
					return true;
				}catch (Exception e){
					e.printStackTrace();
					return false;
				}

			}
		}
		return false;
	}
	
	

	public int getSelectedSize() {
		if(listSelectedSongs != null && listSelectedSongs.size() > 0)
		{
			return listSelectedSongs.size();
		}
		return 0;
	}

	public boolean isDisconnectFirstTime() {
		return isDisconnectFirstTime;
	}

	public void setIsDisconnectFirstTime(boolean isDisconnectFirstTime) {
		this.isDisconnectFirstTime = isDisconnectFirstTime;
	}

	public ArrayList<LanguagesObject> getListLanguages(Context context) {
		if (this.listLanguages != null) {
			this.listLanguages.clear();
			this.listLanguages = null;
		}
		// The two arrays are read in parallel by index, so the names array must have at least as
		// many entries as the keys array or the loop throws.
		String[] key_lang = context.getResources().getStringArray(R.array.languages_key);
		String[] name_lang = context.getResources().getStringArray(R.array.languages_name);

		if (key_lang != null && key_lang.length > 0 && name_lang != null && name_lang.length > 0) {
			// set lang cho setting
			LanguagesObject selectLang;
			String langCode = SettingManager.getLanguageCode(context);
			// The list is rebuilt on every call and replaces the one kept before. It stays null
			// when either array is empty.
			listLanguages = new ArrayList<>();
			for (int i = 0; i < key_lang.length; i++) {
				selectLang = new LanguagesObject(key_lang[i], name_lang[i]);
				if (selectLang.getValues().equalsIgnoreCase(langCode)) {
					// The language currently saved in settings is moved to the front, and the
					// others keep their resource order.
					listLanguages.add(0, selectLang);
				} else {
					listLanguages.add(selectLang);
				}
			}
		}
		return listLanguages;
	}

	public boolean isHiddenSong() {
		return isHiddenSong;
	}

	public void setHiddenSong(boolean hiddenSong) {
		isHiddenSong = hiddenSong;
	}

	public DataReceiveFileObject getDataReceiveFileObject() {
		return mDataReceiveFileObject;
	}

	public void setDataReceiveFileObject(DataReceiveFileObject dataReceiveFileObject) {
		if (this.mDataReceiveFileObject != null) {
			this.mDataReceiveFileObject = null;
		}
		mDataReceiveFileObject = dataReceiveFileObject;
	}

	public boolean isStateUsb() {
		return isStateUsb;
	}

	public void setStateUsb(boolean stateUsb) {
		isStateUsb = stateUsb;
	}

	/**
	 * The result arrives only through iObjectResult, and only when the response carries a
	 * non-empty link. Errors just print, so the caller may never hear back.
	 */
	public void getLinkStreamYouTube(Context context, SongObject songObject, IObjectResult iObjectResult) {

		String serial = ApplicationUtils.getSerialNumber();
		String ktvID = SettingManager.getKtvId(context);
		String videoID = songObject.getVideoPath();

		Observable<YouTubeObject> observable = DataUtils.getDataOnline().getLinkStreamYouTube(serial, ktvID, videoID);
		// There is no observeOn, so onAction runs on an io thread and not the main thread. The
		// Disposable is not kept, so the request cannot be cancelled here.
		observable.subscribeOn(Schedulers.io()).subscribe(new Observer<YouTubeObject>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(YouTubeObject youTubeObject) {
				if (youTubeObject != null && !TextUtils.isEmpty(youTubeObject.getData().getLink()))
					iObjectResult.onAction(youTubeObject.getData().getLink());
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

	public String getDownloadUpdatePath(Context context) {
		File storage = context.getFilesDir();
		// Returns null when the app's own files folder is not a directory. Otherwise it returns
		// its updates folder, created if needed.
		if (storage.isDirectory()) {
			File data = new File(storage, "updates");
			if (!data.exists()) {
				data.mkdirs();
			}

			return data.getAbsolutePath();
		}
		return null;
	}

	public void getToken(Context mContext) {
		// Saves the token and its timeout in settings on the main thread. A null observable means
		// no request is made.
		Observable<BaseResponse<AuthorizationObject>> obser = SyrevioNetUtils.getToken(ApplicationUtils.getSerialNumber());
		if (obser != null) {
			obser.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse<AuthorizationObject>>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(BaseResponse<AuthorizationObject> response) {
					DBLog.e(TAG, "getToken onNext");
					if (response.getData() != null) {
						SettingManager.setToken(mContext, response.getData().getToken());
						SettingManager.setTimeOutAut(mContext, response.getData().getTimeout());
					}
				}

				@Override
				public void onError(Throwable e) {
					DBLog.d(TAG, "getToken + onError: " + e.getMessage());
				}

				@Override
				public void onComplete() {
					DBLog.e(TAG, "getToken onNexxt");
				}
			});
		}
	}

	/**
	 * Two steps: the version check runs first, and the ad list is fetched only when the version
	 * changed. Otherwise the listener gets null.
	 */
	public void getSongAds(Context mContext, onListenerSongAds onListenerSongAds) {
		getApiVersionAds(mContext, new onListenerVersionAds() {
			@Override
			public void onUpdateSong(boolean isUpdateSong) {
				if (isUpdateSong) {
					Observable<JsonSongAds> observable = SyrevioNetUtils.getSongAds(ApplicationUtils.getSerialNumber(), SettingManager.getKtvId(mContext));
					if (observable != null) {
						observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonSongAds>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							// Each fetch builds a fresh list because this field belongs to the new
							// Observer.
							ArrayList<SyrevioDataObject> listSongAds = new ArrayList<>();

							@Override
							public void onNext(JsonSongAds response) {
								DBLog.e(TAG, "getToken onNext");
								// Only the error code "0" counts as success. Any other code clears
								// the saved ads and reports null.
								if (response.getErr().equals("0")) {
									if (response.getSongAds() != null && response.getSongAds().size() > 0) {
										for (SongAds object : response.getSongAds()) {
											SongObject songObject = new SongObject();
											songObject.setFullName(object.getCtitle());
											songObject.setAds(true);
											songObject.setRealLinkImage(object.getAvatar());
											songObject.setDescription(object.getCchannel());
											songObject.setIsProcessingData(false);
											switch (object.getCtype()) {
												case "YT":
													// YouTube entries get id "Y" + videoid, and the
													// thumbnail replaces the avatar. Entries whose ctype
													// is neither "YT" nor "SYREVIO" are dropped.
													songObject.setVideoPath("https://www.youtube.com/watch?v=" + object.getVideoid());
													songObject.setRealLinkImage("https://img.youtube.com/vi/" + object.getVideoid() + "/mqdefault.jpg");
													songObject.setId("Y" + object.getVideoid());
													listSongAds.add(songObject);
													break;
												case "SYREVIO":
													songObject.setId(object.getVideoid());
													songObject.setVideoPath(object.getPath() + ".mp4");
													listSongAds.add(songObject);
													break;
											}
										}

										// The kept ads are stored as JSON. If every entry was
										// dropped, storage is cleared but the listener still
										// receives the empty list, not null.
										if(listSongAds.size() > 0) {
											SettingManager.setSongAds(new Gson().toJson(listSongAds));
										} else {
											SettingManager.setSongAds("");
										}
										onListenerSongAds.getSongAds(listSongAds);
									} else {
										SettingManager.setSongAds("");
										onListenerSongAds.getSongAds(null);
									}
								} else {
									SettingManager.setSongAds("");
									onListenerSongAds.getSongAds(null);
								}
							}

							@Override
							public void onError(Throwable e) {
								// Clearing the saved version makes the next getApiVersionAds check
								// see a change and fetch again.
								SettingManager.setSongAds("");
								SettingManager.setVersionsAds(null);
								DBLog.d(TAG, "getToken + onError: " + e.getMessage());
								onListenerSongAds.getSongAds(null);
							}

							@Override
							public void onComplete() {
								DBLog.e(TAG, "getToken onNexxt");
							}
						});
					}
				} else {
					onListenerSongAds.getSongAds(null);
				}
			}
		});
	}

	/**
	 * The listener hears true only when the server version differs from the saved one. A null
	 * observable means the listener is never called.
	 */
	public void getApiVersionAds(Context mContext, onListenerVersionAds onListenerVersionAds) {
		Observable<VersionTrending> observable = SyrevioNetUtils.getVersionTrending(ApplicationUtils.getSerialNumber(), SettingManager.getKtvId(mContext));
		if (observable != null) {
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VersionTrending>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				ArrayList<SyrevioDataObject> listSongAds = new ArrayList<>();

				@Override
				public void onNext(VersionTrending response) {
					DBLog.e(TAG, "getApiVersionAds onNext : " + response.getVersion());
					DBLog.e(TAG, "getApiVersionAds onNext cached : " + SettingManager.getVersionsAds());
					// Any difference counts as new, including a first run where nothing is saved
					// yet.
					if (!response.getVersion().equals(SettingManager.getVersionsAds())) {
						// The new version is saved before the song list is fetched. If that fetch
						// then fails, the saved version is reset so the next check fetches again.
						SettingManager.setVersionsAds(response.getVersion());
						if (onListenerVersionAds != null) {
							onListenerVersionAds.onUpdateSong(true);
						}
					} else {
						if (onListenerVersionAds != null) {
							onListenerVersionAds.onUpdateSong(false);
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					DBLog.d(TAG, "getApiVersionAds + onError: " + e.getMessage());
					// Errors are reported as no update, so getSongAds then passes null to its
					// listener.
					if (onListenerVersionAds != null) {
						onListenerVersionAds.onUpdateSong(false);
					}
				}

				@Override
				public void onComplete() {
					DBLog.e(TAG, "getApiVersionAds onNexxt");
				}
			});
		}
	}

	/**
	 * Get prelink
	 */
	public void getPreLink(Context mContext) {
		// Sends the current time in whole seconds, for example 1700000000123 ms becomes
		// "1700000000".
		Observable<PreLink> preLinkObservable = SyrevioNetUtils.getPreLink(
				String.valueOf(System.currentTimeMillis() / 1000L),
				ApplicationUtils.getSerialNumber(),
				SettingManager.getKtvId(mContext));
		preLinkObservable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<PreLink>() {
					@Override
					public void onSubscribe(Disposable d) {
						DBLog.e("devtag", "onSubscribe + PreLink");
					}

					@Override
					public void onNext(PreLink preLink) {
						DBLog.e("devtag", "onNext + PreLink" + new Gson().toJson(preLink));
						// Saves both the image download domain and the channel domain from the
						// response. Errors leave the saved values unchanged.
						SettingManager.setDomainImage(preLink.getSettingDownload().getDownloadImage());
						SettingManager.setDomainChannel(preLink.getDomain());
					}

					@Override
					public void onError(Throwable e) {
						DBLog.e("devtag", "onError + getSettingv2 : " + e.getMessage());
					}

					@Override
					public void onComplete() {

					}
				});
	}
}
