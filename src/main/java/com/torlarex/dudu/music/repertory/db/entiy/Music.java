/*
 * Database entity for one track, mapped to the Music table. It holds the track's tags, file path,
 * length and favourite flag, and exposes sort letters to the pinyin comparator. Setters return the
 * instance for chaining. Two Music objects are equal when they share the same file path, otherwise
 * BaseEntity's equality decides, and hashCode follows the same split.
 */
package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

@Table(name = "Music")
public class Music extends BaseEntity implements PinyinComparator.PinyinSortModel {

  public static final String LOCAL_COVER_MARK = "LOCAL_COVER";

  private String pinyinSortLetters;
  private String album;
  private String title;
  private String singer;
  private String path; //文件路径
  /**
   * Boxed Integer, so a length that is not known can be null.
   */
  private Integer duration;

  private boolean fav = false;

  @Override
  public String getPinyinSortLetters() {
    return pinyinSortLetters;
  }

  public Music setPinyinSortLetters(String pinyinSortLetters) {
    this.pinyinSortLetters = pinyinSortLetters;
    return this;
  }

  public String getAlbum() {
    return album;
  }

  public Music setAlbum(String album) {
    this.album = album;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public Music setTitle(String title) {
    this.title = title;
    return this;
  }

  public String getSinger() {
    return singer;
  }

  public Music setSinger(String singer) {
    this.singer = singer;
    return this;
  }

  public String getPath() {
    return path;
  }

  public Music setPath(String path) {
    this.path = path;
    return this;
  }

  public Integer getDuration() {
    return duration;
  }

  public Music setDuration(Integer duration) {
    this.duration = duration;
    return this;
  }

  public boolean isFav() {
    return fav;
  }

  public Music setFav(boolean fav) {
    this.fav = fav;
    return this;
  }

  @Override
  public String toString() {
    return "Music{"
        + "title='" + title + '\''
        + ", singer='" + singer + '\''
        + ", path='" + path + '\''
        + ", duration=" + duration
        + ", fav=" + fav
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    // Equality by path: two records with different ids but the same path, such as /usb/a.mp3, are
    // equal. If the argument has no path or the paths differ, the result falls through to
    // BaseEntity's equals.
    if (o instanceof Music) {
      Music m = (Music) o;
      if (CommonUtil.isNotNull(m.getPath()) && CommonUtil.equals(m.getPath(), path)) {
        return true;
      }
    }
    return super.equals(o);
  }

  /**
   * Follows equals: the path when there is one, else BaseEntity's id.
   */
  @Override
  public int hashCode() {
    return CommonUtil.isNotNull(path) ? path.hashCode() : super.hashCode();
  }
}
