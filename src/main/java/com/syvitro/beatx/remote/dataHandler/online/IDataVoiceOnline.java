package com.syvitro.beatx.remote.dataHandler.online;

import com.syvitro.beatx.remote.object.YouTubeObject;
import com.syvitro.beatx.remote.object.base.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service of the vendor backend. The base URL is set where the service is built.
 */
public interface IDataVoiceOnline {

    /**
     * The response data is the YouTube API key, a string.
     */
    @GET("youtube/apikey")
    Observable<BaseResponse> getApiKeyYouTubeV2(@Query("token") String token, @Query("serial") String serial);

    @GET("youtube/stream")
    Observable<YouTubeObject> getLinkStreamYouTube(@Query("serial") String serial, @Query("ktvId") String ktvId,
                                                   @Query("videoId") String videoId);
}
