/*
 * Shows the songs whose path appears in MyFav, pinyin-sorted with a letter sidebar. The user can
 * play them, shuffle them, or remove one from favourites after confirming. refreshData queries the
 * favourite songs on a background task, marks them as favourites and passes them to addMusic.
 * addMusic and removeMusic post their work, hold LOCK while changing the adapter and rebuilding
 * the sorted letter index, then schedule the redraw. Favourite toggles and library changes are
 * applied one by one while the view is in front; otherwise a reload is flagged. Each
 * MLMEventLoadOver reloads the list.
 */
package com.torlarex.dudu.music.view.activity.main.favMusic;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLoadOver;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.MainCellView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavMusicView extends MainCellView {
    /**
     * Static, so it is shared by every FavMusicView instance. It is a separate lock from the one
     * in AllMusicView.
     */
    private static final byte[] LOCK = new byte[0];
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.dialog)
    TextView dialog;

    private MainFavSongAdapter mainFavSongAdapter;

    public FavMusicView(@NonNull MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected int getContent() {
        return R.layout.content_main_myfavs;
    }

    @Override
    protected void initView() {
        mainFavSongAdapter = new MainFavSongAdapter(getContext());

        listview.setAdapter(mainFavSongAdapter);
        // Plays the favourites under the mark "sys_my_fav", starting at the tapped row.
        listview.setOnItemClickListener((parent, view, position, id) ->
                MusicManage.self().playList(
                        new MusicListReq()
                                .setListMark("sys_my_fav")
                                .setMusics(mainFavSongAdapter.getItems()), mainFavSongAdapter.getItem(position)));

        // Returning true consumes the long press, so the item click does not also fire.
        listview.setOnItemLongClickListener((parent, view, position, id) -> {
            String[] items = new String[]{"移除收藏"};
            new AlertDialog.Builder(getContext())
                    .setAdapter(
                            new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items),
                            (dialog, which) -> {
                                if (which == 0) {
                                    // Removal goes through the confirmation dialog in delFromFav;
                                    // nothing changes here.
                                    delFromFav(mainFavSongAdapter.getItem(position));
                                }
                            }).show();

            return true;
        });

        sidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = mainFavSongAdapter.getPositionForSection(s);
            if (position != -1) {
                listview.setSelection(position);
            }
        });
        sidrbar.setTextView(dialog);
    }

    @Override
    public void select() {
        super.select();
    }

    @OnClick(R.id.tv_suiji)
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_suiji:
                SharedPreUtil.saveInteger("SDATA_GO_NEXT_TYPE", CommonData.SDATA_GO_NEXT_TYPE_SUIJI);
                MusicManage.self().playList(
                        new MusicListReq()
                                .setListMark("sys_my_fav")
                                .setMusics(mainFavSongAdapter.getItems())
                        , null);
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

            List<Music> favs = new ArrayList<>();
            List<MyFav> origins = DatabaseManage.getAll(MyFav.class);

            // With no MyFav rows the query is skipped. favs stays empty, and addMusic with isFirst
            // then clears the adapter, leaving an empty list.
            if (origins.size() > 0) {
                // The MyFav paths are selected inside the query, so no argument is bound per
                // favourite.
                favs.addAll(DatabaseManage.getList(Music.class, "path in(select path from MyFav)"));

                // Every row from this query has a favourite path, so the flag is set to true
                // without a lookup per song.
                for (Music music : favs) {
                    music.setFav(true);
                }
            }

            addMusic(favs, true);
            getActivity().hideLoading();
        });
    }

    /**
     * The song leaves the adapter as soon as the user confirms, before the library is told to
     * unfavourite it. The negative button has no listener, so it only dismisses the dialog.
     */
    private void delFromFav(Music music) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认取消收藏" + music.getTitle() + "吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog, which) -> {
                    List<Music> temps = new ArrayList<>();
                    temps.add(music);
                    removeMusic(temps);

                    MusicLibraryManage.self().musicFav(music, false);
                }).show();
    }

    /**
     * Unlike AllMusicView there is no removeAll step, so duplicates are kept out by the callers:
     * favMusic checks contains and onEvent checks indexOf. refreshData clears the list first.
     */
    private void addMusic(final List<Music> musics, boolean isFirst) {
        TaskExecutor.self().post(() -> {
            synchronized (LOCK) {
                //需要直接清空
                if (isFirst) {
                    mainFavSongAdapter.clear();
                }
                //添加
                mainFavSongAdapter.addItems(musics);

                //重新排序
                Set<String> sets = new HashSet<>();
                if (mainFavSongAdapter.getCount() > 0) {
                    for (int i = 0; i < mainFavSongAdapter.getCount(); i++) {
                        sets.add(mainFavSongAdapter.getItem(i).getPinyinSortLetters());
                    }
                }

                //列表, 侧边重新加载
                Collections.sort(mainFavSongAdapter.getItems(), new PinyinComparator());
                List<String> letters = new ArrayList<>(sets);
                Collections.sort(letters, (o1, o2) -> o1.compareTo(o2));

                //通知刷新
                TaskExecutor.self().autoPost(() -> {
                    mainFavSongAdapter.notifyDataSetChanged();
                    TaskExecutor.self().autoPost(() -> sidrbar.setIndexText(letters));
                });
            }
        });
    }

    /**
     * Removing items keeps the rest of the list in sorted order, so only the letter index is
     * rebuilt, with no call to PinyinComparator.
     */
    private void removeMusic(List<Music> musics) {
        TaskExecutor.self().post(() -> {
            synchronized (LOCK) {
                mainFavSongAdapter.remove(musics);
                //重新收集侧边索引
                Set<String> sets = new HashSet<>();
                if (mainFavSongAdapter.getCount() > 0) {
                    for (int i = 0; i < mainFavSongAdapter.getCount(); i++) {
                        sets.add(mainFavSongAdapter.getItem(i).getPinyinSortLetters());
                    }
                }
                List<String> letters = new ArrayList<>(sets);
                Collections.sort(letters, (o1, o2) -> o1.compareTo(o2));

                TaskExecutor.self().autoPost(() -> {
                    mainFavSongAdapter.notifyDataSetChanged();
                    sidrbar.setIndexText(letters);
                });
            }
        });
    }

    /**
     * Delivered on the main thread. It reloads the list whether or not the view is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MLMEventLoadOver event) {
        refreshData();
    }

    @Override
    protected void playMusic(Music nowPlay) {
        mainFavSongAdapter.selectMusic(nowPlay);
    }

    @Override
    protected void favMusic(Music music) {
        // Only two cases change the list. isFav true and not listed adds a one-song list; isFav
        // false and listed removes it. The other two cases change nothing. contains relies on
        // Music.equals.
        if (isFront()) {
            if (music.isFav() && !mainFavSongAdapter.getItems().contains(music)) {
                // 需要添加
                List<Music> added = new ArrayList<>();
                added.add(music);
                addMusic(added, false);
            } else if (!music.isFav() && mainFavSongAdapter.getItems().contains(music)) {
                // 需要删除
                List<Music> removed = new ArrayList<>();
                removed.add(music);
                removeMusic(removed);
            }
        } else {
            this.notifyNeedRefreshData();
        }
    }

    /**
     * Only added songs already flagged as favourites and not yet listed are taken. Removals are
     * forwarded as given.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MLMEventLibraryChange event) {
        LogEx.d(this, "MLMEventLibraryChange");
        if (!isFront()) {
            this.notifyNeedRefreshData();
        } else {
            if (event.getAddMusic().size() > 0) {
                List<Music> temp = new ArrayList<>();
                for (Music music : event.getAddMusic()) {
                    if (music.isFav() && mainFavSongAdapter.indexOf(music) < 0) {
                        temp.add(music);
                    }
                }

                // Skipping addMusic when nothing qualifies avoids a needless re-sort and sidebar
                // rebuild.
                if (!temp.isEmpty()) addMusic(temp, false);
            }

            if (event.getRemoveMusic().size() > 0) {
                removeMusic(event.getRemoveMusic());
            }
        }
    }
}
