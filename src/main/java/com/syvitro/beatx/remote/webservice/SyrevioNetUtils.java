/*
 * Wraps the app server's HTTP endpoints, declared in the Retrofit interface Service, behind static
 * methods. Each public method gets a new Service proxy from service() and does one of two things:
 * it returns the endpoint's Observable unchanged, or it runs the Call at once on the caller's
 * thread. Blocking calls go through execute, which yields the typed body, or through executeText,
 * which reads the raw body as a string and passes it to a JsonParsingUtils parser. No state is
 * kept between calls, so the methods may be called in any order.
 */
package com.syvitro.beatx.remote.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.beatx.remote.dataHandler.DataUtils;
import com.syvitro.beatx.remote.dataMng.JsonParsingUtils;
import com.syvitro.beatx.remote.object.AuthorizationObject;
import com.syvitro.beatx.remote.object.DataYoutubeYT;
import com.syvitro.beatx.remote.object.JsonSongAds;
import com.syvitro.beatx.remote.object.KeySoundCloud;
import com.syvitro.beatx.remote.object.PreLink;
import com.syvitro.beatx.remote.object.ResultGenerObject;
import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.ResultSingerHotObject;
import com.syvitro.beatx.remote.object.ResultSongHotObject;
import com.syvitro.beatx.remote.object.ResultSoundSloud;
import com.syvitro.beatx.remote.object.ResultYoutube;
import com.syvitro.beatx.remote.object.SearchInfoYoutube;
import com.syvitro.beatx.remote.object.SoftwareUpdateObject;
import com.syvitro.beatx.remote.object.VersionTrending;
import com.syvitro.beatx.remote.object.WarrantyDataObject;
import com.syvitro.beatx.remote.object.base.BaseResponse;
import com.syvitro.beatx.remote.object.rainbow.SessionRainBow;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.DBLog;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls to the app's server (SettingManager.getServerUrl()), each on the path of its own name.
 * Observables send the request when subscribed, on the subscribing thread. The other calls block
 * and return null when the request fails.
 */
public class SyrevioNetUtils {
    /**
     * Tag for the log lines written when a request fails; each line starts with the request URL.
     */
    private static final String TAG = "SyrevioNetUtils";

    interface Service {
        @FormUrlEncoded
        @POST("getToken")
        Observable<BaseResponse<AuthorizationObject>> getToken(@Field("serial") String serial);

        @FormUrlEncoded
        @POST("startActiveV2")
        Observable<BaseResponse<ResultObject>> startActiveV2(@Field("token") String token, @Field("phone") String phone,
                                                             @Field("serial") String serial);

        /**
         * Returns the raw body rather than a typed one, so checkDevice can parse it with
         * JsonParsingUtils.
         */
        @GET("checkDevice")
        Call<ResponseBody> checkDevice(@Query("serial") String serial);

        @GET("startCheckWarranty")
        Observable<BaseResponse<WarrantyDataObject>> startCheckWarranty(@Query("token") String token,
                                                                         @Query("serial") String serial);

        /**
         * page and size are sent as decimal strings. For example, page 2 with size 20 gives
         * ...getListSingerHot?serial=...&page=2&size=20&key=....
         */
        @GET("getListSingerHot")
        Observable<ResultSingerHotObject> getListSingerHot(@Query("serial") String serial, @Query("page") int page,
                                                           @Query("size") int size, @Query("key") String key);

        @GET("getListSongHot")
        Observable<ResultSongHotObject> getListSongHot(@Query("serial") String serial, @Query("page") int page,
                                                       @Query("size") int size, @Query("key") String key);

        @GET("getListGenerOnline")
        Observable<ResultGenerObject> getListGenerOnline(@Query("countries_code") String countriesCode);

        @GET("getSongAds")
        Observable<JsonSongAds> getSongAds(@Query("serial") String serial, @Query("ktvId") String ktvId);

        @GET("getVersionTrending")
        Observable<VersionTrending> getVersionTrending(@Query("serial") String serial, @Query("ktvId") String ktvId);

