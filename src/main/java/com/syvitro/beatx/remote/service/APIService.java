/*
 * Lazily builds one Retrofit implementation of IDataVoiceOnline against the SoundCloud API base
 * URL. OkHttp handles transport and Gson converts responses.
 */
package com.syvitro.beatx.remote.service;

import com.syvitro.beatx.remote.dataHandler.DataUtils;
import com.syvitro.beatx.remote.dataHandler.online.IDataVoiceOnline;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIService {
    private static volatile IDataVoiceOnline instance;
    private static final String API_URL_SOUNDCLOUD = "http://api.soundcloud.com";

    /**
     * Double-checked locking on DataUtils.class. The volatile field lets the unlocked check see a
     * fully built instance, and the second check stops two threads that both saw null from each
     * building a client. The write timeout is 900000 ms (15 minutes), against 60 s for reads and
     * 20 s for connecting.
     */
    public static IDataVoiceOnline getInsttance() {
        if (instance == null) {
            synchronized (DataUtils.class) {
                if (instance == null) {
                    OkHttpClient.Builder b = new OkHttpClient.Builder();
                    b.writeTimeout(900000, TimeUnit.MILLISECONDS);
                    b.readTimeout(60000, TimeUnit.MILLISECONDS);
                    b.connectTimeout(20000, TimeUnit.MILLISECONDS);
                    OkHttpClient client = b.build();
                    instance = new Retrofit.Builder().baseUrl(API_URL_SOUNDCLOUD)
                                                     .addConverterFactory(GsonConverterFactory.create())
                                                     .client(client).build()
                                                     .create(IDataVoiceOnline.class);
                }
            }
        }
        return instance;
    }
}
