/*
 * Singleton whose self-reposting Runnable drives the ticks on the main looper; init starts the
 * loop, and each event goes to the inherited postEvent.
 */
package com.torlarex.dudu.music.manage.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlarex.dudu.music.manage.ContextEx;
import com.torlarex.dudu.music.manage.time.event.TMEventHalfSecond;
import com.torlarex.dudu.music.manage.time.event.TMEventSecond;

/**
 * Clock of the app: a Handler on the main looper posts TMEventHalfSecond every half second and
 * TMEventSecond every second (every second tick).
 */
public class TimeManage extends ContextEx {

    private static final long HALF_SECOND = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never reset; ticks 1 to 4 each give a half-second event, and ticks 2 and 4 also give a
     * second event.
     */
    private long ticks = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            postEvent(new TMEventHalfSecond());
            if (ticks % 2 == 0) {
                postEvent(new TMEventSecond());
            }
            // Reposting last keeps the loop going; each interval is 500 ms plus the time this run
            // took.
            handler.postDelayed(this, HALF_SECOND);
        }
    };

    private TimeManage() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static TimeManage instance = new TimeManage();
    }

    public static TimeManage self() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        setContext(context);
        // Removing a pending tick first makes a repeated init restart the loop rather than run a
        // second one.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, HALF_SECOND);
    }
}
