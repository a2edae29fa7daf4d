/*
 * A song list entry for the grid that also carries the path or URL of the cover shown on its tile.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

import com.torlarex.dudu.music.repertory.db.entiy.MusicList;

public class MusicListItem extends MusicList {

    private String coverPath;

    public String getCoverPath() {
        return coverPath;
    }

    public MusicListItem setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        return this;
    }
}
