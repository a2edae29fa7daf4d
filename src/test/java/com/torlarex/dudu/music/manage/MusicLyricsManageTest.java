package com.torlarex.dudu.music.manage;

import android.widget.TextView;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.lrc.LrcRow;
import com.torlarex.dudu.music.common.lrc.impl.LrcView;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.MusicLrc;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MusicLyricsManageTest extends AppTest {

    /**
     * The server's lyrics for "singer-title" are cached in MusicLrc under the song's path
     * and shown as rows; a song without lyrics shows the tip, also on a screen opened again; playing the first song again reads
     * the cache, the server's file being gone by then.
     */
    @Test
    public void lyricsFromServerOnceThenFromMusicLrc() throws Exception {
        File music = new File(storage(), "Music");
        File apple = song(music, "a.wav", "Apple", "Ann", 101);
        scanned(apple);
        scanned(song(music, "b.wav", "Banana", "Bob", 101));
        String lrc = "[ti:苹果]\n[00:00.00]一\n[00:01.00]二\n[00:02.00]三\n"
                + "[00:03.00]四\n[00:04.00]五\n[00:05.00]六\n";
        File lyrics = new File(serverData, "lyrics/Ann-Apple.lrc");
        Files.write(lyrics.toPath(), lrc.getBytes(StandardCharsets.UTF_8));
        startAppAndLoad();
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class).setup().get();
        LrcView lrcView = playing.findViewById(R.id.lv_lrc);
        TextView title = playing.findViewById(R.id.tv_music_title);

        waitUntil(() -> rows(lrcView).size() == 6);
        assertEquals("Apple-Ann", title.getText().toString());
        assertEquals("一", rows(lrcView).get(0).getContent());
        assertEquals(lrc, DatabaseManage.getBean(MusicLrc.class, "key=?", apple.getPath()).getLrc());
        lyrics.delete();

        MusicManage.self().next();
        waitUntil(() -> "Banana-Bob".equals(title.getText().toString()));
        assertEquals(0, rows(lrcView).size());
        assertEquals("没有歌词...", ReflectionHelpers.getField(lrcView, "loadingTipText"));
        // the screen opened again shows no lyrics of the song before
        LrcView again = Robolectric.buildActivity(PlayingActivity.class).setup().get().findViewById(R.id.lv_lrc);
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, rows(again).size());

        MusicManage.self().pre();
        waitUntil(() -> rows(lrcView).size() == 6);
        assertEquals(1, DatabaseManage.getList(MusicLrc.class, "").size());
    }

    /** serverData is shared by all the tests of the run. */
    @After
    public void removeServerFile() {
        new File(serverData, "lyrics/Ann-Apple.lrc").delete();
    }

    private static List<LrcRow> rows(LrcView view) {
        return ReflectionHelpers.getField(view, "rows");
    }
}
