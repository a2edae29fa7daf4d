package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

/**
 * Cached remote cover: key is the song's file path, url the cover found for it.
 */
@Table(name = "CoverTemp")
public class CoverTemp extends BaseEntity {

  private String key;
  private String url;

  public String getKey() {
    return key;
  }

  public CoverTemp setKey(String key) {
    this.key = key;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public CoverTemp setUrl(String url) {
    this.url = url;
    return this;
  }

  @Override
  public String toString() {
    return "CoverTemp{"
        + "key='" + key + '\''
        + ", url='" + url + '\''
        + '}';
  }
}
