/*
 * Reacts to storage broadcasts that carry a path in their data URI. The MEDIA_MOUNTED action loads
 * music from that path into MusicLibraryManage, and any other action removes that path's music
 * from it.
 */
package com.torlarex.dudu.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;

public class USBReceiver extends BroadcastReceiver {

  /**
   * This static zero-length array is used only as a monitor, so loads and removals run one at a
   * time across all receiver instances.
   */
  private static final byte[] LOCK = new byte[0];

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    LogEx.d(USBReceiver.class, "action:" + action);
    Uri uri = intent.getData();

    if (uri != null) {
      String path = uri.getPath();
      // Intents without a data URI, or whose path CommonUtil.isNull rejects, are skipped before
      // any library call.
      if (CommonUtil.isNull(path)) {
        return;
      }
      if (CommonUtil
          .equals(intent.getAction(), "android.intent.action.MEDIA_MOUNTED")) {
        synchronized (LOCK) {
          MusicLibraryManage.self().loadMusic(path);
        }
      } else {
        synchronized (LOCK) {
          MusicLibraryManage.self().removeMusicFromUsb(path);
        }
      }
    }
  }
}
