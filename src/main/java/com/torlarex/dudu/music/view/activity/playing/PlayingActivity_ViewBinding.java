/*
 * Wires PlayingActivity to its layout with Butter Knife. The constructor finds each @BindView
 * field's view by id and casts it to the field's type, and it attaches a DebouncingOnClickListener
 * to each @OnClick id that forwards to clickEvent. Views that get click listeners are also kept in
 * fields of this object, so unbind can detach the listeners. unbind nulls the activity's view
 * fields and these references, and a second call throws.
 */
package com.torlarex.dudu.music.view.activity.playing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.warkiz.widget.IndicatorSeekBar;
import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.common.lrc.impl.LrcView;

public class PlayingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and checked there to detect a repeated unbind.
     */
    private PlayingActivity target;

    /**
     * Views holding click listeners, kept only so unbind can remove those listeners.
     */
    private View view2131230764;
    private View view2131230760;
    private View view2131230763;
    private View view2131230869;

    private View view2131230765;
    private View view2131230762;
    private View view2131230854;
    private View view2131230761;

    @UiThread
    public PlayingActivity_ViewBinding(PlayingActivity target) {
        // Uses the window's decor view as the lookup root, so ids anywhere in the activity's
        // layout are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayingActivity_ViewBinding(final PlayingActivity target, View source) {
        this.target = target;

        target.list_music = Utils.findRequiredViewAsType(source, R.id.list_music, "field 'list_music'", ListView.class);
        View view;
        // Throws if the id is absent from source; the description names the field and method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'clickEvent'");
        target.btn_play = Utils.castView(view, R.id.btn_play, "field 'btn_play'", Button.class);
        view2131230764 = view;
        // Rapid repeat clicks are debounced before reaching clickEvent, which chooses the action
        // from the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fav, "field 'btn_fav' and method 'clickEvent'");
        target.btn_fav = Utils.castView(view, R.id.btn_fav, "field 'btn_fav'", Button.class);
        view2131230760 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_type, "field 'btn_next_type' and method 'clickEvent'");
        target.btn_next_type = Utils.castView(view, R.id.btn_next_type, "field 'btn_next_type'", Button.class);
        view2131230763 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        target.music_progress = Utils.findRequiredViewAsType(source, R.id.music_progress, "field 'music_progress'", IndicatorSeekBar.class);
        target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
        target.tv_cur_time = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tv_cur_time'", TextView.class);
        target.tv_music_title = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tv_music_title'", TextView.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.lv_lrc = Utils.findRequiredViewAsType(source, R.id.lv_lrc, "field 'lv_lrc'", LrcView.class);
        target.ll_background = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'll_background'", ImageView.class);
        // This id and the ones after it have no activity field, only a click listener, so only the
        // retained reference remains.
        view = Utils.findRequiredView(source, R.id.musci_cover_lrc, "method 'clickEvent'");
        view2131230869 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pre, "method 'clickEvent'");
        view2131230765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'clickEvent'");
        view2131230762 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'clickEvent'");
        view2131230854 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_list, "method 'clickEvent'");
        view2131230761 = view;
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
        PlayingActivity target = this.target;
        // target is cleared before anything else, so any later unbind hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so activity code must not touch them
        // once unbound.
        target.list_music = null;
        target.btn_play = null;
        target.btn_fav = null;
        target.btn_next_type = null;
        target.music_progress = null;
        target.tv_total_time = null;
        target.tv_cur_time = null;
        target.tv_music_title = null;
        target.iv_cover = null;
        target.lv_lrc = null;
        target.ll_background = null;

        // Each listener is removed before its reference is dropped, so later clicks on the
        // still-existing views no longer reach the activity.
        view2131230764.setOnClickListener(null);
        this.view2131230764 = null;
        view2131230760.setOnClickListener(null);
        this.view2131230760 = null;
        view2131230763.setOnClickListener(null);
        this.view2131230763 = null;
        view2131230869.setOnClickListener(null);
        this.view2131230869 = null;
        view2131230765.setOnClickListener(null);
        this.view2131230765 = null;
        view2131230762.setOnClickListener(null);
        this.view2131230762 = null;
        view2131230854.setOnClickListener(null);
        this.view2131230854 = null;
        view2131230761.setOnClickListener(null);
        this.view2131230761 = null;

    }
}
