/*
 * Checks the database mapper's query helpers with the SQL fragments and ? arguments that the
 * managers pass. The app is started and the library load awaited first, then three Music rows are
 * inserted and read back by single bean, list, column, count and subquery; finally a delete
 * narrows the table to one row. The assertions cover unset fields reading back as null or false, a
 * missing row giving null, results following row order, and an empty where clause matching every
 * row.
 */
package com.torlarex.dudu.music.repertory.db.manage;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MusicListCell;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseManageTest extends AppTest {

    /** The mapper's queries as the managers call them: where clauses with their ? arguments. */
    @Test
    public void queriesTakeTheirArgumentsAsGiven() throws Exception {
        startApp();
        waitUntil(() -> MusicLibraryManage.self().loadOver());
        // The apostrophe in "it's" is passed as a bound argument, so the lookup below matches it
        // exactly.
        Music a = new Music().setPath("/m/a.wav").setTitle("it's").setDuration(1000).setFav(true);
        Music b = new Music().setPath("/m/b.wav").setTitle("B");
        Music c = new Music().setPath("/n/c.wav").setTitle("C");
        DatabaseManage.insert(Arrays.asList(a, b, c));
        assertNotEquals(a.getId(), b.getId());

        Music read = DatabaseManage.getBean(Music.class, "title=?", "it's");
        assertEquals(a.getId(), read.getId());
        assertEquals("/m/a.wav", read.getPath());
        assertEquals(Integer.valueOf(1000), read.getDuration());
        assertTrue(read.isFav());
        Music readB = DatabaseManage.getBean(Music.class, "path=?", "/m/b.wav");
        // Fields never set read back as null, and fav reads back false.
        assertNull(readB.getDuration());
        assertNull(readB.getSinger());
        assertFalse(readB.isFav());
        assertNull(DatabaseManage.getBean(Music.class, "path=?", "/m/x.wav"));

        assertEquals(2, DatabaseManage.getList(Music.class, "path like ?", "/m/%").size());
        // The rows come back in stored order, so /m/a.wav comes first although it is the second
        // argument.
        assertEquals(Arrays.asList("/m/a.wav", "/n/c.wav"),
                DatabaseManage.getColumn("path", Music.class, "path in(?,?)", "/n/c.wav", "/m/a.wav"));
        // An empty where clause returns all three rows, the same as getAll.
        assertEquals(3, DatabaseManage.getList(Music.class, "").size());
        assertEquals(3, DatabaseManage.getAll(Music.class).size());
        // getCount takes a complete SQL statement with its values written inline instead of bound.
        assertEquals(2, DatabaseManage.getCount("select * from Music where path like '/m/%'"));

        MusicList list = new MusicList().setTitle("L");
        DatabaseManage.insert(list);
        DatabaseManage.insert(new MusicListCell().setList(list.getId()).setMusicpath("/n/c.wav"));
        List<Music> inList = DatabaseManage.getList(Music.class,
                " path in (select musicpath from MusicListCell where list=?  )", String.valueOf(list.getId()));
        assertEquals(1, inList.size());
        assertEquals("C", inList.get(0).getTitle());

        DatabaseManage.delete(Music.class, "path in(?,?)", "/m/a.wav", "/n/c.wav");
        assertEquals(Collections.singletonList("/m/b.wav"), DatabaseManage.getColumn("path", Music.class, ""));
    }
}
