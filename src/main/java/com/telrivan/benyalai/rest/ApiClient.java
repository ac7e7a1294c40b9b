package com.telrivan.benyalai.rest;

import android.content.Context;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the library web service. getClient() talks to the config server (the
 * config_url string resource), which answers Benyalai.json; getClient(Context) talks to the
 * webservice_root_path that the splash screen saved from that config.
 */
public class ApiClient {

    /**
     * One OkHttpClient serves every rebuilt Retrofit, so the timeouts and the connection pool
     * carry over.
     */
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    /**
     * Client on the config URL, used for getScript.
     */
    public static Retrofit getClient() {
        return build(MyApplication.getContext().getString(R.string.config_url));
    }

    /**
     * Client on the saved webservice_root_path.
     */
    public static Retrofit getClient(Context context) {
        // Gives "" before the splash screen saves the path, and Retrofit's baseUrl throws on that.
        // Retrofit also wants the path to end in "/".
        return build(MyApplication.prefs(context).getString("webservice_root_path", ""));
    }

    /**
     * Synchronized so two threads never build over each other's static fields.
     */
    private static synchronized Retrofit build(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
