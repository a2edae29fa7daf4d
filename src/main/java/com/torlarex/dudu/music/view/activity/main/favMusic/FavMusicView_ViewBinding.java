/*
 * Connects FavMusicView's list, sidebar and overlay text fields, and sends tv_suiji clicks to
 * clickEvent. The one-argument constructor searches the target view itself. unbind clears target
 * first, so a second call throws IllegalStateException, and then nulls the fields and the stored
 * view's listener.
 */
package com.torlarex.dudu.music.view.activity.main.favMusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.view.SideBar;

public class FavMusicView_ViewBinding implements Unbinder {
  private FavMusicView target;

  /**
   * Keeps the tv_suiji view so that unbind can remove its click listener.
   */
  private View view2131231003;

  @UiThread
  public FavMusicView_ViewBinding(FavMusicView target) {
    this(target, target);
  }

  @UiThread
  public FavMusicView_ViewBinding(final FavMusicView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or is not the expected view type.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.sidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sidrbar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_suiji, "method 'clickEvent'");
    view2131231003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavMusicView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.sidrbar = null;
    target.dialog = null;

    view2131231003.setOnClickListener(null);
    view2131231003 = null;
  }
}
