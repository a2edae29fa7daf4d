/*
 * Event object that carries two lists of Music, one named for added tracks and one for removed
 * tracks; each setter returns the same instance so both lists can be filled in one chained
 * expression.
 */
package com.torlarex.dudu.music.manage.musicLibrary.event;

import com.torlarex.dudu.music.repertory.db.entiy.Music;

import java.util.ArrayList;
import java.util.List;

public class MLMEventLibraryChange {

  /**
   * Both lists start empty, not null, so a reader can iterate them even when only one side was
   * set.
   */
  private List<Music> addMusic = new ArrayList<>();
  private List<Music> removeMusic = new ArrayList<>();

  public List<Music> getAddMusic() {
    return addMusic;
  }

  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show through this
   * event.
   */
  public MLMEventLibraryChange setAddMusic(List<Music> addMusic) {
    this.addMusic = addMusic;
    return this;
  }

  public List<Music> getRemoveMusic() {
    return removeMusic;
  }

  public MLMEventLibraryChange setRemoveMusic(List<Music> removeMusic) {
    this.removeMusic = removeMusic;
    return this;
  }

  @Override
  public String toString() {
    return "MLMEventLibraryChange{"
        + "addMusic=" + addMusic
        + ", removeMusic=" + removeMusic
        + '}';
  }
}
