package com.torlarex.dudu.music;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.torlarex.dudu.music.common.AppContext;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.manage.ToLauncherManage;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.time.TimeManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.MediaStoreProvider;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Starts the app as its manifest does, once per test. Robolectric runs every test in one process
 * and keeps static state, while the app sets itself up once per process (EventBus's default bus,
 * the managers' singletons, TaskExecutor's threads): the application is created lazily, after
 * that state is put back. The media-store stand-in is registered and the stand-in server runs on
 * the app's default address before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public abstract class AppTest {
    private static StandInServer server;
    protected static File serverData;

    protected File storage;
    private HeldMediaStore mediaStore;
    private final List<File> indexed = new ArrayList<>();
    protected DuduMusicApplication app;

    @Before
    public void prepare() throws Exception {
        resetProcess();
        if (server == null) {
            serverData = Files.createTempDirectory("server").toFile();
            new File(serverData, "covers").mkdirs();
            new File(serverData, "lyrics").mkdirs();
            server = StandInServer.start(serverData, 8866);
        }
        storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mediaStore = new HeldMediaStore();
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
    }

    /** Puts back what the app sets up once per process: EventBus's default bus, the singletons. */
    private static void resetProcess() throws Exception {
        stopBackground();
        Handler clock = ReflectionHelpers.getField(TimeManage.self(), "handler");
        clock.removeCallbacksAndMessages(null);
        // events still on their way to background subscribers would take the new default bus
        ThreadPoolExecutor delivery = ReflectionHelpers.getStaticField(EventBusBuilder.class, "DEFAULT_EXECUTOR_SERVICE");
        while (delivery.getActiveCount() > 0) {
            Thread.sleep(10);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppContext.class, "self", null);
        for (Class<?> singleton : new Class<?>[]{MusicManage.class, MusicLibraryManage.class,
                ToLauncherManage.class, TimeManage.class}) {
            renew(singleton);
        }
    }

    private static void renew(Class<?> singleton) throws Exception {
        Class<?> holder = Class.forName(singleton.getName() + "$SingletonHolder");
        Constructor<?> constructor = singleton.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = holder.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    @After
    public void stop() throws Exception {
        stopBackground();
        try (Stream<Path> files = Files.walk(storage.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    private static void stopBackground() {
        for (String field : new String[]{"executor", "scheduler"}) {
            ExecutorService executor = ReflectionHelpers.getField(TaskExecutor.self(), field);
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Creates the Application from the manifest, which runs its onCreate, then opens the media
     * store with the songs indexed before the start. (Robolectric's SQLite starts the app, so the
     * store can't be filled before: it holds the app's queries until it is.)
     */
    protected DuduMusicApplication startApp() {
        app = (DuduMusicApplication) RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        mediaStore.attachInfo(app, info);
        SQLiteDatabase table = ReflectionHelpers.getField(mediaStore, "db");
        for (File file : indexed) {
            table.insert("audio", null, row(file));
        }
        mediaStore.opened.countDown();
        return app;
    }

    private static class HeldMediaStore extends MediaStoreProvider {
        final CountDownLatch opened = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                opened.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** A second start of the process, over the same storage, database and preferences. */
    protected void restartApp() throws Exception {
        resetProcess();
        app.onCreate();
    }

    /** Starts the app and waits until the library is loaded and its last list handed to the player. */
    protected DuduMusicApplication startAppAndLoad() {
        startApp();
        waitUntil(() -> MusicLibraryManage.self().loadOver() && MusicManage.self().getSongListMark() != null);
        return app;
    }

    /** Puts songs (TITLE.wav by "Singer") on the storage and in the media store, starts the app, waits for its auto-play. */
    protected MusicManage startPlaying(String... titles) throws Exception {
        for (String title : titles) {
            scanned(song(new File(storage(), "Music"), title + ".wav", title, "Singer", 101));
        }
        startAppAndLoad();
        waitUntil(() -> MusicManage.self().isPlaying());
        return MusicManage.self();
    }

    /** The player's current song. */
    protected static Music playing() {
        return ReflectionHelpers.getField(MusicManage.self(), "currentMusic");
    }

    /** The emulated external storage, set before the app starts (asking Environment starts it). */
    protected File storage() {
        return storage;
    }

    /**
     * Writes a silent 8 kHz mono 8-bit WAV of the given length (100 s pass the library's 800000
     * bytes) and tags it with jaudiotagger, as a song of the library.
     */
    protected static File song(File dir, String name, String title, String singer, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        int size = seconds * 8000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            byte[] silence = new byte[size];
            java.util.Arrays.fill(silence, (byte) 128);
            out.write(silence);
        }
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, singer);
        tag.setField(FieldKey.ALBUM, "album");
        audio.commit();
        return file;
    }

    /** Embeds an 8x8 PNG as the song's artwork, its left half in one colour and its right half in the other. */
    protected static File withArtwork(File song, int left, int right) throws Exception {
        AudioFile audio = AudioFileIO.read(song);
        Artwork artwork = ArtworkFactory.getNew();
        artwork.setBinaryData(png(left, right));
        artwork.setMimeType("image/png");
        audio.getTag().setField(artwork);
        audio.commit();
        return song;
    }

    protected static byte[] png(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                bitmap.setPixel(x, y, x < 4 ? left : right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Adds the file to the media-store stand-in, as the system's scanner would: through the
     * content resolver once the app runs, else into its table at the start, as indexed before it.
     */
    protected void scanned(File file) {
        if (app == null) {
            indexed.add(file);
        } else {
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row(file));
        }
    }

    private static ContentValues row(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put("is_music", 1);
        values.put("_size", file.length());
        return values;
    }

    /**
     * Runs the main looper (its clock moves 50 ms a round) while the app's background threads
     * work, until the condition holds; fails after 15 s.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static StandInServer server() {
        return server;
    }
}
