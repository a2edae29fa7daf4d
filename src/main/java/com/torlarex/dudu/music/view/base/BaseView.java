package com.torlarex.dudu.music.view.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the main screen's pages: inflates getContent() into itself, binds the views with Butter
 * Knife, registers with the default EventBus and runs initView().
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getContent(), this, true);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    protected abstract int getContent();

    protected abstract void initView();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered again when a page comes back after being detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A page leaves its window when its activity is destroyed; it must stop getting events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
