/*
 * Keeps an in-memory play queue and drives a single IjkMediaPlayer through it as a process-wide
 * singleton, reporting every change over EventBus. Queue edits (playList, addMusic, removeMusic)
 * and song choice (play, next, pre) run under LOCK. They set currentMusic and then call the
 * private play(), which resets the player, sets the file path, prepares asynchronously and starts
 * cover and lyrics loading on TaskExecutor. Player callbacks update the shared hasPrepared and
 * haveError flags, and onCompletion moves on to the next song. init must run before any other
 * method, because the player and the queue are created there.
 */
package com.torlarex.dudu.music.manage.music;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.PowerManager;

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
import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayingMusicRefresh;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshLrc;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The class is its own completion, error, prepared, buffering and seek listener; the buffering and
 * seek callbacks do nothing.
 */
public class MusicManageOld extends ContextEx
        implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnBufferingUpdateListener,IMediaPlayer.OnSeekCompleteListener
{
    /**
     * A zero-length array used only as a monitor; it guards compound queue steps, the choice of
     * current song and player state changes.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Wrapped as a synchronized list in init; addMusic keeps it in pinyin order, while playList
     * stores songs in the order it is given.
     */
    private List<Music> songs;// 歌曲列表
    private Music currentMusic = null;// 当前歌曲
    /**
     * Mark of the list last loaded by playList; it is also saved to SharedPreferences.
     */
    private String songListMark;// 当前播放列表标识
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Set only in onPrepared and cleared by play(), stop() and onCompletion; start() uses it to
     * choose between start and prepareAsync, and progress is reported only while it is set.
     */
    private boolean hasPrepared = false;
    /**
     * Set by onError and cleared by onPrepared; while it is set, a completion callback does not
     * advance the queue.
     */
    private boolean haveError = false;
    /**
     * Last cover and lyrics events posted, kept so that requestSongInfo can replay them to late
     * listeners.
     */
    private MMEventRefreshCover lastMMEventRefreshCover;
    private MMEventRefreshLrc lastMMEventRefreshLrc;
    /**
     * One-shot flag: when false, the next play() sets the source without preparing, posts a
     * not-running state and sets the flag back to true.
     */
    private boolean nextPlay = true;

    public Music getCurrentMusic() {
        return currentMusic;
    }

