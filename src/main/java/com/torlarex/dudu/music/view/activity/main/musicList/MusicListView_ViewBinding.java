/*
 * Connects MusicListView's fields to views found by id and routes clicks on the back and add
 * buttons to clickEvent. Each lookup goes through ButterKnife's Utils, which report the field
 * named in the message when a required view is missing or of another type. The two button views
 * are kept so unbind can detach their listeners after nulling every field it filled.
 */
package com.torlarex.dudu.music.view.activity.main.musicList;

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

public class MusicListView_ViewBinding implements Unbinder {
  private MusicListView target;

  private View view2131230993;

  private View view2131230992;

  @UiThread
  public MusicListView_ViewBinding(MusicListView target) {
    // With no separate source, the target view itself is searched for the ids.
    this(target, target);
  }

  @UiThread
  public MusicListView_ViewBinding(final MusicListView target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // tv_back serves as both a field and a click source, so the lookup message names the method
    // too.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'clickEvent'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131230993 = view;
    // DebouncingOnClickListener wraps the forward to clickEvent and drops a click that arrives
    // right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'clickEvent'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    view2131230992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // The remaining views are bound as fields only, with no listeners.
    target.musiclistgrid = Utils.findRequiredViewAsType(source, R.id.musiclistgrid, "field 'musiclistgrid'", GridView.class);
    target.fl_music_list = Utils.findRequiredView(source, R.id.fl_music_list, "field 'fl_music_list'");
    target.fl_music = Utils.findRequiredView(source, R.id.fl_music, "field 'fl_music'");
    target.sidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sidrbar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicListView target = this.target;
    // Clearing target first makes a second call fail here rather than touch the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.tv_back = null;
    target.tv_add = null;
    target.musiclistgrid = null;
    target.fl_music_list = null;
    target.fl_music = null;
    target.sidrbar = null;
    target.dialog = null;

    // The stored button views let their click listeners be removed after the fields are already
    // null.
    view2131230993.setOnClickListener(null);
    view2131230993 = null;
    view2131230992.setOnClickListener(null);
    view2131230992 = null;
  }
}
