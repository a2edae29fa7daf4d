/*
 * Keeps the app's single play queue and current song, drives a MediaPlayer with them and reports
 * changes through EventBus events. init has to run first, because it creates the player and the
 * queue and subscribes to the half-second tick that feeds progress events. The public selection
 * methods (play, next, pre, playList) choose currentMusic while holding LOCK and then call the
 * private play(), which starts the player, announces the song and starts background cover and
 * lyrics loads. Those loads cache their last event so requestSongInfo can replay it, and the
 * player's finish and error callbacks move on with next().
 */
package com.torlarex.dudu.music.manage.music;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;

import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.DuduFmUtil;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.BitmapBase64Util;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.ContextEx;
import com.torlarex.dudu.music.manage.ImageManage;
import com.torlarex.dudu.music.manage.MusicCoverManage;
import com.torlarex.dudu.music.manage.MusicLyricsManage;
import com.torlarex.dudu.music.manage.ToastManage;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayingMusicRefresh;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshLrc;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayer;
import com.torlarex.dudu.music.manage.music.musicPlay.MediaPlayerListener;
import com.torlarex.dudu.music.manage.music.musicPlay.impl.BSiteMediaPlayer;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.time.event.TMEventHalfSecond;
import com.torlarex.dudu.music.receiver.MediaButtonReceiver;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicLrc;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jaudiotagger.tag.vorbiscomment.util.Base64Coder;

public class MusicManage extends ContextEx implements MediaPlayerListener {

    /**
     * The holder class is initialised on the first call, so the instance is created once, lazily,
     * by the JVM's class initialisation.
     */
    public static MusicManage self() {
        return MusicManage.SingletonHolder.instance;
    }

