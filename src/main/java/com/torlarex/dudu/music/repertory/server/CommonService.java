package com.torlarex.dudu.music.repertory.server;

import com.google.gson.Gson;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.okHttp.OkHttpManage;
import com.torlarex.dudu.music.repertory.server.response.ActivateResponse;
import com.torlarex.dudu.music.repertory.server.response.BaseResult;
import com.torlarex.dudu.music.repertory.server.response.GsonBaseResultType;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls to the app's server. Its base url is the setting SDATA_SERVER_URL, this machine when unset.
 * Each call is a plain GET with query parameters, answered by JSON in a BaseResult.
 */
public class CommonService {

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8866/";

    private static final Gson gson = new Gson();

    /**
     * Tells the server this device and app version; the answer says whether the device may search.
     */
    public static ActivateResponse activate(String deviceId, int version, int type) throws IOException {
        return get("activate", ActivateResponse.class,
                "deviceId", deviceId,
                "version", String.valueOf(version),
                "type", String.valueOf(type));
    }

    /**
     * GETs path below the server url with the given name, value pairs as query parameters, and
     * returns the answer's data, or null when the server answers with a code other than 0.
     */
    public static <T> T get(String path, Class<T> dataClass, String... params) throws IOException {
        String serverUrl = SharedPreUtil.getString(CommonData.SDATA_SERVER_URL, DEFAULT_SERVER_URL);
        HttpUrl.Builder urlBuilder = HttpUrl.parse(serverUrl).newBuilder().addPathSegments(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            urlBuilder.addQueryParameter(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        try (Response response = OkHttpManage.self().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            String json = response.body().string();
            BaseResult<T> result = gson.fromJson(json, new GsonBaseResultType(dataClass));
            LogEx.d(CommonService.class, request.url() + " code:" + (result == null ? null : result.getCode()));
            if (result == null || result.getCode() != 0) {
                return null;
            }
            return result.getData();
        }
    }
}
