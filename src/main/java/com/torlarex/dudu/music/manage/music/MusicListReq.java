/*
 * Carries the songs to load into the play queue and a mark naming the list they came from. The
 * constants are fixed marks or prefixes for that mark, and each setter returns the request so
 * calls can be chained.
 */
package com.torlarex.dudu.music.manage.music;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

import java.util.List;

public class MusicListReq {

    public static final String MY_FAV = "sys_my_fav";          //我喜欢的
    public static final String ALL = "sys_my_all";             //全部音乐
    public static final String LIST_MARK = "list_id_";         //歌单 {LIST_MARK}加上listId
    public static final String PATH_MARK = "path_";            //文件夹 {PATH_MARK}加上path


    private List<Music> musics;
    /**
     * playList keeps this as the queue's list mark and saves it under SDATA_LAST_MUSIC_LIST_MARK.
     */
    private String listMark;

    public List<Music> getMusics() {
        return musics;
    }

    public MusicListReq setMusics(List<Music> musics) {
        this.musics = musics;
        return this;
    }

    public String getListMark() {
        return listMark;
    }

    public MusicListReq setListMark(String listMark) {
        this.listMark = listMark;
        return this;
    }
}