    private MusicManage() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static MusicManage instance = new MusicManage();
    }

    /**
     * Until this runs, mediaplayer and songs are null and the other methods cannot work; calling
     * it again replaces the player and empties the queue.
     */
    public void init(Context context) {
        this.setContext(context);

        mediaplayer = new BSiteMediaPlayer(context, this);
        // Single list calls are synchronized on the list itself, while steps that must see a
        // consistent queue, such as sorting or picking an index, are also wrapped in LOCK.
        songs = Collections.synchronizedList(new ArrayList<Music>());

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName()));

        EventBus.getDefault().register(this);
    }

    /**
     * Used only as a monitor, guarding songs and currentMusic across multi-step updates.
     */
    private static final byte[] LOCK = new byte[0];

    private MediaPlayer mediaplayer;
    /**
     * One of the MusicListReq marks or prefixed forms, taken from the last playList request.
     */
    private String songListMark;
    private List<Music> songs;
    /**
     * Null until a song is chosen, and it can name a song that is not in songs, since playList
     * sets it before checking the new list.
     */
    private Music currentMusic = null;

    /**
     * Last cover and lyrics events for the current song, reset to null whenever a new load starts.
     */
    private MMEventRefreshCover lastMMEventRefreshCover;
    private MMEventRefreshLrc lastMMEventRefreshLrc;


    public String getSongListMark() {
        return songListMark;
    }

    /**
     * Returns the live queue, not a copy, so callers see later changes.
     */
    public List<Music> getSongs() {
        return songs;
    }

    /**
     * Wraps the song in a one-item list; a null song is ignored.
     */
    public void removeMusic(Music music) {
        if (music == null) {
            return;
        }
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        removeMusic(musics);
    }

    //删除音乐
    public void removeMusic(List<Music> musics) {
        if (musics == null || musics.size() == 0) {
            return;
        }

        // removeAll matches by Music equality. When the playing song is removed, next() finds it
        // at index -1 and falls back to index 0, so it plays the first remaining song, or stops if
        // the queue is now empty.
        songs.removeAll(musics);
        postEvent(new MMEventPlayingMusicRefresh());
        if (musics.contains(currentMusic)) {
            //如果删除的音乐中包含当前正在播放的音乐,则播放下一首
            next();
        }
    }

    //添加音乐
    public void addMusic(Music music) {
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        addMusic(musics);
    }

    //添加音乐
    public void addMusic(List<Music> musics) {
        // Sorting inside LOCK keeps next and pre from indexing a half-sorted list. New songs land
        // in pinyin order, not at the end, and a null list makes addAll throw
        // NullPointerException.
        synchronized (LOCK) {
            songs.addAll(musics);
            Collections.sort(songs, new PinyinComparator());
        }
        postEvent(new MMEventPlayingMusicRefresh());
    }

    //播放、暂停
    public void playOrPause() {
        // Chooses in order: an empty queue stops, a playing song pauses, a prepared player
        // resumes, and otherwise currentMusic is started fresh.
        if (songs.isEmpty()) {
            mediaplayer.stop();
            return;
        }
        if (isPlaying()) {
            mediaplayer.pause();
        } else if (mediaplayer.isPrepared()) {
            mediaplayer.start();
        } else {
            Music music = this.currentMusic;
            if (music != null) {
                try {
                    // This calls the player directly rather than the private play(), so no
                    // song-change event, cover or lyrics load follows; if it throws, the first
                    // queued song is played instead.
                    mediaplayer.play(music);
                } catch (Exception e) {
                    if (songs.size() > 0) {
                        play(songs.get(0));
                    }
                }
            } else if (songs.size() > 0) {
                play(songs.get(0));
            }
        }
    }

    //是否正在播放
    public boolean isPlaying() {
        return mediaplayer.isPlaying();
    }

    //播放
    public void play(Music music) {
        synchronized (LOCK) {
            // A song that is not in the queue is not an error; the first queued song is played
            // instead.
            if (songs.isEmpty()) {
                this.stop();
                return;
            }
            if (songs.contains(music)) {
                this.currentMusic = music;
            } else {
                this.currentMusic = songs.get(0);
            }
        }
        this.play();
    }

    //播放
    private void play() {
        // The player is started before anything is announced, so if play throws, no event is
        // posted and no path is saved. The failing song is then removed from the library, and
        // next() runs as a separate task instead of recursing inside this locked block.
        synchronized (LOCK) {
            try {
                if (currentMusic != null) {
                    mediaplayer.play(currentMusic);
                    postEvent(new MMEventSongChange().setNowSong(currentMusic));
                    loadCover();
                    loadLrc();
                    // The path is saved only after the player has accepted the song.
                    SharedPreUtil.saveString("SDATA_LAST_MUSIC_PATH", currentMusic.getPath());
                    DuduFmUtil.stopFm(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                //播放失败,从音乐库中移除并播放下一首
                MusicLibraryManage.self().removeMusic(currentMusic, false);
                TaskExecutor.self().run(() -> {
                    postEvent(new MMEventPlayingMusicRefresh());
                    next();
                });
            }
        }
    }

    /**
     * Replays the current state for a new listener; the cover and lyrics events are null while
     * their loads are still running or found nothing.
     */
    public void requestSongInfo() {
        postEvent(new MMEventSongChange().setNowSong(currentMusic));
        postEvent(new MMEventPlayStateChange().setRunning(isPlaying()));
        postEvent(lastMMEventRefreshCover);
        postEvent(lastMMEventRefreshLrc);
    }

    //设置播放进度
    public void setProgress(int value) {
        // The value is taken in seconds: 90 becomes 90000 for seekTo.
        mediaplayer.seekTo(value * 1000);
    }

    //播放音乐列表
    public void playList(MusicListReq musicListReq, Music music) {
        playList(musicListReq, music, true);
    }

    //播放音乐列表
    public void playList(MusicListReq musicListReq, Music music, boolean isPlay) {
        // The old song is stopped first so it does not keep playing from a queue that no longer
        // holds it.
        if (this.isPlaying()) {
            this.stop();
        }
        synchronized (LOCK) {
            songs.clear();
            songs.addAll(musicListReq.getMusics());

            this.songListMark = musicListReq.getListMark();
            SharedPreUtil.saveString("SDATA_LAST_MUSIC_LIST_MARK", songListMark);
            postEvent(new MMEventPlayingMusicRefresh());
        }

        // A given song is announced, and its cover and lyrics are loaded, even when isPlay is
        // false, so a listener shows it without playback starting.
        if (music != null) {
            this.currentMusic = music;
            postEvent(new MMEventSongChange().setNowSong(currentMusic));
            loadCover();
            loadLrc();
        }

        // If music is null or missing from the new list, next() finds index -1 and starts at index
        // 0; an empty list starts nothing.
        if (isPlay && songs.size() > 0) {
            if (music == null) {
                next();
            } else if (songs.contains(music)) {
                play(music);
            } else {
                next();
            }
        }
    }

    //上一首音乐
    public void pre() {
        synchronized (LOCK) {
            if (songs.isEmpty()) {
                stop();
                return;
            }
            // 1: 顺序播放, 3: 随机播放
            int goNextType = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
            int position = songs.indexOf(currentMusic);
            if (position > -1) {
                if (goNextType == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {
                    position--;
                } else if (goNextType == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {
                    // Math.random() is in [0, 1), so with 5 songs this gives 0 to 4, and it can
                    // pick the current song.
                    position = (int) (Math.random() * songs.size());
                }
                // In order mode, stepping back from index 0 gives -1, which wraps to the last
                // song: with 5 songs, index 4.
                if (position < 0) {
                    position = songs.size() - 1;
                }
            } else {
                // With no current song in the queue, pre starts from the last song.
                position = songs.size() - 1;
            }
            currentMusic = songs.get(position);
        }
        play();
    }

    //下一首音乐
    public void next() {
        synchronized (LOCK) {
            if (songs.isEmpty()) {
                this.stop();
                return;
            }
            // 1: 顺序播放, 3: 随机播放
            int goNextType = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
            int position = songs.indexOf(currentMusic);
            if (position > -1) {
                if (goNextType == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {
                    position++;
                } else if (goNextType == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {
                    position = (int) (Math.random() * songs.size());
                }
                // Stepping past the end wraps to the first song: with 5 songs, index 4 becomes 5
                // and then 0.
                if (position >= songs.size()) {
                    position = 0;
                }
            } else {
                // With no current song in the queue, next starts from the first song.
                position = 0;
            }
            currentMusic = songs.get(position);
        }
        this.play();
    }

    //停止
    private void stop() {
        mediaplayer.stop();
    }

    //暂停
    public void pause() {
        mediaplayer.pause();
    }

    //加载封面
    private void loadCover() {
        if (currentMusic == null) {
            return;
        }
        // Cleared so requestSongInfo does not resend the previous song's cover while this one
        // loads.
        lastMMEventRefreshCover = null;
        // The song is taken when the load is asked for, not when the task runs; a cover found
        // once it is no longer the current song is dropped.
        Music music = currentMusic;

        // A cover stored with the file is tried first; if there is none, a cover is looked up by a
        // title-singer key and the callback gets back that key and an image path. The bitmap is
        // sent Base64-encoded inside the event.
        TaskExecutor.self().run(() -> {
            try {
                Bitmap bitmap = MusicCoverManage.loadLocalCover(music.getPath());
                if (bitmap != null) {
                    if (!CommonUtil.equals(music, currentMusic)) {
                        return;
                    }
                    lastMMEventRefreshCover = new MMEventRefreshCover()
                            .setSong(music)
                            .setCoverBase64(BitmapBase64Util.bitmapToBase64(bitmap));
                    EventBus.getDefault().post(lastMMEventRefreshCover);

                } else {
                    MusicCoverManage.loadCover(music.getTitle() + "-" + music.getSinger(),
                            music.getPath(), (key, path) -> {
                                if (currentMusic != null) {
                                    String currentKey = currentMusic.getTitle() + "-" + currentMusic.getSinger();
                                    // The key check drops callbacks for other titles or singers
                                    // before the image is loaded at all.
                                    if (CommonUtil.equals(currentKey, key)) {
                                        try {
                                            Bitmap coverBitmap = ImageManage.self().loadImageSync(path);
                                            // and a song changed during the download drops it too
                                            if (!CommonUtil.equals(music, currentMusic)) {
                                                return;
                                            }
                                            lastMMEventRefreshCover = new MMEventRefreshCover()
                                                    .setSong(music)
                                                    .setCoverBase64(BitmapBase64Util.bitmapToBase64(coverBitmap));
                                            EventBus.getDefault().post(lastMMEventRefreshCover);
                                        } catch (Exception e) {
                                            //加载失败
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                //加载失败
                e.printStackTrace();
            }
        });
    }

    //加载歌词
    private void loadLrc() {
        if (currentMusic == null) {
            return;
        }

        // Cleared before the async load, as in loadCover, so requestSongInfo does not resend the
        // previous song's lyrics.
        lastMMEventRefreshLrc = null;
        // The song is taken when the load is asked for; cached lyrics read once it is no longer
        // the current song are dropped, as downloaded ones are below.
        Music music = currentMusic;
        TaskExecutor.self().run(() -> {
            try {
                // Lyrics are cached per file path; a stored row is used only when its lyric passes
                // CommonUtil.isNotNull.
                MusicLrc musicLrc = DatabaseManage.getBean(MusicLrc.class,
                        " key=?", music.getPath());
                if (musicLrc != null && CommonUtil.isNotNull(musicLrc.getLrc())) {
                    if (!CommonUtil.equals(music, currentMusic)) {
                        return;
                    }
                    lastMMEventRefreshLrc = new MMEventRefreshLrc()
                            .setMusic(music)
                            .setLrc(musicLrc.getLrc());
                    EventBus.getDefault().post(lastMMEventRefreshLrc);
                } else {
                    String songPath = music.getPath();

                    String songTitle = music.getTitle();
                    String singer = music.getSinger();
                    // The search key is singer-title, the reverse of the title-singer key used for
                    // covers, and the duration is passed as text.
                    String key = singer + "-" + songTitle;
                    MusicLyricsManage.DownloadLyricsResult result =
                            MusicLyricsManage.searchLyrics(key, music.getDuration() + "", "");
                    if (result != null) {
                        // The content is Base64; its bytes are decoded with the result's charset,
                        // and an unknown charset throws and is caught below.
                        String lrc = new String(Base64Coder.decode(result.getContent()), result.getCharset());
                        // Only the event depends on the song still being current, matched by title
                        // and singer; the lyrics are stored either way, so a later play of the
                        // same file finds them in the cache.
                        if (CommonUtil.equals(songTitle, currentMusic.getTitle())
                                && CommonUtil.equals(singer, currentMusic.getSinger())) {
                            lastMMEventRefreshLrc = new MMEventRefreshLrc()
                                    .setMusic(currentMusic)
                                    .setLrc(lrc);
                            EventBus.getDefault().post(lastMMEventRefreshLrc);
                        }
                        // Deleting before inserting keeps one row per path.
                        DatabaseManage.delete(MusicLrc.class, " key=?", songPath);
                        DatabaseManage.insert(new MusicLrc()
                                .setKey(songPath)
                                .setLrc(lrc));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // ---------------- MediaPlayerListener ------------------------------------------------------
    @Override
    public void stateChange(boolean running) {
        // Relays the player's running state to listeners.
        postEvent(new MMEventPlayStateChange().setRunning(running));
    }

    @Override
    public void over() {
        // A finished song moves on according to the current mode; in order mode, the last song
        // wraps to the first.
        next();
    }

    @Override
    public void error(int what, int extra) {
        // Listeners are told playback stopped before the toast and the move to the next song.
        postEvent(new MMEventPlayStateChange().setRunning(false));
        ToastManage.self().show("音乐无法播放,切换下一首歌");
        next();
    }

    // --------------- 更新时间 ------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TMEventHalfSecond e) {
        // Runs on a background thread for each half-second tick and posts progress only while a
        // song is playing and has not reached its duration; the position is cast to int for the
        // event.
        if (currentMusic != null
                && mediaplayer.isPlaying()
                && mediaplayer.getCurrentPosition() < mediaplayer.getDuration()) {
            postEvent(new MMEventPlayProgressChange().setCurrent((int) mediaplayer.getCurrentPosition()));
        }
    }
}
