package com.torlarex.dudu.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README), not part of the test run: the app as Android starts it, with the songs of
 * -Dsongs on the external storage and in the media store, and the stand-in server over
 * -Dserver.data. It lets the library load and auto-play, saves the main and the playing screens
 * as target/start/main.png and playing.png, and prints the song playing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String data = System.getProperty("server.data");
        for (String folder : new String[]{"covers", "lyrics"}) {
            File[] files = data == null ? null : new File(data, folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                Files.copy(file.toPath(), new File(new File(serverData, folder), file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File music = new File(storage(), "Music");
        music.mkdirs();
        for (File song : new File(System.getProperty("songs", ".")).listFiles(File::isFile)) {
            File copy = new File(music, song.getName());
            Files.copy(song.toPath(), copy.toPath());
            scanned(copy);
        }

        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MusicManage.self().isPlaying());
        settle();
        save(main, "main.png");

        main.findViewById(R.id.tv_song_title).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class, next).setup().get();
        settle();
        save(playing, "playing.png");

        Music song = playing();
        System.out.println("Playing: " + song.getTitle() + " - " + song.getSinger() + " (" + song.getPath() + ")");
    }

    /** Lets the cover, lyrics and progress arrive: three seconds of the app's clock. */
    private void settle() {
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
