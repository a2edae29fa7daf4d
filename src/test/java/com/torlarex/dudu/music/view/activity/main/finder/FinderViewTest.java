/*
 * Tests the folder page. Songs in Music and Musical give two folder tiles, and opening a tile
 * lists its songs and shows its path bar. Tapping a song plays that folder as a queue marked path_
 * plus the folder's absolute path, and the path bar leads back to the tiles. Then a Big folder
 * with one liked song is added, and opening it must list every song with exactly one heart.
 */
package com.torlarex.dudu.music.view.activity.main.finder;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FinderViewTest extends ScreenTest {

    /** A tile per folder, open one, play it as path_…, the path bar goes back to the tiles. */
    @Test
    public void foldersOpenPlayAndBack() throws Exception {
        File music = new File(storage(), "Music");
        scanned(song(music, "b.wav", "Banana", "Bob", 101));
        scanned(song(music, "a.wav", "Apple", "Ann", 101));
        // Musical starts with the same letters as Music, so the Music tile must list only its own
        // two songs and not Cherry.
        scanned(song(new File(storage(), "Musical"), "c.wav", "Cherry", "Cid", 101));
        startAppAndLoad();
        MainActivity main = openMain();
        View page = page(main, 3);
        GridView grid = page.findViewById(R.id.musiclistgrid);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        FinderListAdapter.FinderItem first = (FinderListAdapter.FinderItem) grid.getAdapter().getItem(0);
        FinderListAdapter.FinderItem second = (FinderListAdapter.FinderItem) grid.getAdapter().getItem(1);
        // The test does not rely on tile order: the names are compared as a set and the Music
        // tile's index is found by name.
        assertEquals(new HashSet<>(Arrays.asList("Music", "Musical")), new HashSet<>(Arrays.asList(first.getName(), second.getName())));
        int tile = first.getName().equals("Music") ? 0 : 1;
        assertEquals(music.getAbsolutePath(), ((FinderListAdapter.FinderItem) grid.getAdapter().getItem(tile)).getPath());

        // the songs are loaded in the background, but the list changes only on the main thread
        ListView list = list(page);
        grid.performItemClick(null, tile, tile);
        // The test sleeps while the main looper has nothing queued, that is, until the background
        // load posts its result. The next check runs before that post is handled, so the
        // ListView's own count must still equal the adapter's.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitUntil(() -> list.getAdapter().getCount() == 2);
        TextView path = page.findViewById(R.id.tv_path);
        assertEquals(View.VISIBLE, path.getVisibility());
        assertEquals(music.getAbsolutePath(), path.getText().toString());
        // While a folder is open, the tile container is hidden and the path bar shows the folder's
        // path.
        assertEquals(View.GONE, page.findViewById(R.id.fl_music_list).getVisibility());
        assertEquals(Arrays.asList("Apple", "Banana"), titles(list));

        tap(list, 1);
        TextView title = main.findViewById(R.id.tv_song_title);
        waitUntil(() -> title.getText().toString().equals("Banana") && MusicManage.self().isPlaying());
        assertEquals("path_" + music.getAbsolutePath(), MusicManage.self().getSongListMark());
        assertEquals(2, MusicManage.self().getSongs().size());

        // a folder of more songs than SQLite binds in one statement opens too, with its liked song
        List<Music> many = stored(new File(storage(), "Big"));
        // Only one song is liked, so any count from liked() other than 1 means the like lookup
        // failed across the large folder.
        DatabaseManage.insert(new MyFav().setPath(many.get(7).getPath()));
        // Clicking the path bar goes back: the bar hides, the tile container shows and the song
        // container hides.
        click(path);
        assertEquals(View.GONE, path.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_music_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fl_musics).getVisibility());
        // Big is now the third tile, and it is found by name because the order is not fixed.
        waitUntil(() -> !loading(main) && grid.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (((FinderListAdapter.FinderItem) grid.getAdapter().getItem(i)).getName().equals("Big")) {
                grid.performItemClick(null, i, i);
            }
        }
        waitUntil(() -> !loading(main) && list.getAdapter().getCount() == TOO_MANY);
        assertEquals(1, liked(list));
    }
}
