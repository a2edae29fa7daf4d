/*
 * Tests the all-songs page end to end with three songs, one titled in Chinese. It covers ordering
 * and the letter side bar, playing from a row, the long-press menu for adding to a playlist or
 * deleting, the shuffle button, and scanning a folder chosen in the folder picker. Everything runs
 * on one app, so later counts depend on earlier steps; for example, the shuffle queue holds two
 * songs because Apple was deleted just before.
 */
package com.torlarex.dudu.music.view.activity.main.allMusic;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MusicListCell;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AllMusicViewTest extends ScreenTest {

    /** Sorted list and side bar, tap plays, add to a playlist, delete, shuffle, scan a picked folder. */
    @Test
    public void listPlayAddDeleteShuffleAndScan() throws Exception {
        File dir = new File(storage(), "Music");
        scanned(song(dir, "x.wav", "香蕉", "Bob", 101));
        scanned(song(dir, "c.wav", "Cherry", "Cid", 101));
        File apple = song(dir, "a.wav", "Apple", "Ann", 101);
        scanned(apple);
        startAppAndLoad();
        MainActivity main = openMain();
        View page = page(main, 2);
        ListView list = list(page);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The Chinese title sorts after the Latin ones, and the side bar files it under x.
        assertEquals(Arrays.asList("Apple", "Cherry", "香蕉"), titles(list));

        // the side bar holds the sorted letters: a touch on its last third shows "x"
        View sideBar = page.findViewById(R.id.sidrbar);
        TextView letter = page.findViewById(R.id.dialog);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each touch lands in the middle of one third of the bar: with a height of 300, y is
            // 50, 150 and 250, one for each of the three letters.
            float y = sideBar.getHeight() * (i + 0.5f) / 3;
            long now = SystemClock.uptimeMillis();
            sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
            // The letter is read while the touch is still down, before the matching up event.
            shown[i] = letter.getText().toString();
            sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        }
        assertEquals(Arrays.asList("a", "c", "x"), Arrays.asList(shown));

        // Row 1 is Cherry. Playing from this page makes the whole library, all three songs, the
        // queue under the mark sys_my_all.
        tap(list, 1);
        TextView title = main.findViewById(R.id.tv_song_title);
        waitUntil(() -> title.getText().toString().equals("Cherry") && MusicManage.self().isPlaying());
        assertEquals("sys_my_all", MusicManage.self().getSongListMark());
        assertEquals(3, MusicManage.self().getSongs().size());

        // Menu item 0 adds to a playlist. With no playlist yet it only shows a toast. Once Road is
        // inserted, the same item opens a second chooser whose item 0 is Road.
        longPress(list, 0);
        choose(0);
        assertEquals("请先建立歌单", ShadowToast.getTextOfLatestToast());
        DatabaseManage.insert(new MusicList().setTitle("Road"));
        longPress(list, 0);
        choose(0);
        choose(0);
        // Road is the only list, so index 0 gives its id, which selects the cells checked next.
        Long road = DatabaseManage.getAll(MusicList.class).get(0).getId();
        assertEquals(Arrays.asList(apple.getAbsolutePath()),
                DatabaseManage.getColumn("musicpath", MusicListCell.class, "list=?", String.valueOf(road)));

        // Menu item 1 deletes after a confirm: the file leaves storage, the Music row leaves the
        // database, and the row leaves the list.
        longPress(list, 0);
        choose(1);
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertFalse(apple.exists());
        assertNull(music("Apple"));
        assertEquals(Arrays.asList("Cherry", "香蕉"), titles(list));

        // Shuffle stores the random mode in the preferences (read with loop as the default) and
        // starts playback over the two songs that remain.
        click(page.findViewById(R.id.tv_suiji));
        assertEquals(CommonData.SDATA_GO_NEXT_TYPE_SUIJI, SharedPreUtil.getInteger(CommonData.SDATA_GO_NEXT_TYPE, CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN));
        waitUntil(() -> MusicManage.self().isPlaying());
        assertEquals(2, MusicManage.self().getSongs().size());

        // a folder the media store doesn't know: the picker opens on the storage, OK scans it
        song(new File(storage(), "New"), "d.wav", "Date", "Dan", 101);
        click(page.findViewById(R.id.ll_saomiao));
        confirm();
        // The test also waits for loading to end, so the list is compared after the scan has
        // finished; Date then sorts between Cherry and the Chinese title.
        waitUntil(() -> titles(list).contains("Date") && !loading(main));
        assertEquals(Arrays.asList("Cherry", "Date", "香蕉"), titles(list));
    }
}
