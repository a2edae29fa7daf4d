/*
 * Shows every song in the library as a pinyin-sorted list with a letter sidebar. From it the user
 * can play a song, shuffle-play the whole list, add a song to a playlist, delete a song, or scan a
 * chosen directory for new songs. refreshData loads songs and MyFav paths on a background task,
 * sets each song's favourite flag, and hands the list to addMusic. addMusic and removeMusic change
 * the adapter under LOCK, then refreshSideBar re-sorts the list and rebuilds the letter index.
 * Library change events are applied one by one while the view is in front; otherwise a later
 * reload is requested.
 */
package com.torlarex.dudu.music.view.activity.main.allMusic;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.FilePicker;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.CommonData;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.common.view.SideBar;
import com.torlarex.dudu.music.manage.music.MusicListReq;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLibraryChange;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.MainCellView;
import com.torlarex.dudu.music.view.activity.main.MainMusicListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllMusicView extends MainCellView {

    /**
     * Static, so one lock is shared by every AllMusicView instance. It keeps the clear, add or
     * remove and the re-sort in addMusic and removeMusic from interleaving on the adapter list.
     */
    private static final byte[] LOCK = new byte[0];
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.dialog)
    TextView dialog;

    private MainMusicListAdapter mainMusicListAdapter;

    public AllMusicView(@NonNull MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected int getContent() {
        return R.layout.content_main_all_songs;
    }

    @Override
    protected void initView() {
        mainMusicListAdapter = new MainMusicListAdapter(getContext());

        listview.setAdapter(mainMusicListAdapter);
        // Plays the list under the mark "sys_my_all", starting at the tapped song. The song list
        // passed is the adapter's list as it stands at the moment of the click.
        listview.setOnItemClickListener((parent, view, position, id) ->
                MusicManage.self().playList(
                        new MusicListReq()
                                .setListMark("sys_my_all")
                                .setMusics(mainMusicListAdapter.getItems())
                        , mainMusicListAdapter.getItem(position)));

        // Returning true consumes the long press, so the normal item click does not also start
        // playback.
        listview.setOnItemLongClickListener((parent, view, position, id) -> {
            String[] items = new String[]{"添加到歌单", "删除歌曲"};
            new AlertDialog.Builder(getContext())
                    .setAdapter(
                            new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items),
                            (dialog, which) -> {
                                // which follows the order of items: 0 is the first entry and 1 is
                                // the second. The song is looked up by the long-pressed position
                                // when the choice is made.
                                Music music = mainMusicListAdapter.getItem(position);
                                if (which == 0) {
                                    addMusicToList(music);
                                } else if (which == 1) {
                                    delMusic(music);
                                }
                            }).show();

            return true;
        });

        sidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = mainMusicListAdapter.getPositionForSection(s);
            // -1 means no row has the touched letter; the list is then left where it is.
            if (position != -1) {
                listview.setSelection(position);
            }
        });

        sidrbar.setTextView(dialog);
    }

    @OnClick({R.id.tv_suiji, R.id.ll_saomiao})
    public void clickEvent(View view) {

        switch (view.getId()) {

            case R.id.tv_suiji:
                // Stores the shuffle next-song mode before playback starts, with null as the start
                // song. The mode is therefore in place when the list begins.
                SharedPreUtil.saveInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_SUIJI);
                MusicManage.self().playList(
                        new MusicListReq()
                                .setListMark("sys_my_all")
                                .setMusics(mainMusicListAdapter.getItems())
                        , null);
                break;

            case R.id.ll_saomiao:
                // mode 0: pick a directory
                FilePicker filePicker = new FilePicker(this.getActivity(), 0);
                filePicker.setFillScreen(true);
                filePicker.setShowHideDir(true);
                filePicker.show();
                filePicker.setOnFilePickListener(currentPath -> {
                    getActivity().showLoading("扫描中...");
                    // Scanning runs on the executor rather than the click thread. refreshData only
                    // schedules its own reload and shows its own loading text, so the hideLoading
                    // below follows the scan, not the reload.
                    TaskExecutor.self().run(() -> {
                        MusicLibraryManage.self().loadMusic(currentPath);
                        refreshData();
                        getActivity().hideLoading();
                    });
                });
                break;

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MusicManage.self().requestSongInfo();
    }

    @Override
    protected void refreshData() {
        LogEx.d(this, "refreshData");
        getActivity().showLoading("载入中");
        TaskExecutor.self().run(() -> {

            // Favourite paths are kept in a plain list, so marking n songs against m favourites
            // takes up to n*m path comparisons.
            List<MyFav> myFavs = DatabaseManage.getAll(MyFav.class);
            List<String> favPaths = new ArrayList<>();
            for (MyFav myFav : myFavs) {
                favPaths.add(myFav.getPath());
            }

            List<Music> musics = DatabaseManage.getList(Music.class, "");

            //设置收藏状态
            if (musics.size() > 0) {
                for (Music music : musics) {
                    music.setFav(favPaths.contains(music.getPath()));
                }
            }

            // isFirst is true, so the adapter is cleared first and the reload replaces the list
            // instead of appending to it.
            addMusic(musics, true);
            getActivity().hideLoading();
        });
    }

    /**
     * Posted to the main thread, run under LOCK. With isFirst false the songs are appended. Either
     * way the list is re-sorted and the sidebar rebuilt.
     */
    private void addMusic(final List<Music> musics, boolean isFirst) {
        TaskExecutor.self().post(() -> {
            synchronized (LOCK) {

                //需要直接清空
                if (isFirst) {
                    mainMusicListAdapter.clear();
                }

                //添加
                // a reload and an add event can both bring a newly scanned song: listed ones are skipped
                musics.removeAll(mainMusicListAdapter.getItems());
                // removeAll has just modified musics in place. Callers therefore pass a list they
                // own: refreshData's fresh query result or onEvent's temp copy.
                mainMusicListAdapter.addItems(musics);
                refreshSideBar();
            }
        });
    }

    /**
     * Runs under the same LOCK as addMusic. The sidebar is rebuilt from the songs that remain
     * after the removal.
     */
    private void removeMusic(List<Music> musics) {
        TaskExecutor.self().post(() -> {
            synchronized (LOCK) {
                mainMusicListAdapter.remove(musics);
                refreshSideBar();
            }
        });
    }

    /**
     * Called only inside the LOCK blocks of addMusic and removeMusic. Distinct sort letters go
     * into a HashSet, for example B, A, B gives {A, B}, which is then sorted into [A, B]. The list
     * from getItems is sorted in place with PinyinComparator. letters is a separate copy handed to
     * the sidebar inside the posted redraw.
     */
    private void refreshSideBar() {
        //重新排序
        Set<String> sets = new HashSet<>();
        if (mainMusicListAdapter.getCount() > 0) {
            for (int i = 0; i < mainMusicListAdapter.getCount(); i++) {
                sets.add(mainMusicListAdapter.getItem(i).getPinyinSortLetters());
            }
        }

        //列表, 侧边重新加载
        Collections.sort(mainMusicListAdapter.getItems(), new PinyinComparator());
        List<String> letters = new ArrayList<>(sets);
        // String.compareTo orders by UTF-16 code units, so for example "B" sorts before "a".
        Collections.sort(letters, (o1, o2) -> o1.compareTo(o2));

        //通知刷新
        TaskExecutor.self().autoPost(() -> {
            mainMusicListAdapter.notifyDataSetChanged();
            sidrbar.setIndexText(letters);
        });
    }

    @Override
    protected void playMusic(Music nowPlay) {
        mainMusicListAdapter.selectMusic(nowPlay);
    }

    @Override
    protected void favMusic(Music music) {
        // The adapter holds its own Music objects, so the flag is copied onto the equal instance
        // already listed. A song that is not listed changes nothing, but the redraw below still
        // happens.
        int index = mainMusicListAdapter.indexOf(music);
        if(index > -1){
            Music oldMusic = mainMusicListAdapter.getItem(index);
            oldMusic.setFav(music.isFav());
        }

        //刷新
        TaskExecutor.self().autoPost(()->{
            mainMusicListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * EventBus delivers this event on a background thread. When the view is in front, additions
     * not yet listed and all removals are applied right away. When it is not, the view is only
     * flagged through notifyNeedRefreshData.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MLMEventLibraryChange event) {
        if (isFront()) {
            LogEx.d(this, event);

            if (event.getAddMusic().size() > 0) {
                List<Music> temp = new ArrayList<>();
                for (Music music : event.getAddMusic()) {
                    if (mainMusicListAdapter.indexOf(music) < 0) {
                        temp.add(music);
                    }
                }
                // Even when temp is empty, addMusic still posts a re-sort and a sidebar rebuild.
                addMusic(temp, false);
            }

            if (event.getRemoveMusic().size() > 0) {
                removeMusic(event.getRemoveMusic());
            }
        } else {
            this.notifyNeedRefreshData();
        }
    }
}
