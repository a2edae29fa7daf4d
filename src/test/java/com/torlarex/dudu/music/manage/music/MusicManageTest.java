/*
 * Exercises the music player end to end through its public calls, with songs prepared by the
 * shared test base. The first test walks one queue through play and pause, next and previous in
 * each of the three saved next-modes, a seek to the end, an unplayable file, removal of the
 * playing song and an emptied library that refills. The second checks the broadcast that each
 * started song sends to the FM app. Each next-mode is switched by writing the shared preference,
 * and the Progress subscriber records the progress events that the waits poll.
 */
package com.torlarex.dudu.music.manage.music;

import android.content.Intent;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicManageTest extends AppTest {

    /** Collects the player's progress events. */
    public static class Progress {
        /**
         * A copy-on-write list lets the waits read its size and elements without locking while
         * onEvent appends to it.
         */
        final List<Integer> values = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MMEventPlayProgressChange e) {
            values.add(e.getCurrent());
        }
    }

    /** Play/pause, next and previous in the three modes, track end, a bad track, removal. */
    @Test
    public void playerStepsThroughTheListInEachMode() throws Exception {
        MusicManage player = startPlaying("Apple", "Banana", "Cherry");
        List<Music> songs = new ArrayList<>(player.getSongs());
        List<String> titles = Arrays.asList("Apple", "Banana", "Cherry");
        assertEquals("Apple", playing().getTitle());
        player.playOrPause();
        assertFalse(player.isPlaying());
        player.playOrPause();
        assertTrue(player.isPlaying());
        assertEquals("Apple", playing().getTitle());

        // In the XUNHUAN mode, next from Cherry wraps to Apple and pre from Apple wraps to Cherry.
        mode(CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
        player.next();
        assertEquals("Banana", playing().getTitle());
        player.next();
        player.next();
        assertEquals("Apple", playing().getTitle());
        player.pre();
        assertEquals("Cherry", playing().getTitle());
        player.pre();
        assertEquals("Banana", playing().getTitle());
        // In the DANQU mode, both next and pre keep the current song, so Banana stays.
        mode(CommonData.SDATA_GO_NEXT_TYPE_DANQU);
        player.next();
        player.pre();
        assertEquals("Banana", playing().getTitle());
        // Twenty steps in the SUIJI mode must stay inside the queue and reach more than one title;
        // the second check fails only if every pick repeats one song.
        mode(CommonData.SDATA_GO_NEXT_TYPE_SUIJI);
        Set<String> shuffled = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            player.next();
            shuffled.add(playing().getTitle());
        }
        assertTrue(titles.containsAll(shuffled));
        assertTrue(shuffled.size() > 1);

        mode(CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
        player.play(songs.get(0));
        waitUntil(player::isPlaying);
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        // Two events are awaited, so the second can be compared with the first to show that
        // playback advances.
        waitUntil(() -> progress.values.size() >= 2);
        assertTrue(progress.values.get(1) > progress.values.get(0));
        // After the seek the progress events reach at least 100000, the track runs out, and the
        // XUNHUAN mode moves on to Banana.
        player.setProgress(100);
        waitUntil(() -> progress.values.get(progress.values.size() - 1) >= 100000);
        waitUntil(() -> "Banana".equals(playing().getTitle()) && player.isPlaying());

        // Overwriting Cherry's file with text makes the next step fail, so the player skips on to
        // Apple and shows the can't-play toast.
        Files.write(new File(songs.get(2).getPath()).toPath(), "not a song".getBytes());
        player.next();
        waitUntil(() -> "Apple".equals(playing().getTitle()));
        assertEquals("音乐无法播放,切换下一首歌", ShadowToast.getTextOfLatestToast());

        // Next moves from Apple to Banana, which is then removed while it plays; its file is
        // deleted, the queue shrinks to two and Apple plays.
        player.next();
        MusicLibraryManage.self().removeMusic(songs.get(1));
        assertFalse(new File(songs.get(1).getPath()).exists());
        assertEquals(2, player.getSongs().size());
        assertEquals("Apple", playing().getTitle());

        // every song removed while one plays stops the player; play then starts a song added after
        waitUntil(player::isPlaying);
        MusicLibraryManage.self().removeMusic(new ArrayList<>(player.getSongs()), true);
        assertFalse(player.isPlaying());
        scanned(song(new File(storage(), "Music"), "d.wav", "Date", "Dan", 101));
        waitUntil(() -> player.getSongs().size() == 1);
        player.playOrPause();
        waitUntil(() -> player.isPlaying() && "Date".equals(playing().getTitle()));
    }

    /** Each song played tells the FM app to stop. */
    @Test
    public void playingASongStopsTheFm() throws Exception {
        MusicManage player = startPlaying("Apple", "Banana");
        // Waiting first avoids a race with the start; exactly one stop broadcast must exist by
        // then, and one more follows the next song.
        waitUntil(() -> fmStops().size() > 0);
        assertEquals(1, fmStops().size());
        Intent stop = fmStops().get(0);
        assertEquals("com.torlarex.dudu.fm.receiver.FmCmdReceiver", stop.getComponent().getClassName());
        assertEquals("com.torlarex.dudu.fm", stop.getComponent().getPackageName());
        assertEquals(5, stop.getIntExtra("CMD", -1));
        player.next();
        assertEquals(2, fmStops().size());
    }



    private static void mode(int type) {
        SharedPreUtil.saveInteger(CommonData.SDATA_GO_NEXT_TYPE, type);
    }

    private List<Intent> fmStops() {
        // The recorded broadcasts are copied while the list's monitor is held, so any writer that
        // locks the same list cannot change it mid-loop.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Intent> stops = new ArrayList<>();
        synchronized (sent) {
            for (Intent intent : sent) {
                if ("com.torlarex.dudu.fm.cmd".equals(intent.getAction())) {
                    stops.add(intent);
                }
            }
        }
        return stops;
    }
}
