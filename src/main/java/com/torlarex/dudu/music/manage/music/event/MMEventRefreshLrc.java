/*
 * Event pairing a Music entry with its lyrics as a single String; both setters return this, so the
 * event can be created and filled in one chained expression.
 */
package com.torlarex.dudu.music.manage.music.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

public class MMEventRefreshLrc {
    private Music music;
    private String lrc;


    public Music getMusic() {
        return music;
    }

    public MMEventRefreshLrc setMusic(Music music) {
        this.music = music;
        return this;
    }

    public String getLrc() {
        return lrc;
    }

    public MMEventRefreshLrc setLrc(String lrc) {
        this.lrc = lrc;
        return this;
    }
}
