// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (a native player, not served
// here). It makes no sound: it reads the track length of the file with jaudiotagger and keeps the
// player's state and clock (SystemClock.elapsedRealtime), so position, end of track and errors
// come as on a device. Callbacks run on the main looper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;

import java.io.File;
import java.io.IOException;

/**
 * States: idle (after new/reset/release), source set, preparing, prepared (playing or paused),
 * completed, error. prepareAsync reads the length at once and posts onPrepared to the main
 * looper; the player then starts by itself, unless pause came in between. A file jaudiotagger
 * cannot read posts onError (what 1 unknown, extra -1004 io), then onCompletion when onError
 * returns false. After stop the source must be prepared again; start then does nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private String path;
    // A source is set and has not failed.
    private boolean playable = false;
    private boolean preparing = false;
    private boolean prepared = false;
    private boolean startOnPrepared = false;
    private boolean playing = false;
    private long duration = 0;
    // Position (ms) when the clock last stopped or was set; startedAt is when it last started.
    private long position = 0;
    private long startedAt = 0;

    private Runnable pendingPrepare;
    private Runnable pendingEnd;

    public IjkMediaPlayer() {
    }

    public synchronized void setDataSource(String path) throws IOException {
        this.path = path;
        playable = true;
    }

    public synchronized void prepareAsync() {
        cancelPending();
        playing = false;
        prepared = false;
        preparing = true;
        startOnPrepared = true;
        position = 0;
        boolean readable;
        try {
            duration = readLength(path);
            readable = true;
        } catch (Exception e) {
            duration = 0;
            readable = false;
        }
        final boolean ok = readable;
        pendingPrepare = new Runnable() {
            @Override
            public void run() {
                prepareDone(this, ok);
            }
        };
        handler.post(pendingPrepare);
    }

    public synchronized void start() {
        if (preparing) {
            startOnPrepared = true;
            return;
        }
        if (!prepared || playing) {
            return;
        }
        // Started again after the end: from the beginning.
        if (position >= duration) {
            position = 0;
        }
        startClock();
    }

    public synchronized void pause() {
        if (preparing) {
            startOnPrepared = false;
            return;
        }
        if (!playing) {
            return;
        }
        position = currentPosition();
        playing = false;
        cancelEnd();
    }

    public synchronized void stop() {
        cancelPending();
        preparing = false;
        prepared = false;
        playing = false;
        position = 0;
    }

    public void seekTo(long msec) {
        OnSeekCompleteListener seekComplete;
        synchronized (this) {
            if (!prepared && !preparing) {
                return;
            }
            position = Math.max(0, Math.min(msec, duration));
            if (playing) {
                cancelEnd();
                startClock();
            }
            seekComplete = onSeekCompleteListener;
        }
        if (seekComplete != null) {
            handler.post(() -> seekComplete.onSeekComplete(this));
        }
    }

    public synchronized void reset() {
        cancelPending();
        path = null;
        playable = false;
        preparing = false;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
    }

    public void release() {
        reset();
        synchronized (this) {
            onPreparedListener = null;
            onCompletionListener = null;
            onErrorListener = null;
            onSeekCompleteListener = null;
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isPlayable() {
        return playable;
    }

    public synchronized long getCurrentPosition() {
        return currentPosition();
    }

    public synchronized long getDuration() {
        return prepared ? duration : 0;
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    // A local file has nothing to buffer: no buffering updates are reported.
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    // The setters below only tune the native player: nothing is kept.
    public void setAudioStreamType(int streamtype) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    // Callers only turn looping off: the end of the track always completes.
    public void setLooping(boolean looping) {
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setKeepInBackground(boolean keepInBackground) {
    }

    private static long readLength(String path) throws Exception {
        AudioHeader header = AudioFileIO.read(new File(path)).getAudioHeader();
        double precise = header.getPreciseTrackLength();
        if (precise > 0) {
            return Math.round(precise * 1000);
        }
        return header.getTrackLength() * 1000L;
    }

    private long currentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.elapsedRealtime() - startedAt);
    }

    private void startClock() {
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                reachEnd(this);
            }
        };
        handler.postDelayed(pendingEnd, duration - position);
    }

    private void cancelEnd() {
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
    }

    private void cancelPending() {
        if (pendingPrepare != null) {
            handler.removeCallbacks(pendingPrepare);
            pendingPrepare = null;
        }
        cancelEnd();
    }

    // Listeners are called outside the lock, since they call back into the player from other
    // locks of their own.
    private void prepareDone(Runnable task, boolean ok) {
        OnPreparedListener preparedListener;
        OnErrorListener error;
        OnCompletionListener completion;
        synchronized (this) {
            if (pendingPrepare != task) {
                return;
            }
            pendingPrepare = null;
            preparing = false;
            if (ok) {
                prepared = true;
                if (startOnPrepared) {
                    startClock();
                }
            } else {
                playable = false;
            }
            preparedListener = onPreparedListener;
            error = onErrorListener;
            completion = onCompletionListener;
        }
        if (ok) {
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        } else {
            boolean handled = error != null && error.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            if (!handled && completion != null) {
                completion.onCompletion(this);
            }
        }
    }

    private void reachEnd(Runnable task) {
        OnCompletionListener completion;
        synchronized (this) {
            if (pendingEnd != task) {
                return;
            }
            pendingEnd = null;
            playing = false;
            position = duration;
            completion = onCompletionListener;
        }
        if (completion != null) {
            completion.onCompletion(this);
        }
    }
}
