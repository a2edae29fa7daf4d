/*
 * Checks the favourite heart in two places against the MyFav table: a row of the all-songs page
 * and the playing screen. A like must add the song's path to the table and swap the icon. A second
 * tap must empty the table and restore the icon. A like made on a row must also show up on the
 * favourites page.
 */
package com.torlarex.dudu.music.view.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainMusicListAdapterTest extends ScreenTest {

    /** The heart on a song row and on the playing screen adds and removes the favourite. */
    @Test
    public void likeOnRowAndOnPlayingScreen() throws Exception {
        File dir = new File(storage(), "Music");
        scanned(song(dir, "b.wav", "Banana", "Bob", 101));
        File apple = song(dir, "a.wav", "Apple", "Ann", 101);
        scanned(apple);
        startAppAndLoad();
        MainActivity main = openMain();
        // Page 2 is the all-songs list and its first row is Apple, so the heart on child 0 is
        // Apple's and the stored path must be Apple's.
        ListView all = list(page(main, 2));
        waitUntil(() -> all.getChildCount() == 2);
        ImageView like = all.getChildAt(0).findViewById(R.id.iv_like);
        assertEquals(R.mipmap.ic_like_normal2, res(like.getDrawable()));
        List<String> applePath = Collections.singletonList(apple.getAbsolutePath());

        click(like);
        // The stored row is checked as soon as the click returns, but the icon change is waited
        // for, so the write must be done within the click while the redraw may come later.
        assertEquals(applePath, DatabaseManage.getColumn("path", MyFav.class, ""));
        waitUntil(() -> res(((ImageView) all.getChildAt(0).findViewById(R.id.iv_like)).getDrawable()) == R.mipmap.ic_like_click);
        ListView favs = list(page(main, 0));
        waitUntil(() -> favs.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Apple"), titles(favs));

        // This switches back to the all-songs page before its row is tapped again, because the
        // favourites page was shown last.
        page(main, 2);
        click(all.getChildAt(0).findViewById(R.id.iv_like));
        assertEquals(0, DatabaseManage.getAll(MyFav.class).size());
        waitUntil(() -> res(((ImageView) all.getChildAt(0).findViewById(R.id.iv_like)).getDrawable()) == R.mipmap.ic_like_normal2);

        waitUntil(() -> MusicManage.self().isPlaying());
        // The playing screen is built directly and likes the song in play, which is Apple, so
        // playback is waited for first.
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
        idle();
        View fav = playing.findViewById(R.id.btn_fav);
        // The playing screen draws its heart as the view background, not as an image, and its
        // unliked icon is ic_like_normal rather than the row's ic_like_normal2.
        assertEquals(R.mipmap.ic_like_normal, res(fav.getBackground()));
        click(fav);
        assertEquals(applePath, DatabaseManage.getColumn("path", MyFav.class, ""));
        assertEquals(R.mipmap.ic_like_click, res(fav.getBackground()));
        click(fav);
        assertEquals(0, DatabaseManage.getAll(MyFav.class).size());
        assertEquals(R.mipmap.ic_like_normal, res(fav.getBackground()));
    }
}
