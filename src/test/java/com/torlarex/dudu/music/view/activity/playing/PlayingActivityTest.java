/*
 * Checks the playing screen with two songs of 101 and 125 seconds. It covers the title joined with
 * the singer, the total time as mm:ss, and the play-mode button cycling through three modes. It
 * also covers the queue popup that switches songs, the lyric view that follows the play time, and
 * a seek made by touching the progress bar. Banana's lyrics are stored before the screen opens,
 * and the later steps rely on Banana being the song in play.
 */
package com.torlarex.dudu.music.view.activity.playing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.lrc.impl.LrcView;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.MusicLrc;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayingActivityTest extends ScreenTest {

    /** Title-singer and times, play modes, queue, lyrics that follow the time and a seek. */
    @Test
    public void titleTimesModesQueueLyricsAndSeek() throws Exception {
        File dir = new File(storage(), "Music");
        scanned(song(dir, "b.wav", "Banana", "Bob", 125));
        scanned(song(dir, "a.wav", "Apple", "Ann", 101));
        startAppAndLoad();
        // Each lyric line is a [mm:ss.xx] time plus text. Rows 0 to 4 fall at 0 to 4 s and row 5,
        // six, at 50 s, so a highlight of 2 means 2 to 3 s have played and 5 means more than 50 s.
        DatabaseManage.insert(new MusicLrc().setKey(music("Banana").getPath()).setLrc(
                "[ti:Banana]\n[00:00.00]one\n[00:01.00]two\n[00:02.00]three\n[00:03.00]four\n[00:04.00]five\n[00:50.00]six"));
        waitUntil(() -> MusicManage.self().isPlaying());
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
        idle();
        TextView title = playing.findViewById(R.id.tv_music_title);
        TextView total = playing.findViewById(R.id.tv_total_time);
        TextView now = playing.findViewById(R.id.tv_cur_time);
        assertEquals("Apple-Ann", title.getText().toString());
        // 101 s shows as 01:41, since 101 / 60 gives 1 minute with a remainder of 41.
        assertEquals("01:41", total.getText().toString());
        assertEquals(R.drawable.ic_pause, res(playing.findViewById(R.id.btn_play).getBackground()));

        View mode = playing.findViewById(R.id.btn_next_type);
        // The default mode shows the loop icon. Each click moves to shuffle, then single, then
        // back to loop, and saves the mode in the preferences.
        assertEquals(R.mipmap.ic_ms_circle, res(mode.getBackground()));
        int[] modes = {CommonData.SDATA_GO_NEXT_TYPE_SUIJI, CommonData.SDATA_GO_NEXT_TYPE_DANQU, CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN};
        int[] art = {R.mipmap.ic_ms_shuffle, R.mipmap.ic_ms_singlecycle, R.mipmap.ic_ms_circle};
        for (int i = 0; i < 3; i++) {
            click(mode);
            assertEquals(modes[i], SharedPreUtil.getInteger(CommonData.SDATA_GO_NEXT_TYPE, CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN));
            assertEquals(art[i], res(mode.getBackground()));
        }

        ListView queue = playing.findViewById(R.id.list_music);
        click(playing.findViewById(R.id.btn_list));
        assertEquals(View.VISIBLE, queue.getVisibility());
        assertEquals(2, queue.getAdapter().getCount());
        // Queue row 1 is Banana, whose 125 s shows as 02:05.
        tap(queue, 1);
        waitUntil(() -> title.getText().toString().equals("Banana-Bob"));
        assertEquals("02:05", total.getText().toString());

        LrcView lrc = playing.findViewById(R.id.lv_lrc);
        click(playing.findViewById(R.id.musci_cover_lrc));
        assertEquals(View.VISIBLE, lrc.getVisibility());
        assertEquals(View.GONE, playing.findViewById(R.id.iv_cover).getVisibility());
        // highlightRow is a private field read by reflection. Row 2 (three) means 2 to 3 s have
        // played, so the current time still reads 00:0x.
        waitUntil(() -> (int) ReflectionHelpers.getField(lrc, "highlightRow") == 2);
        assertTrue(now.getText().toString().startsWith("00:0"));

        // drag the bar to its middle: 62 of 125 s
        SeekBar bar = playing.findViewById(R.id.music_progress);
        // x is the middle of the track inside the padding; for example, a width of 500 with
        // paddings of 20 and 20 gives 20 + 460 / 2 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 5, 0));
        // Half of 125 s is 62 s, shown as 01:02, which is past the six line at 50 s, so the
        // highlight moves to row 5.
        waitUntil(() -> now.getText().toString().startsWith("01:0"));
        assertEquals(5, (int) ReflectionHelpers.getField(lrc, "highlightRow"));
    }
}
