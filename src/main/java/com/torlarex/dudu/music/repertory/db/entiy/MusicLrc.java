/*
 * Database entity in the MusicLrc table that stores a lyric text under a string key. The setters
 * return the instance for chaining.
 */
package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

@Table(name = "MusicLrc")
public class MusicLrc extends BaseEntity {

  private String key;
  private String lrc;

  public String getKey() {
    return key;
  }

  public MusicLrc setKey(String key) {
    this.key = key;
    return this;
  }

  public String getLrc() {
    return lrc;
  }

  public MusicLrc setLrc(String lrc) {
    this.lrc = lrc;
    return this;
  }

  /**
   * Prints the whole lyric text, so a log line that includes this object can be very long.
   */
  @Override
  public String toString() {
    return "MusicLrc{"
        + "key='" + key + '\''
        + ", lrc='" + lrc + '\''
        + '}';
  }
}
