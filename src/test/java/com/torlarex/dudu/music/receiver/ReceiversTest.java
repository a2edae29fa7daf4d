/*
 * Drives the app's broadcast receivers the way other components would and checks their effect on
 * the player and the library. The launcher's command broadcast is sent with a CMD extra and the
 * main looper is idled so the receiver has run before each assertion; media buttons go through
 * ACTION_MEDIA_BUTTON in the same way. Mount and unmount intents are delivered through toManifest
 * to the receivers that the manifest declares. The helpers read the library's stored paths and
 * pick the song broadcasts sent to the launcher out of Robolectric's record.
 */
package com.torlarex.dudu.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.manage.ToLauncherManage;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends AppTest {

    /** The launcher's commands 1 to 6; a broadcast without CMD does nothing. */
    @Test
    public void launcherCommandsDriveThePlayer() throws Exception {
        MusicManage player = startPlaying("Apple", "Banana");
        // Command 6 plays without toggling: it leaves a playing song playing and starts a paused
        // one.
        command(6);
        assertTrue(player.isPlaying());
        command(1);
        assertFalse(player.isPlaying());
        command(6);
        assertTrue(player.isPlaying());
        // Command 1 toggles, so after two of them the player is playing again.
        command(1);
        command(1);
        assertTrue(player.isPlaying());
        command(2);
        assertEquals("Banana", playing().getTitle());
        command(3);
        assertEquals("Apple", playing().getTitle());
        // Command 5 stops playback, and a broadcast without CMD changes neither the playing state
        // nor the current song.
        command(5);
        assertFalse(player.isPlaying());
        command(null);
        assertFalse(player.isPlaying());
        assertEquals("Apple", playing().getTitle());

        // The wait lets the song broadcasts from earlier steps arrive first, so the count taken
        // next covers only command 4's broadcast.
        waitUntil(() -> "Apple".equals(lastSongTitle(songsSent())));
        int sent = songsSent().size();
        command(4);
        assertEquals(sent + 1, songsSent().size());
        assertEquals("Apple", lastSongTitle(songsSent()));
    }

    /** Media buttons next and previous act on key-up only. */
    @Test
    public void mediaButtonsStepOnKeyUp() throws Exception {
        startPlaying("Apple", "Banana", "Cherry");
        // A key-down changes nothing; each key-up steps once, and previous from Apple wraps to
        // Cherry, the last song.
        button(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Apple", playing().getTitle());
        button(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Banana", playing().getTitle());
        button(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Apple", playing().getTitle());
        button(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Cherry", playing().getTitle());
    }

    /** A mounted folder's songs join the library; after removal the missing ones leave. */
    @Test
    public void usbMountAddsSongsAndRemovalDropsTheMissing() throws Exception {
        File apple = song(new File(storage(), "Music"), "a.wav", "Apple", "Ann", 101);
        scanned(apple);
        startAppAndLoad();
        File usb = new File(storage(), "usb0");
        File date = song(usb, "d.wav", "Date", "Dan", 101);
        // Elder lies in a subfolder, so the mount scan must descend into folders; Fig is written
        // with 50 and does not join.
        File elder = song(new File(usb, "sub"), "e.wav", "Elder", "Eve", 101);
        File small = song(usb, "f.wav", "Fig", "Fay", 50);

        toManifest(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        // the rows are stored before the songs join the queue
        waitUntil(() -> paths().size() == 3 && player().getSongs().size() == 3);
        assertTrue(paths().containsAll(java.util.Arrays.asList(apple.getPath(), date.getPath(), elder.getPath())));
        assertTrue(titles(player().getSongs()).contains("Date"));

        // Date and Fig are deleted before the unmount; only Date had a row, so the library drops
        // to Apple and Elder.
        date.delete();
        small.delete();
        toManifest(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb)));
        waitUntil(() -> paths().size() == 2);
        assertTrue(paths().containsAll(java.util.Arrays.asList(apple.getPath(), elder.getPath())));
        assertFalse(titles(player().getSongs()).contains("Date"));
    }


    private static MusicManage player() {
        return MusicManage.self();
    }


    private static List<String> paths() {
        return DatabaseManage.getColumn("path", Music.class, "");
    }

    private static List<String> titles(List<Music> songs) {
        List<String> titles = new java.util.ArrayList<>();
        for (Music m : songs) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    private void command(Integer cmd) {
        Intent intent = new Intent("com.torlarex.dudu.music.cmd");
        // With null the CMD extra is left out altogether, which is the no-command case.
        if (cmd != null) {
            intent.putExtra("CMD", (int) cmd);
        }
        app.sendBroadcast(intent);
        // Idling the main looper runs the registered receiver before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric registers the manifest's receivers by their actions only and drops their
     * {@code <data android:scheme="file"/>}, so an intent with a file uri reaches none of them:
     * it goes to the receivers the package manager resolves from the manifest, as Android does.
     */
    private void toManifest(Intent intent) throws Exception {
        // Each matching receiver class is built with its no-argument constructor, and onReceive is
        // called directly on the test thread.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private void button(int action, int code) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The song broadcasts to the launcher. */
    private List<Intent> songsSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Intent> songs = new java.util.ArrayList<>();
        synchronized (sent) {
            for (Intent intent : sent) {
                // Broadcasts without TYPE read as 0 and are skipped.
                if (intent.getIntExtra(ToLauncherManage.TYPE, 0) == ToLauncherManage.TYPE_SONG) {
                    songs.add(intent);
                }
            }
        }
        return songs;
    }

    private static String lastSongTitle(List<Intent> songs) {
        // Returns null when no song broadcast has been sent yet, so the wait above cannot throw on
        // an empty list.
        return songs.isEmpty() ? null : songs.get(songs.size() - 1).getStringExtra(ToLauncherManage.TITLE);
    }
}
