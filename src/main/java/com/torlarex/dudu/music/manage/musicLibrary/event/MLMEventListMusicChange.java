/*
 * Event object naming one MusicList together with one track to add and one track to delete.
 * Nothing initialises the three fields, so any field left unset stays null, and the chained
 * setters let a sender fill only the fields it needs.
 */
package com.torlarex.dudu.music.manage.musicLibrary.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;

public class MLMEventListMusicChange {
  private MusicList musicList;
  private Music addMusic;
  private Music delMusic;

  public MusicList getMusicList() {
    return musicList;
  }

  public MLMEventListMusicChange setMusicList(MusicList musicList) {
    this.musicList = musicList;
    return this;
  }

  public Music getAddMusic() {
    return addMusic;
  }

  public MLMEventListMusicChange setAddMusic(Music addMusic) {
    this.addMusic = addMusic;
    return this;
  }

  public Music getDelMusic() {
    return delMusic;
  }

  public MLMEventListMusicChange setDelMusic(Music delMusic) {
    this.delMusic = delMusic;
    return this;
  }
}
