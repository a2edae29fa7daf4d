package com.torlarex.dudu.music.manage.music.musicPlay;

/**
 * Callbacks a MediaPlayer uses to report running state, an error with two int codes, and the end
 * of playback.
 */
public interface MediaPlayerListener {
    void stateChange(boolean running);

    void error(int what,int extra);

    void over();
}
