/*
 * Event carrying one Music entry, set through a setter that returns the same instance for
 * chaining.
 */
package com.torlarex.dudu.music.manage.music.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

public class MSMEventFavChange {
    private Music music;


    public Music getMusic() {
        return music;
    }

    public MSMEventFavChange setMusic(Music music) {
        this.music = music;
        return this;
    }
}
