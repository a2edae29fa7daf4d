package com.torlarex.dudu.music.manage;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the managers and players: keeps a context and posts events to the default EventBus.
 */
public class ContextEx {

    private Context context;

    public ContextEx() {
    }

    public ContextEx(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null event is not posted.
     */
    public void postEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
