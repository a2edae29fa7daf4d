/*
 * Drives the main screen through Robolectric: two songs are created and registered, the app is
 * started, and the test checks the tab bar and view pager, the bottom playing bar, the buttons
 * that open other screens, and the back button. The parts run in order because each one relies on
 * state the previous part left. Playback must have begun before the next, previous and play
 * buttons are tried. Each started-activity check takes one recorded intent.
 */
package com.torlarex.dudu.music.view.activity.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.view.ScreenTest;
import com.torlarex.dudu.music.view.activity.main.allMusic.AllMusicView;
import com.torlarex.dudu.music.view.activity.main.favMusic.FavMusicView;
import com.torlarex.dudu.music.view.activity.main.finder.FinderView;
import com.torlarex.dudu.music.view.activity.main.musicList.MusicListView;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;
import com.torlarex.dudu.music.view.activity.set.SetActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTest {

    /** Pages and tabs in step, the bottom bar follows the player and drives it, the screens it opens, back. */
    @Test
    public void pagesBottomBarAndButtons() throws Exception {
        File dir = new File(storage(), "Music");
        // Banana is registered before Apple, so the later check that Apple plays first shows that
        // playback does not start from the song registered first.
        scanned(song(dir, "b.wav", "Banana", "Bob", 101));
        scanned(song(dir, "a.wav", "Apple", "Ann", 101));
        startAppAndLoad();
        MainActivity main = openMain();

        TabLayout tabs = main.findViewById(R.id.list_tab);
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] names = {"我的收藏", "歌单", "全部歌曲", "文件夹"};
        Class<?>[] pages = {FavMusicView.class, MusicListView.class, AllMusicView.class, FinderView.class};
        // For each index the tab label, the page class and the pager position must agree;
        // page(main, i) is expected to move the pager too, so afterwards the current item equals
        // i.
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
            assertTrue(pages[i].isInstance(page(main, i)));
            assertEquals(i, pager.getCurrentItem());
        }
        // This checks the reverse direction: changing the pager must also move the selected tab.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(page(main, 1) instanceof MusicListView);

        TextView title = main.findViewById(R.id.tv_song_title);
        ImageView play = main.findViewById(R.id.btn_play);
        // Playback starts on its own after loading, so waiting here keeps the title and icon
        // checks from running before the player has started.
        waitUntil(() -> MusicManage.self().isPlaying());
        assertEquals("Apple", title.getText().toString());
        assertEquals(R.drawable.ic_pause, res(play.getDrawable()));
        // With two songs, next from Apple gives Banana and previous gives Apple again.
        click(main.findViewById(R.id.btn_next));
        waitUntil(() -> title.getText().toString().equals("Banana"));
        click(main.findViewById(R.id.btn_pre));
        waitUntil(() -> title.getText().toString().equals("Apple"));
        // The pause click is made only after playback has resumed on Apple, so it tests pausing
        // rather than a song switch still in progress.
        waitUntil(() -> MusicManage.self().isPlaying());
        click(play);
        waitUntil(() -> !MusicManage.self().isPlaying());
        assertEquals(R.drawable.ic_play, res(play.getDrawable()));

        click(title);
        // Both the title and the cover open the playing screen. getNextStartedActivity takes the
        // oldest recorded intent off Robolectric's queue, so each check sees only the click just
        // made.
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.iv_song_cover));
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.btn_set));
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // SDATA_EXIT_TO_BACK is true by default: back only moves the task to the background
        click(main.findViewById(R.id.ll_back));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
