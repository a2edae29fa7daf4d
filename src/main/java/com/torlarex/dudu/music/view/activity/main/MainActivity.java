/*
 * Main screen: a ViewPager of four page views kept in step with a TabLayout, plus a bottom bar for
 * the current song. Selecting a page, by tab or swipe, unselects every page and selects the new
 * one, which lets it load its data lazily. Event-bus handlers update the title, play icon, cover
 * and blurred background from player events. A loading dialog shown in loadData is hidden when the
 * library reports it has finished loading. Clicks on the bar reach clickEvent through
 * MainActivity_ViewBinding.
 */
package com.torlarex.dudu.music.view.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.LogEx;
import com.torlarex.dudu.music.common.TaskExecutor;
import com.torlarex.dudu.music.common.ViewPagerOnPageChangeListener;
import com.torlarex.dudu.music.common.util.BitmapBase64Util;
import com.torlarex.dudu.music.common.util.MoshaUtil;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLoadOver;
import com.torlarex.dudu.music.view.activity.main.allMusic.AllMusicView;
import com.torlarex.dudu.music.view.activity.main.favMusic.FavMusicView;
import com.torlarex.dudu.music.view.activity.main.finder.FinderView;
import com.torlarex.dudu.music.view.activity.main.musicList.MusicListView;
import com.torlarex.dudu.music.view.activity.playing.PlayingActivity;
import com.torlarex.dudu.music.view.activity.set.SetActivity;
import com.torlarex.dudu.music.view.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.list_tab)
    TabLayout list_tab;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tv_song_title)
    TextView tv_song_title;
    @BindView(R.id.iv_song_cover)
    ImageView iv_song_cover;
    @BindView(R.id.btn_play)
    ImageView btn_play;
    @BindView(R.id.ll_background)
    ImageView ll_background;

    @Override
    public void init() {
        setTheme(R.style.AppTheme_NoActionBar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getContent() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Array order is page order. The same array feeds the adapter and the index lookups in
        // onPageSelected.
        MainCellView showViews[] = new MainCellView[]{
            new FavMusicView(this),
            new MusicListView(this),
            new AllMusicView(this),
            new FinderView(this)
        };
        // The pager starts on page 0 without firing onPageSelected, so the first page is selected
        // by hand. This also triggers that page's first refreshData.
        showViews[0].select();
        // Five is more than the four pages, so every page stays attached once created, and its
        // state survives tab switches.
        view_pager.setOffscreenPageLimit(5);
        view_pager.addOnPageChangeListener(new ViewPagerOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with a swipe. The tab listener then asks the pager
                // for the page it is already showing.
                TabLayout.Tab tab = list_tab.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // Exactly one page has isFront true afterwards; the others are cleared first.
                for (MainCellView showView : showViews) {
                    showView.unselect();
                }
                showViews[position].select();
            }
        });
        view_pager.setAdapter(new ViewAdapter(showViews));
        list_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Assumes tab i stands for showViews[i], since the tab position is used directly
                // as the page index.
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //启动后自动进入播放页
        if (SharedPreUtil.getBoolean("SDATA_AUTO_OPEN_PLAY", false)) {
            // Runs one second after initView, on TaskExecutor, each time initView runs with the
            // setting on.
            TaskExecutor.self().post(() -> MainActivity.this.startActivity(new Intent(MainActivity.this, PlayingActivity.class)), 1000);
        }
    }

    @Override
    public void loadData() {

        // The dialog only appears if loading is still in progress; the MLMEventLoadOver handler
        // below hides it.
        if (!MusicLibraryManage.self().loadOver()) {
            showLoading("数据载入中...");
        }
    }

    @OnClick({R.id.btn_set, R.id.tv_song_title, R.id.iv_song_cover, R.id.btn_play, R.id.btn_pre, R.id.btn_next , R.id.ll_back})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Defaults to true. The back control then only sends the task to the background
                // and keeps playback running. When false, it finishes the activity and ends the
                // process.
                boolean exitToBack = SharedPreUtil.getBoolean("SDATA_EXIT_TO_BACK", true);
                if (exitToBack) {
                    MainActivity.this.moveTaskToBack(true);
                } else {
                    finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                break;
            case R.id.btn_set:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.iv_song_cover:
            case R.id.tv_song_title:
                startActivity(new Intent(this, PlayingActivity.class));
                break;
            case R.id.btn_play:
                MusicManage.self().playOrPause();
                break;
            case R.id.btn_pre:
                MusicManage.self().pre();
                break;
            case R.id.btn_next:
                MusicManage.self().next();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MLMEventLoadOver event) {
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventSongChange event) {
        // A null song changes nothing. Otherwise the cover and background fall back to the bundled
        // images until an MMEventRefreshCover brings the real cover.
        if (event.getNowSong() != null) {
            tv_song_title.setText(event.getNowSong().getTitle());
            iv_song_cover.setImageResource(R.mipmap.music_dcover);
            ll_background.setImageResource(R.mipmap.background);

        }
    }

    /**
     * Runs on a background thread, so decoding and blurring stay off the main thread. Each view
     * update is posted back through TaskExecutor.autoPost.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MMEventRefreshCover event) {

        try {
            // If decoding throws, nothing is posted and both images stay as they were.
            Bitmap bitmap = BitmapBase64Util.base64ToBitmap(event.getCoverBase64());
            TaskExecutor.self().autoPost(() -> iv_song_cover.setImageBitmap(bitmap));

            Bitmap blurBitmap = MoshaUtil.handleBitmap(this.getApplicationContext(), bitmap, 21);
            // A null blur result leaves the background unchanged, while the cover has already been
            // set.
            if (blurBitmap != null) {
                TaskExecutor.self().autoPost(() -> ll_background.setImageBitmap(blurBitmap));
            }
        } catch (Exception e) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMEventPlayStateChange event) {
        LogEx.d(this, "MMEventPlayStateChange");
        // While playing, the button shows the pause icon; otherwise it shows the play icon.
        if (event.isRunning()) {
            btn_play.setImageResource(R.drawable.ic_pause);
        } else {
            btn_play.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Serves a fixed array of pre-built page views instead of creating pages. A page removed by
     * destroyItem stays in the array and can be attached again.
     */
    class ViewAdapter extends PagerAdapter {
        private View[] datas;

        public ViewAdapter(View[] datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogEx.d(MainActivity.this,"instantiateItem");
            View view = datas[position];
            // A view can have only one parent, and addView throws if it already has one. So the
            // view is detached from any earlier container first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(datas[position]);
            LogEx.d(MainActivity.this,"destroyItem");

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the view itself, so a plain identity check matches them.
            return view == object;
        }

    }
}
