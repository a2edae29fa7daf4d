/*
 * Receives media-button broadcasts and turns a release of the next or previous key into a
 * MusicManage skip, logging each skip. Key-down events and other keys cause no call.
 */
package com.torlarex.dudu.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.manage.music.MusicManage;

public class MediaButtonReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
      KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

      // Only ACTION_UP is matched, so one press and release skips once rather than twice. The
      // headset hook branch matches its key but deliberately does nothing.
      if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK &&
          event.getAction() == KeyEvent.ACTION_UP) {
        // headset hook is ignored
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT &&
          event.getAction() == KeyEvent.ACTION_UP) {
        MusicManage.self().next();
        LogEx.d(this, "go next");
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS &&
          event.getAction() == KeyEvent.ACTION_UP) {
        MusicManage.self().pre();
        LogEx.d(this, "go prev");
      }
    }
  }
}
