/*
 * Implements the MediaPlayer contract with no effect: the queries report not playing, not
 * prepared, and zero position and duration, while every control method, play included, returns
 * without doing anything, so the listener passed to the constructor is never called.
 */
package com.torlarex.dudu.music.manage.music.musicPlay.impl;

import android.content.Context;

import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayer;
import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayerListener;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

public class SysMediaPlayer extends MediaPlayer{


    private android.media.MediaPlayer mediaPlayer;

    public SysMediaPlayer(Context context, MediaPlayerListener listener) {
        super(context, listener);
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void seekTo(long current) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void release() {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void play(Music music) {

    }
}
