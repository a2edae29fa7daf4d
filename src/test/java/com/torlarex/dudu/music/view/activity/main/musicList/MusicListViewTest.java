/*
 * Tests the playlist page through its dialogs and the database. It covers the create dialog's
 * title rules and its limit on the number of lists, and the tile cover taken from a song in the
 * list. It also covers opening and playing a list as the queue list_id_ plus its id, adding a row
 * to another list, removing a row, and deleting a list along with its cells. Last, it opens a list
 * larger than one SQLite statement can bind. The page field must be set before create is called.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MusicListCell;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MusicListViewTest extends ScreenTest {

    /**
     * Holds the playlist page under test; create() clicks this page's add button.
     */
    private View page;

    /** Types the name into the new-list dialog and presses OK; true when the dialog closed. */
    private boolean create(String name) {
        // The same dialog is read after confirm: a refused name leaves it showing and an accepted
        // one closes it. Dismissing it afterwards keeps a refused dialog from staying open for the
        // next create.
        click(page.findViewById(R.id.tv_add));
        ((EditText) dialog().findViewById(R.id.et_input)).setText(name);
        confirm();
        boolean closed = !dialog().isShowing();
        dialog().dismiss();
        return closed;
    }

    private static List<String> cells(MusicList list) {
        // Reads the musicpath column of every cell whose list column holds this list's id.
        return DatabaseManage.getColumn("musicpath", MusicListCell.class, "list=?", String.valueOf(list.getId()));
    }

    /**
     * Create (names and count refused as the dialog says), a tile with its first song's
     * cover, open, play, add to another, remove, delete.
     */
    @Test
    public void createOpenPlayEditAndDeleteLists() throws Exception {
        File dir = new File(storage(), "Music");
        scanned(song(dir, "b.wav", "Banana", "Bob", 101));
        scanned(withArtwork(song(dir, "a.wav", "Apple", "Ann", 101), Color.RED, Color.BLUE));
        startAppAndLoad();
        MainActivity main = openMain();
        page = page(main, 1);
        GridView grid = page.findViewById(R.id.musiclistgrid);

        // The title rules checked here: an empty title is refused, 20 characters are refused, and
        // 19 are accepted.
        assertFalse(create(""));
        assertEquals("请输入正确的标题!", ShadowToast.getTextOfLatestToast());
        // The reset ensures the next check sees a new toast rather than the one left by the empty
        // title.
        ShadowToast.reset();
        assertFalse(create("一二三四五六七八九十一二三四五六七八九十"));
        assertEquals("请输入正确的标题!", ShadowToast.getTextOfLatestToast());
        assertTrue(create("一二三四五六七八九十一二三四五六七八九"));
        assertTrue(create("Other"));
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // The 19-character list, called road here, comes first from getAll and Other second, as
        // the first tile's title confirms.
        MusicList road = DatabaseManage.getAll(MusicList.class).get(0);
        MusicList other = DatabaseManage.getAll(MusicList.class).get(1);
        assertEquals("一二三四五六七八九十一二三四五六七八九", ((MusicListItem) grid.getAdapter().getItem(0)).getTitle());

        // a song added from another page: the tile shows its cover once the grid shows again
        page(main, 2);
        MusicLibraryManage.self().addMusicToList(music("Apple"), road);
        long heard = System.currentTimeMillis() + 500; // the page hears of it on a background thread
        waitUntil(() -> System.currentTimeMillis() > heard);
        page(main, 1);
        // The cover leaving the default image shows that the tile redrew with Apple's artwork
        // after the page came back into view.
        waitUntil(() -> res(((ImageView) grid.getChildAt(0).findViewById(R.id.cover)).getDrawable()) != R.mipmap.ic_list_default);
        // Banana is added while the page is showing, and the opened list must then hold both
        // songs.
        MusicLibraryManage.self().addMusicToList(music("Banana"), road);
        tap(grid, 0);
        ListView list = list(page);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Inside an opened list, the back button takes the place of the add button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_add).getVisibility());
        assertEquals(Arrays.asList("Apple", "Banana"), titles(list));
        tap(list, 1);
        TextView title = main.findViewById(R.id.tv_song_title);
        waitUntil(() -> title.getText().toString().equals("Banana") && MusicManage.self().isPlaying());
        assertEquals("list_id_" + road.getId(), MusicManage.self().getSongListMark());

        // adding to another list leaves the queue of this one as it is
        longPress(list, 0);
        // Menu item 0 adds to a list, and item 1 of the chooser is Other. The queue still has its
        // two songs.
        choose(0);
        choose(1);
        assertEquals(Arrays.asList(music("Apple").getPath()), cells(other));
        assertEquals(2, MusicManage.self().getSongs().size());

        // Menu item 1 removes Apple after a confirm, from the rows, from Road's cells and from the
        // playing queue, which leaves one song.
        longPress(list, 0);
        choose(1);
        confirm();
        assertEquals(Arrays.asList("Banana"), titles(list));
        assertEquals(Arrays.asList(music("Banana").getPath()), cells(road));
        assertEquals(1, MusicManage.self().getSongs().size());

        click(page.findViewById(R.id.tv_back));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_music_list).getVisibility());
        // Deleting tile 1, Other, removes its list row and its cells and leaves Road.
        longPress(grid, 1);
        choose(0);
        confirm();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, DatabaseManage.getAll(MusicList.class).size());
        assertEquals(0, cells(other).size());

        // up to 51 lists can be made, the next is refused
        for (int i = 0; i < 49; i++) {
            DatabaseManage.insert(new MusicList().setTitle("L" + i));
        }
        assertTrue(create("Full"));
        assertFalse(create("More"));
        assertEquals("歌单过多!", ShadowToast.getTextOfLatestToast());
        assertEquals(51, DatabaseManage.getAll(MusicList.class).size());

        // a list of more songs than SQLite binds in one statement opens too, with its liked song
        List<MusicListCell> many = new ArrayList<>();
        for (Music song : stored(new File(storage(), "Big"))) {
            // Big's songs are added to Road, which still holds Banana, so the opened list should
            // show TOO_MANY + 1 rows with the one liked song among them.
            many.add(new MusicListCell().setList(road.getId()).setMusicpath(song.getPath()));
        }
        DatabaseManage.insert(many);
        DatabaseManage.insert(new MyFav().setPath(many.get(7).getMusicpath()));
        tap(grid, 0);
        waitUntil(() -> !loading(main) && list.getAdapter().getCount() == TOO_MANY + 1);
        assertEquals(1, liked(list));
    }
}
