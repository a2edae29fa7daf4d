/*
 * Marker event with no fields: receivers can tell it apart only by its type.
 */
package com.torlarex.dudu.music.manage.music.event;

public class MMEventPlayingMusicRefresh {
}
