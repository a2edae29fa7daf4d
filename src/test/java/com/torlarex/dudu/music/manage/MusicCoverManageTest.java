/*
 * Runs the app over two songs, one with embedded artwork and one whose cover only the server has,
 * and reads the pixels of the covers on the main and playing screens and on the folder and
 * playlist tiles. The 8x8 two-colour images make each cover's source known by its colour, and
 * pixel and isColor turn a view into a yes or no that waitUntil can poll. A second test calls
 * MusicCoverManage.loadCover directly with the server address pointed at a closed port.
 */
package com.torlarex.dudu.music.manage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.CoverTemp;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.finder.FinderView;
import com.torlarex.dudu.music.view.activity.main.musicList.MusicListView;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MusicCoverManageTest extends AppTest {

    /**
     * The embedded artwork is shown on the main and playing screens over its blurred
     * copy; a song without one gets the server's cover for "title-singer", kept in CoverTemp
     * and used by the folder and playlist tiles.
     */
    @Test
    public void coverFromArtworkElseFromServerOnScreensAndTiles() throws Exception {
        // Apple's artwork is red on its left half and blue on its right, so pixels 0 and 7 tell
        // the sides apart.
        File apple = withArtwork(song(new File(storage(), "Music"), "a.wav", "Apple", "Ann", 101), Color.RED, Color.BLUE);
        scanned(apple);
        // Banana lies in another folder, so the finder shows two folder tiles with different
        // covers.
        File banana = song(new File(storage(), "Other"), "b.wav", "Banana", "Bob", 101);
        scanned(banana);
        // The server's cover is named after title and singer and is all green.
        Files.write(new File(serverData, "covers/Banana-Bob.png").toPath(), png(Color.GREEN, Color.GREEN));
        startAppAndLoad();
        // A playlist holding only Banana, so its tile can only show the server's cover.
        MusicList list = new MusicList().setTitle("路上");
        DatabaseManage.insert(list);
        MusicLibraryManage.self().addMusicToList(
                DatabaseManage.getBean(Music.class, "path=?", banana.getPath()), list);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
        waitUntil(() -> MusicManage.self().isPlaying());
        for (Activity screen : new Activity[]{main, playing}) {
            ImageView cover = screen.findViewById(screen == main ? R.id.iv_song_cover : R.id.iv_cover);
            ImageView background = screen.findViewById(R.id.ll_background);
            waitUntil(() -> isColor(pixel(cover, 0), Color.RED) && isColor(pixel(cover, 7), Color.BLUE));
            // the blur mixes the two halves
            waitUntil(() -> isColor(pixel(background, 0), 0xff800080)
                    && isColor(pixel(background, 7), 0xff800080));
        }

        // Apple plays first; next moves to Banana, which has no artwork and needs the server.
        MusicManage.self().next();
        waitUntil(() -> isColor(pixel(main.findViewById(R.id.iv_song_cover), 0), Color.GREEN)
                && isColor(pixel(playing.findViewById(R.id.iv_cover), 0), Color.GREEN));
        CoverTemp coverTemp = DatabaseManage.getBean(CoverTemp.class, "key=?", banana.getPath());
        // The stored URL is the server's default address, port 8866, followed by the cover's file
        // path.
        assertEquals("http://127.0.0.1:8866/cover/file/Banana-Bob.png", coverTemp.getUrl());
        // A song with its own artwork leaves no CoverTemp row.
        assertNull(DatabaseManage.getBean(CoverTemp.class, "key=?", apple.getPath()));

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 1 is expected to hold the playlist tiles and page 3 the folder tiles.
        pager.setCurrentItem(1);
        waitUntil(() -> isColor(pixel(tile(pager, MusicListView.class, "路上"), 0), Color.GREEN));
        pager.setCurrentItem(3);
        waitUntil(() -> isColor(pixel(tile(pager, FinderView.class, "Other"), 0), Color.GREEN)
                && isColor(pixel(tile(pager, FinderView.class, "Music"), 0), Color.RED));
    }

    /** A stored CoverTemp answers at once, even with the server unreachable; else no answer. */
    @Test
    public void loadCoverAnswersFromCoverTempWithoutTheServer() throws Exception {
        startAppAndLoad();
        // Port 1 on the loopback address has nothing listening, so only the stored row can answer.
        SharedPreUtil.saveString(CommonData.SDATA_SERVER_URL, "http://127.0.0.1:1/");
        DatabaseManage.insert(new CoverTemp().setKey("/sd/a.mp3").setUrl("http://x/a.png"));
        List<String> answers = new ArrayList<>();

        MusicCoverManage.loadCover("A-B", "/sd/a.mp3", (key, url) -> answers.add(key + " " + url));
        MusicCoverManage.loadCover("C-D", "/sd/c.mp3", (key, url) -> answers.add(key + " " + url));

        // No wait comes before this check, so the stored answer arrives within the loadCover call,
        // and the song without a row gets none in that time.
        assertEquals("[A-B http://x/a.png]", answers.toString());
        // A lookup that failed stores no row either.
        assertNull(DatabaseManage.getBean(CoverTemp.class, "key=?", "/sd/c.mp3"));
    }

    /** serverData is shared by all the tests of the run. */
    @After
    public void removeServerFile() {
        new File(serverData, "covers/Banana-Bob.png").delete();
    }

    /** The colour at (x, 0) of the bitmap the view shows, 0 when it shows none. */
    private static int pixel(ImageView view, int x) {
        Drawable drawable = view == null ? null : view.getDrawable();
        // Anything but an 8 px wide bitmap, such as a placeholder or no image, reads as 0; that
        // fails any opaque expected colour on alpha, so the waits keep polling.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap().getWidth() != 8) {
            return 0;
        }
        return ((BitmapDrawable) drawable).getBitmap().getPixel(x, 0);
    }

    private static boolean isColor(int actual, int expected) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each channel, alpha included, may differ by up to 40: 0xff7a0085 matches 0xff800080,
            // being 5 off in blue and 6 in red.
            if (Math.abs((actual >> shift & 0xff) - (expected >> shift & 0xff)) > 40) {
                return false;
            }
        }
        return true;
    }

    /** The cover of the tile with this title on the given page of the main screen, or null. */
    private static ImageView tile(ViewPager pager, Class<?> page, String title) {
        // Only pages the pager holds as children and grid cells already created are searched; a
        // missing tile gives null, which pixel reads as 0, so waitUntil keeps trying.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (page.isInstance(pager.getChildAt(i))) {
                GridView grid = pager.getChildAt(i).findViewById(R.id.musiclistgrid);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View cell = grid.getChildAt(j);
                    if (title.equals(((TextView) cell.findViewById(R.id.title)).getText().toString())) {
                        return cell.findViewById(R.id.cover);
                    }
                }
            }
        }
        return null;
    }
}
