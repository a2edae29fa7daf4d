/*
 * Checks the settings screen's three switches: their starting states and what each one changes.
 * Turning on auto-open makes a new main screen start the playing screen, and turning off
 * exit-to-back stores false. Turning off auto-play leaves a restarted app loaded but paused. The
 * settings activity stays open through the other steps, and its back button must finish it.
 */
package com.torlarex.dudu.music.view.activity.set;

import android.os.Looper;
import android.widget.Switch;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends ScreenTest {

    /** The switches show their readers' defaults, and each one changes what its reader does. */
    @Test
    public void switchesChangeWhatTheAppDoes() throws Exception {
        scanned(song(new File(storage(), "Music"), "a.wav", "Apple", "Ann", 101));
        startAppAndLoad();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Switch autoPlay = set.findViewById(R.id.sw_auto_play);
        Switch openPlaying = set.findViewById(R.id.sw_auto_open_play);
        Switch exitToBack = set.findViewById(R.id.sw_exit_to_back);
        assertTrue(autoPlay.isChecked());
        assertFalse(openPlaying.isChecked());
        assertTrue(exitToBack.isChecked());

        // not yet on: the main screen stays
        MainActivity main = openMain();
        // Two seconds of main-looper time pass without any activity starting; after the switch is
        // turned on, one second is enough for the playing screen to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(openPlaying);
        main = openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the exit branch ends the process (System.exit), so only the saved value is read here
        click(exitToBack);
        assertFalse(SharedPreUtil.getBoolean("SDATA_EXIT_TO_BACK", true));

        // After auto-play is turned off, the app is restarted. The queue mark becoming non-null is
        // taken as the end of loading, and the one song must then be queued but not playing.
        click(autoPlay);
        restartApp();
        waitUntil(() -> MusicManage.self().getSongListMark() != null);
        idle();
        assertFalse(MusicManage.self().isPlaying());
        assertEquals(1, MusicManage.self().getSongs().size());

        click(set.findViewById(R.id.ll_back));
        assertTrue(set.isFinishing());
    }
}
