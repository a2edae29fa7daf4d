/*
 * Checks the favourites page against the library manager. Songs liked through MusicLibraryManage
 * appear in sorted order, and tapping one plays the favourites as the queue sys_my_fav. Later
 * likes and removals from the library update both the list and the queue, and un-liking from the
 * menu asks for confirmation first. A final part fills MyFav with the songs of a large folder and
 * opens a new main screen, which must list all of them plus Cherry.
 */
package com.torlarex.dudu.music.view.activity.main.favMusic;

import android.widget.ListView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FavMusicViewTest extends ScreenTest {

    /** The favourites, tap plays them, they follow favourite and library changes, removal after confirming. */
    @Test
    public void favouritesPlayFollowAndRemove() throws Exception {
        File dir = new File(storage(), "Music");
        scanned(song(dir, "c.wav", "Cherry", "Cid", 101));
        scanned(song(dir, "b.wav", "Banana", "Bob", 101));
        scanned(song(dir, "a.wav", "Apple", "Ann", 101));
        startAppAndLoad();
        // The likes are made after loading but before the main screen opens, so the page must pick
        // them up on its first load.
        MusicLibraryManage.self().musicFav(music("Cherry"), true);
        MusicLibraryManage.self().musicFav(music("Apple"), true);
        MainActivity main = openMain();
        ListView list = list(page(main, 0));
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Apple", "Cherry"), titles(list));

        tap(list, 1);
        TextView title = main.findViewById(R.id.tv_song_title);
        waitUntil(() -> title.getText().toString().equals("Cherry") && MusicManage.self().isPlaying());
        assertEquals("sys_my_fav", MusicManage.self().getSongListMark());
        assertEquals(2, MusicManage.self().getSongs().size());

        // While the favourites are the queue, a new like grows the queue as well, from 2 to 3.
        MusicLibraryManage.self().musicFav(music("Banana"), true);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Apple", "Banana", "Cherry"), titles(list));
        assertEquals(3, MusicManage.self().getSongs().size());
        // Removing Banana from the library also drops it from the favourites, bringing the list
        // back to 2.
        MusicLibraryManage.self().removeMusic(music("Banana"));
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Row 0 is Apple. Menu item 0 un-likes it, and its dialog names the song.
        longPress(list, 0);
        choose(0);
        assertEquals("确认取消收藏Apple吗?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Cherry"), titles(list));
        // After the confirm, Apple's MyFav row is gone but the song stays in the library, since
        // music("Apple") still resolves. The queue shrinks to Cherry alone.
        assertEquals(0, DatabaseManage.getColumn("path", MyFav.class, "path=?", music("Apple").getPath()).size());
        assertEquals(1, MusicManage.self().getSongs().size());

        // more liked songs than SQLite binds in one statement are all listed on the next visit
        List<MyFav> many = new ArrayList<>();
        // Every song of the Big folder becomes a favourite; with Cherry still liked, the expected
        // count is TOO_MANY + 1.
        for (Music song : stored(new File(storage(), "Big"))) {
            many.add(new MyFav().setPath(song.getPath()));
        }
        DatabaseManage.insert(many);
        MainActivity again = openMain();
        ListView all = list(page(again, 0));
        waitUntil(() -> !loading(again) && all.getAdapter().getCount() == TOO_MANY + 1);
    }
}
