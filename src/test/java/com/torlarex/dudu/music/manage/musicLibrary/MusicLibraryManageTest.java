/*
 * Tests how the library manager builds and keeps its song table and how that table feeds the
 * player's queue. At start the media-store rows are merged, rows whose files are gone are pruned,
 * the saved list mark and the last song are restored, and an empty library scans the storage.
 * Later media-store inserts and updates join the library, addMusic keeps one row per path, and
 * titles are ordered by their sort letters. Restarts go through restart, which first pauses the
 * player and waits for the pause broadcast; paths reads the stored path column and titles maps a
 * queue to its titles.
 */
package com.torlarex.dudu.music.manage.musicLibrary;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.ToLauncherManage;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicLibraryManageTest extends AppTest {

    /**
     * The media store is merged, rows of missing files pruned, the last list and song
     * restored (auto-play unless switched off), and an empty library scans the storage.
     */
    @Test
    public void startMergesPrunesRestoresAndScansWhenEmpty() throws Exception {
        File music = new File(storage(), "Music");
        // Only banana and cherry get media-store rows; apple stays on disk unscanned, so it is not
        // added while the library holds other songs.
        File banana = song(music, "b.wav", "Banana", "Bob", 101);
        File cherry = song(music, "c.wav", "Cherry", "Cid", 101);
        File apple = song(music, "a.wav", "Apple", "Ann", 101);
        song(music, "small.wav", "Small", "Sam", 50);
        // The untagged file has its tag stripped through jaudiotagger; like the file written with
        // 50, it never joins the library.
        AudioFileIO.delete(AudioFileIO.read(song(music, "untagged.wav", "Untagged", "Uma", 101)));
        scanned(banana);
        scanned(cherry);
        startAppAndLoad();
        assertEquals(Arrays.asList(banana.getPath(), cherry.getPath()), sorted(paths()));
        // The first start auto-plays the first song, Banana, and next moves to Cherry, which
        // becomes the last song that is restored later.
        waitUntil(() -> MusicManage.self().isPlaying());
        assertEquals("Banana", playing().getTitle());
        MusicManage.self().next();

        // With Banana's file gone and auto-play off, the restart prunes Banana's row, restores
        // Cherry as the current song and leaves it paused.
        banana.delete();
        SharedPreUtil.saveBoolean(CommonData.SDATA_AUTO_PLAY, false);
        restart();
        assertTrue(MusicLibraryManage.self().loadOver());
        assertEquals(Collections.singletonList(cherry.getPath()), paths());
        assertEquals("sys_my_all", MusicManage.self().getSongListMark());
        assertEquals(Collections.singletonList("Cherry"), titles(MusicManage.self().getSongs()));
        waitUntil(() -> playing() != null);
        assertEquals("Cherry", playing().getTitle());
        // The test waits a full second so that a late auto-play would have started before
        // isPlaying is checked.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(MusicManage.self().isPlaying());

        // the songs of a first-start scan are the restored list and auto-play
        cherry.delete();
        // Deleting Cherry empties the library after pruning, so the restart scans the storage and
        // finds only Apple, which then auto-plays.
        SharedPreUtil.saveBoolean(CommonData.SDATA_AUTO_PLAY, true);
        restart();
        assertEquals(Collections.singletonList(apple.getPath()), paths());
        assertEquals(Collections.singletonList("Apple"), titles(MusicManage.self().getSongs()));
        waitUntil(() -> MusicManage.self().isPlaying());
    }

    /** A new audio row of the media store joins the library; a bulk change rechecks. */
    @Test
    public void newMediaStoreRowsJoinTheLibrary() throws Exception {
        File music = new File(storage(), "Music");
        scanned(song(music, "a.wav", "Apple", "Ann", 101));
        startAppAndLoad();
        File banana = song(music, "b.wav", "Banana", "Bob", 101);
        // A media-store row added while the app runs makes Banana a library row and adds it to the
        // queue after Apple.
        scanned(banana);
        waitUntil(() -> paths().contains(banana.getPath()));
        assertEquals(Arrays.asList("Apple", "Banana"), titles(MusicManage.self().getSongs()));

        File small = song(music, "s.wav", "Small", "Sam", 50);
        // Small's row is scanned but does not join the library, so the count below stays at two.
        scanned(small);
        File cherry = song(music, "c.wav", "Cherry", "Cid", 101);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, cherry.getPath());
        row.put("is_music", 0);
        row.put("_size", cherry.length());
        // Cherry's row is inserted with is_music 0, and idling the main looper delivers the change
        // without adding Cherry.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, paths().size());
        // Updating the same row to is_music 1 makes Cherry join, bringing the library to three
        // paths.
        row.put("is_music", 1);
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row,
                MediaStore.Audio.Media.DATA + "=?", new String[]{cherry.getPath()});
        waitUntil(() -> paths().contains(cherry.getPath()));
        assertEquals(3, paths().size());
    }

    /** A library of more than 300 songs, checked in batches of 300, reads no known song again. */
    @Test
    public void aLargeLibraryIsNotReadAgainAtStart() throws Exception {
        startAppAndLoad();
        List<ContentValues> rows = new ArrayList<>();
        // 301 rows is one more than a batch of 300, so the start-up check must run over two
        // batches.
        for (int i = 0; i < 301; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, song(new File(storage(), "Music"), i + ".wav", "Song " + i, "Sam", 1).getPath());
            row.put("is_music", 1);
            row.put("_size", 900000);
            rows.add(row);
        }
        app.getContentResolver().bulkInsert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rows.toArray(new ContentValues[0]));
        waitUntil(() -> paths().size() == 301);
        // The log is cleared so only the restart's lines are checked; any line with the prefix and
        // a path would mean a stored song was read again.
        ShadowLog.clear();
        restartApp();
        waitUntil(() -> MusicLibraryManage.self().loadOver());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DUDU-MUSIC-MusicLibraryManage")) {
            assertFalse(item.msg, item.msg.startsWith("多出来的数据:/"));
        }
    }

    /**
     * Sort letters are the first pinyin letter of Chinese titles and the lower-case first letter
     * of Latin ones; addMusic stores a path already in the library no second time.
     */
    @Test
    public void addMusicKeepsOneRowPerPathSortedByPinyin() throws Exception {
        File music = new File(storage(), "Music");
        File apple = song(music, "a.wav", "apple", "Ann", 101);
        scanned(song(music, "q.wav", "晴天", "周杰伦", 101));
        scanned(song(music, "z.wav", "最美", "羽泉", 101));
        scanned(apple);
        scanned(song(music, "b.wav", "Banana", "Bob", 101));
        startAppAndLoad();
        List<String> letters = new ArrayList<>();
        for (Music m : MusicManage.self().getSongs()) {
            letters.add(m.getTitle() + ":" + m.getPinyinSortLetters());
        }
        // Latin titles sort by their letter regardless of case, so "apple" comes before "Banana",
        // and the Chinese titles follow by their pinyin letters q and z.
        assertEquals(Arrays.asList("apple:a", "Banana:b", "晴天:q", "最美:z"), letters);

        // No file is written for d.wav; addMusic stores the Music it is given as is, so the
        // library grows from 4 to 5 rows.
        File date = new File(music, "d.wav");
        MusicLibraryManage.self().addMusic(new ArrayList<>(Arrays.asList(
                new Music().setPath(apple.getPath()).setTitle("apple").setPinyinSortLetters("a"),
                new Music().setPath(date.getPath()).setTitle("Date").setPinyinSortLetters("d"))));
        assertEquals(5, paths().size());
        // Apple's path was already stored, so passing it again leaves a single row for it.
        assertEquals(1, DatabaseManage.getList(Music.class, "path=?", apple.getPath()).size());
        // The queue is rebuilt in sort-letter order with Date placed between Banana and the
        // Chinese titles.
        assertEquals(Arrays.asList("apple", "Banana", "Date", "晴天", "最美"), titles(MusicManage.self().getSongs()));
    }

    /**
     * loadMusic restores sys_my_fav, list_id_…, path_… (that folder's songs, liked ones flagged)
     * and falls back to sys_my_all.
     */
    @Test
    public void loadRestoresTheSavedListMark() throws Exception {
        File music = new File(storage(), "Music");
        for (String title : new String[]{"Apple", "Banana"}) {
            scanned(song(music, title + ".wav", title, "Singer", 101));
        }
        // Cherry lies in "Musical", a sibling whose name begins with "Music", so the path_ mark
        // for Music must match the folder exactly and not by prefix.
        scanned(song(new File(storage(), "Musical"), "Cherry.wav", "Cherry", "Singer", 101));
        startAppAndLoad();
        waitUntil(() -> MusicManage.self().isPlaying());
        SharedPreUtil.saveBoolean(CommonData.SDATA_AUTO_PLAY, false);
        List<Music> songs = new ArrayList<>(MusicManage.self().getSongs());
        // In the Apple, Banana, Cherry queue, Banana is liked and Cherry is added to list L and
        // played, so Cherry is the saved last song.
        MusicLibraryManage.self().musicFav(songs.get(1), true);
        MusicList list = new MusicList().setTitle("L");
        DatabaseManage.insert(list);
        MusicLibraryManage.self().addMusicToList(songs.get(2), list);
        MusicManage.self().play(songs.get(2));

        // The liked list holds only Banana; since the saved song Cherry is not in it, nothing is
        // restored as playing.
        restoreWith("sys_my_fav", "sys_my_fav", "Banana");
        assertTrue(MusicManage.self().getSongs().get(0).isFav());
        assertNull(playing());
        restoreWith("list_id_" + list.getId(), "list_id_" + list.getId(), "Cherry");
        waitUntil(() -> playing() != null);
        assertEquals("Cherry", playing().getTitle());
        restoreWith("path_" + music.getPath(), "path_" + music.getPath(), "Apple", "Banana");
        assertTrue(MusicManage.self().getSongs().get(1).isFav());
        // A list id with no row and a mark of no known kind both fall back to the whole library
        // under sys_my_all.
        restoreWith("list_id_" + (list.getId() + 1), "sys_my_all", "Apple", "Banana", "Cherry");
        restoreWith("other", "sys_my_all", "Apple", "Banana", "Cherry");
    }

    /**
     * Saves the mark, restarts, then checks the mark the player reports and its queue titles in
     * order.
     */
    private void restoreWith(String mark, String restoredMark, String... titles) throws Exception {
        SharedPreUtil.saveString(CommonData.SDATA_LAST_MUSIC_LIST_MARK, mark);
        restart();
        assertEquals(restoredMark, MusicManage.self().getSongListMark());
        assertEquals(Arrays.asList(titles), titles(MusicManage.self().getSongs()));
    }

    /**
     * A second start once the first one's player is paused and its pause reached the launcher:
     * no event of the first start is on its way then, to fetch a default EventBus mid-restart.
     */
    private void restart() throws Exception {
        int paused = pauses();
        MusicManage.self().pause();
        waitUntil(() -> pauses() > paused);
        restartApp();
        // Waiting for a non-null list mark as well makes sure the player has restored its list,
        // not just the library.
        waitUntil(() -> MusicLibraryManage.self().loadOver() && MusicManage.self().getSongListMark() != null);
    }

    private int pauses() {
        int count = 0;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        synchronized (sent) {
            for (Intent intent : sent) {
                // A broadcast without RUNNING counts as running because the default is true, so
                // only intents carrying RUNNING=false add one.
                count += intent.getBooleanExtra(ToLauncherManage.RUNNING, true) ? 0 : 1;
            }
        }
        return count;
    }

    private static List<String> paths() {
        // An empty where clause returns the path of every stored row.
        return DatabaseManage.getColumn("path", Music.class, "");
    }

    private static List<String> sorted(List<String> list) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(list);
        return list;
    }

    private static List<String> titles(List<Music> songs) {
        List<String> titles = new ArrayList<>();
        for (Music m : songs) {
            titles.add(m.getTitle());
        }
        return titles;
    }
}
