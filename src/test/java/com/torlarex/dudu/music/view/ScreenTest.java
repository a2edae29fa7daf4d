package com.torlarex.dudu.music.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlarex.dudu.music.AppTest;
import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.view.activity.main.MainActivity;
import com.torlarex.dudu.music.view.activity.main.MainCellView;
import com.torlarex.dudu.music.view.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the screens as a user does: the main screen launched from the launcher, taps, long presses, dialogs. */
public abstract class ScreenTest extends AppTest {

    /** One song more than SQLite (32766 here, 999 before 3.32) binds in one statement. */
    protected static final int TOO_MANY = 32767;

    /** Stores TOO_MANY songs of the folder in the library at once, with no files behind them. */
    protected static List<Music> stored(File dir) {
        List<Music> songs = new ArrayList<>();
        for (int i = 0; i < TOO_MANY; i++) {
            songs.add(new Music().setPath(new File(dir, i + ".wav").getAbsolutePath()).setTitle("Song " + i).setPinyinSortLetters("s"));
        }
        DatabaseManage.insert(songs);
        return songs;
    }

    /** How many songs the list shows as liked. */
    protected static int liked(AdapterView<?> list) {
        int liked = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            liked += ((Music) list.getAdapter().getItem(i)).isFav() ? 1 : 0;
        }
        return liked;
    }

    protected MainActivity openMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** Whether the screen's loading overlay shows. */
    protected static boolean loading(BaseActivity activity) {
        View overlay = ReflectionHelpers.getField(activity, "loadingView");
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    /** Selects the page's tab and returns the page, once its data is shown. */
    protected static MainCellView page(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.list_tab)).getTabAt(tab).select();
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitUntil(() -> !loading(main));
        for (int i = 0; i < pager.getChildCount(); i++) {
            MainCellView page = (MainCellView) pager.getChildAt(i);
            if (page.isFront()) {
                return page;
            }
        }
        throw new AssertionError("no page in front");
    }

    /** Runs the main looper once round; this also lets Butter Knife take the next click. */
    protected static void idle() {
        waitUntil(() -> true);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    protected static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    /** Picks an item of the list dialog shown last. */
    protected static void choose(int which) {
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), which);
    }

    /** Presses OK on the dialog shown last. */
    protected static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Music) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    protected static ListView list(View page) {
        return page.findViewById(R.id.listview);
    }

    protected static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    protected static Music music(String title) {
        return DatabaseManage.getBean(Music.class, "title=?", title);
    }
}
