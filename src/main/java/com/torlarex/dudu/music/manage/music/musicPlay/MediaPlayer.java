/*
 * Abstract playback engine that subclasses implement over a concrete player. It passes the Context
 * on to ContextEx and keeps the listener given at construction, so subclasses can report running
 * state, errors and completion through it. play loads a Music item and may throw IOException,
 * while seekTo, getCurrentPosition and getDuration work with long values.
 */
package com.torlarex.dudu.music.manage.music.musicPlay;

import android.content.Context;

import com.torlarex.dudu.music.manage.ContextEx;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

import java.io.IOException;

public abstract class MediaPlayer extends ContextEx {

    protected MediaPlayerListener listener;

    public MediaPlayer(Context context,MediaPlayerListener listener) {
        super(context);
        this.listener=listener;
    }

    public abstract boolean isPlaying();

    public abstract boolean isPrepared();

    public abstract void seekTo(long current);

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void play(Music music) throws IOException;

}
