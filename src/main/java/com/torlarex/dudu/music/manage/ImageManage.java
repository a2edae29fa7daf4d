package com.torlarex.dudu.music.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.manage.okHttp.OkHttpManage;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from urls through the app's OkHttp client.
 */
public class ImageManage {

    private ImageManage() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ImageManage instance = new ImageManage();
    }

    public static ImageManage self() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // Nothing to set up: images come through OkHttpManage's client, initialised before.
    }

    /**
     * Shows defaultRes at once, then the image at url once it is loaded in the background. The
     * url is kept as the view's tag, so a recycled row that was given another url meanwhile is
     * left alone; when loading fails the default stays.
     */
    public void loadImage(String url, ImageView imageView, int defaultRes) {
        imageView.setImageResource(defaultRes);
        imageView.setTag(url);
        TaskExecutor.self().run(() -> {
            Bitmap bitmap = loadImageSync(url);
            if (bitmap != null) {
                TaskExecutor.self().post(() -> {
                    if (CommonUtil.equals(url, imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Loads the image at url on the calling thread; null when it cannot be loaded.
     */
    public Bitmap loadImageSync(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpManage.self().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            byte[] data = response.body().bytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            LogEx.e(this, "图片加载失败:" + url + " " + e);
            return null;
        }
    }
}
