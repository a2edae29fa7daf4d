/*
 * Keeps the app's song library table in step with the audio files on storage and with the system
 * media store, and passes each change on to MusicManage's play queue and to EventBus listeners.
 * init stores the context, runs the startup load on TaskExecutor and registers MusicObserver on
 * the media store's external audio URI. The startup load merges in media store rows, prunes rows
 * whose files are gone and scans storage when the library is empty. It then restores and sorts the
 * last played list and hands it to MusicManage.playList. The list forms of addMusic and
 * removeMusic are the shared write paths: they run under LOCK, update the Music table and the
 * queue, and post MLMEventLibraryChange after leaving the lock. Song lists and favourites are
 * MusicListCell and MyFav rows keyed by file path, and adding to a list or toggling a favourite
 * touches the queue only when its mark ("list_id_<id>" or "sys_my_fav") names that list.
 */
package com.torlarex.dudu.music.manage.musicLibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.torlarex.dudu.music.common.LocalMusicFileInfo;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.ScanMusicFile;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.pinyinSort.CharacterParser;
import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.ContextEx;
import com.torlarex.dudu.music.manage.ToastManage;
import com.torlarex.dudu.music.manage.music.MusicListReq;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.music.event.MSMEventFavChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLibraryChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventListMusicChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLoadOver;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MusicListCell;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MusicLibraryManage extends ContextEx {
    /**
     * A zero-length array used only as the monitor that makes the list forms of addMusic and
     * removeMusic mutually exclusive, so the check-for-duplicates-then-insert steps of two callers
     * cannot interleave.
     */
    private static final byte[] LOCK = new byte[]{};
    /**
     * 歌曲库是否载入完成
     */
    private boolean loadOver = false;

    /**
     * Maps a directory to true while loadMusic(dir) is scanning it, so a second request for the
     * same directory returns at once. The entry goes back to false when the scan ends, which lets
     * a later request scan again.
     */
    private Map<String, Boolean> scanPath = Collections.synchronizedMap(new HashMap<>());

    private MusicLibraryManage() {
    }

    /**
     * The holder class is loaded on the first call to self(), so the instance is created lazily
     * and exactly once by the JVM's class initialisation. The lint suppression is needed because
     * the static instance keeps the Context passed to init.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static MusicLibraryManage instance = new MusicLibraryManage();
    }

    public static MusicLibraryManage self() {
        return SingletonHolder.instance;
    }

    /**
     * Must be called before any method that uses getContext(). The observer is registered with
     * notifyForDescendants true, so changes to single items under the audio URI, such as
     * ".../audio/media/42", reach MusicObserver as well.
     */
    public void init(Context context) {
        setContext(context);
        TaskExecutor.self().run(() -> loadMusic());
        context.getContentResolver()
                .registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, new MusicObserver());
    }

    public boolean loadOver() {
        return loadOver;
    }

    public void removeMusic(Music music) {
        removeMusic(music, true);
    }

    public void removeMusic(Music music, boolean deleteFile) {
        List<Music> musicList = new ArrayList<>();
        musicList.add(music);
        removeMusic(musicList, deleteFile);
    }

    /**
     * Removes from the library, without deleting files, the songs whose path starts with rootDir
     * and whose file no longer exists. For example, with rootDir "/mnt/usb" a row for
     * "/mnt/usb/a.mp3" is removed only if that file is gone, and rows whose files are still
     * present are kept.
     */
    public void removeMusicFromUsb(String rootDir) {
        List<Music> musics = DatabaseManage.getList(Music.class, "path like ?", rootDir+"%");
        List<Music> stillPresent = new ArrayList<>();
        for (Music m : musics) {
            if (new File(m.getPath()).exists()) {
                stillPresent.add(m);
            }
        }
        musics.removeAll(stillPresent);
        if (musics.size() > 0) {
            removeMusic(musics, false);
        }
    }

    /**
     * Deletes the files first when deleteFile is true, ignoring File.delete's result. It then
     * drops the songs from the queue and deletes their rows in one statement. Null or empty input
     * returns before any event is posted.
     */
    public void removeMusic(List<Music> musics, boolean deleteFile) {
        synchronized (LOCK) {
            if (musics == null || musics.size() == 0) {
                return;
            }
            if (deleteFile) {
                for (Music m : musics) {
                    new File(m.getPath()).delete();
                }
            }

            MusicManage.self().removeMusic(musics);

            // Builds one "?" per song. For three songs the text is "?,?,?," and the substring
            // drops the trailing comma, giving "path in(?,?,?)" bound to the three paths. The
            // early return above guarantees at least one "?", so the substring never goes
            // negative.
            StringBuilder inSql = new StringBuilder();
            String[] pathArray = new String[musics.size()];
            for (int i = 0; i < pathArray.length; i++) {
                pathArray[i] = musics.get(i).getPath();
                inSql.append("?,");
            }
            String placeholders = inSql.substring(0, inSql.length() - 1);
            DatabaseManage.delete(Music.class, "path in(" + placeholders + ")", pathArray);
        }
        EventBus.getDefault().post(new MLMEventLibraryChange().setRemoveMusic(musics));
    }

    public void addMusic(Music music) {
        List<Music> musicList = new ArrayList<>();
        musicList.add(music);
        addMusic(musicList);
    }

    /**
     * Inserts only the songs whose path is not already stored. Duplicates are removed from the
     * caller's own list, so that list must be mutable, and the posted event carries the filtered
     * list. Null or empty input, or input that is all duplicates, returns without posting
     * anything.
     */
    public void addMusic(List<Music> musics) {
        synchronized (LOCK) {
            if (musics == null || musics.size() == 0) {
                return;
            }
            StringBuilder inSql = new StringBuilder();
            String[] pathArray = new String[musics.size()];
            for (int i = 0; i < pathArray.length; i++) {
                pathArray[i] = musics.get(i).getPath();
                inSql.append("?,");
            }
            String placeholders = inSql.substring(0, inSql.length() - 1);
            List<Music> alreadyStored = DatabaseManage.getList(Music.class, "path in(" + placeholders + ")", pathArray);
            if (alreadyStored.size() > 0) {
                // removeAll uses Music's equality to drop the already stored entries, which
                // shrinks the caller's list in place.
                musics.removeAll(alreadyStored);
                LogEx.d(this, "addMusic, 发现重复:" + alreadyStored);
            }

            if (musics.size() == 0) {
                return;
            }
            //保存时,看看默认 我的喜爱有没有,有的话顺便加入管理器
            List<MyFav> myFavs = DatabaseManage.getAll(MyFav.class);
            List<String> favPath = new ArrayList<>();
            for (MyFav f : myFavs) {
                favPath.add(f.getPath());
            }
            List<Music> favMusics = new ArrayList<>();
            for (Music m : musics) {
                if (favPath.contains(m.getPath())) {
                    m.setFav(true);
                    favMusics.add(m);
                }
            }

            DatabaseManage.insert(musics);
            String currentSongListMark = MusicManage.self().getSongListMark();

            // While the favourites list is playing, only the new songs that are favourites join
            // the queue. For example, adding three songs of which one is liked queues one song.
            // Under any other mark all new songs are queued.
            if (CommonUtil.equals(currentSongListMark, "sys_my_fav")) {
                MusicManage.self().addMusic(favMusics);
            } else {
                MusicManage.self().addMusic(musics);
            }
        }
        EventBus.getDefault().post(new MLMEventLibraryChange().setAddMusic(musics));
    }

    /**
     * Adds a MusicListCell row for the song and the list unless one with the same list id and path
     * exists. In that case it shows a toast and posts nothing. A null song or list only shows the
     * error toast.
     */
    public void addMusicToList(Music music, MusicList list) {
        if (list == null || music == null) {
            ToastManage.self().show("系统错误");
            return;
        }
        List<?> cellIds = DatabaseManage.getColumn("id", MusicListCell.class, " list=? and musicpath=?", String.valueOf(list.getId()), music.getPath());
        if (CommonUtil.isNull(cellIds)) {
            DatabaseManage.insert(new MusicListCell().setList(list.getId()).setMusicpath(music.getPath()));
            // only the queue of this list gets the song (as musicFav does for the favourites)
            if (CommonUtil.equals(MusicManage.self().getSongListMark(), "list_id_" + list.getId())) {
                MusicManage.self().addMusic(music);
            }
            EventBus.getDefault().post(new MLMEventListMusicChange().setMusicList(list));
        } else {
            ToastManage.self().show("歌单存在歌曲");
        }
    }

    /**
     * Deletes the cell that links the song to the list, takes the song out of the queue whatever
     * list is playing, and posts MLMEventListMusicChange for the list.
     */
    public void removeMusicFromList(Music music, MusicList list) {
        if (list == null || music == null) {
            ToastManage.self().show("系统错误");
            return;
        }
        DatabaseManage.delete(MusicListCell.class, " list=? and musicpath=?", String.valueOf(list.getId()), music.getPath());
        MusicManage.self().removeMusic(music);
        EventBus.getDefault().post(new MLMEventListMusicChange().setMusicList(list));
    }

    /**
     * Deletes the list row and then all of its cells by list id. The Music rows themselves stay in
     * the library.
     */
    public void removeMusicList(MusicList list) {
        if (list == null) {
            ToastManage.self().show("系统错误");
            return;
        }
        DatabaseManage.delete(MusicList.class, " id=? ", String.valueOf(list.getId()));
        DatabaseManage.delete(MusicListCell.class, " list=? ", String.valueOf(list.getId()));

    }

    /**
     * Inserts a MyFav row for the path when isFav is true and deletes it otherwise, then sets the
     * flag on the passed object. If the favourites list is playing, the song is added to or
     * removed from the queue to match. MSMEventFavChange is posted in either case.
     */
    public void musicFav(Music music, boolean isFav) {
        if (isFav) {
            DatabaseManage.insert(new MyFav().setPath(music.getPath()));
        } else {
            DatabaseManage.delete(MyFav.class, "path=?", music.getPath());
        }
        music.setFav(isFav);
        String currentSongListMark = MusicManage.self().getSongListMark();
        if (CommonUtil.equals(currentSongListMark, "sys_my_fav")) {
            if (music.isFav()) {
                MusicManage.self().addMusic(music);
            } else {
                MusicManage.self().removeMusic(music);
            }
        }
        EventBus.getDefault().post(new MSMEventFavChange().setMusic(music));
    }

    /**
     * Runs on TaskExecutor from init. The order matters: the media store merge, the prune of rows
     * whose files are missing and the optional full scan all finish before loadOver is set. Only
     * then is the last list rebuilt from the table, so the rebuilt list reflects the cleaned
     * library.
     */
    private void loadMusic() {
        long startTime = System.currentTimeMillis();
        LogEx.d(this, "检查本地媒体数据");
        List<String> paths;
        checkSysDatabase();
        // Read after checkSysDatabase, so these paths include the rows it just added. The scan
        // below reuses this list to skip known files.
        paths = DatabaseManage.getColumn("path", Music.class, "");
        List<String> nonExistPaths = new ArrayList<>();
        StringBuilder inSql = new StringBuilder();
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                nonExistPaths.add(path);
                inSql.append("?,");
            }
        }
        // inSql holds a comma only when at least one stored path has no file, so the delete runs
        // only when something is missing.
        if (inSql.toString().contains(",")) {
            String[] pathArray = new String[nonExistPaths.size()];
            for (int i = 0; i < pathArray.length; i++) {
                pathArray[i] = nonExistPaths.get(i);
            }
            String placeholders = inSql.substring(0, inSql.length() - 1);
            DatabaseManage.delete(Music.class, "path in(" + placeholders + ")", pathArray);
        }

        // A full storage scan runs only when the library is still empty after the merge and prune.
        // It runs before loadOver and MLMEventLoadOver, so the list restored below holds its songs.
        if (DatabaseManage.getCount("select * from Music") == 0) {
            // An anonymous Runnable invoked with run() directly, so the scan runs synchronously on
            // the loading thread. Inside it, "this" in LogEx refers to the Runnable. When external
            // storage is not mounted, the app's private files directory is scanned instead.
            new Runnable() {
                @Override
                public void run() {
                    File dir;
                    // 得到外部存储卡根目录
                    boolean sdCardExist = Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED);
                    if (sdCardExist) {
                        dir = Environment.getExternalStorageDirectory();
                    } else {
                        dir = getContext().getFilesDir();
                    }

                    ScanMusicFile scanMusicFile = new ScanMusicFile();
                    scanMusicFile.getSDcardFile(dir);

                    List<File> files = scanMusicFile.getMusicFiles();
                    LogEx.d(this, "全盘扫描到音乐文件:" + files.size());
                    List<Music> musics = new ArrayList<>();
                    for (File f : files) {
                        // File.length() is in bytes, so files under 800000 bytes are skipped, the
                        // same threshold the media store queries use for _size. Files with no
                        // readable title are skipped too.
                        if (f.length() < 800000L) {
                            continue;
                        }
                        if (paths.contains(f.getAbsolutePath())) {
                            continue;
                        }
                        LocalMusicFileInfo info = LocalMusicFileInfo.loadLocalPath(f.getAbsolutePath());
                        if (info == null || CommonUtil.isNull(info.getTitle())) {
                            continue;
                        }
                        // The sort letter is the first character of the title's spelling from
                        // CharacterParser, lowercased. PinyinComparator later orders the restored
                        // list by it.
                        Music m = new Music().setPath(f.getAbsolutePath()).setTitle(info.getTitle()).setSinger(info.getArtist())
                                .setAlbum(info.getAlbum()).setDuration(info.getDuration())
                                .setPinyinSortLetters(
                                        CharacterParser.instance().getSpelling(info.getTitle()).substring(0, 1).toLowerCase())
                                .setFav(false);
                        musics.add(m);
                    }
                    if (musics.size() > 0) {
                        MusicLibraryManage.this.addMusic(musics);
                    }
                }
            }.run();
        }

        loadOver = true;
        EventBus.getDefault().post(new MLMEventLoadOver());
        LogEx.d(this, "扫描时间:" + (System.currentTimeMillis() - startTime));
        List<Music> lastMusics = new ArrayList<>();
        // The last list mark is restored, defaulting to "sys_my_fav". It picks one of three
        // sources: the favourites, a user list ("list_id_<id>") or a folder ("path_<dir>").
        String lastMusicListMark = SharedPreUtil.getString("SDATA_LAST_MUSIC_LIST_MARK", "sys_my_fav");

        if (CommonUtil.equals(lastMusicListMark, "sys_my_fav")) {
            StringBuilder favInSql = new StringBuilder();
            List<String> favPaths = DatabaseManage.getColumn("path", MyFav.class, "");
            if (favPaths.size() > 0) {
                String[] pathArray = new String[favPaths.size()];
                for (int i = 0; i < pathArray.length; i++) {
                    pathArray[i] = favPaths.get(i);
                    favInSql.append("?,");
                }
                String pathArg = null;
                // favPaths is non-empty here, so the text always holds a comma and pathArg becomes
                // "path in(?,...)" with one placeholder per favourite path.
                if (favInSql.toString().contains(",")) {
                    String placeholders = favInSql.substring(0, favInSql.length() - 1);
                    pathArg = "path in(" + placeholders + ")";
                }

                List<Music> myFavMusics = DatabaseManage.getList(Music.class, pathArg, pathArray);
                lastMusics.addAll(myFavMusics);
                for (Music m : lastMusics) {
                    m.setFav(true);
                }
            }

        } else if (lastMusicListMark.startsWith("list_id_")) {
            // If the text after "list_id_" is not a number, the exception is swallowed and listid
            // stays -1, and the query then looks up cells whose list is -1.
            long listid = -1;
            try {
                listid = Long.parseLong(lastMusicListMark.replace("list_id_", ""));
            } catch (Exception e) {
            }
            String listArg = " path in (select musicpath from MusicListCell where list=?  )";
            List<Music> musics = DatabaseManage.getList(Music.class, listArg, String.valueOf(listid));
            lastMusics.addAll(musics);
        } else if (lastMusicListMark.startsWith("path_")) {
            String pathDir = lastMusicListMark.replace("path_", "");
            // For the mark "path_/sdcard/Music", the pattern "/sdcard/Music/%" matches files in
            // that folder and in every folder below it.
            List<Music> pathMusics = DatabaseManage.getList(Music.class, " path like ?", pathDir + "/%");
            lastMusics.addAll(pathMusics);
        }

        // When the chosen source yields no songs, or the mark matches none of the three forms,
        // every song in the library is restored and the mark becomes "sys_my_all".
        if (lastMusics.size() == 0) { //如果这3个歌单都没有 默认就显示全体歌曲
            lastMusics = DatabaseManage.getList(Music.class, "");
            lastMusicListMark = "sys_my_all";
        }
        // Every restored song carries its like flag, whatever the list.
        List<String> allFavPaths = DatabaseManage.getColumn("path", MyFav.class, "");
        for (Music m : lastMusics) {
            m.setFav(allFavPaths.contains(m.getPath()));
        }

        // The last played song is looked up by path only within the restored list. If the path is
        // unset or not in the list, fmusic is null and playList gets no starting song.
        String lastMusicPath = SharedPreUtil.getString("SDATA_LAST_MUSIC_PATH");
        Music lastMusic = null;
        if (CommonUtil.isNotNull(lastMusicPath)) {
            if (lastMusics.size() > 0) {
                for (Music m : lastMusics) {
                    if (CommonUtil.equals(m.getPath(), lastMusicPath)) {
                        lastMusic = m;
                        break;
                    }
                }
            }
        }
        final Music fmusic = lastMusic;

        Collections.sort(lastMusics, new PinyinComparator());
        final MusicListReq req = new MusicListReq().setListMark(lastMusicListMark).setMusics(lastMusics);

        // playList is handed to TaskExecutor with 2000 as a second argument. The auto-play flag
        // defaults to true when it has never been saved.
        TaskExecutor.self().run(() -> MusicManage.self().playList(req, fmusic, SharedPreUtil.getBoolean("SDATA_AUTO_PLAY", true)), 2000l);
    }

    /**
     * Scans one directory in the background and adds the new songs it finds. It returns at once
     * when the path is not a directory or a scan of the same path is already running.
     */
    public void loadMusic(final String dir) {
        if (!new File(dir).isDirectory()) {
            return;
        }
        if (CommonUtil.equals(scanPath.get(dir), true)) {
            return;
        }
        scanPath.put(dir, true);
        TaskExecutor.self().run(() -> {
            List<Music> musics = new ArrayList<>();
            try {
                ScanMusicFile scanMusicFile = new ScanMusicFile();
                scanMusicFile.getSDcardFile(new File(dir));
                for (File f : scanMusicFile.getMusicFiles()) {
                    if (f.length() < 800000L) {
                        continue;
                    }
                    // Each file is checked against the table one query at a time, because this
                    // scan has no preloaded path list.
                    Music dbm = DatabaseManage.getBean(Music.class, "path=?", f.getAbsolutePath());
                    if (dbm != null) {
                        continue;
                    }
                    LocalMusicFileInfo info = LocalMusicFileInfo.loadLocalPath(f.getAbsolutePath());
                    if (info == null || CommonUtil.isNull(info.getTitle())) {
                        continue;
                    }
                    Music m = new Music().setPath(f.getAbsolutePath()).setTitle(info.getTitle()).setSinger(info.getArtist())
                            .setAlbum(info.getAlbum()).setDuration(info.getDuration()).setPinyinSortLetters(
                                    CharacterParser.instance().getSpelling(info.getTitle()).substring(0, 1).toLowerCase());
                    musics.add(m);
                }
                // Called even when nothing new was found; addMusic returns early on an empty list.
                // Any exception during the scan is printed, and the scanPath entry below is reset
                // either way, so the directory can be scanned again.
                MusicLibraryManage.self().addMusic(musics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanPath.put(dir, false);
        });
    }

    /**
     * 拿到所有本地数据库和系统媒体库的数据进行对比
     * 把多余的数据补缺
     */
    private void checkSysDatabase() {
        // Finds media store audio rows that are music, larger than 800000 bytes and not yet in the
        // table, and adds those with a readable title. The stored paths are sent in batches of 300
        // as NOT IN arguments, which keeps each query's argument count bounded.
        List<String> dbPaths = DatabaseManage.getColumn("path", Music.class, "");
        for (String path : dbPaths) {
            LogEx.d(this, "本地数据:" + path);
        }
        //分批查询, 每批300条
        for (List<String> subPaths : getSubList(dbPaths, 300)) {
            // The first two arguments fill "is_music!=?" with "0" and "_size>?" with "800000", and
            // the batch's paths follow. A batch of two paths gives an array of length four and
            // "not in(?,?)". An empty table gives one empty batch, and the query then runs without
            // the NOT IN part.
            String[] pathArray = new String[subPaths.size() + 2];
            StringBuilder inSql = new StringBuilder();
            pathArray[0] = "0";
            pathArray[1] = String.valueOf(800000);
            for (int i = 0; i < pathArray.length - 2; i++) {
                pathArray[i + 2] = subPaths.get(i);
                inSql.append("?,");
            }
            String where = "is_music!=? and _size>? ";
            if (inSql.toString().contains(",")) {
                String placeholders = inSql.substring(0, inSql.length() - 1);
                where = "is_music!=? and _size>?  and " + MediaStore.Audio.Media.DATA + " not in(" + placeholders + ")";
            }

            Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA},
                    where, pathArray,
                    null);
            if (cursor != null) {
                LogEx.d(this, "多出来的数据:" + cursor.getCount());
                List<Music> musics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String newPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The query leaves out only this batch's paths: those of the other batches are
                    // skipped here.
                    if (dbPaths.contains(newPath)) {
                        continue;
                    }
                    LocalMusicFileInfo info = LocalMusicFileInfo.loadLocalPath(newPath);
                    if (info == null || CommonUtil.isNull(info.getTitle())) {
                        continue;
                    }
                    LogEx.d(this, "多出来的数据:" + newPath);
                    Music m = new Music().setPath(newPath).setTitle(info.getTitle()).setSinger(info.getArtist())
                            .setAlbum(info.getAlbum()).setDuration(info.getDuration())
                            .setPinyinSortLetters(
                                    CharacterParser.instance().getSpelling(info.getTitle()).substring(0, 1).toLowerCase());
                    musics.add(m);
                }
                if (musics.size() > 0) {
                    addMusic(musics);
                }
                cursor.close();
            }
        }


        LogEx.d(this, "检查本地媒体数据over");
    }

    /**
     * Splits paths into consecutive views of at most size entries. For 650 paths and size 300, the
     * starts 0, 300 and 600 give views [0,300), [300,600) and [600,650), the last one cut at the
     * list's end. A null or empty list, or a size below 1, comes back as a single batch holding
     * the input itself.
     */
    private static List<List<String>> getSubList(List<String> paths, int size) {
        List<List<String>> subList = new ArrayList<>();

        if (paths == null || paths.size() == 0 || size < 1) {
            subList.add(paths);
            return subList;
        }
        for (int i = 0; i < paths.size(); i++) {
            if (i % size == 0) {
                int current = i / size;
                int start = current * size;
                int end = start + size;
                if (end > paths.size()) {
                    subList.add(paths.subList(start, paths.size()));
                } else {
                    subList.add(paths.subList(start, end));
                }
            }
        }
        return subList;
    }

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates it, so the
     * thread that calls init must have one. onChange is delivered on that thread.
     */
    class MusicObserver extends ContentObserver {
        private static final String MUSIC_MARK = "/audio/media/";

        public MusicObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogEx.d(this, "媒体库改变:" + uri);
            // Self changes and null URIs are ignored. deliverSelfNotifications below returns false
            // as well.
            if (selfChange || uri == null) {
                return;
            }
            String newuri = uri.toString();
            // A URI for one item, such as ".../audio/media/42", splits to "42" at index 1, and
            // that id is looked up with the same music and size filters as the batch check. A
            // non-numeric tail or a missing index throws, and the catch below prints the
            // exception.
            if (newuri.contains(MUSIC_MARK)) {  //只需要检测音乐的变化
                String[] arr = newuri.split(MUSIC_MARK);
                LogEx.d(this, "检测到新的音乐:" + newuri);
                try {
                    Long id = Long.parseLong(arr[1]);
                    Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media.DATA},
                            "is_music!=? and _size>? and _id =?", new String[]{"0", String.valueOf(800000), String.valueOf(id)},
                            null);
                    if (cursor != null) {
                        String path = "";
                        // With several rows, the path of the last row is used. With none, path
                        // stays empty and the song is not added.
                        while (cursor.moveToNext()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        }
                        if (CommonUtil.isNotNull(path) && DatabaseManage.getBean(Music.class, "path=?", path) == null) {
                            LocalMusicFileInfo info = LocalMusicFileInfo.loadLocalPath(path);
                            if (info != null && CommonUtil.isNotNull(info.getTitle())) {
                                Music m = new Music().setPath(path).setTitle(info.getTitle()).setSinger(info.getArtist())
                                        .setAlbum(info.getAlbum()).setDuration(info.getDuration())
                                        .setPinyinSortLetters(CharacterParser.instance().getSpelling(info.getTitle())
                                                .substring(0, 1).toLowerCase());
                                MusicLibraryManage.self().addMusic(m);
                            }
                        } else {
                            LogEx.d(this, "音乐已经存在数据库:" + newuri);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ((newuri + "/").endsWith(MUSIC_MARK)) {
                LogEx.d(this, "可能是批量的更新");
                checkSysDatabase();
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }
    }
}
