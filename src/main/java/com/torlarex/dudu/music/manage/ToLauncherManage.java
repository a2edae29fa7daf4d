package com.torlarex.dudu.music.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshLrc;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards the player's state to the launcher: each event becomes one broadcast of ACTION with
 * TYPE telling which, and the event's values as extras. The last broadcast of each type is kept,
 * and requestLast() (command 4 of MusicCmdReceiver) sends them again.
 */
public class ToLauncherManage extends ContextEx {

    // --------------- 发给桌面的广播 ------------------------------------------------------------
    public static final String ACTION = "com.torlarex.dudu.music.info";

    public static final String TYPE = "TYPE";
    public static final int TYPE_PLAY_STATE = 1;   // RUNNING
    public static final int TYPE_SONG = 2;         // TITLE, SINGER, ALBUM, PATH, DURATION
    public static final int TYPE_PROGRESS = 3;     // CURRENT
    public static final int TYPE_COVER = 4;        // PATH, COVER
    public static final int TYPE_LRC = 5;          // PATH, LRC

    public static final String RUNNING = "RUNNING";     // boolean
    public static final String TITLE = "TITLE";
    public static final String SINGER = "SINGER";
    public static final String ALBUM = "ALBUM";
    public static final String PATH = "PATH";           // the song's file path
    public static final String DURATION = "DURATION";   // int, ms
    public static final String CURRENT = "CURRENT";     // int, ms
    public static final String COVER = "COVER";         // the cover image as Base64 text
    public static final String LRC = "LRC";             // the lyrics text

    private Intent lastPlayState;
    private Intent lastSong;
    private Intent lastProgress;
    private Intent lastCover;
    private Intent lastLrc;

    private ToLauncherManage() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ToLauncherManage instance = new ToLauncherManage();
    }

    public static ToLauncherManage self() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        setContext(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Sends the last broadcast of each type again, the song first.
     */
    public void requestLast() {
        send(lastSong);
        send(lastPlayState);
        send(lastProgress);
        send(lastCover);
        send(lastLrc);
    }

    private void send(Intent intent) {
        if (intent != null) {
            getContext().sendBroadcast(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventPlayStateChange e) {
        lastPlayState = new Intent(ACTION)
                .putExtra(TYPE, TYPE_PLAY_STATE)
                .putExtra(RUNNING, e.isRunning());
        send(lastPlayState);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventSongChange e) {
        Intent intent = new Intent(ACTION).putExtra(TYPE, TYPE_SONG);
        // No song is current yet: the broadcast goes without song extras.
        Music song = e.getNowSong();
        if (song != null) {
            intent.putExtra(TITLE, song.getTitle())
                    .putExtra(SINGER, song.getSinger())
                    .putExtra(ALBUM, song.getAlbum())
                    .putExtra(PATH, song.getPath())
                    .putExtra(DURATION, song.getDuration());
        }
        lastSong = intent;
        send(lastSong);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventPlayProgressChange e) {
        lastProgress = new Intent(ACTION)
                .putExtra(TYPE, TYPE_PROGRESS)
                .putExtra(CURRENT, e.getCurrent());
        send(lastProgress);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventRefreshCover e) {
        lastCover = new Intent(ACTION)
                .putExtra(TYPE, TYPE_COVER)
                .putExtra(PATH, e.getSong().getPath())
                .putExtra(COVER, e.getCoverBase64());
        send(lastCover);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventRefreshLrc e) {
        lastLrc = new Intent(ACTION)
                .putExtra(TYPE, TYPE_LRC)
                .putExtra(PATH, e.getMusic().getPath())
                .putExtra(LRC, e.getLrc());
        send(lastLrc);
    }
}
