/*
 * Event pairing a Music entry with a cover image held as a Base64 string; both setters return
 * this, so a sender can create and fill the event in one chained expression.
 */
package com.torlarex.dudu.music.manage.music.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

public class MMEventRefreshCover {
    private Music song;
    private String coverBase64;


    public Music getSong() {
        return song;
    }

    public MMEventRefreshCover setSong(Music song) {
        this.song = song;
        return this;
    }

    public String getCoverBase64() {
        return coverBase64;
    }

    public MMEventRefreshCover setCoverBase64(String coverBase64) {
        this.coverBase64 = coverBase64;
        return this;
    }
}
