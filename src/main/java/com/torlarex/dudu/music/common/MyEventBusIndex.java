/*
 * Gives EventBus a prebuilt table of subscriber methods, so registering the listed classes does
 * not need to scan them by reflection. The static block fills a map keyed by subscriber class with
 * ten entries. Each entry names the class's onEvent overloads by event type and the thread mode
 * each runs in. AppContext passes an instance to EventBus.builder().addIndex before installing the
 * default bus. Each entry must match the real method name and parameter type, because EventBus
 * resolves them by name and type when the class registers.
 */
package com.torlarex.dudu.music.common;

import com.torlarex.dudu.music.manage.music.event.MMEventPlayProgressChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayStateChange;
import com.torlarex.dudu.music.manage.music.event.MMEventPlayingMusicRefresh;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshCover;
import com.torlarex.dudu.music.manage.music.event.MMEventRefreshLrc;
import com.torlarex.dudu.music.manage.music.event.MMEventSongChange;
import com.torlarex.dudu.music.manage.music.event.MSMEventFavChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLibraryChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventListMusicChange;
import com.torlarex.dudu.music.manage.musicLibrary.event.MLMEventLoadOver;
import com.torlarex.dudu.music.manage.time.event.TMEventHalfSecond;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The second argument, true, tells EventBus to also check the subscriber's superclasses
        // for subscriber info.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.favMusic.FavMusicView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MLMEventLoadOver.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MLMEventLibraryChange.class, ThreadMode.BACKGROUND),
        }));

        // MusicManage receives the half-second tick on a background thread.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.manage.music.MusicManage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TMEventHalfSecond.class, ThreadMode.BACKGROUND),
        }));

        // A class may list several onEvent overloads; EventBus tells them apart by their event
        // parameter type.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.MainCellView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MMEventSongChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MSMEventFavChange.class, ThreadMode.BACKGROUND),
        }));

        // PlayingActivity handles song, state, progress and refresh events on the main thread, but
        // lyrics and cover refreshes on a background thread.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.playing.PlayingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MMEventPlayingMusicRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MMEventPlayStateChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MMEventSongChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MMEventRefreshLrc.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventRefreshCover.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventPlayProgressChange.class, ThreadMode.MAIN),
        }));

        // MLMEventLibraryChange goes to four views (FavMusicView, AllMusicView, FinderView,
        // MusicListView), all in BACKGROUND mode.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.allMusic.AllMusicView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MLMEventLibraryChange.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.finder.FinderView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MLMEventLibraryChange.class, ThreadMode.BACKGROUND),
        }));

        // MMEventSongChange reaches MainCellView, PlayingActivity and MainActivity on the main
        // thread, and ToLauncherManage in the background.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MLMEventLoadOver.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MMEventSongChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MMEventRefreshCover.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventPlayStateChange.class, ThreadMode.MAIN),
        }));

        // MusicManageOld subscribes to the same half-second tick as MusicManage.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.manage.music.MusicManageOld.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TMEventHalfSecond.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.view.activity.main.musicList.MusicListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MLMEventListMusicChange.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MLMEventLibraryChange.class, ThreadMode.BACKGROUND),
        }));

        // Every ToLauncherManage handler is BACKGROUND, so none of them runs on the main thread.
        putIndex(new SimpleSubscriberInfo(com.torlarex.dudu.music.manage.ToLauncherManage.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MMEventPlayStateChange.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventSongChange.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventPlayProgressChange.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventRefreshCover.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MMEventRefreshLrc.class, ThreadMode.BACKGROUND),
        }));

    }

    /**
     * A second entry for the same class would replace the first, because the map is keyed by
     * class.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for a class not listed here; EventBus then finds that class's subscriber
     * methods by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
