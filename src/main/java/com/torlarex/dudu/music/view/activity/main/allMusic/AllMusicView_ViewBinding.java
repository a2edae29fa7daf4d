/*
 * Connects AllMusicView's three bound view fields and sends clicks on tv_suiji and ll_saomiao to
 * clickEvent. Each clicked view is kept so that unbind can detach its listener. The one-argument
 * constructor searches the target view itself. unbind clears target first, so a second call
 * throws, and then nulls the fields and removes both listeners.
 */
package com.torlarex.dudu.music.view.activity.main.allMusic;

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

public class AllMusicView_ViewBinding implements Unbinder {
  private AllMusicView target;

  private View view2131231003;

  private View view2131230857;

  @UiThread
  public AllMusicView_ViewBinding(AllMusicView target) {
    this(target, target);
  }

  @UiThread
  public AllMusicView_ViewBinding(final AllMusicView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or has another view type, so
    // a layout change shows up here.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.sidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sidrbar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_suiji, "method 'clickEvent'");
    view2131231003 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_saomiao, "method 'clickEvent'");
    view2131230857 = view;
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
    AllMusicView target = this.target;
    // target is cleared before anything else, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.sidrbar = null;
    target.dialog = null;

    view2131231003.setOnClickListener(null);
    view2131231003 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
  }
}
