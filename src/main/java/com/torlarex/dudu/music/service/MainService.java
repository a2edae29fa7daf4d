package com.torlarex.dudu.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app (DuduMusicApplication) so the process keeps running as a service while
 * music plays in the background; nothing binds to it.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
