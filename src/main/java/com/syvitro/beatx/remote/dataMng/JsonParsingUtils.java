/*
 * Turns JSON text from remote services into app model objects, display text or lists, with one
 * static method per response shape. The Gson methods map a whole document onto one class, while
 * the org.json methods read named keys one at a time and build the objects by hand. Almost every
 * method returns null on empty input or when any parse step throws, and logs the stack trace
 * instead of passing the error on. parsingListSongObjects instead returns whatever list it has
 * built so far. parsingGenreObjectServer builds a signed URL and hands it to parsingGenreObject,
 * which does a blocking network read.
 */
package com.syvitro.beatx.remote.dataMng;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.GenreObjectOnline;
import com.syvitro.beatx.remote.object.JsonGenerObject;
import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.SearchInfoYoutube;
import com.syvitro.beatx.remote.object.SettingBoxObject;
import com.syvitro.beatx.remote.object.SoftwareUpdateObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.object.SyncDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class JsonParsingUtils.
 */
public class JsonParsingUtils implements ISyrevioConstants {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "JsonParsingUtils";

    /**
     * Maps the whole string onto SearchInfoYoutube with a new Gson instance, so no state is shared
     * between calls. Returns null for empty input or when Gson throws on malformed JSON or a type
     * mismatch.
     */
    public static SearchInfoYoutube parsingSearchYoutubeNewpipe(String objectStr) {
        if (!StringUtils.isEmptyString(objectStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(objectStr, SearchInfoYoutube.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same Gson pattern as the search parser, targeting SyncDataObject, with the same
     * null result on empty or unparsable input.
     */
    public static SyncDataObject parsingSyncDataObject(String objectStr) {
        if (!StringUtils.isEmptyString(objectStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(objectStr, SyncDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing list song json object.
     *
     * @param ids the ids
     * @return the array list
     */
    public static ArrayList<SongObject> parsingListSongObjects(String ids, CouchBaseManager couchBaseManager) {
        DBLog.e(TAG, "parsingListSongObjects");
        // The list is created outside the try, so a failure partway through still returns the
        // songs collected so far. For example, with [{"id":"a"},{"id":"b","f":"T"}], the first
        // element has no "f", getString throws and the result is empty. Elements with an empty id
        // are skipped, and duplicate ids are not filtered.
        ArrayList<SongObject> mListSongObjects = new ArrayList<>();
        if (!StringUtils.isEmptyString(ids)) {
            try {
                JSONArray mJsonArray = new JSONArray(ids);
                int length = mJsonArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        if (!StringUtils.isEmptyString(id)) {
                            // A song already stored under this id is added as it is, and none of
                            // the JSON fields are applied to it. The cast means any other returned
                            // type throws and ends the loop.
                            SongObject songObject = (SongObject) couchBaseManager.getDataWithId(-1, id);
                            if (songObject == null) {
                                boolean isActive = true;
                                // opt is null only when the key is absent, so a present "isActive"
                                // must be readable as a boolean, or the whole parse stops. An
                                // absent key leaves the song active.
                                if (jsonObject.opt("isActive") != null) {
                                    isActive = jsonObject.getBoolean("isActive");
                                }
                                String size = null;
                                // The optional "de" value becomes the song's description, and it
                                // stays null when the key is absent.
                                if (jsonObject.opt("de") != null) {
                                    size = jsonObject.getString("de");
                                }
                                String title = jsonObject.getString("f");
                                songObject = new SongObject(-1, id, title);
                                songObject.setIsOnline(true);
                                songObject.setDescription(size);
                                songObject.setIsActive(isActive);
                                if (jsonObject.opt("img") != null) {
                                    songObject.setNameImg(jsonObject.getString("img"));
                                }
                                // Image link lookup is delegated to the TotalDataManager singleton
                                // with the active flag. It runs after setNameImg, so any "img"
                                // name is already on the object.
                                if (songObject.isOnline()) {
                                    TotalDataManager.getInstance().getLinkImgOfSongs(songObject, isActive);
                                }
                            }
                            mListSongObjects.add(songObject);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The logged count covers both stored songs and newly built ones.
        DBLog.d(TAG, "=========>size=" + mListSongObjects.size());
        return mListSongObjects;
    }

    /**
     * Parsing data software update object.
     *
     * @return the software update object
     */
    public static SoftwareUpdateObject parsingSoftwareUpdateObject(String data) {
        DBLog.e(TAG, "parsingSoftwareUpdateObject");
        if (!StringUtils.isEmptyString(data)) {
            try {
                JSONObject mJsonObject = new JSONObject(data);
                // With no "data" key the method returns null. Inside "data", all four keys are
                // required, with versionCode as an int, and any missing one makes the method
                // return null.
                if (mJsonObject.opt("data") != null) {
                    JSONObject object = mJsonObject.getJSONObject("data");
                    int versionCode = object.getInt("versionCode");
                    String vesionName = object.getString("versionName");
                    String link = object.getString("link");
                    // Removes every whitespace run anywhere in the link, not just at the ends, so
                    // "a b.apk " becomes "ab.apk".
                    link = link.replaceAll("\\s+", "");
                    String message = object.getString("message");
                    return new SoftwareUpdateObject(versionCode, vesionName, link, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing result object.
     *
     * @param data the data
     * @return the result object
     */
    public static ResultObject parsingResultObject(String data) {
        DBLog.e(TAG, "parsingResultObject");
        if (!StringUtils.isEmptyString(data)) {
            try {
                JSONObject mJsonObject = new JSONObject(data);
                // "status" is required, and the ResultObject keeps whatever value it has.
                String status = mJsonObject.getString("status");
                ResultObject mResultObject = new ResultObject(status);
                // The boolean "data" is read only for an "OK" status in any letter case. For other
                // statuses the data flag stays at its default. If the status is OK but "data" is
                // missing, the method returns null instead of a partial object.
                if (status != null && status.equalsIgnoreCase("OK")) {
                    boolean data1 = mJsonObject.getBoolean("data");
                    mResultObject.setData(data1);
                }
                return mResultObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing KTV ID information.
     *
     * @param context the context
     * @param data    the data
     * @return the string
     */
    public static String parsingKTVIdInformation(Context context, String data) {
        DBLog.e(TAG, "parsingKTVIdInformation");
        if (!StringUtils.isEmptyString(data)) {
            try {
                // Starts from the localized title and appends each field as newline, tab, "- " and
                // the value, in the fixed order owner, address, city, phone, name, email. All six
                // keys must exist, but empty values are skipped. For example, owner "A", empty
                // address and city "B" give title + "\n\t- A\n\t- B" + the remaining fields.
                String mString = context.getString(R.string.ktv_information_title);
                JSONObject mJsonObject = new JSONObject(data);
                // KTVId must be present, but it is not shown
                mJsonObject.getString("KTVId");
                // The variable named address is reused for every field in turn.
                String address = mJsonObject.getString("owner");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                address = mJsonObject.getString("address");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                address = mJsonObject.getString("city");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                address = mJsonObject.getString("phone");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                address = mJsonObject.getString("name");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                address = mJsonObject.getString("email");
                if (!TextUtils.isEmpty(address)) {
                    mString += ("\n\t- " + address);
                }
                return mString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing setting box object.
     *
     * @param data the data
     * @return the setting customize object
     */
    public static SettingBoxObject parsingSettingBoxObject(String data) {
        DBLog.e(TAG, "parsingSettingBoxObject");
        if (!StringUtils.isEmptyString(data)) {
            try {
                // Uses the Gson mapping onto SettingBoxObject, with null on empty input or a parse
                // failure.
                Gson gson = new Gson();
                return gson.fromJson(data, SettingBoxObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Get list JsonGenerObject from server
     */
    public static ArrayList<GenreObjectOnline> parsingGenreObjectServer() {
        try {
            // The signature is the SHA256 of the device serial joined with "|" and the salt text,
            // and the serial and signature are both sent as query parameters.
            String deviceId = ApplicationUtils.getSerialNumber();
            String sign = StringUtils.SHA256(deviceId + "|YOUR_SIGN_SALT");
            String linkServer = "http://api.karaoke.example/karaoke/song/liststyle?deviceId=" + deviceId + "&sign=" + sign;
            DBLog.e(TAG, "===========>getListGenreObject url=" + linkServer);
            // Exceptions from reading the serial or hashing are caught here and give null.
            return parsingGenreObject(linkServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parsing GenreObject
     */
    public static ArrayList<GenreObjectOnline> parsingGenreObject(String linkServer) {
        DBLog.e(TAG, "linkServer: " + linkServer);
        if (!StringUtils.isEmptyString(linkServer)) {
            try {
                // openStream does blocking network I/O, so on Android this must run off the main
                // thread. There the platform throws NetworkOnMainThreadException, which is caught
                // below and gives null.
                URL url = new URL(linkServer);
                // Try-with-resources closes the reader on every path, and the body is decoded as
                // UTF-8.
                try (InputStreamReader isReader = new InputStreamReader(url.openStream(), "UTF-8")) {
                    Gson gson = new Gson();
                    JsonGenerObject result = gson.fromJson(isReader, JsonGenerObject.class);
                    // An empty body makes Gson return null, so the following call throws and the
                    // method returns null. The loop below only logs each genre.
                    ArrayList<GenreObjectOnline> listGenre = result.getGenreJson().getList();
                    for (GenreObjectOnline objectOnline : listGenre) {
                        DBLog.e(TAG, "objectOnline: " + objectOnline.getId() + " - " + objectOnline.getName());
                    }
                    return result.getGenreJson().getList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parsing list genre object.
     *
     * @param data the data
     * @return the array list
     */
    public static ArrayList<GenreObject> parsingListGenreObjects(Context mContext, String data) {
        DBLog.e(TAG, "parsingListGenreObjects");
        if (!StringUtils.isEmptyString(data)) {
            try {
                // Each element needs an "id" whose string form parses as an int; org.json turns a
                // numeric 3 into "3", so numbers work too.
                JSONArray mJsonArray = new JSONArray(data);
                int length = mJsonArray.length();
                // An empty array returns null, not an empty list.
                if (length > 0) {
                    String linkImg = "file:///android_asset/genres/" + SettingManager.getLanguageCode(mContext) + "/imgs";
                    ArrayList<GenreObject> mListGenreObjects = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        int id = Integer.parseInt(jsonObject.getString("id"));
                        String name = jsonObject.getString("name");
                        GenreObject genreObject = new GenreObject(id);
                        genreObject.setName(name);
                        String linkImg1 = linkImg + "/" + id + ".png";
                        genreObject.setImages(linkImg1);
                        mListGenreObjects.add(genreObject);
                    }
                    DBLog.d(TAG, "==========>mListGenreObjects=" + mListGenreObjects.size());
                    return mListGenreObjects;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
