/*
 * Database entity for a named playlist, mapped to the MusicList table. It stores only a title, and
 * the setter returns the instance for chaining.
 */
package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

@Table(name = "MusicList")
public class MusicList extends BaseEntity {

  private String title;

  public String getTitle() {
    return title;
  }

  public MusicList setTitle(String title) {
    this.title = title;
    return this;
  }

  @Override
  public String toString() {
    return "MusicList{"
        + "title='" + title + '\''
        + '}';
  }
}
