/*
 * Runs a two-page folder browser: a grid of music folders and, once a folder is tapped, the list
 * of tracks under it, with a path bar that leads back to the grid. The grid container's visibility
 * tells which page is active, and refreshData reloads that page. Both loaders query the database
 * on a TaskExecutor worker while holding a shared lock, then post the adapter update back through
 * TaskExecutor. A library change reloads the visible page at once when this cell is in front, and
 * otherwise flags it for a later refresh.
 */
package com.torlarex.dudu.music.view.activity.main.finder;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.view.SideBar;
import com.torlarex.dudu.music.manage.MusicCoverManage;
import com.torlarex.dudu.music.manage.music.MusicListReq;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLibraryChange;
import com.torlarex.dudu.music.repertory.db.entiy.CoverTemp;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.MainCellView;
import com.torlarex.dudu.music.view.activity.main.MainMusicListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinderView extends MainCellView {

    /**
     * Zero-length array used only as a monitor, so a folder scan and a track load never run their
     * database work at the same time.
     */
    private static final byte[] LOCK = new byte[0];
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.tv_path)
    TextView tv_path;

    @BindView(R.id.musiclistgrid)
    GridView musiclistgrid;
    @BindView(R.id.fl_music_list)
    View fl_music_list;
    @BindView(R.id.fl_musics)
    View fl_musics;

    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.dialog)
    TextView dialog;

    private FinderListAdapter finderListAdapter;
    private MainMusicListAdapter mainMusicListAdapter;
    /**
     * Folder picked in the grid. loadMusic and the track click handler read its path, so it must
     * be set before the track page is shown.
     */
    private FinderListAdapter.FinderItem currentFinder;


    public FinderView(@NonNull MainActivity activity) {
        super(activity);
    }

    @Override
    protected void initView() {

        finderListAdapter = new FinderListAdapter(getContext());

        musiclistgrid.setAdapter(finderListAdapter);
        // Picking a folder switches to the track page and shows the folder's path in the bar,
        // which also serves as the way back.
        musiclistgrid.setOnItemClickListener((parent, view, position, id) -> {

            FinderListAdapter.FinderItem finderItem = finderListAdapter.getItem(position);
            if (finderItem != null) {
                currentFinder = finderItem;
                fl_music_list.setVisibility(View.GONE);
                fl_musics.setVisibility(View.VISIBLE);
                tv_path.setVisibility(View.VISIBLE);
                tv_path.setText(currentFinder.getPath());
                loadMusic();
            }
        });

        mainMusicListAdapter = new MainMusicListAdapter(getContext());
        listview.setAdapter(mainMusicListAdapter);
        listview.setOnItemLongClickListener((parent, view, position, id) -> {

            String[] options = new String[]{"添加到歌单", "删除歌曲"};
            new AlertDialog.Builder(getContext())
                    .setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options),
                            (dialog, which) -> {
                                // The option index picks the action: 0 adds the long-pressed track
                                // to a list and 1 deletes it. The track is read by position only
                                // when an option is chosen.
                                Music music = mainMusicListAdapter.getItem(position);

                                if (which == 0) {
                                    addMusicToList(music);
                                } else if (which == 1) {
                                    delMusic(music);
                                }
                            })
                    .show();

            // Returning true consumes the long press, so the normal item click, which starts
            // playback, does not also fire.
            return true;
        });
        // Plays the whole folder list starting at the tapped track, tagged with a mark built from
        // the folder path; /sdcard/Music becomes path_/sdcard/Music.
        listview.setOnItemClickListener((parent, view, position, id) -> MusicManage.self()
                .playList(new MusicListReq()
                        .setListMark("path_" + currentFinder.getPath())
                        .setMusics(mainMusicListAdapter.getItems()), mainMusicListAdapter.getItem(position)));

        sidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = mainMusicListAdapter.getPositionForSection(s);
            // A result of -1 leaves the list where it is.
            if (position != -1) {
                listview.setSelection(position);
            }
        });
        sidrbar.setTextView(dialog);
    }

    @Override
    protected int getContent() {
        return R.layout.content_main_finder;
    }

    @Override
    protected void refreshData() {
        LogEx.d(this, "refreshData");
        if (showList()) {
            loadFinders();
        } else {
            loadMusic();
        }
    }

    @Override
    protected void playMusic(Music music) {
        mainMusicListAdapter.selectMusic(music);
    }

    @Override
    protected void favMusic(Music music) {

        // Finds the adapter's own copy of the track and copies the favorite flag onto it. The
        // redraw is requested even when the track is not in this folder's list.
        int pos = mainMusicListAdapter.indexOf(music);
        if (pos > -1) {
            Music m = mainMusicListAdapter.getItem(pos);
            m.setFav(music.isFav());
        }
        TaskExecutor.self().autoPost(() -> mainMusicListAdapter.notifyDataSetChanged());
    }

    private void loadMusic() {
        getActivity().showLoading("处理中...");
        TaskExecutor.self().run(() -> {

            synchronized (LOCK) {

                // This is a prefix match on the folder path and "/", so tracks in subfolders are
                // included, but not those of a folder whose name only begins with the same text.
                List<Music> musics = DatabaseManage.getList(Music.class, " path like ?", currentFinder.getPath() + "/%");
                // Gathers each distinct sort letter, so the side bar offers only letters that have
                // tracks.
                Set<String> sortLetter = new HashSet<>();

                //获取列表中收藏的歌曲
                List<String> paths = new ArrayList<>();
                // With no tracks the favorites query is skipped, and paths stays an empty list.
                if (musics.size() > 0) {
                    // From here on, paths holds only the favorited paths. They are matched with the
                    // folder's pattern, one argument however many tracks the folder holds.
                    paths = DatabaseManage.getColumn("path", MyFav.class, " path like ?", currentFinder.getPath() + "/%");
                }

                for (Music music : musics) {
                    // A track counts as a favorite when its exact path is among the favorited
                    // paths.
                    music.setFav(paths.contains(music.getPath()));

                    sortLetter.add(music.getPinyinSortLetters());
                }

                // The list is sorted before it fills the adapter, so the first draw is already
                // ordered.
                Collections.sort(musics, new PinyinComparator());

                ArrayList<String> sortLetters = new ArrayList<>(sortLetter);
                // The letters are ordered by plain string comparison, so {Z, A, B} becomes A, B,
                // Z.
                Collections.sort(sortLetters, String::compareTo);

                // Adapter and side bar change only inside this posted task, after all the sorting
                // above is done.
                TaskExecutor.self().post(() -> {
                    mainMusicListAdapter.clear();
                    mainMusicListAdapter.addItems(musics);
                    mainMusicListAdapter.notifyDataSetChanged();
                    sidrbar.setIndexText(sortLetters);
                });

                // The loading indicator is dismissed while the lock is still held, right after the
                // update is queued.
                getActivity().hideLoading();

            }
        });
    }

    private void loadFinders() {
        getActivity().showLoading("载入中");

        TaskExecutor.self().run(() -> {
            synchronized (LOCK) {
                // An empty condition fetches every track in the library. Folders come from the
                // track paths and are not stored.
                List<Music> musics = DatabaseManage.getList(Music.class, "");
                // Keyed by parent folder path, so each folder yields one grid cell however many
                // tracks it holds. A HashMap gives the cells no fixed order.
                Map<String, FinderListAdapter.FinderItem> folderMusicMap = new HashMap<>();

                for (Music music : musics) {
                    // For /sdcard/Music/Pop/a.mp3 the folder is /sdcard/Music/Pop and the name
                    // shown is Pop.
                    String folder = new File(music.getPath()).getParent();
                    String folderName = new File(music.getPath()).getParentFile().getName();
                    FinderListAdapter.FinderItem finderItem = folderMusicMap.get(folder);
                    if (finderItem == null) {
                        finderItem = new FinderListAdapter.FinderItem()
                                .setPath(folder)
                                .setName(folderName);
                        folderMusicMap.put(folder, finderItem);
                        // A local cover is recorded as the track's own path, which the grid
                        // adapter later hands to the local cover loader. Otherwise a cached cover
                        // URL keyed by the track path is used, if one exists.
                        if (MusicCoverManage.haveLocalCover(music.getPath())) {
                            finderItem.setCover(music.getPath());
                        } else {
                            CoverTemp coverTemp = DatabaseManage.getBean(CoverTemp.class, "key=?", music.getPath());
                            if (coverTemp != null) {
                                finderItem.setCover(coverTemp.getUrl());
                            }

                        }
                    } else if (CommonUtil.isNull(finderItem.getCover())) {
                        if (MusicCoverManage.haveLocalCover(music.getPath())) {
                            finderItem.setCover(music.getPath());
                        } else {
                            CoverTemp coverTemp = DatabaseManage.getBean(CoverTemp.class, "key=?", music.getPath());
                            if (coverTemp != null) {
                                finderItem.setCover(coverTemp.getUrl());
                            }
                        }
                    }
                }

                TaskExecutor.self().post(() -> {
                    finderListAdapter.clear();
                    finderListAdapter.addItems(folderMusicMap.values());
                    finderListAdapter.notifyDataSetChanged();
                });

                getActivity().hideLoading();
            }
        });
    }

    private boolean showList() {
        return fl_music_list.getVisibility() == View.VISIBLE;
    }

    @OnClick(R.id.tv_path)
    public void clickEvent(View view) {
        switch (view.getId()) {
            // Tapping the path bar returns to the grid and rescans the folders. currentFinder
            // keeps the last folder picked.
            case R.id.tv_path:
                fl_music_list.setVisibility(View.VISIBLE);
                fl_musics.setVisibility(View.GONE);
                tv_path.setVisibility(View.GONE);
                loadFinders();
                break;
        }
    }

    /**
     * EventBus delivers this on a background thread, and refreshData then starts the same
     * worker-based loads as any other refresh.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MLMEventLibraryChange event) {
        LogEx.d(this, "MLMEventLibraryChange");
        if (isFront()) {
            // reload whichever page is shown; no folder is selected while the folder grid is visible
            refreshData();
        } else {
            notifyNeedRefreshData();
        }
    }
}
