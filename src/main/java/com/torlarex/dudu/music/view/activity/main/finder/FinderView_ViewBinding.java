/*
 * Connects FinderView's annotated fields to views found by id under a source view, and sends
 * clicks on the path bar to clickEvent. The constructor looks up all seven views and attaches the
 * click listener. unbind clears every field and detaches that listener, and it may run only once
 * per binding.
 */
package com.torlarex.dudu.music.view.activity.main.finder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.view.SideBar;

public class FinderView_ViewBinding implements Unbinder {
    private FinderView target;

    private View view2131230999;

    @UiThread
    public FinderView_ViewBinding(FinderView target) {
        // FinderView itself is the view root searched for the ids.
        this(target, target);
    }

    @UiThread
    public FinderView_ViewBinding(final FinderView target, View source) {
        this.target = target;

        View view;
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.tv_path, "field 'tv_path' and method 'clickEvent'");
        target.tv_path = Utils.castView(view, R.id.tv_path, "field 'tv_path'", TextView.class);
        // The path bar is kept here so unbind can detach its listener.
        view2131230999 = view;
        // A debouncing listener drops a rapid second click, so a quick double tap does not start
        // two folder scans.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        target.musiclistgrid = Utils.findRequiredViewAsType(source, R.id.musiclistgrid, "field 'musiclistgrid'", GridView.class);
        target.fl_music_list = Utils.findRequiredView(source, R.id.fl_music_list, "field 'fl_music_list'");
        target.fl_musics = Utils.findRequiredView(source, R.id.fl_musics, "field 'fl_musics'");
        target.sidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sidrbar'", SideBar.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FinderView target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.tv_path = null;
        target.musiclistgrid = null;
        target.fl_music_list = null;
        target.fl_musics = null;
        target.sidrbar = null;
        target.dialog = null;

        // Removing the listener drops its reference to the FinderView.
        view2131230999.setOnClickListener(null);
        view2131230999 = null;
    }
}
