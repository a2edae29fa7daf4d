package com.torlarex.dudu.music;

import android.app.Application;
import android.content.Intent;

import com.torlarex.dudu.music.common.ActivityLifecycleListener;
import com.torlarex.dudu.music.common.AppContext;
import com.torlarex.dudu.music.common.util.AppUtil;
import com.torlarex.dudu.music.service.MainService;

public class DuduMusicApplication extends Application {
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        String curProcessName = AppUtil.getCurProcessName(this);
        // Application.onCreate runs once in every process of the app, so only the main process
        // sets up the app context, the activity callbacks and MainService.
        if ("com.torlarex.dudu.music".equals(curProcessName)) {
            AppContext.self().init(this);
            registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
            this.startService(new Intent(this, MainService.class));
        }
    }

    /**
     * Adds change, which may be negative, to the running count and returns the new total. It is
     * synchronized so that concurrent adjustments are not lost.
     */
    public synchronized int changeStartedActivityCount(int change) {
        startedActivityCount = startedActivityCount + change;
        return startedActivityCount;
    }


}
