/*
 * Persists the app's settings as typed key/value pairs in the package's default SharedPreferences:
 * most public accessors pass a KEY_ constant and a default to small private helpers, and every
 * write goes through a new editor ended with apply(). Accessors taking no Context reach the
 * preferences through getAppContext(), yet read and write the same file as the Context ones, so
 * both kinds can be mixed. apply() updates the in-memory values at once and saves to disk later,
 * so a read right after a write sees the new value.
 */
package com.syvitro.beatx.remote.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.SyrevioApplication;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the default SharedPreferences. Accessors without a Context read
 * through the application instance. Defaults are those of a new install.
 */
public class SettingManager {

    /**
     * Base URL of the vendor server, ending in '/'.
     */
    private static final String DEFAULT_SERVER_URL = "https://api.syvitro.com/";

    /**
     * Names under which each setting is saved; a value can only be read back under the same name
     * and with the type it was written with, since SharedPreferences throws ClassCastException
     * when a key holds another type. Changing a string here leaves values saved under the old name
     * in place but unreachable.
     */
    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_ACCOUNT_KAM = "account_kam";
    private static final String KEY_PASSWORD_KAM = "password_kam";
    private static final String KEY_IP_KAM = "ip_kam";
    private static final String KEY_ROOM_ID_KAM = "room_id_kam";
    private static final String KEY_ROOM_NAME_KAM = "room_name_kam";
    private static final String KEY_ROOM_AREA_KAM = "room_area_kam";
    private static final String KEY_IS_KAM = "is_kam";
    private static final String KEY_IS_OPEN_ROOM = "is_open_room";
    private static final String KEY_BOX_IP = "box_ip";
    private static final String KEY_BOX_NAME = "box_name";
    private static final String KEY_IS_CONNECT_BOX = "is_connect_box";
    private static final String KEY_VERSION_AI_BOX = "version_ai_box";
    private static final String KEY_KTV_ID = "ktv_id";
    private static final String KEY_SERIAL = "serial";
    private static final String KEY_TIME_CONFIG = "time_config";
    private static final String KEY_IP_V4 = "ip_v4";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USE_PASSWORD = "use_password";
    private static final String KEY_DEVICE_ACTIVE = "device_active";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TIME_OUT_AUT = "time_out_aut";
    private static final String KEY_TOKEN_RAINBOW = "token_rainbow";
    private static final String KEY_WARRANTY = "warranty";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_CUSTOM_KEYBOARD = "custom_keyboard";
    private static final String KEY_INIT_DATA = "init_data";
    private static final String KEY_LIST_SINGER = "list_singer";
    private static final String KEY_SONG_ADS = "song_ads";
    private static final String KEY_VERSIONS_ADS = "versions_ads";
    private static final String KEY_DOMAIN_IMAGE = "domain_image";
    private static final String KEY_DOMAIN_CHANNEL = "domain_channel";
    private static final String KEY_STATE = "state";
    private static final String KEY_AUTO_NEXT = "auto_next";
    private static final String KEY_SCORE_MODE = "score_mode";
    private static final String KEY_SCORE_MODE_YT = "score_mode_yt";
    private static final String KEY_ENABLE_ASSISTANT = "enable_assistant";
    private static final String KEY_ENABLE_MALL_MODE = "enable_mall_mode";
    private static final String KEY_ENABLE_L4 = "enable_l4";
    private static final String KEY_SEARCH_L4_SERVER = "search_l4_server";
    private static final String KEY_ENABLE_NAS = "enable_nas";
    private static final String KEY_NAS_IP = "nas_ip";
    private static final String KEY_ENABLE_YOUTUBE_NAS = "enable_youtube_nas";
    private static final String KEY_NAS_YOUTUBE_IP = "nas_youtube_ip";
    private static final String KEY_VERSION_YT_NAS = "version_yt_nas";
    private static final String KEY_TOTAL_YOUTUBE_OFFLINE = "total_youtube_offline";
    private static final String KEY_ENABLE_SOUNDCLOUD_NAS = "enable_soundcloud_nas";
    private static final String KEY_NAS_SOUNDCLOUD_IP = "nas_soundcloud_ip";
    private static final String KEY_VERSION_SC_NAS = "version_sc_nas";
    private static final String KEY_TOTAL_SOUNDCLOUD_OFFLINE = "total_soundcloud_offline";
    private static final String KEY_SEARCH_ONLINE = "search_online";
    private static final String KEY_SEARCH_ONLINE_SOUNDCLOUD = "search_online_soundcloud";
    private static final String KEY_SEARCH_GOOGLE_HTML = "search_google_html";
    private static final String KEY_SEARCH_GENRE = "search_genre";
    private static final String KEY_SEARCH_SINGER = "search_singer";
    private static final String KEY_SORT_KARAOKE = "sort_karaoke";
    private static final String KEY_CLIENT_KEY_SOUNDCLOUD = "client_key_soundcloud";
    private static final String KEY_ONLY_SOUNDCLOUD_OFF = "only_soundcloud_off";
    private static final String KEY_ONLY_OFF = "only_off";
    private static final String KEY_KEY_YOUTUBE = "key_youtube";
    private static final String KEY_YOUTUBE_SAFE_SEARCH = "youtube_safe_search";
    private static final String KEY_OPTION_YOUTUBE = "option_youtube";
    private static final String KEY_OPTION_YOUTUBE_CACHED = "option_youtube_cached";
    private static final String KEY_OPTION_YT_TIME = "option_yt_time";
    private static final String KEY_QUALITY_YOUTUBE = "quality_youtube";
    private static final String KEY_SERVER_YOUTUBE_PLAYER = "server_youtube_player";
    private static final String KEY_SHOW_YOUTUBE_PLAYER = "show_youtube_player";
    private static final String KEY_VERSION_APP_YOUTUBE = "version_app_youtube";

