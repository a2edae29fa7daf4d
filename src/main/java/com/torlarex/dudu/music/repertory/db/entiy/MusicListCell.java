/*
 * Database row in the MusicListCell table that pairs a Long list value with a track's file path,
 * with chaining setters.
 */
package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

@Table(name = "MusicListCell")
public class MusicListCell extends BaseEntity {

  /**
   * Both links are plain values, a number and a path string, rather than entity objects, so a
   * lookup must match them against stored ids and paths.
   */
  private Long list;
  private String musicpath;

  public Long getList() {
    return list;
  }

  public MusicListCell setList(Long list) {
    this.list = list;
    return this;
  }

  public String getMusicpath() {
    return musicpath;
  }

  public MusicListCell setMusicpath(String musicpath) {
    this.musicpath = musicpath;
    return this;
  }

  @Override
  public String toString() {
    return "MusicListCell{" +
        "list=" + list +
        ", musicpath='" + musicpath + '\'' +
        '}';
  }
}
