/*
 * Database entity in the MyFav table whose only declared field is a file path, with a chaining
 * setter.
 */
package com.torlarex.dudu.music.repertory.db.entiy;

import com.torlarex.dudu.music.repertory.db.manage.BaseEntity;
import com.torlarex.dudu.music.repertory.db.manage.Table;

@Table(name = "MyFav")
public class MyFav extends BaseEntity {

  private String path; //文件路径

  public String getPath() {
    return path;
  }

  public MyFav setPath(String path) {
    this.path = path;
    return this;
  }
}
