package com.syvitro.beatx.remote.dataHandler;

import com.syvitro.beatx.remote.dataHandler.online.IDataVoiceOnline;
import com.syvitro.beatx.remote.settings.SettingManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's server. It is built for SettingManager.getServerUrl() and built again
 * when that setting changes. Observables run their request on the thread that subscribes.
 */
public class DataUtils {
    private static String serverUrl;
    private static Retrofit retrofit;
    private static IDataVoiceOnline dataOnline;

    public static synchronized Retrofit getRetrofit() {
        String url = SettingManager.getServerUrl();
        if (retrofit == null || !url.equals(serverUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .build();
            retrofit = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client).build();
            serverUrl = url;
            dataOnline = null;
        }
        return retrofit;
    }

    public static synchronized IDataVoiceOnline getDataOnline() {
        Retrofit current = getRetrofit();
        if (dataOnline == null) {
            dataOnline = current.create(IDataVoiceOnline.class);
        }
        return dataOnline;
    }

    /**
     * The same service as getDataOnline, on the same server.
     */
    public static IDataVoiceOnline getDataOnlineV2() {
        return getDataOnline();
    }
}
