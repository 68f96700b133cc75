package com.syvitro.beatx.remote.utils.newpipe;

import android.content.Context;

import com.syvitro.beatx.remote.settings.SettingManager;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * The extractor's HTTP access over OkHttp. The stored cookies go with each request, the YouTube
 * restricted-mode cookie only to YouTube.
 */
public class DownloaderImpl extends Downloader {
    public static final String YOUTUBE_RESTRICTED_MODE_COOKIE_KEY = "youtube_restricted_mode_key";
    /**
     * The cookie with which YouTube answers in Restricted Mode.
     */
    public static final String YOUTUBE_RESTRICTED_MODE_COOKIE = "PREF=f2=8000000";
    private static final String YOUTUBE_DOMAIN = "youtube.com";
    /**
     * YouTube answers "Too Many Requests" when it wants a reCAPTCHA solved.
     */
    private static final int HTTP_TOO_MANY_REQUESTS = 429;

    private static DownloaderImpl instance;

    private final OkHttpClient mClient;
    private final Map<String, String> mCookies = new ConcurrentHashMap<>();

    private DownloaderImpl(OkHttpClient.Builder builder) {
        mClient = builder.build();
    }

    /**
     * The first call makes the shared instance from builder (a default one when null); later
     * calls return that instance, so its cookies stay.
     */
    public static synchronized DownloaderImpl init(OkHttpClient.Builder builder) {
        if (instance == null) {
            instance = new DownloaderImpl(builder != null ? builder : new OkHttpClient.Builder());
        }
        return instance;
    }

    public void setCookie(String key, String cookie) {
        mCookies.put(key, cookie);
    }

    /**
     * Restricted Mode follows the box's YouTube safe search: on for "strict".
     */
    public void updateYoutubeRestrictedModeCookies(Context context) {
        if ("strict".equals(SettingManager.getYoutubeSafeSearch(context))) {
            setCookie(YOUTUBE_RESTRICTED_MODE_COOKIE_KEY, YOUTUBE_RESTRICTED_MODE_COOKIE);
        } else {
            mCookies.remove(YOUTUBE_RESTRICTED_MODE_COOKIE_KEY);
        }
    }

    /**
     * The non-empty cookies for url, joined with "; ".
     */
    private String getCookies(String url) {
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> entry : mCookies.entrySet()) {
            if (entry.getValue().isEmpty() || (entry.getKey().equals(YOUTUBE_RESTRICTED_MODE_COOKIE_KEY)
                    && !url.contains(YOUTUBE_DOMAIN))) {
                continue;
            }
            if (cookies.length() > 0) {
                cookies.append("; ");
            }
            cookies.append(entry.getValue());
        }
        return cookies.toString();
    }

    @Override
    public Response execute(Request request) throws IOException, ReCaptchaException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .method(request.httpMethod(), null)
                .url(request.url());
        String cookies = getCookies(request.url());
        if (!cookies.isEmpty()) {
            builder.addHeader("Cookie", cookies);
        }
        try (okhttp3.Response response = mClient.newCall(builder.build()).execute()) {
            if (response.code() == HTTP_TOO_MANY_REQUESTS) {
                throw new ReCaptchaException("reCaptcha Challenge requested", request.url());
            }
            ResponseBody body = response.body();
            return new Response(response.code(), body != null ? body.string() : null);
        }
    }
}
