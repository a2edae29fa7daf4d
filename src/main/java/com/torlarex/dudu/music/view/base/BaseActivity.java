package com.torlarex.dudu.music.view.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the screens. onCreate runs init(), sets getContent() as the content view, binds the
 * views with Butter Knife, registers with the default EventBus, then runs initView() and
 * loadData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private Unbinder unbinder;
    private FrameLayout loadingView;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init(), which may already use it.
        mContext = this;
        init();
        setContentView(getContent());
        unbinder = ButterKnife.bind(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // A screen without @Subscribe methods (SetActivity) cannot be registered.
        }
        initView();
        loadData();
    }

    /**
     * Runs before the content view is set (theme, window flags, fields the views need).
     */
    public void init() {
    }

    protected abstract int getContent();

    public void initView() {
    }

    public void loadData() {
    }

    /**
     * Shows the loading overlay with the text over the whole screen; it takes the touches until
     * hideLoading(). May be called from any thread.
     */
    public void showLoading(String text) {
        runOnUiThread(() -> {
            if (loadingView == null) {
                loadingView = new FrameLayout(this);
                loadingView.setBackgroundColor(0x88000000);
                loadingView.setClickable(true);
                LinearLayout box = new LinearLayout(this);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                box.addView(new ProgressBar(this));
                loadingText = new TextView(this);
                loadingText.setTextColor(Color.WHITE);
                box.addView(loadingText);
                loadingView.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            loadingText.setText(text);
            // on top of the content views
            loadingView.bringToFront();
            loadingView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hides the loading overlay. May be called from any thread.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }
}