        @GET("getPreLink")
        Observable<PreLink> getPreLink(@Query("time") String time, @Query("serial") String serial,
                                       @Query("ktvId") String ktvId);

        @GET("getSession")
        Observable<SessionRainBow> getSession(@Query("token") String token);

        @GET("getSoftwareUpdateObject")
        Call<ResponseBody> getSoftwareUpdateObject();

        /**
         * page and version are strings here, unlike the int paging of the other list calls.
         */
        @GET("getSearchYTServerSyrevio")
        Observable<DataYoutubeYT> getSearchYTServerSyrevio(@Query("q") String text, @Query("page") String page,
                                                           @Query("version") String version,
                                                           @Query("serial") String serial);

        @GET("getListDownloadYoutubeSong")
        Call<ResultYoutube> getListDownloadYoutubeSong(@Query("q") String text, @Query("count") int count,
                                                      @Query("page") int page);

        /**
         * The two Newpipe searches send the same parameters; only the path differs, and the server
         * chooses the page from its own record for the serial.
         */
        @GET("searchForNewpipe")
        Call<ResponseBody> searchForNewpipe(@Query("q") String text, @Query("serial") String serial);

        @GET("searchMoreForNewpipe")
        Call<ResponseBody> searchMoreForNewpipe(@Query("q") String text, @Query("serial") String serial);

        /**
         * Used for the first page only; later pages go through searchTextSoundCloundNext.
         */
        @GET("searchTextSoundClound")
        Call<ResultSoundSloud> searchTextSoundClound(@Query("q") String text, @Query("client_id") String clientId,
                                                     @Query("page") int page);

        /**
         * A next page: the next_href of the page before, with the client id.
         */
        @GET
        Call<ResultSoundSloud> searchTextSoundCloundNext(@Url String nextHref, @Query("client_id") String clientId);

        /**
         * The three values are passed through exactly as the caller gives them.
         */
        @GET("getClientIdFB")
        Call<KeySoundCloud> getClientIdFB(@Query("time") String time, @Query("key") String key,
                                          @Query("client_id") String clientId);
    }

    /**
     * Retrofit.create builds a new proxy on each call, so a Call or Observable is never shared
     * between two requests.
     */
    private static Service service() {
        return DataUtils.getRetrofit().create(Service.class);
    }

