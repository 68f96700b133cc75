/*
 * Runs the search tabs against three kinds of source: the activity's local database via
 * activity.mCouchBaseMng, SoundCloud either online through SyrevioNetUtils or from the NAS index
 * in the activity's db helper, and YouTube through several interchangeable backends (API key,
 * newpipe extractor, scraped Google video results, a Syrevio server and the NAS index). The public
 * search methods pass their list to the view through the matching onSearchSong…Success callback,
 * with a flag that is false for a fresh search and true for an appended page. The YouTube backend
 * that last produced results is saved in SettingManager as the cached option and tried first on
 * the next search. When it yields nothing, the comma-separated active option list is walked in
 * order until one backend returns songs, and the NAS index is the last resort. The Google scraper
 * runs on an AsyncTask, but the caller waits on get(), so every backend call returns its list to
 * the caller directly.
 */
package com.syvitro.beatx.remote.model.search;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.base.BasePresenter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.object.DataYoutubeYT;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.KeySoundCloud;
import com.syvitro.beatx.remote.object.ResultSoundSloud;
import com.syvitro.beatx.remote.object.SearchInfoYoutube;
import com.syvitro.beatx.remote.object.SearchObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SoundCloudObject;
import com.syvitro.beatx.remote.object.objectrealm.SongObjectRealm;
import com.syvitro.beatx.remote.object.objectrealm.SongSoundCloud;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.utils.newpipe.ExtractorHelper;
import com.syvitro.beatx.remote.webservice.SyrevioNetUtils;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Presenter behind the search tabs. It keeps paging state between calls: youtubePageToken for the
 * API-key search, nextPage for newpipe, and mSearchObject for Syrevio load-more.
 */
public class ISearchPresenterImp extends BasePresenter<ISearch.ISearchView> implements ISearch.ISearchPresenter, ISyrevioConstants {
    private static final String TAG = ISearchPresenterImp.class.getName();
    /**
     * Set back to null by each new YouTube tab search, so an API-key search starts at the first
     * page. After each successful API-key call it takes the response's nextPageToken, which is
     * null once the last page is reached.
     */
    private String youtubePageToken = null;
    /**
     * Rebuilt on every API-key search; the field only holds the most recent client.
     */
    private YouTube youtube;
    /**
     * The extractor paths overwrite this only when they return a non-null page, while the
     * SyrevioNetUtils fallbacks overwrite it with whatever page they return.
     */
    private Page nextPage;
    /**
     * Built by searchSongSyrevio when the keyword produced something to search, and reused
     * unchanged by loadMore for page 19.
     */
    SearchObject mSearchObject;
    /**
     * Read by loadMore for page 19: when non-empty it is passed to getSongOfSingers as the key,
     * otherwise the stored mSearchObject is searched directly.
     */
    String id;

    /**
     * The activity handed to BasePresenter is the activity field used throughout for settings,
     * analytics, the db helper and the database manager.
     */
    public ISearchPresenterImp(MainActivity activity) {
        super(activity);
    }

    /**
     * Only page values 19, 20 and 21 are handled; any other value returns without calling the
     * view. Page 19 can also return silently, when text is empty or its split yields no tokens.
     */
    @Override
    public void searchSongSyrevio(String text, String q, int page) {
        ArrayList<SyrevioDataObject> lstInfo = new ArrayList<>();
        boolean isGetAll = false;
        String[] data;
        // Single KeyWord
        switch (page) {
            case 19:

                // An empty keyword ends the call here, so the view gets no callback at all for it.
                if (!StringUtils.isEmptyString(text)) {
                    // Get ID
                    int id;
                    // Numeric text is taken as the id directly; other text is matched against
                    // genre names by getGenreId, which gives -12 when nothing matches.
                    if (StringUtils.isNumber(text)) id = Integer.parseInt(text);
                    else id = getGenreId(text.trim());
                    // Get Data
                    if (id == -12) {
                        // For an unmatched keyword, the upper-cased text is broken into tokens for
                        // SearchObject.data, and how it is broken depends on the characters it
                        // contains.
                        String upperText = text.trim().toUpperCase(Locale.US);
                        // Without special characters, all whitespace is removed and split("")
                        // breaks what is left into single characters, so "ab c" becomes the pieces
                        // A, B and C.
                        if (!StringUtils.isContainsSpecialCharacter(upperText)) {
                            if (StringUtils.isContainsSpaceCharacter(upperText)) {
                                data = upperText.replaceAll("\\s", "").split("");
                            } else {
                                data = upperText.split("");
                            }
                        } else {
                            // With special characters, Han-script text is still split per
                            // character, while other text is split on single whitespace characters
                            // into words.
                            if (StringUtils.containsHanScript(upperText)) data = upperText.split("");
                            else data = upperText.split("\\s");
                        }
                    } else if (id != 17) {
                        // A matched genre id other than 17 becomes a two-element array: "-1"
                        // followed by the id as a string.
                        data = new String[2];
                        data[0] = String.valueOf(-1);
                        data[1] = String.valueOf(id);
                    } else data = null;
                    // Search.
                    if ((data != null && data.length > 0) || id == 17) {
                        // A new SearchObject replaces the previous one here, so a later loadMore
                        // for page 19 continues from this search.
                        mSearchObject = new SearchObject();
                        mSearchObject.genreId = id;
                        mSearchObject.data = data;
                        mSearchObject.keyword = text.trim();
                        // Asks for 10 results with isGetAll false.
                        lstInfo = activity.mCouchBaseMng.findSyrevioDataObjects(mSearchObject, 10, isGetAll);
                        // Puts singers ahead of songs. Every other pair compares equal, and since
                        // Collections.sort is stable the source order is kept within each kind.
                        if (lstInfo != null && lstInfo.size() > 0)
                            Collections.sort(lstInfo, new Comparator<SyrevioDataObject>() {
                                @Override
                                public int compare(SyrevioDataObject lhs, SyrevioDataObject rhs) {
                                    if (lhs instanceof SingerObject && rhs instanceof SongObject)
                                        return -1;
                                    else if (lhs instanceof SongObject && rhs instanceof SingerObject)
                                        return 1;
                                    else return 0;
                                }
                            });
                        // The false flag tells the view that this list replaces what it shows
                        // rather than extending it.
                        getView().onSearchSongSyrevioSuccess(lstInfo,false);
                    }
                }
                return;
            case 20:
                // Page 20 passes the raw text to getSongOfSingers with a limit of 10 and does not
                // check for empty text.
                lstInfo = activity.mCouchBaseMng.getSongOfSingers(text, 10);
                getView().onSearchSongSyrevioSuccess(lstInfo,false);
                return;
            case 21:
                // Text "17" selects getNewestDatas; any other text is treated as a genre key for
                // getDatasOfGenres. Both ask for 10 items.
                if (text.equals(String.valueOf(17)))
                    lstInfo = activity.mCouchBaseMng.getNewestDatas(-1, 10);
                else
                    lstInfo = activity.mCouchBaseMng.getDatasOfGenres(-1, text, 10);
                getView().onSearchSongSyrevioSuccess(lstInfo,false);
                return;

        }
    }