    /**
     * Every accessor resolves the preferences anew through this call; the framework caches the
     * instance per file, so repeated calls return the same shared object rather than reloading the
     * file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Used by the accessors that take no Context; getDefaultSharedPreferences names the file from
     * the package, so this and any caller's Context lead to the same stored values.
     */
    private static Context getAppContext() {
        return SyrevioApplication.getInstance();
    }

    /**
     * defValue is returned only when the key is absent; a stored value, even an empty string, is
     * returned as it is, and the default is never written back.
     */
    private static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * apply() commits to memory at once and writes to disk in the background without reporting
     * failure; each call opens its own editor, so two settings written in a row are saved as two
     * separate edits. Passing a null value makes the editor remove the key, so
     * setAccountKAM(context, null) makes getAccountKAM return "" again.
     */
    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key yields defValue; the default is chosen per setting by each caller, so most
     * flags start false and a few start true.
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Ints have no per-call default: a missing key reads as 0, so an unset value cannot be told
     * apart from a stored 0.
     */
    private static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Same rule for longs: 0L both when unset and when 0 was stored.
     */
    private static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    private static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    // ===========================================================
    // Vendor server
    // ===========================================================
    public static String getServerUrl() {
        // DEFAULT_SERVER_URL is used only while nothing is stored under server_url; once
        // setServerUrl writes a value, that value is returned even if it is empty.
        return getString(getAppContext(), KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    public static void setServerUrl(String url) {
        // Stored exactly as given, with no trailing '/' added.
        putString(getAppContext(), KEY_SERVER_URL, url);
    }

    // ===========================================================
    // KAM (F&B server)
    // ===========================================================
    public static String getAccountKAM(Context context) {
        // The KAM values below default to an empty string rather than null, so callers can test
        // them with isEmpty without a null check.
        return getString(context, KEY_ACCOUNT_KAM, "");
    }

    public static void setAccountKAM(Context context, String account) {
        putString(context, KEY_ACCOUNT_KAM, account);
    }

    public static String getPasswordKAM(Context context) {
        return getString(context, KEY_PASSWORD_KAM, "");
    }

    public static void setPasswordKAM(Context context, String password) {
        putString(context, KEY_PASSWORD_KAM, password);
    }

    public static String getIpKAM(Context context) {
        return getString(context, KEY_IP_KAM, "");
    }

    public static void setIpKAM(Context context, String ip) {
        putString(context, KEY_IP_KAM, ip);
    }

    /**
     * Room id, name and area are three separate keys written by three calls, so a reader between
     * those calls can see a mix of old and new room values.
     */
    public static String getRoomIdKAM(Context context) {
        return getString(context, KEY_ROOM_ID_KAM, "");
    }

    public static void setRoomIdKAM(Context context, String roomId) {
        putString(context, KEY_ROOM_ID_KAM, roomId);
    }

    public static String getRoomNameKAM(Context context) {
        return getString(context, KEY_ROOM_NAME_KAM, "");
    }

    public static void setRoomNameKAM(Context context, String roomName) {
        putString(context, KEY_ROOM_NAME_KAM, roomName);
    }

    public static String getRoomAreaKAM(Context context) {
        return getString(context, KEY_ROOM_AREA_KAM, "");
    }

    public static void setRoomAreaKAM(Context context, String roomArea) {
        putString(context, KEY_ROOM_AREA_KAM, roomArea);
    }

    /**
     * Off by default, so a new install reads false before setIsKAM is called.
     */
    public static boolean isKAM(Context context) {
        return getBoolean(context, KEY_IS_KAM, false);
    }

    public static void setIsKAM(Context context, boolean isKAM) {
        putBoolean(context, KEY_IS_KAM, isKAM);
    }

    public static void setIsOpenRoom(Context context, boolean isOpenRoom) {
        putBoolean(context, KEY_IS_OPEN_ROOM, isOpenRoom);
    }

    // ===========================================================
    // Box
    // ===========================================================
    public static void setBoxIp(Context context, String ip) {
        putString(context, KEY_BOX_IP, ip);
    }

    /**
     * Box name, KTV id and serial all read as an empty string until first stored.
     */
    public static String getBoxName(Context context) {
        return getString(context, KEY_BOX_NAME, "");
    }

    public static void setBoxName(Context context, String name) {
        putString(context, KEY_BOX_NAME, name);
    }

    public static void setIsConectBox(Context context, boolean isConnect) {
        putBoolean(context, KEY_IS_CONNECT_BOX, isConnect);
    }

    public static void setVerionAIBox(Context context, boolean isVersionAI) {
        putBoolean(context, KEY_VERSION_AI_BOX, isVersionAI);
    }

    public static String getKtvId(Context context) {
        return getString(context, KEY_KTV_ID, "");
    }

    public static void setKtvId(Context context, String ktvId) {
        putString(context, KEY_KTV_ID, ktvId);
    }

    public static String getSerial(Context context) {
        return getString(context, KEY_SERIAL, "");
    }

    public static void setSerial(Context context, String serial) {
        putString(context, KEY_SERIAL, serial);
    }

    /**
     * Reads 0 until setTimeConfig first stores a time; the value is kept as the caller passed it.
     */
    public static long getTimeConfig(Context context) {
        return getLong(context, KEY_TIME_CONFIG);
    }

    public static void setTimeConfig(Context context, long time) {
        putLong(context, KEY_TIME_CONFIG, time);
    }

    public static void setIpV4(Context context, String ip) {
        putString(context, KEY_IP_V4, ip);
    }

    /**
     * Goes through the application context and reads 0 until setState is called, since the int
     * helper supplies no other default.
     */
    public static int getState() {
        return getInt(getAppContext(), KEY_STATE);
    }

    public static void setState(int state) {
        putInt(getAppContext(), KEY_STATE, state);
    }

    /**
     * Auto-next and score mode are false on a new install.
     */
    public static boolean isAutoNext(Context context) {
        return getBoolean(context, KEY_AUTO_NEXT, false);
    }

    public static void setIsAutoNext(Context context, boolean isAutoNext) {
        putBoolean(context, KEY_AUTO_NEXT, isAutoNext);
    }

    public static boolean isScoreMode(Context context) {
        return getBoolean(context, KEY_SCORE_MODE, false);
    }

    public static void setIsScoreMode(Context context, boolean isScoreMode) {
        putBoolean(context, KEY_SCORE_MODE, isScoreMode);
    }

    /**
     * score_mode_yt is a separate key from score_mode, so the two flags are set and read
     * independently; this pair goes through the application context.
     */
    public static boolean isScoreModeYT() {
        return getBoolean(getAppContext(), KEY_SCORE_MODE_YT, false);
    }

    public static void setScoreModeYT(boolean isScoreModeYT) {
        putBoolean(getAppContext(), KEY_SCORE_MODE_YT, isScoreModeYT);
    }

    public static void setEnableAssistant(Context context, boolean isEnable) {
        putBoolean(context, KEY_ENABLE_ASSISTANT, isEnable);
    }

    /**
     * Mall mode goes through the application context and is false until set.
     */
    public static boolean getEnableMallMode() {
        return getBoolean(getAppContext(), KEY_ENABLE_MALL_MODE, false);
    }

    public static void setEnableMallMode(boolean isEnable) {
        putBoolean(getAppContext(), KEY_ENABLE_MALL_MODE, isEnable);
    }

    /**
     * Enabling L4 and searching the L4 server are two independent keys, both false on a new
     * install.
     */
    public static boolean isEnableL4(Context context) {
        return getBoolean(context, KEY_ENABLE_L4, false);
    }

    public static void setEnableL4(Context context, boolean isEnable) {
        putBoolean(context, KEY_ENABLE_L4, isEnable);
    }

    public static boolean isSearchL4Server(Context context) {
        return getBoolean(context, KEY_SEARCH_L4_SERVER, false);
    }

    public static void setIsSearchL4Server(Context context, boolean isSearchL4Server) {
        putBoolean(context, KEY_SEARCH_L4_SERVER, isSearchL4Server);
    }

    // ===========================================================
    // App
    // ===========================================================
    /**
     * The app password; a new install has the default 123456 (the dialogs ask for six characters or more).
     */
    public static String getPassword(Context context) {
        // The default is only returned, never stored, so it applies until setPassword is first
        // called; the password and the use_password flag are separate keys and writing one does
        // not change the other.
        return getString(context, KEY_PASSWORD, "123456");
    }

    public static void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public static boolean isUsePassword(Context context) {
        return getBoolean(context, KEY_USE_PASSWORD, false);
    }

    public static void setIsUsePassword(Context context, boolean isUsePassword) {
        putBoolean(context, KEY_USE_PASSWORD, isUsePassword);
    }

    /**
     * False until setDeviceActive stores true.
     */
    public static boolean getDeviceActive(Context context) {
        return getBoolean(context, KEY_DEVICE_ACTIVE, false);
    }

    public static void setDeviceActive(Context context, boolean isActive) {
        putBoolean(context, KEY_DEVICE_ACTIVE, isActive);
    }

    /**
     * The token reads as an empty string until setToken stores one.
     */
    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static void setTimeOutAut(Context context, long timeout) {
        putLong(context, KEY_TIME_OUT_AUT, timeout);
    }

    /**
     * Empty string while nothing is stored under token_rainbow.
     */
    public static String getTokenRainBow(Context context) {
        return getString(context, KEY_TOKEN_RAINBOW, "");
    }

    /**
     * Warranty data is kept as one opaque string, empty until first stored.
     */
    public static String getWarranty(Context context) {
        return getString(context, KEY_WARRANTY, "");
    }

    public static void setWarranty(Context context, String warranty) {
        putString(context, KEY_WARRANTY, warranty);
    }

    /**
     * The language in force; until one is chosen, the first of languages_key, which the language
     * screen shows as the current one.
     */
    public static String getLanguageCode(Context context) {
        // The fallback is looked up in the given context's resources on every call, even when a
        // code is stored, and is never saved; languages_key must have at least one entry or the
        // [0] index throws ArrayIndexOutOfBoundsException.
        return getString(context, KEY_LANGUAGE_CODE,
                context.getResources().getStringArray(R.array.languages_key)[0]);
    }

    public static void setLanguageCode(Context context, String code) {
        putString(context, KEY_LANGUAGE_CODE, code);
    }

    /**
     * Floats have no helper, so the preferences are used directly; 1.0f is returned while unset,
     * and the stored value is not range checked.
     */
    public static float getTextSize(Context context) {
        return getPreferences(context).getFloat(KEY_TEXT_SIZE, 1.0f);
    }

    public static void setTextSize(Context context, float textSize) {
        getPreferences(context).edit().putFloat(KEY_TEXT_SIZE, textSize).apply();
    }

    /**
     * The custom keyboard flag is false until set.
     */
    public static boolean hasCustomKeyboard(Context context) {
        return getBoolean(context, KEY_CUSTOM_KEYBOARD, false);
    }

    public static void setCustomKeyboard(Context context, boolean isCustom) {
        putBoolean(context, KEY_CUSTOM_KEYBOARD, isCustom);
    }

    /**
     * True until a full load of the song data clears it.
     */
    public static boolean isInitData(Context context) {
        // Defaults to true, like sort_karaoke and unlike the other flags, so a new install reads
        // true here before setInitData(context, false) is called.
        return getBoolean(context, KEY_INIT_DATA, true);
    }

    public static void setInitData(Context context, boolean isInitData) {
        putBoolean(context, KEY_INIT_DATA, isInitData);
    }

    // ===========================================================
    // Home lists
    // ===========================================================
    /**
     * The singers stored by setListSinger, or an empty list.
     */
    public static List<SingerObject> getListSinger(Context context) {
        // A missing key and a stored empty string both skip parsing and end in the empty list
        // below.
        String json = getString(context, KEY_LIST_SINGER, "");
        // Stays null when parsing is skipped; Gson also returns null for the JSON text null, which
        // setListSinger writes when passed a null list.
        List<SingerObject> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken keeps the element type, so Gson builds SingerObject elements
            // rather than maps; malformed JSON makes fromJson throw JsonSyntaxException, which is
            // not caught here.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<SingerObject>>() {
            }.getType());
        }
        // Null becomes a new empty ArrayList, so callers always get a list; changing the returned
        // list never changes what is stored.
        return list != null ? list : new ArrayList<SingerObject>();
    }

    public static void setListSinger(Context context, List<SyrevioDataObject> list) {
        // Writes SyrevioDataObject items while getListSinger reads SingerObject; Gson matches by
        // JSON key, so only fields whose serialized names agree in both classes survive the round
        // trip, and the rest come back at their defaults.
        putString(context, KEY_LIST_SINGER, new Gson().toJson(list));
    }

    /**
     * JSON of the cached ad songs, empty when there are none.
     */
    public static String getSongAds() {
        // Stored and returned as raw text with no parsing here, so malformed JSON only shows up
        // wherever it is parsed.
        return getString(getAppContext(), KEY_SONG_ADS, "");
    }

    public static void setSongAds(String json) {
        putString(getAppContext(), KEY_SONG_ADS, json);
    }

    /**
     * Empty until setVersionsAds stores a version, so a new install holds no version to match.
     */
    public static String getVersionsAds() {
        return getString(getAppContext(), KEY_VERSIONS_ADS, "");
    }

    public static void setVersionsAds(String version) {
        putString(getAppContext(), KEY_VERSIONS_ADS, version);
    }

    /**
     * The image domain is empty until setDomainImage stores one; it goes through the application
     * context.
     */
    public static String getDomainImage() {
        return getString(getAppContext(), KEY_DOMAIN_IMAGE, "");
    }

    public static void setDomainImage(String domain) {
        putString(getAppContext(), KEY_DOMAIN_IMAGE, domain);
    }

    public static void setDomainChannel(String domain) {
        putString(getAppContext(), KEY_DOMAIN_CHANNEL, domain);
    }

    // ===========================================================
    // NAS
    // ===========================================================
    public static boolean getEnableNas(Context context) {
        // The general NAS switch and its IP are keys of their own, separate from the YouTube and
        // SoundCloud NAS keys below; every switch starts off and every IP starts empty.
        return getBoolean(context, KEY_ENABLE_NAS, false);
    }

    public static void setEnableNas(Context context, boolean isEnable) {
        putBoolean(context, KEY_ENABLE_NAS, isEnable);
    }

    public static String getNasIp(Context context) {
        return getString(context, KEY_NAS_IP, "");
    }

    public static void setNasIp(Context context, String ip) {
        putString(context, KEY_NAS_IP, ip);
    }

    public static boolean getEnableYoutubeNas(Context context) {
        return getBoolean(context, KEY_ENABLE_YOUTUBE_NAS, false);
    }

    public static void setEnableYoutubeNas(Context context, boolean isEnable) {
        putBoolean(context, KEY_ENABLE_YOUTUBE_NAS, isEnable);
    }

    public static String getNasYoutubeIP(Context context) {
        return getString(context, KEY_NAS_YOUTUBE_IP, "");
    }

    public static void setNasYoutubeIP(Context context, String ip) {
        putString(context, KEY_NAS_YOUTUBE_IP, ip);
    }

    public static String getVersionYTNas(Context context) {
        return getString(context, KEY_VERSION_YT_NAS, "");
    }

    /**
     * setVersionYtNas and getVersionYTNas differ in casing but share the version_yt_nas key.
     */
    public static void setVersionYtNas(Context context, String version) {
        putString(context, KEY_VERSION_YT_NAS, version);
    }

    /**
     * The YouTube and SoundCloud offline totals read 0 until first stored; the value is only what
     * callers last saved, not a count taken here.
     */
    public static int getTotalYoutubeOffline(Context context) {
        return getInt(context, KEY_TOTAL_YOUTUBE_OFFLINE);
    }

    public static void setTotalYoutubeOffline(Context context, int total) {
        putInt(context, KEY_TOTAL_YOUTUBE_OFFLINE, total);
    }

    public static boolean getEnableSoundCloudNas(Context context) {
        return getBoolean(context, KEY_ENABLE_SOUNDCLOUD_NAS, false);
    }

    public static void setEnableSoundCloudNas(Context context, boolean isEnable) {
        putBoolean(context, KEY_ENABLE_SOUNDCLOUD_NAS, isEnable);
    }

    public static String getNasSoundCloudIP(Context context) {
        return getString(context, KEY_NAS_SOUNDCLOUD_IP, "");
    }

    public static void setNasSoundCloudIP(Context context, String ip) {
        putString(context, KEY_NAS_SOUNDCLOUD_IP, ip);
    }

    /**
     * The SoundCloud NAS version is empty until setVersionScNas stores one.
     */
    public static String getVersionScNas(Context context) {
        return getString(context, KEY_VERSION_SC_NAS, "");
    }

    public static void setVersionScNas(Context context, String version) {
        putString(context, KEY_VERSION_SC_NAS, version);
    }

    public static int getTotalSoundCloudOffline(Context context) {
        return getInt(context, KEY_TOTAL_SOUNDCLOUD_OFFLINE);
    }

    public static void setTotalSoundCloudOffline(Context context, int total) {
        putInt(context, KEY_TOTAL_SOUNDCLOUD_OFFLINE, total);
    }

    // ===========================================================
    // Search
    // ===========================================================
    public static boolean isSearchOnline() {
        // Goes through the application context and is false until set; SoundCloud online search
        // has its own key below.
        return getBoolean(getAppContext(), KEY_SEARCH_ONLINE, false);
    }

    public static void setIsSearchOnline(boolean isSearchOnline) {
        putBoolean(getAppContext(), KEY_SEARCH_ONLINE, isSearchOnline);
    }

    /**
     * Named SoundClound in both methods; reads search_online_soundcloud, false by default.
     */
    public static boolean isSearchOnlineSoundClound(Context context) {
        return getBoolean(context, KEY_SEARCH_ONLINE_SOUNDCLOUD, false);
    }

    public static void setIsSearchOnlineSoundClound(Context context, boolean isSearchOnline) {
        putBoolean(context, KEY_SEARCH_ONLINE_SOUNDCLOUD, isSearchOnline);
    }

    /**
     * Google HTML, genre and singer search are independent keys, all false on a new install.
     */
    public static boolean isSearchGoogleHtml(Context context) {
        return getBoolean(context, KEY_SEARCH_GOOGLE_HTML, false);
    }

    public static boolean isSearchGenre(Context context) {
        return getBoolean(context, KEY_SEARCH_GENRE, false);
    }

    public static void setSearchGenre(Context context, boolean isSearchGenre) {
        putBoolean(context, KEY_SEARCH_GENRE, isSearchGenre);
    }

    public static boolean isSearchSinger(Context context) {
        return getBoolean(context, KEY_SEARCH_SINGER, false);
    }

    public static void setSearchSinger(Context context, boolean isSearchSinger) {
        putBoolean(context, KEY_SEARCH_SINGER, isSearchSinger);
    }

    /**
     * Defaults to true, one of only two flags here that do, together with init_data.
     */
    public static boolean isSortKaraoke(Context context) {
        return getBoolean(context, KEY_SORT_KARAOKE, true);
    }

    public static void setSortKaraoke(Context context, boolean isSortKaraoke) {
        putBoolean(context, KEY_SORT_KARAOKE, isSortKaraoke);
    }

    // ===========================================================
    // SoundCloud
    // ===========================================================
    public static String getClientKeySoundCloud() {
        // Goes through the application context; empty until setClientKeySoundCloud stores a key.
        return getString(getAppContext(), KEY_CLIENT_KEY_SOUNDCLOUD, "");
    }

    public static void setClientKeySoundCloud(String clientKey) {
        putString(getAppContext(), KEY_CLIENT_KEY_SOUNDCLOUD, clientKey);
    }

    /**
     * only_soundcloud_off and the YouTube only_off are independent keys, both false until set.
     */
    public static boolean getOnlySoundCloudOff(Context context) {
        return getBoolean(context, KEY_ONLY_SOUNDCLOUD_OFF, false);
    }

    public static void setOnlySoundCloudOff(Context context, boolean isOnlyOff) {
        putBoolean(context, KEY_ONLY_SOUNDCLOUD_OFF, isOnlyOff);
    }

    // ===========================================================
    // YouTube
    // ===========================================================
    public static boolean getOnlyOff(Context context) {
        return getBoolean(context, KEY_ONLY_OFF, false);
    }

    public static void setOnlyOff(Context context, boolean isOnlyOff) {
        putBoolean(context, KEY_ONLY_OFF, isOnlyOff);
    }

    /**
     * The YouTube key and the safe-search value both default to an empty string; the safe-search
     * value is stored as free text, not as a flag.
     */
    public static String getKeyYouTube(Context context) {
        return getString(context, KEY_KEY_YOUTUBE, "");
    }

    public static void setKeyYouTube(Context context, String key) {
        putString(context, KEY_KEY_YOUTUBE, key);
    }

    public static String getYoutubeSafeSearch(Context context) {
        return getString(context, KEY_YOUTUBE_SAFE_SEARCH, "");
    }

    public static void setYoutubeSafeSearch(Context context, String safeSearch) {
        putString(context, KEY_YOUTUBE_SAFE_SEARCH, safeSearch);
    }

    /**
     * The search channels in order, comma separated ("apikey,newpipe,google,server").
     */
    public static String getOptionYoutube(Context context) {
        // Empty until set; the list is stored and returned as one string, and splitting it is up
        // to the caller.
        return getString(context, KEY_OPTION_YOUTUBE, "");
    }

    public static void setOptionYoutube(Context context, String option) {
        putString(context, KEY_OPTION_YOUTUBE, option);
    }

    /**
     * The channel that last found songs, or "OFF", empty when none.
     */
    public static String getOptionYoutubeCached(Context context) {
        // Kept apart from option_youtube, so writing the cached channel leaves the configured
        // order unchanged.
        return getString(context, KEY_OPTION_YOUTUBE_CACHED, "");
    }

    public static void setOptionYoutubeCached(Context context, String option) {
        putString(context, KEY_OPTION_YOUTUBE_CACHED, option);
    }

    /**
     * Reads 0 until setOptionYTTime is called; it is a separate key from the cached channel, so
     * writing one does not update the other.
     */
    public static long getOptionYTTime(Context context) {
        return getLong(context, KEY_OPTION_YT_TIME);
    }

    public static void setOptionYTTime(Context context, long time) {
        putLong(context, KEY_OPTION_YT_TIME, time);
    }

    /**
     * 0 low, 1 medium, 2 high, 3 highest.
     */
    public static int getQualityYoutube() {
        // An unset quality reads as 0, the low end of the scale; setQualityYoutube stores any int,
        // so values outside 0 to 3 are kept as given.
        return getInt(getAppContext(), KEY_QUALITY_YOUTUBE);
    }

    public static void setQualityYoutube(int quality) {
        putInt(getAppContext(), KEY_QUALITY_YOUTUBE, quality);
    }

    public static void setServerYoutubePlayer(Context context, int server) {
        putInt(context, KEY_SERVER_YOUTUBE_PLAYER, server);
    }

    public static void setShowYoutubePlayer(Context context, boolean isShow) {
        putBoolean(context, KEY_SHOW_YOUTUBE_PLAYER, isShow);
    }

    /**
     * Empty until setVersionAppYoutube stores a version string.
     */
    public static String getVersionAppYoutube(Context context) {
        return getString(context, KEY_VERSION_APP_YOUTUBE, "");
    }

    public static void setVersionAppYoutube(Context context, String version) {
        putString(context, KEY_VERSION_APP_YOUTUBE, version);
    }
}