    /**
     * Runs the request synchronously and returns the body or null. A null result can mean a
     * transport error, a non-2xx status or a 2xx response with no body; callers cannot tell these
     * apart.
     */
    private static <T> T execute(Call<T> call) {
        try {
            // Blocks until the response arrives. It must run off the main thread: there Android
            // throws NetworkOnMainThreadException, which the catch below turns into null.
            Response<T> response = call.execute();
            // isSuccessful means a status from 200 to 299.
            if (response.isSuccessful()) {
                return response.body();
            }
            // For example, a 404 logs "<url>: HTTP 404" and the method returns null.
            DBLog.e(TAG, call.request().url() + ": HTTP " + response.code());
        } catch (Exception e) {
            // Catches I/O failures and also errors from converting the body.
            DBLog.e(TAG, call.request().url() + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the whole response body as text, or null if the request or the read fails.
     */
    private static String executeText(Call<ResponseBody> call) {
        // try-with-resources closes the body after it is read, which frees the connection. When
        // execute returned null, there is nothing to close.
        try (ResponseBody body = execute(call)) {
            // string() reads the entire body into memory. This catch only covers the read and the
            // close, because execute already handles its own failures.
            return body != null ? body.string() : null;
        } catch (Exception e) {
            DBLog.e(TAG, call.request().url() + ": " + e.getMessage());
            return null;
        }
    }

    public static Observable<BaseResponse<AuthorizationObject>> getToken(String serial) {
        return service().getToken(serial);
    }

    /**
     * The server answers a refused activation with an HTTP error, which reaches onError.
     */
    public static Observable<BaseResponse<ResultObject>> startActiveV2(String token, String phone, String serial) {
        return service().startActiveV2(token, phone, serial);
    }

    /**
     * Blocks. A failed request passes null to the parser.
     */
    public static ResultObject checkDevice(String serial) {
        return JsonParsingUtils.parsingResultObject(executeText(service().checkDevice(serial)));
    }

    public static Observable<BaseResponse<WarrantyDataObject>> startCheckWarranty(String token, String serial) {
        return service().startCheckWarranty(token, serial);
    }

    public static Observable<ResultSingerHotObject> getListSingerHot(String serial, int pageIndex, int pageSize,
                                                                     String key) {
        return service().getListSingerHot(serial, pageIndex, pageSize, key);
    }

    public static Observable<ResultSongHotObject> getListSongHot(String serial, int pageIndex, int pageSize,
                                                                 String key) {
        return service().getListSongHot(serial, pageIndex, pageSize, key);
    }

    public static Observable<ResultGenerObject> getListGenerOnline(String countriesCode) {
        return service().getListGenerOnline(countriesCode);
    }

    public static Observable<JsonSongAds> getSongAds(String serial, String ktvId) {
        return service().getSongAds(serial, ktvId);
    }

    public static Observable<VersionTrending> getVersionTrending(String serial, String ktvId) {
        return service().getVersionTrending(serial, ktvId);
    }

    public static Observable<PreLink> getPreLink(String time, String serial, String ktvId) {
        return service().getPreLink(time, serial, ktvId);
    }

    public static Observable<SessionRainBow> getSession(String token) {
        return service().getSession(token);
    }

    /**
     * Blocks like checkDevice. The endpoint takes no parameters.
     */
    public static SoftwareUpdateObject getSoftwareUpdateObject() {
        return JsonParsingUtils.parsingSoftwareUpdateObject(executeText(service().getSoftwareUpdateObject()));
    }

    public static Observable<DataYoutubeYT> getSearchYTServerSyrevio(String text, String page, String version,
                                                                     String serial) {
        return service().getSearchYTServerSyrevio(text, page, version, serial);
    }

    /**
     * Blocks. Returns the converted ResultYoutube body, or null.
     */
    public static ResultYoutube getListDownloadYoutubeSong(Context context, String text, int count, int page) {
        return execute(service().getListDownloadYoutubeSong(text, count, page));
    }

    /**
     * The server keeps, for each box serial, how far a search text has been read;
     * searchMoreForNewpipe gives the page after that.
     */
    public static SearchInfoYoutube searchForNewpipe(Context context, String text) {
        // The serial comes from SettingManager, so the server's read position belongs to this
        // box's serial, not to the caller.
        return JsonParsingUtils.parsingSearchYoutubeNewpipe(
                executeText(service().searchForNewpipe(text, SettingManager.getSerial(context))));
    }

    public static SearchInfoYoutube searchMoreForNewpipe(Context context, String text) {
        return JsonParsingUtils.parsingSearchYoutubeNewpipe(
                executeText(service().searchMoreForNewpipe(text, SettingManager.getSerial(context))));
    }

    /**
     * An empty nextHref asks for the given page of the text; otherwise nextHref is read.
     */
    public static ResultSoundSloud searchTextSoundClound(String text, String clientId, String nextHref, int page) {
        // TextUtils.isEmpty is true for both null and "". For example, a null nextHref with page 2
        // gives GET searchTextSoundClound?q=...&client_id=...&page=2.
        if (TextUtils.isEmpty(nextHref)) {
            return execute(service().searchTextSoundClound(text, clientId, page));
        }
        // Here the page argument is ignored. Because nextHref is absolute, it replaces the base
        // URL entirely, and client_id is added to its query.
        return execute(service().searchTextSoundCloundNext(nextHref, clientId));
    }

    /**
     * Blocks. Returns null on any failure.
     */
    public static KeySoundCloud getClientIdFB(Context context, String time, String key, String clientId) {
        return execute(service().getClientIdFB(time, key, clientId));
    }
}
