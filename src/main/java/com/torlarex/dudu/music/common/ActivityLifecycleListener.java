/*
 * Counts started activities: each activity start adds one, each stop takes one away, and the value
 * returned after the change goes to the debug log. The other callbacks do nothing. Both counting
 * callbacks cast the activity's application to DuduMusicApplication, so registering this listener
 * with any other Application fails at the first start.
 */
package com.torlarex.dudu.music.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torlarex.dudu.music.DuduMusicApplication;

/**
 * Keeps the application's count of started activities: +1 on start, -1 on stop.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs on every start, including a restart after a stop without recreation.
        int count = ((DuduMusicApplication) activity.getApplication()).changeStartedActivityCount(1);
        LogEx.d(this, "started activities:" + count);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = ((DuduMusicApplication) activity.getApplication()).changeStartedActivityCount(-1);
        LogEx.d(this, "started activities:" + count);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
