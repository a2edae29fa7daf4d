/*
 * Lazily built singleton; getClient returns null until init has run, so init must come before any
 * request.
 */
package com.torlarex.dudu.music.manage.okHttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttp client; every request of the app goes through it.
 */
public class OkHttpManage {

    private OkHttpClient client;

    private OkHttpManage() {
    }

    private static class SingletonHolder {
        private static OkHttpManage instance = new OkHttpManage();
    }

    public static OkHttpManage self() {
        return SingletonHolder.instance;
    }

    /**
     * The context is unused, and each call replaces the client; connects time out after 10 s and
     * reads after 20 s.
     */
    public void init(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
