/*
 * Full-screen playback screen that mirrors MusicManage's state and sends user actions back to it.
 * init builds the adapter that initView attaches to the list, so init must have run first;
 * initView also wires row clicks, the seek bar and the repeat-mode icon. Each onResume calls
 * MusicManage.requestSongInfo, and updates arrive as EventBus events. Main-thread handlers update
 * the playlist, play button, title, duration and progress. Background handlers parse lyrics and
 * decode the cover, then post view changes through TaskExecutor.autoPost. nowPlay, set on song
 * change, feeds the favourite button. userChangeProgress, set by the seek bar listener, keeps
 * progress events from moving the bar during a drag.
 */
package com.torlarex.dudu.music.view.activity.playing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.lrc.LrcBuilder;
import com.torlarex.dudu.music.common.lrc.impl.LrcView;
import com.torlarex.dudu.music.common.util.BitmapBase64Util;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.util.MoshaUtil;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayingMusicRefresh;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshLrc;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.view.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingActivity extends BaseActivity {
    @BindView(R.id.list_music)
    ListView list_music;
    @BindView(R.id.btn_play)
    Button btn_play;
    @BindView(R.id.btn_fav)
    Button btn_fav;
    @BindView(R.id.btn_next_type)
    Button btn_next_type;
    @BindView(R.id.music_progress)
    IndicatorSeekBar music_progress;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.tv_cur_time)
    TextView tv_cur_time;
    @BindView(R.id.tv_music_title)
    TextView tv_music_title;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.lv_lrc)
    LrcView lv_lrc;
    @BindView(R.id.ll_background)
    ImageView ll_background;

    /**
     * Created in init and attached to list_music in initView.
     */
    private PlayMusicAdapter playMusicAdapter;

    /**
     * Last song from MMEventSongChange; null before the first event or after one carrying no song,
     * which is why the favourite click checks it.
     */
    private Music nowPlay;
    /**
     * True from the start of a seek-bar touch until its release; read by the
     * MMEventPlayProgressChange handler.
     */
    private boolean userChangeProgress = false;

    @Override
    public void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Row height is the default display's height divided by six, so roughly six rows fill the
        // screen; a 1920 px display gives 320 px rows.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;

        playMusicAdapter = new PlayMusicAdapter(getApplicationContext(), heightPixels / 6);
    }

    @Override
    protected int getContent() {
        return R.layout.activity_playing;
    }

    @Override
    public void initView() {
        super.initView();

        lv_lrc.setLoadingTipText("没有歌词...");
        list_music.setAdapter(playMusicAdapter);

        // Only starts playback; the row highlight changes in the MMEventSongChange handler, not
        // here.
        list_music.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Music item = playMusicAdapter.getItem(position);
            MusicManage.self().play(item);
        });

        music_progress.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Last value reported while dragging, in the bar's units (whole seconds, since its max
            // is the duration divided by 1000); sent to MusicManage on release.
            int seekProgress = 0;

            @Override
            public void onSeeking(SeekParams seekParams) {
                seekProgress = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                userChangeProgress = true;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Cleared before seeking so the next progress event may move the bar again.
                userChangeProgress = false;
                MusicManage.self().setProgress(seekProgress);
            }
        });

        // The stored mode defaults to SDATA_GO_NEXT_TYPE_XUNHUAN; any value other than XUNHUAN or
        // SUIJI shows the single-cycle icon.
        int nextType = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
        if (nextType == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {
            btn_next_type.setBackgroundResource(R.mipmap.ic_ms_circle);
        } else if (nextType == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {
            btn_next_type.setBackgroundResource(R.mipmap.ic_ms_shuffle);
        } else {
            btn_next_type.setBackgroundResource(R.mipmap.ic_ms_singlecycle);
        }
    }

    /**
     * Every listed id is routed here, and the switch picks the action by view id.
     */
    @OnClick({R.id.btn_play, R.id.btn_next, R.id.btn_fav, R.id.btn_pre, R.id.ll_back, R.id.btn_next_type, R.id.btn_list, R.id.musci_cover_lrc})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Sends the whole task to the background instead of finishing, so the activity and
                // its subscriptions stay alive.
                moveTaskToBack(true);
                break;
            case R.id.btn_next:
                MusicManage.self().next();
                break;
            case R.id.btn_pre:
                MusicManage.self().pre();
                break;
            case R.id.btn_fav:
                // Skipped until a song-change event sets nowPlay. refreshFav then redraws the
                // button from nowPlay.isFav() after the library call.
                if (nowPlay != null) {
                    if (nowPlay.isFav()) {
                        MusicLibraryManage.self().musicFav(nowPlay, false);
                    } else {
                        MusicLibraryManage.self().musicFav(nowPlay, true);
                    }
                    refreshFav();
                }
                break;
            case R.id.btn_play:
                MusicManage.self().playOrPause();
                break;
            case R.id.btn_list:
                if (list_music.getVisibility() == View.GONE) {
                    list_music.setVisibility(View.VISIBLE);
                } else {
                    list_music.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_next_type:
                // Each click advances XUNHUAN to SUIJI to DANQU and back to XUNHUAN; an
                // unrecognised stored value goes to XUNHUAN. The preference and the icon are
                // updated together.
                int nextType = SharedPreUtil.getInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
                if (nextType == CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN) {
                    SharedPreUtil.saveInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_SUIJI);
                    btn_next_type.setBackgroundResource(R.mipmap.ic_ms_shuffle);
                } else if (nextType == CommonData.SDATA_GO_NEXT_TYPE_SUIJI) {
                    SharedPreUtil.saveInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_DANQU);
                    btn_next_type.setBackgroundResource(R.mipmap.ic_ms_singlecycle);
                } else {
                    SharedPreUtil.saveInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_XUNHUAN);
                    btn_next_type.setBackgroundResource(R.mipmap.ic_ms_circle);
                }
                break;
            case R.id.musci_cover_lrc:
                // Lyrics and cover swap visibility, so after each click exactly one of the two is
                // shown.
                if (lv_lrc.getVisibility() == View.GONE) {
                    lv_lrc.setVisibility(View.VISIBLE);
                    iv_cover.setVisibility(View.GONE);
                } else {
                    iv_cover.setVisibility(View.VISIBLE);
                    lv_lrc.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen catches up with playback that changed while it was
        // hidden.
        MusicManage.self().requestSongInfo();
    }

    @Override
    public void loadData() {
        // Appends to whatever the adapter holds; the MMEventPlayingMusicRefresh handler clears
        // first to replace the list.
        playMusicAdapter.addItems(MusicManage.self().getSongs());
        playMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Dereferences nowPlay, so callers call it only when nowPlay is non-null.
     */
    private void refreshFav() {
        if (nowPlay.isFav()) {
            btn_fav.setBackgroundResource(R.mipmap.ic_like_click);
        } else {
            btn_fav.setBackgroundResource(R.mipmap.ic_like_normal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventPlayingMusicRefresh event) {
        LogEx.d(this, "MMEventPlayingMusicRefresh");
        // Cleared first so the new song list replaces the old one instead of being appended.
        playMusicAdapter.clear();
        playMusicAdapter.addItems(MusicManage.self().getSongs());
        playMusicAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventPlayStateChange event) {
        LogEx.d(this, "MMEventPlayStateChange");
        if (event.isRunning()) {
            btn_play.setBackgroundResource(R.drawable.ic_pause);
        } else {
            btn_play.setBackgroundResource(R.drawable.ic_play);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventSongChange event) {
        LogEx.d(this, "MMEventSongChange");
        nowPlay = event.getNowSong();
        // A null song stops here, leaving the previous title, time, cover and highlight on screen.
        if (nowPlay == null) {
            return;
        }
        playMusicAdapter.selectMusic(nowPlay);
        // Duration is in milliseconds, so the bar's range is whole seconds; 215000 ms gives a max
        // of 215.
        music_progress.setMax(nowPlay.getDuration() / 1000);
        // Formats as mm:ss, padding each part below 10: 215 s gives m=3, s=35, "03:35", and 65 s
        // gives "01:05". Minutes are not wrapped into hours, so 125 minutes shows "125:00".
        int totalTime = (nowPlay.getDuration() / 1000);
        int s = (totalTime % 60);
        int m = (totalTime / 60);
        String m_str = null;
        String s_str = String.valueOf(s);
        if (m < 10) {
            m_str = "0" + (m);
        } else {
            m_str = "" + (m);
        }
        if (s < 10) {
            s_str = "0" + (s);
            s_str = m_str + ":" + s_str;
        } else {
            s_str = m_str + ":" + s_str;
        }
        tv_total_time.setText(s_str);
        String desc = nowPlay.getTitle();
        if (CommonUtil.isNotNull(nowPlay.getSinger())) {
            desc += "-" + nowPlay.getSinger();
        }
        tv_music_title.setText(desc);

        // Defaults are shown until MMEventRefreshCover and MMEventRefreshLrc deliver the real
        // cover and lyrics for this song.
        iv_cover.setImageResource(R.mipmap.music_dcover);
        ll_background.setImageResource(R.mipmap.background);

        lv_lrc.setLrc(null);
        refreshFav();
    }

    /**
     * Runs off the main thread, so every view change is posted back through TaskExecutor.autoPost.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventRefreshLrc event) {
        List lrcList = LrcBuilder.getLrcRows(event.getLrc());
        // Five or fewer parsed rows are treated like no lyrics and cleared with setLrc(null).
        if (lrcList.size() > 5) {
            TaskExecutor.self().autoPost(() -> {
                lv_lrc.setLrc(lrcList);
            });
        } else {
            TaskExecutor.self().autoPost(() -> {
                lv_lrc.setLrc(null);
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventRefreshCover event) {
        try {
            // Decoding and blurring run on this background thread. Any exception is caught with no
            // action, leaving whatever images the views already show.
            Bitmap bitmap = BitmapBase64Util.base64ToBitmap(event.getCoverBase64());
            TaskExecutor.self().autoPost(() -> {
                iv_cover.setImageBitmap(bitmap);
            });
            // 设置专辑封面背景高斯模糊
            Bitmap blur = MoshaUtil.handleBitmap(getApplicationContext(), bitmap, 21);
            // A null blur result leaves the background image unchanged while the cover still
            // updates.
            if (blur != null) {
                TaskExecutor.self().autoPost(() -> {
                    ll_background.setImageBitmap(blur);
                });
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventPlayProgressChange event) {
        // The bar is left alone during a drag so it does not pull the user's thumb back. The time
        // text and lyrics still update.
        if (!userChangeProgress) {
            music_progress.setProgress(event.getCurrent() / 1000);
        }
        // Same mm:ss formatting as the total time; 7000 ms gives curTime 7, shown as "00:07".
        int curTime = (event.getCurrent() / 1000);
        int s = (curTime % 60);
        int m = (curTime / 60);
        String m_str = null;
        String s_str = String.valueOf(s);
        if (m < 10) {
            m_str = "0" + (m);
        } else {
            m_str = "" + (m);
        }
        if (s < 10) {
            s_str = "0" + (s);
            s_str = m_str + ":" + s_str;
        } else {
            s_str = m_str + ":" + s_str;
        }
        tv_cur_time.setText(s_str);

        // Lyrics seek with the raw millisecond value, not the seconds used by the bar.
        lv_lrc.seekLrcToTime(event.getCurrent());
    }
}
