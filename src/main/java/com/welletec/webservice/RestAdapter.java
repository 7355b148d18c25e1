package com.welletec.webservice;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two Retrofit clients: the web service at API.BASE_URL and the SMS gateway at API.SMS_URL.
 * The system properties welletec.baseUrl and welletec.smsUrl point them at another host.
 */
public class RestAdapter {
    private static RestAdapter instance;
    private final Retrofit retrofit;
    private final Retrofit retrofitSms;

    private RestAdapter() {
        retrofit = build(System.getProperty("welletec.baseUrl", API.BASE_URL));
        retrofitSms = build(System.getProperty("welletec.smsUrl", API.SMS_URL));
    }

    private static Retrofit build(String url) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static synchronized RestAdapter getInstance() {
        if (instance == null) {
            instance = new RestAdapter();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getRetrofitSms() {
        return retrofitSms;
    }
}
