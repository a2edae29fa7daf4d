/*
 * Shows the user's song lists in two modes on one page: a grid of lists, and the sorted songs of
 * the picked list with a letter sidebar. The live mode is read from the visibility of
 * fl_music_list, which the grid click and the back button switch. refreshData reloads whichever
 * mode is shown. Both loaders query the database on a TaskExecutor worker while holding LOCK, so
 * one query-and-build pass finishes before the next starts, then post the adapter update to the
 * main thread. Library events either reload at once or ask for a later refresh.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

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
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.pinyinSort.PinyinComparator;
import com.torlarex.dudu.music.common.util.CommonUtil;
import com.torlarex.dudu.music.common.view.SideBar;
import com.torlarex.dudu.music.manage.MusicCoverManage;
import com.torlarex.dudu.music.manage.ToastManage;
import com.torlarex.dudu.music.manage.music.MusicListReq;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLibraryChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventListMusicChange;
import com.torlarex.dudu.music.repertory.db.entiy.CoverTemp;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.MainCellView;
import com.torlarex.dudu.music.view.activity.main.MainMusicListAdapter;
import com.torlarex.dudu.music.view.dialog.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListView extends MainCellView {

    /**
     * Shared monitor for loadMusic and loadList, so their worker-side passes run one at a time.
     */
    private static final byte[] LOCK = new byte[0];
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.musiclistgrid)
    GridView musiclistgrid;
    @BindView(R.id.fl_music_list)
    View fl_music_list;
    @BindView(R.id.fl_music)
    View fl_music;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.dialog)
    TextView dialog;
    private MainMusicListAdapter mainMusicListAdapter;
    private MusicListAdapter musicListAdapter;
    /**
     * List whose songs are shown. A grid click sets it, and loadMusic, the song click and both
     * removal paths read it. It is null until a grid tile is clicked.
     */
    private MusicList currentList;

    public MusicListView(@NonNull MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected void initView() {
        musicListAdapter = new MusicListAdapter(getContext());
        musiclistgrid.setAdapter(musicListAdapter);
        // Tiles with no item or no id are ignored. Otherwise the page switches to song mode,
        // swapping the visible frames and the add and back buttons, and loads that list's songs.
        musiclistgrid.setOnItemClickListener((adapterView, view, i, l) -> {
            MusicListItem item = musicListAdapter.getItem(i);
            if (item == null || item.getId() == null) {
                return;
            }
            currentList = item;

            fl_music_list.setVisibility(View.GONE);
            fl_music.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
            loadMusic();
        });
        musiclistgrid.setOnItemLongClickListener((adapterView, view, i, l) -> {
            // A single option at index 0; choosing it opens a confirm dialog before anything is
            // removed.
            final String[] options = new String[]{"移除歌单"};
            new AlertDialog.Builder(getContext())
                    .setAdapter(
                            new ArrayAdapter<String>(getContext(),
                                    android.R.layout.simple_list_item_1, options),
                            (dialog, which) -> {
                                if (which == 0) {
                                    itemClickDelMusicList(i);
                                }
                            }).show();

            return true;
        });

        mainMusicListAdapter = new MainMusicListAdapter(getContext());
        listview.setAdapter(mainMusicListAdapter);
        listview.setOnItemLongClickListener((adapterView, view, i, l) -> {

            // Index 0 hands the pressed song to addMusicToList; index 1 asks for confirmation,
            // then removes it from currentList.
            final String[] options = new String[]{"添加到歌单",
                    "从歌单移除"};
            new AlertDialog.Builder(getContext())
                    .setAdapter(
                            new ArrayAdapter<String>(getContext(),
                                    android.R.layout.simple_list_item_1, options),
                            (dialog, which) -> {
                                if (which == 0) {
                                    addMusicToList(mainMusicListAdapter.getItem(i));
                                } else if (which == 1) {
                                    itemClickDelMusicFromList(i);
                                }
                            }).show();
            return true;
        });

        // Plays the whole shown list in adapter order, starting from the tapped song. The list
        // mark is built from the list id, so list 7 gives list_id_7.
        listview.setOnItemClickListener((adapterView, view, i, l)
                -> MusicManage.self().playList(new MusicListReq()
                        .setListMark("list_id_" + currentList.getId())
                        .setMusics(mainMusicListAdapter.getItems()),
                mainMusicListAdapter.getItem(i)));

        // A letter with no song gives -1 and leaves the scroll position alone.
        sidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = mainMusicListAdapter.getPositionForSection(s);
            if (position != -1) {
                listview.setSelection(position);
            }
        });
        sidrbar.setTextView(dialog);

    }

    @Override
    protected void refreshData() {
        // Grid mode reloads all lists; song mode reloads currentList's songs.
        if (showList()) {
            loadList();
        } else {
            loadMusic();
        }
    }

    private boolean showList() {
        return fl_music_list.getVisibility() == View.VISIBLE;
    }

    private void loadMusic() {
        getActivity().showLoading("处理中...");
        TaskExecutor.self().run(() -> {
            synchronized (LOCK) {
                // Songs whose path appears in the MusicListCell rows of this list, found by a
                // subquery on the list id.
                List<Music> musics = DatabaseManage
                        .getList(
                                Music.class,
                                " path in (select musicpath from MusicListCell where list=?  )",
                                String.valueOf(currentList.getId()));

                Set<String> letterSet = new HashSet<>();
                List<String> favPaths = new ArrayList<>();
                // With no songs the MyFav query is skipped.
                if (musics.size() > 0) {
                    // favPaths now holds only the paths of this list that also appear in MyFav,
                    // found by the list's id, one argument however many songs the list holds.
                    favPaths = DatabaseManage
                            .getColumn(
                                    "path",
                                    MyFav.class,
                                    " path in (select musicpath from MusicListCell where list=?  )",
                                    String.valueOf(currentList.getId()));
                }
                // Each song gets its favourite flag from favPaths and adds its sort letter. The
                // HashSet drops repeated letters, so the sidebar shows each letter once.
                for (Music music : musics) {
                    music.setFav(favPaths.contains(music.getPath()));
                    letterSet.add(music.getPinyinSortLetters());
                }

                // Sorted before it fills the adapter, so the play order at the item click
                // follows this order.
                Collections.sort(musics,
                        new PinyinComparator());

                // Letters are copied out and sorted by natural String order for the sidebar.
                ArrayList<String> letters = new ArrayList<>(letterSet);
                Collections.sort(letters, String::compareTo);

                // The adapter is filled and refreshed, and the sidebar updated, on the main thread.
                TaskExecutor.self().post(() -> {
                    mainMusicListAdapter.clear();
                    mainMusicListAdapter.addItems(musics);
                    mainMusicListAdapter.notifyDataSetChanged();
                    sidrbar.setIndexText(letters);
                });

                getActivity().hideLoading();
            }
        });
    }

    private void loadList() {
        getActivity().showLoading("处理中...");
        TaskExecutor.self().run(() -> {
            synchronized (LOCK) {
                // Builds one tile per stored list, keeping only the MusicList's id and title, plus
                // a cover path.
                List<MusicList> musicLists = DatabaseManage.getAll(MusicList.class);

                List<MusicListItem> items = new ArrayList<>();
                for (MusicList musicList : musicLists) {
                    MusicListItem item = new MusicListItem();
                    item.setId(musicList.getId());
                    item.setTitle(musicList.getTitle());

                    // The song picked by the limit 1 subquery supplies the tile's cover. A list
                    // with no songs gets null and keeps the default image.
                    Music music = DatabaseManage.getBean(Music.class,
                            " path=(select musicpath from MusicListCell where list=? limit 1)",
                            String.valueOf(musicList.getId()));

                    if (music != null) {
                        // With a local cover, the song's own path is stored, and MusicListAdapter
                        // later hands it to loadLocalCover. Otherwise the CoverTemp URL stored
                        // under the path as key is used. With neither, the cover path stays null.
                        if (MusicCoverManage.haveLocalCover(music.getPath())) {
                            item.setCoverPath(music.getPath());
                        } else {
                            CoverTemp coverTemp = DatabaseManage.getBean(CoverTemp.class,
                                    "key=?",
                                    music.getPath());
                            if (coverTemp != null) {
                                item.setCoverPath(coverTemp.getUrl());
                            }
                        }
                    }
                    items.add(item);
                }
                // New MusicListItem objects are built on each pass, so the grid adapter's identity
                // check re-binds every tile after a reload.
                TaskExecutor.self().post(() -> {
                    musicListAdapter.clear();
                    musicListAdapter.addItems(items);
                    musicListAdapter.notifyDataSetChanged();
                });
                getActivity().hideLoading();
            }
        });
    }

    @OnClick({R.id.tv_add, R.id.tv_back})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_add: { // 添加歌单
                InputDialog inputDialog = new InputDialog(getContext());
                inputDialog.setTitle("请输入一个列表名称");
                // Runs on OK. When getCount reports more than 50 the name is refused. The name
                // must pass isNotNull and be shorter than 20 characters, so 19 at most; it returns
                // true only after inserting.
                inputDialog.setOkclickListener(dlg -> {
                    if (DatabaseManage.getCount("select 1 from MusicList") > 50) {
                        ToastManage.self().show("歌单过多!");
                        return false;
                    }

                    String listName = inputDialog.getInputString();
                    if (CommonUtil.isNotNull(listName)
                            && listName.length() < 20) {
                        // The new MusicList is stored with only a title, and the grid is reloaded
                        // to show it.
                        DatabaseManage
                                .insert(new MusicList()
                                        .setTitle(inputDialog
                                                .getInputString()));

                        loadList();

                        return true;
                    } else {
                        ToastManage.self().show("请输入正确的标题!");
                        return false;
                    }
                });
                inputDialog.show();
                break;
            }
            case R.id.tv_back: { // 返回
                // Back returns to grid mode and reloads the lists, so tile covers reflect songs
                // changed while the list was open.
                fl_music_list.setVisibility(View.VISIBLE);
                fl_music.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
                tv_back.setVisibility(View.GONE);
                loadList();
                break;
            }
        }
    }

    /**
     * Position is the grid index captured at the long press; the item is read again only when the
     * user confirms.
     */
    private void itemClickDelMusicList(final int position) {
        new AlertDialog.Builder(getActivity()).setTitle("警告")
                .setMessage("确认移除歌单吗?").setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog, which) -> {
                    try {
                        MusicList musicList = musicListAdapter.getItem(position);
                        getActivity().showLoading("处理中");
                        // The library is updated before the adapter, so an exception there leaves
                        // the tile in place and shows the failure toast.
                        MusicLibraryManage.self().removeMusicList(musicList);
                        musicListAdapter.remove(position);
                        musicListAdapter.notifyDataSetChanged();
                        // If the removed list is the open one, its songs are dropped from the song
                        // adapter too.
                        if (musicList.equals(currentList)) {
                            mainMusicListAdapter.clear();
                            mainMusicListAdapter.notifyDataSetChanged();
                        }
                        getActivity().hideLoading();
                    } catch (Exception e) {
                        ToastManage.self().show("删除失败");
                        getActivity().hideLoading();
                    }
                }).show();

    }

    /**
     * Removes the song at position from currentList after confirmation. The adapter row goes only
     * after MusicLibraryManage returns without an exception.
     */
    private void itemClickDelMusicFromList(final int position) {

        new AlertDialog.Builder(getActivity()).setTitle("警告")
                .setMessage("确认从歌单移除这首歌曲吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog, which) -> {
                    try {
                        getActivity().showLoading("处理中");
                        Music music = mainMusicListAdapter.getItem(position);
                        MusicLibraryManage.self().removeMusicFromList(music, currentList);
                        mainMusicListAdapter.remove(position);
                        mainMusicListAdapter.notifyDataSetChanged();
                        getActivity().hideLoading();
                    } catch (Exception e) {
                        ToastManage.self().show("删除失败");
                        getActivity().hideLoading();
                    }
                }).show();
    }

    @Override
    protected void playMusic(Music music) {
        // Forwards the song now playing to the song adapter so its row shows the playing marker.
        mainMusicListAdapter.selectMusic(music);
    }

    @Override
    protected void favMusic(Music music) {
        // Only the adapter's own copy, found by indexOf, gets the new flag. A result of -1 means
        // the song is not in this list, and only the redraw runs.
        int i = mainMusicListAdapter.indexOf(music);
        if (i > -1) {
            mainMusicListAdapter.getItem(i).setFav(music.isFav());
        }
        // The redraw is handed to TaskExecutor.autoPost instead of being run directly.
        TaskExecutor.self().autoPost(() -> {
            mainMusicListAdapter.notifyDataSetChanged();
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MLMEventListMusicChange event) {
        // Does nothing while isFront() is true. Otherwise the grid asks for a refresh for any list,
        // since a tile's cover comes from its first song, and an open list only for its own id.
        if (isFront()) {
            return;
        }

        if (showList()) {
            notifyNeedRefreshData();
            return;
        }

        // Song mode with no list opened, or an event with no list, leaves nothing to compare.
        if (currentList == null || event.getMusicList() == null) {
            return;
        }

        // Ids are compared with equals, so the event list's id must not be null.
        if (event.getMusicList().getId().equals(currentList.getId())) {
            notifyNeedRefreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MLMEventLibraryChange event) {
        // Only events that removed songs matter, and only in song mode. A page in front reloads
        // the list's songs at once; a page not in front asks for a refresh later.
        if (isFront()) {
            if (event.getRemoveMusic().size() > 0) {
                if (!showList()) {
                    loadMusic();
                }
            }
        } else {
            if (event.getRemoveMusic().size() > 0) {
                if (!showList()) {
                    notifyNeedRefreshData();
                }
            }
        }
    }

    @Override
    protected int getContent() {
        // Layout resource inflated for this page.
        return R.layout.content_main_music_list;
    }
}
