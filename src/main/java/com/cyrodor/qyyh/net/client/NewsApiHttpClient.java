/*
 * Builds the Retrofit service once, on the first getInstance call, and shares it after that; Gson
 * maps the JSON bodies, and the RxJava2 adapter lets the service methods return Observable.
 */
package com.cyrodor.qyyh.net.client;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.base.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one client of the news service, at the base URL that the news_base_url setting names.
 */
public class NewsApiHttpClient {
    private static NewsApiHttpClient instance;
    private final NewsApiService apiService;

    private NewsApiHttpClient() {
        // Reads the base URL through MyApplication.appContext, so that context must be set before
        // the first getInstance; Retrofit rejects a base URL whose path does not end in a slash.
        apiService = new Retrofit.Builder()
                .baseUrl(MyApplication.appContext.getString(R.string.news_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApiService.class);
    }

    public static synchronized NewsApiHttpClient getInstance() {
        if (instance == null) {
            instance = new NewsApiHttpClient();
        }
        return instance;
    }

    public NewsApiService getApiService() {
        return apiService;
    }
}
