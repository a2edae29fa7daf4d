/*
 * Logs through android.util.Log with a tag built from a fixed prefix plus the simple class name of
 * the caller, or of the class that is passed. The context passed to init is kept in a static
 * field. createLog formats the same data as a timestamped line.
 */
package com.torlarex.dudu.music.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.torlarex.dudu.music.common.util.SharedPreUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogEx {
    private static final String TAG = "DUDU-MUSIC-";
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * A single static formatter shared by createLog calls.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

    public static void init(final Context context) {
        long startTime = System.currentTimeMillis();
        LogEx.context = context;
        long initTime = System.currentTimeMillis() - startTime;
        d(SharedPreUtil.class, "init time:" + initTime);
    }


    /**
     * A Class argument is named directly, anything else by its runtime class. For example, d(this,
     * "x") from AppContext logs under "DUDU-MUSIC-AppContext". A null sourceObject throws
     * NullPointerException; a null message prints "null".
     */
    public static void d(Object sourceObject, Object message) {
        if (sourceObject instanceof Class) {
            String name = ((Class) sourceObject).getSimpleName();
            Log.d(TAG + name, String.valueOf(message));
            return;
        }
        String name = sourceObject.getClass().getSimpleName();
        Log.d(TAG + name, String.valueOf(message));


    }

    public static void e(Object sourceObject, Object message) {
        if (sourceObject instanceof Class) {
            String name = ((Class) sourceObject).getSimpleName();
            Log.e(TAG + name, String.valueOf(message));
            return;
        }
        String name = sourceObject.getClass().getSimpleName();
        Log.e(TAG + name, String.valueOf(message));
    }

    /**
     * Produces "time:type:DUDU-MUSIC-Name:message", with the time in the yyyy-MM-dd HH:mm:ss:SSS
     * pattern.
     */
    private static String createLog(Object sourceObject, Object message, String type) {
        String time = sdf.format(new Date());
        if (sourceObject instanceof Class) {
            String name = ((Class) sourceObject).getSimpleName();
            return time + ":" + type + ":" + TAG + name + ":" + message;
        }
        String name = sourceObject.getClass().getSimpleName();
        return time + ":" + type + ":" + TAG + name + ":" + message;
    }


}
