/*
 * Base for the main screen's pages. It tracks whether a page is in front and runs refreshData
 * lazily: the first select loads the data, and later loads wait for a notifyNeedRefreshData
 * followed by a select. Subclasses get a helper that lets the user pick a playlist to add a song
 * to, and a confirmed delete helper. Song-change and favourite-change events are filtered for null
 * songs and then passed to the abstract playMusic and favMusic.
 */
package com.torlarex.dudu.music.view.activity.main;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.manage.ToastManage;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.manage.music.event.MSMEventFavChange;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.base.BaseView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MainCellView extends BaseView{

    private MainActivity activity;
    /**
     * True only between select and unselect. MainActivity keeps it true for a single page at a
     * time.
     */
    private boolean isFront;
    //需要刷新数据
    private boolean needRefreshData = true;

    public MainCellView(@NonNull MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Called from select, on the thread that calls select.
     */
    protected abstract void refreshData();

    public boolean isFront() {
        return isFront;
    }

    public void unselect() {
        isFront = false;
    }

    public void select() {
        isFront = true;
        // The flag starts true, so the first select loads data. Later reloads happen only after
        // notifyNeedRefreshData.
        if (needRefreshData){
            needRefreshData = false;
            refreshData();
        }
    }
    public MainActivity getActivity() {
        return activity;
    }

    /**
     * Only marks the page. Nothing reloads until the next select, so a page already in front stays
     * as it is until it is selected again.
     */
    public void notifyNeedRefreshData(){
        needRefreshData = true;
        LogEx.d(this, "notifyNeedRefreshData");
    }

    protected void addMusicToList(Music music) {
        List<MusicList> musicLists = DatabaseManage.getAll(MusicList.class);
        // With no playlists, no dialog is shown; a toast asks the user to create one first.
        if (musicLists.size() > 0) {
            String[] items = new String[musicLists.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = musicLists.get(i).getTitle();
            }
            new AlertDialog.Builder(getContext()).setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items)
                , (dialog, which) -> {
                    // which indexes items, and items was built in the same order as musicLists, so
                    // it picks the playlist whose title was tapped.
                    MusicList list = musicLists.get(which);
                    MusicLibraryManage.self().addMusicToList(music, list);
                }
            ).show();
        } else {
            ToastManage.self().show("请先建立歌单");
        }
    }


    protected void delMusic(Music music) {
        new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage("确认删除这首歌曲吗?").setNegativeButton("取消", null)
            .setPositiveButton("确认", (dialog, which) -> {
                try {
                    // The loading dialog is hidden on both the success and the failure path.
                    getActivity().showLoading("处理中");
                    MusicLibraryManage.self().removeMusic(music);
                    getActivity().hideLoading();
                } catch (Exception e) {
                    ToastManage.self().show("删除失败");
                    getActivity().hideLoading();
                }
            }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventSongChange event) {
        LogEx.d(this, "MMEventSongChange");
        Music music = event.getNowSong();
        if (music == null) {
            return;
        }
        playMusic(music);
    }

    /**
     * Runs on a background thread, so a subclass's favMusic must post any view changes to the main
     * thread itself.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MSMEventFavChange event) {
        LogEx.d(this, event);
        if (event.getMusic() == null) {
            return;
        }
        favMusic(event.getMusic());
    }

    protected abstract void favMusic(Music music);

    protected abstract void playMusic(Music music);
}