    /**
     * startSearchYoutubeTab resets the API-key page token before it searches; the view always gets
     * the false flag here, whatever isLoadMore is.
     */
    @Override
    public void searchSongYT(String text,boolean isLoadMore,boolean shouldDismiss) {
        getView().onSearchSongYTSuccess(startSearchYoutubeTab(text,isLoadMore,shouldDismiss), false);
    }

    /**
     * Mirrors startSearchYoutubeTab for an appended page: the cached backend is asked with
     * isLoadMore true and the caller's position, and the result is reported with the true flag.
     */
    @Override
    public void loadMoreYT(String keyword,String q, int page, int position) {
        ArrayList<SyrevioDataObject> list = new ArrayList<>();
        // With the only-offline setting on, this needs only the general NAS flag, unlike the
        // first-page search, which also checks the YouTube NAS flag.
        if (ApplicationUtils.isInternetAvailable()) {
            if (SettingManager.getOnlyOff(activity)) {
                if (SettingManager.getEnableNas(activity)) {
                    list = searchSongFromYouTubeOffline(keyword, 300L);
                }
            } else {
                DBLog.e(TAG, "optionYoutube : " + SettingManager.getOptionYoutube(activity));
                DBLog.e(TAG, "optionYTCachedCached: " + SettingManager.getOptionYoutubeCached(activity));
                String optionYTActive = SettingManager.getOptionYoutube(activity);
                // isLoadMore true makes a cached newpipe option continue from nextPage instead of
                // starting over.
                list = searchYtWithOption(keyword,true, SettingManager.getOptionYoutubeCached(activity),position);
                // neu ko co bai hat thic mo another kenh tim kiem Youtube
                if ((list == null || list.size() == 0)) {
                    // The active options are tried in their listed order, and the loop stops at
                    // the first one that returns songs; for "newpipe,apikey", apikey is only
                    // reached when newpipe gives nothing. In this loop newpipe is skipped entirely
                    // while nextPage is null.
                    String[] youtube = optionYTActive.split(",");
                    for (int i = 0; i < youtube.length; i++) {
                        switch (youtube[i]) {
                            case "apikey":
                                list = searchSongFromYouTubeWithKey(keyword, 10L);
                                if (list != null && list.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "apikey");
                                }
                                break;
                            case "newpipe": {
                                if (nextPage != null) {
                                    list = searchMoreNewpipe(keyword, nextPage);
                                    if (list != null && list.size() > 0) {
                                        SettingManager.setOptionYoutubeCached(activity, "newpipe");
                                    }
                                }
                            }
                            break;
                            case "google":
                                list = searchSongFromYouTubeWithGoogle(keyword, position);
                                if (list != null && list.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "google");
                                }
                                break;
                            case "server":
                                list = searchSongFromYouTubeWithServerSyrevio(keyword, position);
                                if (list != null && list.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "server");
                                }
                                break;
                        }
                        if (list != null && list.size() > 0) {
                            break;
                        }
                    }
                    // When every listed backend fails, the NAS index is tried. A hit stores the
                    // current time and caches "OFF", so later searches go to the NAS branch of
                    // searchYtWithOption until its five-minute window has passed.
                    if (list == null || list.size() == 0) {
                        if (SettingManager.getEnableNas(activity)) {
                            list = searchSongFromYouTubeOffline(keyword, 300L);
                            if (list != null && list.size() > 0) {
                                SettingManager.setOptionYTTime(activity, System.currentTimeMillis());
                                SettingManager.setOptionYoutubeCached(activity, "OFF");
                            }
                        }
                    }
                }


            }
        } else {
            // Without internet, the NAS index is used only when both NAS flags are on; otherwise
            // the view receives an empty list.
            if (SettingManager.getEnableNas(activity) && SettingManager.getEnableYoutubeNas(activity)) {
                list = searchSongFromYouTubeOffline(keyword, 300L);
            }
        }

        // The true flag tells the view to append this page.
        getView().onSearchSongYTSuccess(list, true);
    }

    /**
     * The caller's position is used as the SoundCloud page number. Without internet the view
     * receives an empty list, and with online search disabled the online helper returns null,
     * which is passed to the view as is.
     */
    @Override
    public void loadMoreSC(String keyword,String type, int page, int position) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (ApplicationUtils.isInternetAvailable()) {
            if (SettingManager.getOnlySoundCloudOff(activity) && SettingManager.getEnableNas(activity)) listSong = searchSongFromSoundCloundOffline(keyword,"",position);
            else listSong = searchSongFromSoundClound(keyword,"",position);
        }
        getView().onSearchSongSCSuccess(listSong,true);
    }

    @Override
    public void loadMore(String keyword,String type,int page,int position) {
        // Each case reports through onSearchSongSyrevioSuccess with the true flag; page values
        // other than 19, 20 and 21 return without a callback.
        switch (page) {
            // Keyword "17" pages through the newest items from position. Any other keyword uses
            // the singer key in id, falling back to the stored mSearchObject when that key yields
            // nothing. findSyrevioDataObjects gets no position argument, only that stored object.
            case 19:
                ArrayList<SyrevioDataObject> lstInfo = new ArrayList<>();
                // Single KeyWord
                    if (!keyword.equals(String.valueOf(17)))
                        // Single KeyWord
                        if (!TextUtils.isEmpty(id)) {
                            lstInfo = activity.mCouchBaseMng.getSongOfSingers(id, position, 10);
                            if (lstInfo == null || lstInfo.size() == 0)
                                lstInfo = activity.mCouchBaseMng.findSyrevioDataObjects(mSearchObject, 10, false);
                        } else
                            lstInfo = activity.mCouchBaseMng.findSyrevioDataObjects(mSearchObject, 10, false);
                        else
                            lstInfo = activity.mCouchBaseMng.getNewestDatas(-1, 10, position);
                getView().onSearchSongSyrevioSuccess(lstInfo,true);
                return;
            // Same singer lookup as page 20 of searchSongSyrevio, but starting at position.
            case 20:
                ArrayList<SyrevioDataObject> lstInfoSinger = new ArrayList<>();
                lstInfoSinger = activity.mCouchBaseMng.getSongOfSingers(keyword, position, 10);
                getView().onSearchSongSyrevioSuccess(lstInfoSinger,true);
                return;
            // Same split as page 21 of searchSongSyrevio, with position added as the offset.
            case 21:
                ArrayList<SyrevioDataObject> lstInfoGenre = new ArrayList<>();
                if (keyword.equals(String.valueOf(17)))
                    lstInfoGenre = activity.mCouchBaseMng.getNewestDatas(-1, 10, position);
                else
                    lstInfoGenre = activity.mCouchBaseMng.getDatasOfGenres(-1, keyword, position, 10);

                getView().onSearchSongSyrevioSuccess(lstInfoGenre,true);
                return;

        }

    }

    /**
     * Online, the SoundCloud API is used unless the only-offline setting is on, and in that case
     * the NAS index is searched without checking the NAS flag. Offline, the NAS index is searched
     * only when the NAS flag is on. Every path asks for page 1.
     */
    @Override
    public void searchSongSC(String text) {
        ArrayList<SyrevioDataObject> list = new ArrayList<>();
        // Get Search Online or Offline
        if (ApplicationUtils.isInternetAvailable()) {
            if(!SettingManager.getOnlySoundCloudOff(activity)) list = searchSongFromSoundClound(text,"",1);
            else list = searchSongFromSoundCloundOffline(text,"",1);
        }
        else{
            if (SettingManager.getEnableNas(activity)) list = searchSongFromSoundCloundOffline(text,"",1);
        }
        getView().onSearchSongSCSuccess(list, false);
    }
    /**
     * Returns null, not an empty list, when online SoundCloud search is turned off. Tracks become
     * SongObjects whose id is "S" plus the track id, with genre "3" and the search text stored in
     * both name fields.
     */
    private ArrayList<SyrevioDataObject> searchSongFromSoundClound(String text, String q, int page) {
     if(!SettingManager.isSearchOnlineSoundClound(activity)) return null;
     DBLog.e(TAG,"searchSongFromSoundClound page: " + page);
     DBLog.e(TAG,"searchSongFromSoundClound client_id: " + StringUtils.isEmptyString(SettingManager.getClientKeySoundCloud()));
     ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
     String client_id;
     // The client id is kept in SettingManager. When none is stored, one is fetched from the
     // extractor and saved, so later calls reuse it.
     if(StringUtils.isEmptyString(SettingManager.getClientKeySoundCloud())){
         client_id = ExtractorHelper.clientId();
         SettingManager.setClientKeySoundCloud(client_id);
     }else{
         client_id = SettingManager.getClientKeySoundCloud();
     }
     String query = ApplicationUtils.deAccent(text);
     // Logs an analytics event that pairs the client id with the device serial number.
     Bundle bundle0 = new Bundle();
     bundle0.putString("content_type", client_id);
     bundle0.putString("value", ApplicationUtils.getSerialNumber());
     activity.mFirebaseAnalytics.logEvent("client_id", bundle0);
     DBLog.e(TAG," client_id: " + SettingManager.getClientKeySoundCloud());

     // The key is read back from SettingManager, so a client id fetched and saved just above is
     // the one used.
     ResultSoundSloud mObjectSoundCloud = SyrevioNetUtils.searchTextSoundClound(query,SettingManager.getClientKeySoundCloud(),  q, page);
     DBLog.e(TAG,"onNext client_id: " + SettingManager.getClientKeySoundCloud());
     List<SoundCloudObject> listSoundCloud = new ArrayList<>();
     if(mObjectSoundCloud!=null){
         listSoundCloud = mObjectSoundCloud.getSoundCloudObject();
         DBLog.e(TAG,"onNext url_nextpage: " + listSoundCloud.size());
         if (listSoundCloud != null) {
             for (SoundCloudObject mSoundCloudObject : listSoundCloud) {
                 SongObject song = new SongObject("S" + mSoundCloudObject.getId(), -1, mSoundCloudObject.getTitle(), text, text);
                 song.setVideoPath(mSoundCloudObject.getPermalink_url());
                 song.setRealLinkImage(mSoundCloudObject.getArtwork_url());
                 song.setGenreId("3");
                 song.setDescription(mSoundCloudObject.getDescription());
                 SettingManager.getEnableNas(activity);
                 listSong.add(song);
             }
         }
     }

     else {
         // A null response is taken as a sign that the client id no longer works: a replacement is
         // requested and stored for the next search, and this call returns an empty list.
         getClientSoundCloud(SettingManager.getClientKeySoundCloud());
     }

     return listSong;
    }
    /**
     * Searches the NAS SoundCloud index that is read through the activity's db helper; the q and
     * page arguments are not used in the query.
     */
    private ArrayList<SyrevioDataObject> searchSongFromSoundCloundOffline(String text, String q, int page){
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        String query = ApplicationUtils.deAccent(text).toLowerCase().trim();
        query.replaceAll("\\s","*");
        // The query is de-accented, lower-cased, trimmed and stripped of all whitespace, so "Hello
        // World" is searched as "helloworld".
        query = query.replaceAll("\\s","");
        List<SongSoundCloud> lstSong = new ArrayList<>();
        Log.e("OFFLINE","query: " + query);
        if (SettingManager.isSortKaraoke(activity))
        {
            lstSong = activity.getDbHelper().searchSCOffline(false, query);
        }
        else {
            lstSong = activity.getDbHelper().searchSCOffline(true, query);
        }
        if (lstSong != null&&lstSong.size() > 0) {
            for (SongSoundCloud song : lstSong)  {
                SongObject mSongObject = new SongObject("S" + song.getSongid(), -1, song.getTitle(), text, text);
                mSongObject.setSoundCloudOffline(true);
                // Cover images come from the dedicated NAS SoundCloud address on port 8888 when
                // one is set, otherwise from the general NAS address with no port. The file name
                // is "a" plus the song id plus ".jpg".
                if (!StringUtils.isEmptyString(SettingManager.getNasSoundCloudIP(activity))) {
                    mSongObject.setRealLinkImage("http://" + SettingManager.getNasSoundCloudIP(activity) + ":8888/soundcloud_datas/a" + song.getSongid() + ".jpg");
                } else {
                    mSongObject.setRealLinkImage("http://" + SettingManager.getNasIp(activity) + "/soundcloud_datas/a" + song.getSongid() + ".jpg");
                }
                mSongObject.setGenreId("3");
                // The offline SoundCloud result carries both the SoundCloud-offline flag and the
                // YouTube-offline flag.
                mSongObject.setIsYoutubeOffline(true);
                mSongObject.setAuthor(song.getUsername());
                listSong.add(mSongObject);
            }
        } else
        {
            // An empty or null result from the db helper gives back an empty list, never null.
            Log.e("OFFLINE_EMPTY","nothing here");
        }
        return listSong;
    }
    /**
     * Asks the backend for a replacement client id. The request carries the current time in
     * milliseconds, the MD5 of that time joined to a fixed salt, and the old id. The stored key
     * changes only when a KeySoundCloud comes back.
     */
    private void getClientSoundCloud(String client_id) {

        String tsMillis = String.valueOf(System.currentTimeMillis());
        String valCrypt = ApplicationUtils.md5(tsMillis + "SOUNDCLOUD_SALT_PLACEHOLDER");

        KeySoundCloud keySoundCloud = SyrevioNetUtils.getClientIdFB(activity, tsMillis, valCrypt, client_id);
        if (keySoundCloud != null) {
            SettingManager.setClientKeySoundCloud(keySoundCloud.getNewclientid());
        }
    }
    /**
     * Matches the word against the names in activity.mListGenreOnline, ignoring case, and takes
     * the first match. It returns -12 when the activity or its genre list is missing or empty, or
     * when no name matches.
     */
    public int getGenreId(String word) {
        int id = -12;
        DBLog.e(TAG, "===============>word " + word);
        if (activity != null && activity.mListGenreOnline != null && activity.mListGenreOnline.size() > 0)
            for (GenreObject mGenreObject : activity.mListGenreOnline) {
                DBLog.e(TAG, "mGenreObject: " + mGenreObject.getName() + " - " + mGenreObject.getId());
                if (mGenreObject.getName().equalsIgnoreCase(word)) {
                    DBLog.e(TAG, "mGenreObject id: " + mGenreObject.getName() + " - " + mGenreObject.getId());
                    id = mGenreObject.getId();
                    break;
                }
            }

        return id;

    }
    /**
     * Resetting youtubePageToken makes the API-key backend start at the first page. nextPage is
     * not reset here; a newpipe search replaces it only when a page comes back.
     */
    private ArrayList<SyrevioDataObject> startSearchYoutubeTab(String query,boolean isLoadMore,boolean shouldDismiss) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        youtubePageToken = null;
        if (ApplicationUtils.isInternetAvailable()) {

            // With the only-offline setting on, only the NAS index is searched, and only when both
            // NAS flags are on.
            if (SettingManager.getOnlyOff(activity)) {
                if (SettingManager.getEnableNas(activity)&&SettingManager.getEnableYoutubeNas(activity)) {
                    listSong = searchSongFromYouTubeOffline(query, 300L);
                }
            } else {
                DBLog.e(TAG, "optionYoutube : " + SettingManager.getOptionYoutube(activity));
                DBLog.e(TAG, "optionYTCachedCached: " + SettingManager.getOptionYoutubeCached(activity));
                String optionYTActive = SettingManager.getOptionYoutube(activity);
                String optionYoutubeCached = SettingManager.getOptionYoutubeCached(activity);
                // The cached backend is tried first, with position 1. A null result, which comes
                // from an empty cache, is treated the same as an empty list.
                listSong = searchYtWithOption(query, isLoadMore, optionYoutubeCached,1);

                // neu ko co bai hat thic mo another kenh tim kiem Youtube
                if ((listSong == null || listSong.size() == 0) && !StringUtils.isEmptyString(optionYTActive)) {
                    String[] youtube = optionYTActive.split(",");
                    for (int i = 0; i < youtube.length; i++) {
                        switch (youtube[i]) {
                            case "apikey":
                                listSong = searchSongFromYouTubeWithKey(query, 10L);
                                if (listSong != null && listSong.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "apikey");
                                }
                                break;
                            case "google":
                                ArrayList<SyrevioDataObject> listGoogleHTML = searchSongFromYouTubeWithGoogle(query, 1);
                                if (listGoogleHTML != null && listGoogleHTML.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "google");
                                }
                                // Falls through to the newpipe search.
                            case "newpipe": {
                                listSong = searchNewpipe(query);
                                if (listSong != null && listSong.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "newpipe");
                                }
                            }
                            break;
                            case "server":
                                listSong = searchSongFromYouTubeWithServerSyrevio(query, 1);
                                if (listSong != null && listSong.size() > 0) {
                                    SettingManager.setOptionYoutubeCached(activity, "server");
                                }
                                break;
                        }
                        if (listSong != null && listSong.size() > 0) {
                            break;
                        }
                    }
                    // If every option fails, a NAS hit stores the time and caches "OFF", which
                    // routes the next five minutes of searches to the NAS index.
                    if (listSong == null || listSong.size() == 0) {
                        if (SettingManager.getEnableNas(activity)&&SettingManager.getEnableYoutubeNas(activity)) {
                            listSong = searchSongFromYouTubeOffline(query, 300L);
                            if (listSong != null && listSong.size() > 0) {
                                SettingManager.setOptionYTTime(activity, System.currentTimeMillis());
                                SettingManager.setOptionYoutubeCached(activity, "OFF");
                            }
                        }
                    }
                }
            }
        } else {
                // Without internet, the NAS index is searched without checking either NAS flag.
                listSong = searchSongFromYouTubeOffline(query, 10);
        }
        return listSong;
    }
    /**
     * Runs only the backend named by the cached option and refreshes that option on success. An
     * empty option returns null, and an unrecognised name returns an empty list.
     */
    private ArrayList<SyrevioDataObject> searchYtWithOption(String query, boolean isLoadMore, String optionYoutubeCached,int position) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (StringUtils.isEmptyString(optionYoutubeCached)) return null;
        switch (optionYoutubeCached) {
            case "apikey":
                listSong = searchSongFromYouTubeWithKey(query, 10L);
                if (listSong != null && listSong.size() > 0) {
                    SettingManager.setOptionYoutubeCached(activity, "apikey");
                }
                break;
            case "newpipe":
                Log.e(TAG, "searchNewpipe startP:b " + isLoadMore);
                // On an appended page, newpipe continues from nextPage and gives an empty list
                // when there is none. Otherwise it starts a new search, which also refreshes
                // nextPage.
                if (isLoadMore) {
                    if (nextPage != null) {
                        listSong = searchMoreNewpipe(query, nextPage);
                    }
                } else {
                    listSong = searchNewpipe(query);
                }
                if (listSong != null && listSong.size() > 0) {
                    SettingManager.setOptionYoutubeCached(activity, "newpipe");
                }
                break;
            case "server":
                listSong = searchSongFromYouTubeWithServerSyrevio(query, position);
                if (listSong != null && listSong.size() > 0) {
                    SettingManager.setOptionYoutubeCached(activity, "server");
                }
                break;
            case "google":
                listSong = searchSongFromYouTubeWithGoogle(query,position);
                if (listSong != null && listSong.size() > 0) {
                    SettingManager.setOptionYoutubeCached(activity, "google");
                }
                break;
            // "OFF" still returns the NAS results but clears the cached option once 300000 ms have
            // passed since it was set. For example, set at T, a search at T+200000 stays offline,
            // while one at T+310000 clears the option, so the search after it goes back to the
            // online fallbacks. With either NAS flag off, nothing is searched and the option stays
            // "OFF".
            case "OFF":
                Log.e(TAG, "searchSongFromYouTubeOffline start");
                if (SettingManager.getEnableNas(activity)&&SettingManager.getEnableYoutubeNas(activity)) {
                    listSong = searchSongFromYouTubeOffline(query, 300L);
                    long currentT = System.currentTimeMillis();
                    long currentTOff = SettingManager.getOptionYTTime(activity);
                    long differentTime = currentT - currentTOff;
                    DBLog.e(TAG, "CurrentTime OFF : " + differentTime);
                    if (differentTime >= 300000L) {
                        SettingManager.setOptionYoutubeCached(activity, "");
                    }
                }
                break;
        }
        return listSong;
    }
    /**
     * The karaoke setting appends " karaoke" to the query before the extractor is asked for the
     * page after nextPage.
     */
    private ArrayList<SyrevioDataObject> searchMoreNewpipe(String query, Page nextPage) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (SettingManager.isSortKaraoke(activity)) query = query.concat(" karaoke");
        listSong = searchMoreNewpipeOnline(query, nextPage);
        // Fall back to the SyrevioNetUtils search when the extractor gives nothing. Its page then
        // overwrites nextPage, even if that page is null.
        if (listSong.size() == 0) {
            SearchInfoYoutube youtubeNewpipe = SyrevioNetUtils.searchMoreForNewpipe(activity, query);
            if (youtubeNewpipe != null) {
                this.nextPage = youtubeNewpipe.getPage();
                if (youtubeNewpipe != null && youtubeNewpipe.getLstSong().size() > 0) {
                    for (SongObject mSongObject : youtubeNewpipe.getLstSong()) {
                    }
                    listSong.addAll(youtubeNewpipe.getLstSong());
                }
            }
        }
        Log.e("NEWPIPE", "handleResult: song " + listSong.size());
        return listSong;
    }
    /**
     * Asks the extractor on service 0 with the "videos" content filter and no sort filter.
     * nextPage advances only when a further page exists, so on the last page it keeps its old
     * value.
     */
    private ArrayList<SyrevioDataObject> searchMoreNewpipeOnline(String query, Page nextPage) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        ListExtractor.InfoItemsPage<InfoItem> calltoNewPipe = ExtractorHelper.getMoreSearchItems(0, query, Collections.singletonList("videos"), "", nextPage);
        if (calltoNewPipe != null) {
            if (calltoNewPipe.getNextPage() != null) {
                this.nextPage = calltoNewPipe.getNextPage();
            }
            if (calltoNewPipe.getItems().size() > 0) {
                for (InfoItem item : Collections.unmodifiableList(calltoNewPipe.getItems())) {
                    // The song id is "Y" followed by the last 11 characters of the item URL. For a
                    // URL ending in v=abcdefghijk that gives Yabcdefghijk, and the first thumbnail
                    // becomes the cover. The cast to StreamInfoItem relies on the videos filter
                    // returning stream items.
                    SongObject mSongObject = new SongObject("Y" + item.getUrl().substring(item.getUrl().length() - 11, item.getUrl().length()), -1, item.getName(), query, query);
                    mSongObject.setVideoPath(item.getUrl());
                    mSongObject.setRealLinkImage(item.getThumbnails().get(0).getUrl());
                    mSongObject.setDescription(((StreamInfoItem) item).getUploaderName());
                    listSong.add(mSongObject);
                }
            }
        }
        return listSong;
    }

    /**
     * Starts a new newpipe search, appending " karaoke" when the karaoke setting is on. If the
     * extractor gives nothing, the SyrevioNetUtils search is used instead and its page replaces
     * nextPage, even when that page is null.
     */
    private ArrayList<SyrevioDataObject> searchNewpipe(String query) {
        Log.e("NEWPIPE", "handleResult: searchNewpipe");
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (SettingManager.isSortKaraoke(activity)) query = query.concat(" karaoke");
        Log.e("NEWPIPE", "handleResult: searchText " + query);
        listSong = searchNewpipeOnline(query);
        if (listSong.size() == 0) {
            SearchInfoYoutube youtubeNewpipe = SyrevioNetUtils.searchForNewpipe(activity, query);
            if (youtubeNewpipe != null) {
                nextPage = youtubeNewpipe.getPage();
                if (youtubeNewpipe != null && youtubeNewpipe.getLstSong().size() > 0) {
                    for (SongObject mSongObject : youtubeNewpipe.getLstSong()) {
                    }
                    Log.e("NEWPIPE", "handleResult: song " + youtubeNewpipe.getLstSong());
                }
                listSong.addAll(youtubeNewpipe.getLstSong());
            }
        }
        return listSong;
    }
    /**
     * On success, returns the API page selected by youtubePageToken and stores the next token. If
     * an exception is thrown or the response has no item list, the error is printed,
     * activity.getKeyApiYouTube(activity, 1) is called and an empty list is returned. When online
     * search is disabled or there is no internet, the NAS index is searched instead if both NAS
     * flags are on.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithKey(String query, long limit) {
        Log.d("YTKEY","searchSongFromYouTube searchSongFromYouTubeWithKey: ");
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (SettingManager.isSearchOnline() && ApplicationUtils.isInternetAvailable()) {
            try {
                // The request initializer does nothing, so authorization relies on the API key set
                // below.
                youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("youtube-cmdline-search-sample").build();

                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");

                // Set the developer key for non-authenticated requests.
                String apiKey = SettingManager.getKeyYouTube(activity);
                DBLog.e(TAG, "apiKey search: " + apiKey);
                search.setKey(apiKey);


                if (!SettingManager.isSortKaraoke(activity)) {
                    search.setQ(query);
                } else {
                    // In karaoke mode the query joins two phrasings with "|", so "hello" is sent
                    // as "karaoke hello|beat hello".
                    search.setQ("karaoke " + query + "|beat " + query);
                }

                // Restrict the search results to only include videos.
                search.setType("video");
                // An empty safe-search setting is saved as "moderate" before use, so later calls
                // read that value back.
                if(TextUtils.isEmpty(SettingManager.getYoutubeSafeSearch(activity))){
                    SettingManager.setYoutubeSafeSearch(activity,"moderate");
                }
                search.setSafeSearch(SettingManager.getYoutubeSafeSearch(activity));
                // To increase efficiency, only retrieve the fields that the
                // application uses.
                search.setFields("nextPageToken,items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url,snippet/channelTitle)");
                // The callers pass 10 here; the token is null on the first page after
                // startSearchYoutubeTab resets it.
                search.setMaxResults(limit);
                search.setPageToken(youtubePageToken);
                Log.e("YTKEY", "youtubePageToken: " + youtubePageToken  + " getYoutubeSafeSearch: " + SettingManager.getYoutubeSafeSearch(activity)+ " \nkey youtube: " + apiKey);
                // Call the API.
                SearchListResponse searchResponse = search.execute();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Iterator<SearchResult> iteratorSearchResults = searchResultList.iterator();

                    if (!iteratorSearchResults.hasNext()) {
                        System.out.println(" There aren't any results for your query.");
                    }

                    while (iteratorSearchResults.hasNext()) {

                        SearchResult singleVideo = iteratorSearchResults.next();
                        ResourceId rId = singleVideo.getId();
                        // Only results of kind youtube#video become songs, with the watch URL
                        // built from the video id and the default thumbnail as cover.
                        if (rId.getKind().equals("youtube#video")) {
                            Thumbnail thumbnail = singleVideo.getSnippet().getThumbnails().getDefault();
                            SongObject mSongObject = new SongObject("Y" + rId.getVideoId(), -1, singleVideo.getSnippet().getTitle(), query, query);
                            mSongObject.setVideoPath("https://www.youtube.com/watch?v=" + rId.getVideoId());
                            mSongObject.setRealLinkImage(thumbnail.getUrl());
                            mSongObject.setDescription(singleVideo.getSnippet().getChannelTitle());

                            listSong.add(mSongObject);
                        }
                    }
                    // Stored after the list is built, so the next API-key call with the same query
                    // fetches the following page.
                    youtubePageToken = searchResponse.getNextPageToken();
                    return listSong;
                }
            } catch (GoogleJsonResponseException e) {
                System.err.println("There was a service error: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
            } catch (IOException e) {
                System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (activity!=null) activity.getKeyApiYouTube(activity, 1);
        } else {
            Log.d("YTKEY","searchSongFromYouTube TYPE_SEARCH_YOUTUBE: " + 0);
            if (SettingManager.getEnableNas(activity)&&SettingManager.getEnableYoutubeNas(activity)) {
                listSong = searchSongFromYouTubeOffline(query, 300L);
            }
        }
        return listSong;
    }
    /**
     * Uses the same normalization as the SoundCloud offline search, with whitespace removed after
     * lower-casing. Here a true flag is passed to searchYtOffline when karaoke sorting is on.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeOffline(String query, long limit) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        String text = ApplicationUtils.deAccent(query).toLowerCase().trim();
        text.replaceAll("\\s","*");
        text = text.replaceAll("\\s","");
        List<SongObjectRealm> lstSong = new ArrayList<>();
        Log.e("OFFLINE","query: " + text);
        if (SettingManager.isSortKaraoke(activity))
        {
            lstSong = activity.getDbHelper().searchYtOffline(true, text);
        }
        else {
            lstSong = activity.getDbHelper().searchYtOffline(false, text);
        }
        if (lstSong != null&&lstSong.size() > 0) {
            for (SongObjectRealm song : lstSong)  {
                SongObject mSongObject = new SongObject("Y" + song.getId(), -1, song.getTitle(), query, query);
                mSongObject.setIsYoutubeOffline(true);
                mSongObject.setVideoPath("https://www.youtube.com/watch?v=" + song.getId());
                // NasYoutubeIP
                if (!StringUtils.isEmptyString(SettingManager.getNasYoutubeIP(activity))) {
                    // The cover comes from the dedicated NAS YouTube address on port 8888 when one
                    // is set, otherwise from the general NAS address. The file name is the bare
                    // video id plus ".jpg".
                    mSongObject.setRealLinkImage("http://" + SettingManager.getNasYoutubeIP(activity) + ":8888/youtube_datas/" + song.getId() + ".jpg");
                } else {
                    mSongObject.setRealLinkImage("http://" + SettingManager.getNasIp(activity) + "/youtube_datas/" + song.getId() + ".jpg");
                }

                mSongObject.setDescription(song.getChannel());
                listSong.add(mSongObject);
            }
        }
        return listSong;
    }
    /**
     * Sends the query, with " karaoke" added when karaoke sorting is on, plus the position as a
     * string, a fixed version string and the stored serial to the Syrevio server.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithServerSyrevio(String query, int positon) {
        Log.e(TAG, "searchSongFromYouTubeWithServerSyrevio start + " + positon);
        String searchText = SettingManager.isSortKaraoke(activity) ? query.concat(" karaoke") : query;
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        SyrevioNetUtils.getSearchYTServerSyrevio(searchText, positon + "", "2.3.0.3", SettingManager.getSerial(activity)).
                debounce(10, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<DataYoutubeYT>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataYoutubeYT dataYoutubeYT) {
                for (DataYoutubeYT.Results mYoutubeVideo : dataYoutubeYT.getResults()) {
                    // Each result becomes a "Y" plus video id song, with the uploader's username
                    // as description.
                    SongObject song = new SongObject("Y" + mYoutubeVideo.getVideo().getId(), -1, mYoutubeVideo.getVideo().getTitle(), query, query);
                    song.setDescription(mYoutubeVideo.getUploader().getUsername());
                    song.setVideoPath(mYoutubeVideo.getVideo().getUrl());
                    song.setRealLinkImage(mYoutubeVideo.getVideo().getThumbnail_src());
                    Log.d("TAG", "Search SVSyrevio Song: " + song.getId() + "-" + song.getNameForSearch() + "-" + song.getDescription());
                    listSong.add(song);
                }
                Log.e("TAG", "ParserServerSyrevio listSong: " + listSong.size());
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "ParserServerSyrevio onFailure: " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
        return listSong;
    }

    /**
     * Searches Google's video results restricted to youtube.com, with " karaoke" added in karaoke
     * mode. The position becomes the start offset, and up to 20 results are asked for per page.
     */
    private ArrayList<SyrevioDataObject> searchSongFromYouTubeWithGoogle(String query, long positon) {
        Log.e(TAG, "searchSongFromYouTube searchSongFromYouTubeWithGoogle");
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        if (SettingManager.isSortKaraoke(activity)) query = query.concat(" karaoke");
        ParserGoogleHTML parserWatchHTML = new ParserGoogleHTML();
        String url = "https://www.google.com/search?q=" + Uri.encode("site:youtube.com " + query) + "&tbm=vid&start=" + positon + "&num=20";
        Log.e(TAG, "SearchGoogleHtml: " + url);
        // The scrape runs on an AsyncTask, but get() waits for it to finish. An interruption or an
        // execution failure is printed, and the empty list is returned.
        parserWatchHTML.execute(url);
        try {
            listSong = parserWatchHTML.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return listSong;
    }
    /**
     * Same conversion as searchMoreNewpipeOnline, but for a first page. nextPage is replaced only
     * when the result carries a following page.
     */
    private ArrayList<SyrevioDataObject> searchNewpipeOnline(String query) {
        ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
        SearchInfo calltoNewPipe = ExtractorHelper.searchFor(0, query, Collections.singletonList("videos"), "");
        if (calltoNewPipe != null) {
            if (calltoNewPipe.getNextPage() != null) {
                nextPage = calltoNewPipe.getNextPage();
            }
            if (calltoNewPipe.getRelatedItems().size() > 0) {
                for (InfoItem item : calltoNewPipe.getRelatedItems()) {
                    SongObject mSongObject = new SongObject("Y" + item.getUrl().substring(item.getUrl().length() - 11, item.getUrl().length()), -1, item.getName(), query, query);
                    mSongObject.setVideoPath(item.getUrl());
                    mSongObject.setRealLinkImage(item.getThumbnails().get(0).getUrl());
                    mSongObject.setDescription(((StreamInfoItem) item).getUploaderName());
                    listSong.add(mSongObject);
                }
                Log.e("NEWPIPE", "handleResult: song " + listSong.size());
            }
        }
        return listSong;
    }


    /**
     * Scrapes one Google results page into SongObjects. Links are deduplicated by video id, so the
     * first link for an id wins.
     */
    class ParserGoogleHTML extends AsyncTask<String, Void, ArrayList<SyrevioDataObject>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SyrevioDataObject> doInBackground(String... strings) {
            ArrayList<SyrevioDataObject> listSong = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            try {
                Elements content = Jsoup.connect(strings[0]).get().select("a[href*=youtube.com/watch]");
                String id = "";
                String name = "";
                String channel = "";
                for (Element divSearch : content) {
                    name = divSearch.text();
                    String url = divSearch.attr("href");
                    if (url.startsWith("https://www.youtube.com")) {
                        URL aURL = new URL(url);
                        channel = "";
                        Map<String, List<String>> params = FragmentMainSearch.splitQuery(aURL);
                        // The channel name is the last span inside the result's ".KzX2cf" block.
                        Elements channelName = divSearch.select(".KzX2cf span");
                        if (channelName != null && channelName.last() != null)
                            channel = channelName.last().text();
                        // Links without a v query parameter, or with empty anchor text, are
                        // skipped.
                        if (params.get("v") != null && params.get("v").size() > 0) {
                            id = params.get("v").get(0);
                            if (!TextUtils.isEmpty(name)) {
                                String title = name;
                                String[] aTitle = title.split("https://www.youtube.com");
                                if (aTitle.length > 1) {
                                    name = aTitle[0];
                                }
                                String[] arrTitle = name.split(" ", 2);

                                if (arrTitle.length > 1) {
                                    name = arrTitle[1];
                                } else {
                                    name = arrTitle[0];
                                }
                                // The cover is built from the video id rather than scraped, and
                                // the cleaned title fills all three name fields.
                                String urlCover = "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
                                SongObject song = new SongObject("Y" + id, -1, name, name, name);
                                song.setVideoPath("https://www.youtube.com/watch?v=" + id);
                                song.setRealLinkImage(urlCover);
                                song.setDescription(channel);


                                // The ids list holds the ids already added, so a video linked
                                // several times on the page appears once.
                                if (!ids.contains(id)) {
                                    Log.d(TAG, " id: " + id + " name: " + name + " channel: " + channel);
                                    ids.add(id);
                                    listSong.add(song);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException ends the scrape, and the songs collected before it are still
                // returned.
                e.printStackTrace();
                Log.e(TAG, "searchSongFromYouTube ParserGoogleHTML IOException: " + e.toString());
            }

            Log.e(TAG, "searchSongFromYouTube ParserGoogleHTML item: " + listSong.size());
            return listSong;
        }
    }

}