    /**
     * Holder idiom: the instance is built when self() first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static MusicManageOld instance = new MusicManageOld();
    }

    public static MusicManageOld self() {
        return SingletonHolder.instance;
    }

    private MusicManageOld() {
    }

    /**
     * Creates a new player and a new queue on each call, so it is meant to run once before the
     * other methods.
     */
    public void init(Context context) {
        setContext(context);
        mMediaPlayer = new IjkMediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setLogEnabled(false);
        mMediaPlayer.setKeepInBackground(false);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        songs = Collections.synchronizedList(new ArrayList<>());
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Routes hardware media button presses to MediaButtonReceiver.
        audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));

        // Registers for the TMEventHalfSecond ticks handled by onEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取当前播放列表标识
     */
    public String getSongListMark() {
        return songListMark;
    }

    /**
     * 获取歌曲列表
     */
    public List<Music> getSongs() {
        return songs;
    }

    /**
     * 删除歌曲
     */
    public void removeMusic(Music music) {
        if (music == null) {
            return;
        }
        // Wraps the single song in a list so it goes through the list overload.
        List<Music> temp = new ArrayList<>();
        temp.add(music);
        removeMusic(temp);
    }

    /**
     * 删除歌曲
     */
    public void removeMusic(List<Music> mList) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        // removeAll matches songs with Music.equals.
        songs.removeAll(mList);
        postEvent(new MMEventPlayingMusicRefresh());

        // When the current song is removed, next() finds it missing (indexOf gives -1) and starts
        // from index 0. If the queue is now empty, next() stops the player instead.
        if (mList.contains(currentMusic)) {
            next();
        }
    }

    /**
     * 添加歌曲
     */
    public void addMusic(Music music) {
        List<Music> temp = new ArrayList<>();
        temp.add(music);
        addMusic(temp);
    }

    /**
     * 添加歌曲
     */
    public void addMusic(List<Music> mList) {
        // Adding and sorting happen under one LOCK, so next and pre, which also lock, never index
        // the list between the two steps.
        synchronized (LOCK) {
            songs.addAll(mList);
            Collections.sort(songs, new PinyinComparator());
        }
        postEvent(new MMEventPlayingMusicRefresh());
    }

    /**
     * 开始或暂停
     */
    public void playOrPause() {
        // An empty queue stops the player rather than leaving it in its current state.
        if (songs.isEmpty()) {
            stop();
            return;
        }
        // Pauses if playing, resumes or prepares the current song if there is one, and otherwise
        // plays the first song.
        if (isPlaying()) {
            pause();
        } else if (currentMusic != null) {
            start();
        } else {
            if (songs.size() > 0) {
                play(songs.get(0));
            }
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * A song that is not in the queue falls back to the first song; play() then takes LOCK again,
     * which works because Java monitors are reentrant.
     */
    public void play(Music music) {
        synchronized (LOCK) {
            if (songs.isEmpty()) {
                stop();
                return;
            }
            if (songs.contains(music)) {
                currentMusic = music;
            } else {
                currentMusic = songs.get(0);
            }
        }
        play();
    }

    /**
     * 播放
     */
    private void play() {
        synchronized (LOCK) {
            try {
                if (currentMusic != null) {
                    // Cleared before reset so that start() and progress reporting treat the player
                    // as unprepared until onPrepared runs.
                    hasPrepared = false;
                    // reset returns the player to its idle state, which setDataSource requires.
                    mMediaPlayer.reset();
                    // 设置资源
                    mMediaPlayer.setDataSource(currentMusic.getPath());
                    // 设置音频流类型
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The song change is posted before preparing, so listeners learn of the new
                    // song even when nextPlay is false.
                    postEvent(new MMEventSongChange().setNowSong(currentMusic));

                    if (nextPlay) {
                        // 准备
                        mMediaPlayer.prepareAsync();
                        postEvent(new MMEventPlayStateChange().setRunning(true));
                    } else {
                        nextPlay = true;
                        postEvent(new MMEventPlayStateChange().setRunning(false));
                    }

                    // Cover and lyrics load whether or not playback was started.
                    loadCover();
                    loadLrc();

                    // Saves the path under SDATA_LAST_MUSIC_PATH.
                    SharedPreUtil.saveString("SDATA_LAST_MUSIC_PATH", currentMusic.getPath());
                    // 停止电台
                    DuduFmUtil.stopFm(getContext());
                }
            } catch (Exception e) {
                // On any failure, for example a path the player cannot open, the song is removed
                // from the library. A queue refresh and next() then run later on TaskExecutor,
                // outside this lock.
                e.printStackTrace();
                MusicLibraryManage.self().removeMusic(currentMusic, false);
                // 刷新播放列表
                TaskExecutor.self().run(() -> {
                    postEvent(new MMEventPlayingMusicRefresh());
                    next();
                });
            }
        }
    }

    /**
     * 请求歌曲信息
     */
    public void requestSongInfo() {
        // 当前歌曲信息
        postEvent(new MMEventSongChange().setNowSong(currentMusic));
        // Replays the last cover and lyrics events so that a newly shown listener gets the full
        // current state.
        postEvent(new MMEventPlayStateChange().setRunning(isPlaying()));
        postEvent(lastMMEventRefreshCover);
        postEvent(lastMMEventRefreshLrc);
    }

    /**
     * 跳转到指定播放位置（秒）
     */
    public void setProgress(int timeOffset) {
        // Seconds are converted to milliseconds: 90 becomes 90000.
        mMediaPlayer.seekTo(timeOffset * 1000);
    }

    /**
     * 播放列表歌曲
     */
    public void playList(MusicListReq musicListReq, Music selMusic) {
        playList(musicListReq, selMusic, true);
    }

    public void playList(MusicListReq musicListReq, Music selMusic, boolean autoPlay) {
        // Stops the current track before the queue is replaced.
        if (isPlaying()) {
            stop();
        }

        // Clearing, refilling and saving the mark share one lock, so next and pre never see a
        // half-filled queue.
        synchronized (LOCK) {
            songs.clear();
            songs.addAll(musicListReq.getMusics());
            songListMark = musicListReq.getListMark();
            SharedPreUtil.saveString("SDATA_LAST_MUSIC_LIST_MARK", songListMark);
            postEvent(new MMEventPlayingMusicRefresh());
        }
        if (songs.size() > 0) {
            if (selMusic == null) {
                // next() moves on from the current song's index in the new list. If that song is
                // absent, it starts at index 0; if the same song is in the new list, the song
                // after it plays.
                next();
            } else {
                if (songs.contains(selMusic)) {
                    // autoPlay only takes effect when selMusic is in the list; every other path
                    // plays right away.
                    nextPlay = autoPlay;
                    play(selMusic);
                } else {
                    next();
                }
            }
        }
    }

    public void pre() {
        synchronized (LOCK) {
            if (songs.isEmpty()) {
                stop();
                return;
            }
            // 播放模式
            int mode = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
            int preIndex;
            // 当前歌曲索引
            int musicIndex = songs.indexOf(currentMusic);
            if (musicIndex > -1) {
                if (mode == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {//列表循环
                    // In loop mode, index 0 goes to -1 and wraps below: with 5 songs, 0 becomes 4.
                    preIndex = --musicIndex;
                } else if (mode == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {//随机
                    // Math.random() is below 1, so the index falls in 0..size-1; it can pick the
                    // same song again.
                    preIndex = (int) (Math.random() * songs.size());
                } else {//单曲模式
                    // Any other mode repeats the current song.
                    preIndex = musicIndex;
                }
                if (preIndex < 0) {
                    preIndex = songs.size() - 1;
                }
            } else {
                // If the current song is not in the queue, pre starts from the last song.
                preIndex = songs.size() - 1;
            }
            currentMusic = songs.get(preIndex);
        }
        play();
    }

    public void next() {
        synchronized (LOCK) {
            if (songs.isEmpty()) {
                stop();
                return;
            }

            // 播放模式
            int mode = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);

            // Starts at 0, so a current song that is not in the queue leads to the first song.
            int nextIndex = 0;
            // 当前歌曲索引
            int musicIndex = songs.indexOf(currentMusic);
            if (musicIndex > -1) {
                if (mode == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {//列表循环
                    nextIndex = ++musicIndex;
                } else if (mode == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {//随机
                    nextIndex = (int) (Math.random() * songs.size());
                } else {//单曲模式
                    nextIndex = musicIndex;
                }
                // In loop mode, with 5 songs, index 4 becomes 5 and wraps to 0.
                if (nextIndex >= songs.size()) {
                    nextIndex = 0;
                }
            }

            currentMusic = songs.get(nextIndex);
        }
        play();
    }

    /**
     * 开始播放
     */
    private void start() {
        synchronized (LOCK) {
            // After stop() or a play() without prepare, the player must be prepared again rather
            // than started.
            if (hasPrepared) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.prepareAsync();
            }
            // Running is posted right away, even while preparation is still pending.
            postEvent(new MMEventPlayStateChange().setRunning(true));
        }
    }

    /**
     * 停止播放
     */
    private void stop() {
        synchronized (LOCK) {
            // A stopped player needs preparing again, so the flag is cleared.
            hasPrepared = false;
            mMediaPlayer.stop();
            postEvent(new MMEventPlayStateChange().setRunning(false));
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        synchronized (LOCK) {
            // hasPrepared is left set, so a later start() resumes instead of preparing again.
            mMediaPlayer.pause();
            postEvent(new MMEventPlayStateChange().setRunning(false));
        }
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        if (currentMusic == null) {
            return;
        }

        // Cleared so that requestSongInfo does not replay the previous song's cover while the new
        // one loads.
        lastMMEventRefreshCover = null;
        // The song is taken when the load is asked for; a cover found once it is no longer the
        // current song is dropped.
        Music music = currentMusic;

        TaskExecutor.self().run(() -> {
            try {
                // Tries a cover stored with the local file before searching online.
                Bitmap mBitmap = MusicCoverManage.loadLocalCover(music.getPath());
                if (mBitmap != null) {
                    if (!CommonUtil.equals(music, currentMusic)) {
                        return;
                    }
                    // 根据本地封面刷新封面
                    lastMMEventRefreshCover = new MMEventRefreshCover().setSong(music)
                            .setCoverBase64(BitmapBase64Util.bitmapToBase64(mBitmap));
                    EventBus.getDefault().post(lastMMEventRefreshCover);
                } else {
                    // 搜索网络封面
                    MusicCoverManage.loadCover(music.getTitle() + "-" + music.getSinger(), music.getPath(), (key, url) -> {
                        if (currentMusic != null
                                && CommonUtil.equals(currentMusic.getTitle() + "-" + currentMusic.getSinger(), key)) {
                            try {
                                // 加载封面
                                Bitmap bitmap = ImageManage.self().loadImageSync(url);
                                // and a song changed during the download drops it too
                                if (!CommonUtil.equals(music, currentMusic)) {
                                    return;
                                }
                                // 根据网络封面刷新封面
                                lastMMEventRefreshCover = new MMEventRefreshCover().setSong(music)
                                        .setCoverBase64(BitmapBase64Util.bitmapToBase64(bitmap));
                                EventBus.getDefault().post(lastMMEventRefreshCover);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void loadLrc() {
        if (currentMusic == null) {
            return;
        }

        // The song is taken when the load is asked for; cached lyrics read once it is no longer
        // the current song are dropped, as searched ones are below.
        Music music = currentMusic;
        TaskExecutor.self().run(() -> {
            try {
                // Looks for cached lyrics stored under the file path.
                MusicLrc musicLrc = DatabaseManage.getBean(MusicLrc.class, " key=?", music.getPath());
                if (musicLrc != null && CommonUtil.isNotNull(musicLrc.getLrc())) {
                    if (!CommonUtil.equals(music, currentMusic)) {
                        return;
                    }
                    lastMMEventRefreshLrc = new MMEventRefreshLrc().setMusic(music).setLrc(musicLrc.getLrc());
                    EventBus.getDefault().post(lastMMEventRefreshLrc);
                } else {
                    String path = music.getPath();
                    String title = music.getTitle();
                    String singer = music.getSinger();

                    MusicLyricsManage.DownloadLyricsResult result = MusicLyricsManage
                            .searchLyrics(singer + "-" + title, music.getDuration() + "", "");
                    if (result != null) {
                        // The content arrives Base64 encoded and is decoded with the charset the
                        // search returns.
                        String lrcTxt = new String(Base64Coder.decode(result.getContent()), result.getCharset());
                        // Matches on title and singer, not on the Music object, and attaches the
                        // lyrics to whatever song is current at that moment.
                        if (CommonUtil.equals(title, currentMusic.getTitle())
                                && CommonUtil.equals(singer, currentMusic.getSinger())) {
                            lastMMEventRefreshLrc = new MMEventRefreshLrc().setMusic(currentMusic).setLrc(lrcTxt);
                            EventBus.getDefault().post(lastMMEventRefreshLrc);
                        }

                        // Caches under the original path even if the song has changed; deleting
                        // first leaves at most one row for each path.
                        DatabaseManage.delete(MusicLrc.class, " key=?", path);
                        DatabaseManage.insert(new MusicLrc().setKey(path).setLrc(lrcTxt));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A normal end advances with next(); after an error, playback stays on the failed song.
        hasPrepared = false;
        if (!haveError) {
            next();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Blocks the auto-advance in onCompletion; the false return leaves the error marked as
        // unhandled.
        haveError = true;
        postEvent(new MMEventPlayStateChange().setRunning(false));
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // A successful prepare clears any earlier error, so later completions advance again.
        hasPrepared = true;
        haveError = false;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TMEventHalfSecond eventHalfSecond) {
        // Runs on an EventBus background thread and reports the position in milliseconds, cast to
        // int, only while prepared, playing and before the end.
        if (currentMusic != null && hasPrepared && mMediaPlayer.isPlaying()
                && mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration()) {
            postEvent(new MMEventPlayProgressChange().setCurrent((int) mMediaPlayer.getCurrentPosition()));
        }
    }
}
