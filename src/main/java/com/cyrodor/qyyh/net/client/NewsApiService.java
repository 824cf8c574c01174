package com.cyrodor.qyyh.net.client;

import com.cyrodor.qyyh.net.response.AppInfoResponse;
import com.cyrodor.qyyh.net.response.NewsListResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The news service's calls.
 */
public interface NewsApiService {

    /** The app's info, for a request signed with the app key and secret. */
    @GET("app/info")
    Observable<AppInfoResponse> getAppInfo(@Query("appkey") String appkey, @Query("timestamp") String timestamp,
                                           @Query("platform") int platform, @Query("version") String version,
                                           @Query("sign") String sign);

    /** The next page of short videos, of the given size. */
    @GET("news/videos")
    Observable<NewsListResponse> getNewsData(@Query("count") int count);
}
