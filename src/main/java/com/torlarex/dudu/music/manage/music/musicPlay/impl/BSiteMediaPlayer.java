/*
 * Plays Music paths through an IjkMediaPlayer and registers itself for the player's completion,
 * error, prepared, buffering and seek callbacks. play resets the player and prepares
 * asynchronously, and onPrepared later sets hasPrepared; start resumes directly only once that
 * flag is set, otherwise it prepares again. Each control method reports the running state to the
 * listener, and onError sets haveError so that a completion following an error does not call
 * over().
 */
package com.torlarex.dudu.music.manage.music.musicPlay.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayer;
import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayerListener;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BSiteMediaPlayer extends MediaPlayer implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener
        , IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener {


    private IjkMediaPlayer mediaplayer;
    /**
     * Set only by onPrepared and cleared by play, stop and onCompletion; start uses it to choose
     * between resuming and preparing again.
     */
    private boolean hasPrepared = false;
    /**
     * Set by onError and cleared by onPrepared; while it is true, onCompletion skips
     * listener.over().
     */
    private boolean haveError = false;

    /**
     * Static, so every instance shares this one monitor; only start, stop and pause synchronize on
     * it.
     */
    private static final byte[] LOCK = new byte[0];


    public BSiteMediaPlayer(Context context,MediaPlayerListener listener) {
        super(context,listener);
        mediaplayer = new IjkMediaPlayer();
        mediaplayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaplayer.setLooping(false);
        mediaplayer.setLogEnabled(false);
        mediaplayer.setKeepInBackground(false);
        mediaplayer.setOnCompletionListener(this);
        mediaplayer.setOnPreparedListener(this);
        mediaplayer.setOnErrorListener(this);
        mediaplayer.setOnSeekCompleteListener(this);
        mediaplayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public boolean isPlaying() {
        return mediaplayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return this.hasPrepared;
    }

    @Override
    public void play(Music item) throws IOException {
        // Cleared before the reset so that isPrepared and start treat the new source as unprepared
        // until onPrepared fires.
        hasPrepared = false;
        mediaplayer.reset();
        mediaplayer.setDataSource(item.getPath());
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaplayer.prepareAsync();
        // Reports running as soon as preparation is queued, before onPrepared; an error arriving
        // later reports false again through onError.
        listener.stateChange(true);
    }

    @Override
    public void seekTo(long current) {
        mediaplayer.seekTo(current);
    }

    @Override
    public void start() {
        synchronized (LOCK) {
            // When the player is not playable, only a stopped state is reported and nothing is
            // started or prepared.
            if (mediaplayer.isPlayable()) {
                if (hasPrepared) {
                    mediaplayer.start();
                } else {
                    mediaplayer.prepareAsync();
                }
                listener.stateChange(true);
            } else {
                listener.stateChange(false);
            }
        }
    }

    @Override
    public void stop() {
        synchronized (LOCK) {
            hasPrepared = false;
            mediaplayer.stop();
            listener.stateChange(false);
        }
    }

    @Override
    public void pause() {
        synchronized (LOCK) {
            mediaplayer.pause();
            listener.stateChange(false);
        }
    }

    @Override
    public void release() {
        mediaplayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mediaplayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaplayer.getDuration();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        hasPrepared = true;
        haveError = false;

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        hasPrepared = false;
        if (!haveError) {
            listener.over();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        haveError = true;
        listener.stateChange(false);
        listener.error(what,extra);
        // Returning false leaves the error unhandled, so the player goes on to its completion
        // callback; the haveError flag set above keeps that callback from calling over().
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

}
