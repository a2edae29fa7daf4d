/*
 * Turns broadcasts with the app's command action into playback calls on MusicManage, picking the
 * call from the integer CMD extra. One code instead calls ToLauncherManage.requestLast, and any
 * other value is ignored.
 */
package com.torlarex.dudu.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlarex.dudu.music.manage.ToLauncherManage;
import com.torlarex.dudu.music.manage.music.MusicManage;

public class MusicCmdReceiver extends BroadcastReceiver {

  private static final String ACTION = "com.torlarex.dudu.music.cmd";

  private static final String CMD = "CMD";

  private static final int CMD_PLAY_OR_PAUSE = 1;
  private static final int CMD_NEXT = 2;
  private static final int CMD_PRE = 3;
  private static final int CMD_REQUEST_LAST = 4;
  private static final int CMD_STOP = 5;
  private static final int CMD_PLAY = 6;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ACTION.equals(intent.getAction())) {
      // A missing CMD extra yields -1, which matches no case, so the intent does nothing. For
      // example, CMD=2 calls next() and CMD=3 calls pre().
      switch (intent.getIntExtra(CMD, -1)) {
        // CMD_PLAY toggles only when nothing is playing, so sending it twice never pauses.
        // CMD_PLAY_OR_PAUSE toggles on every call.
        case CMD_PLAY:
          if (!MusicManage.self().isPlaying()) {
            MusicManage.self().playOrPause();
          }
          break;
        case CMD_PLAY_OR_PAUSE:
          MusicManage.self().playOrPause();
          break;
        case CMD_NEXT:
          MusicManage.self().next();
          break;
        case CMD_PRE:
          MusicManage.self().pre();
          break;
        // CMD_STOP is carried out as pause().
        case CMD_STOP:
          MusicManage.self().pause();
          break;
        case CMD_REQUEST_LAST:
          ToLauncherManage.self().requestLast();
          break;
      }
    }
  }
}
