/*
 * Lazily built singleton: init stores the context through the inherited setContext and makes a
 * Handler on the main looper, and show posts each toast through that handler.
 */
package com.torlarex.dudu.music.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread; the toast itself is made on the main looper.
 */
public class ToastManage extends ContextEx {

    private Handler handler;

    private ToastManage() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ToastManage instance = new ToastManage();
    }

    public static ToastManage self() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        setContext(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * init must run first; before it, handler is null and this throws NullPointerException.
     */
    public void show(final String text) {
        handler.post(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
