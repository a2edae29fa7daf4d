/*
 * Follows the broadcasts the app sends to the launcher while one song auto-plays and then pauses,
 * and checks that command 4 resends song, play state and progress in that order with the paused
 * values. Robolectric records every broadcast, and sent filters them by the launcher action and
 * type.
 */
package com.torlarex.dudu.music.manage;

import android.content.Intent;
import android.os.Looper;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.manage.music.MusicManage;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.torlarex.dudu.music.manage.ToLauncherManage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToLauncherManageTest extends AppTest {

    /** Play state, song and progress go to the launcher; command 4 sends the last again. */
    @Test
    public void launcherFollowsThePlayerAndGetsTheLastAgain() throws Exception {
        File apple = song(new File(storage(), "Music"), "a.wav", "Apple", "Ann", 101);
        scanned(apple);
        startAppAndLoad();
        waitUntil(() -> MusicManage.self().isPlaying());
        // Two progress broadcasts are needed to see the position grow.
        waitUntil(() -> sent(TYPE_PROGRESS).size() >= 2);
        Intent song = last(sent(TYPE_SONG));
        assertEquals("Apple", song.getStringExtra(TITLE));
        assertEquals("Ann", song.getStringExtra(SINGER));
        assertEquals(apple.getPath(), song.getStringExtra(PATH));
        // The 101 s song gives 101000 ms.
        assertEquals(101000, song.getIntExtra(DURATION, 0));
        assertTrue(last(sent(TYPE_PLAY_STATE)).getBooleanExtra(RUNNING, false));
        List<Intent> progress = sent(TYPE_PROGRESS);
        assertTrue(progress.get(1).getIntExtra(CURRENT, 0) > progress.get(0).getIntExtra(CURRENT, 0));

        MusicManage.self().pause();
        // last gives an empty Intent when nothing was sent, and the default true keeps this
        // waiting until a paused state arrives.
        waitUntil(() -> !last(sent(TYPE_PLAY_STATE)).getBooleanExtra(RUNNING, true));
        int current = last(sent(TYPE_PROGRESS)).getIntExtra(CURRENT, 0);
        // Counting all launcher broadcasts first lets the ones the command causes be taken as the
        // tail of the list.
        int before = sent(0).size();
        app.sendBroadcast(new Intent("com.torlarex.dudu.music.cmd").putExtra("CMD", 4));
        // Idling the main looper delivers the command broadcast before the new ones are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> again = sent(0).subList(before, sent(0).size());
        List<Integer> types = new ArrayList<>();
        for (Intent intent : again) {
            types.add(intent.getIntExtra(TYPE, 0));
        }
        assertEquals(TYPE_SONG, (int) types.get(0));
        assertEquals(TYPE_PLAY_STATE, (int) types.get(1));
        assertEquals(TYPE_PROGRESS, (int) types.get(2));
        assertEquals("Apple", again.get(0).getStringExtra(TITLE));
        assertFalse(again.get(1).getBooleanExtra(RUNNING, true));
        // While paused the position has not moved, so the resent progress equals the last one
        // sent.
        assertEquals(current, again.get(2).getIntExtra(CURRENT, 0));
    }

    /** The launcher broadcasts of the given type, all of them for 0. */
    private List<Intent> sent(int type) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        List<Intent> found = new ArrayList<>();
        // The lock keeps the list steady while background threads may still be adding broadcasts
        // to it.
        synchronized (all) {
            for (Intent intent : all) {
                if (ACTION.equals(intent.getAction()) && (type == 0 || intent.getIntExtra(TYPE, 0) == type)) {
                    found.add(intent);
                }
            }
        }
        return found;
    }

    private static Intent last(List<Intent> intents) {
        return intents.isEmpty() ? new Intent() : intents.get(intents.size() - 1);
    }
}
