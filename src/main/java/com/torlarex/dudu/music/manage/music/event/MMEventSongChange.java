/*
 * Event carrying the Music entry that is now current; its setter returns this so construction fits
 * in one chained expression.
 */
package com.torlarex.dudu.music.manage.music.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

public class MMEventSongChange {
    private Music nowSong;


    public Music getNowSong() {
        return nowSong;
    }

    public MMEventSongChange setNowSong(Music nowSong) {
        this.nowSong = nowSong;
        return this;
    }
}
