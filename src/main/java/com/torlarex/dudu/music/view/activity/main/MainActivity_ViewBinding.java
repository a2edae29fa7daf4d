/*
 * Wires MainActivity to its layout: it looks up the six view fields under a root view and makes
 * seven views call clickEvent on click. Each clickable view is kept in its own field so unbind can
 * remove its listener. unbind must run at most once and releases both the activity and the views.
 */
package com.torlarex.dudu.music.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlarex.dudu.music.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses this field to detect a second call.
   */
  private MainActivity target;

  private View view2131231002;

  private View view2131230842;

  private View view2131230764;

  private View view2131230766;

  private View view2131230765;

  private View view2131230762;

  private View view2131230854;

  /**
   * Uses the window's decor view as the search root, so every id is looked up in the whole
   * activity window.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw when the id is missing or of another type, so a
    // layout change shows up at bind time.
    target.list_tab = Utils.findRequiredViewAsType(source, R.id.list_tab, "field 'list_tab'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    // A single lookup serves both the field and the click handler for views that need both.
    view = Utils.findRequiredView(source, R.id.tv_song_title, "field 'tv_song_title' and method 'clickEvent'");
    target.tv_song_title = Utils.castView(view, R.id.tv_song_title, "field 'tv_song_title'", TextView.class);
    // Kept only so unbind can detach the listener it set on this view.
    view2131231002 = view;
    // ButterKnife's debouncing listener ignores a click that comes too soon after the previous
    // one, so one tap cannot trigger two actions such as two skips.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_song_cover, "field 'iv_song_cover' and method 'clickEvent'");
    target.iv_song_cover = Utils.castView(view, R.id.iv_song_cover, "field 'iv_song_cover'", ImageView.class);
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'clickEvent'");
    target.btn_play = Utils.castView(view, R.id.btn_play, "field 'btn_play'", ImageView.class);
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.ll_background = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'll_background'", ImageView.class);
    // Only a click handler is needed here; MainActivity has no field for this view.
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'clickEvent'");
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pre, "method 'clickEvent'");
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickEvent'");
    view2131230762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'clickEvent'");
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind.
    target.list_tab = null;
    target.view_pager = null;
    target.tv_song_title = null;
    target.iv_song_cover = null;
    target.btn_play = null;
    target.ll_background = null;

    // The listeners capture target, so each is removed before its view reference is dropped.
    view2131231002.setOnClickListener(null);
    view2131231002 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230765.setOnClickListener(null);
    view2131230765 = null;
    view2131230762.setOnClickListener(null);
    view2131230762 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
  }
}
