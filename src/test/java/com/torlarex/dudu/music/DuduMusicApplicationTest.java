/*
 * Checks one cold start through the manifest's Application: two tagged songs are indexed first,
 * then the test waits for auto-play and checks the loaded list and the activation request the
 * server records.
 */
package com.torlarex.dudu.music;

import android.provider.Settings;

import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DuduMusicApplicationTest extends AppTest {

    /** The manifest's Application sets up the managers, loads the library and plays. */
    @Test
    public void startLoadsTheLibraryAndPlaysTheLastSong() throws Exception {
        File music = new File(storage(), "Music");
        // Banana is indexed before Apple, so Apple heading the list below shows the list is not
        // kept in index order.
        scanned(song(music, "b.wav", "Banana", "Bob", 101));
        scanned(song(music, "a.wav", "Apple", "Ann", 101));

        // Set before startApp so the app can read it; it comes back as the activation's deviceId.
        Settings.System.putString(null, Settings.Secure.ANDROID_ID, "car-1");
        startApp();
        waitUntil(() -> MusicManage.self().isPlaying());

        assertTrue(MusicLibraryManage.self().loadOver());
        assertEquals("sys_my_all", MusicManage.self().getSongListMark());
        assertEquals(2, MusicManage.self().getSongs().size());
        assertEquals("Apple", MusicManage.self().getSongs().get(0).getTitle());
        // The activation reaches the server apart from playback, so it gets its own wait.
        waitUntil(() -> server().getLastActivation() != null);
        assertEquals("car-1", server().getLastActivation().get("deviceId"));
        assertEquals("1", server().getLastActivation().get("version"));
    }
}
