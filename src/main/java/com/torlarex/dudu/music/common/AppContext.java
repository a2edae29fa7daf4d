/*
 * Holds the process-wide singleton that starts up the app's shared services. DuduMusicApplication
 * calls init only in the process named com.torlarex.dudu.music. init installs the default EventBus
 * with the generated subscriber index, configures analytics, and initializes the utility and
 * manager singletons in a fixed order. It then sends a device activation call on the task
 * executor. Other code reads the stored application back through getApplication.
 */
package com.torlarex.dudu.music.common;

import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.torlarex.dudu.music.DuduMusicApplication;
import com.torlarex.dudu.music.common.util.AppUtil;
import com.torlarex.dudu.music.common.util.SharedPreUtil;
import com.torlarex.dudu.music.manage.ImageManage;
import com.torlarex.dudu.music.manage.ToLauncherManage;
import com.torlarex.dudu.music.manage.ToastManage;
import com.torlarex.dudu.music.manage.music.MusicManage;
import com.torlarex.dudu.music.manage.musicLibrary.MusicLibraryManage;
import com.torlarex.dudu.music.manage.okHttp.OkHttpManage;
import com.torlarex.dudu.music.manage.time.TimeManage;
import com.torlarex.dudu.music.repertory.db.entiy.CoverTemp;
import com.torlarex.dudu.music.repertory.db.entiy.Music;
import com.torlarex.dudu.music.repertory.db.entiy.MusicList;
import com.torlarex.dudu.music.repertory.db.entiy.MusicListCell;
import com.torlarex.dudu.music.repertory.db.entiy.MusicLrc;
import com.torlarex.dudu.music.repertory.db.entiy.MyFav;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseInfo;
import com.torlarex.dudu.music.repertory.db.manage.DatabaseManage;
import com.torlarex.dudu.music.repertory.server.CommonService;

import org.greenrobot.eventbus.EventBus;

public class AppContext {

    private static AppContext self;

    private DuduMusicApplication application;


    /**
     * Lazy singleton; synchronized so two threads calling it first at once cannot create two
     * instances. Creating the instance does not initialize it.
     */
    public static synchronized AppContext self() {
        if (self == null) {
            self = new AppContext();
        }
        return self;
    }

    private AppContext() {
    }

    public void init(final DuduMusicApplication application) {
        this.application = application;
        long startTime = System.currentTimeMillis();


        // Must run before anything calls EventBus.getDefault(), because installDefaultEventBus
        // throws once a default bus exists. Managers such as MusicManage and ToLauncherManage are
        // listed as subscribers in the index, so this line comes before their init calls.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();

        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "dudu", 2, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


        // SharedPreUtil and LogEx are initialized first, ahead of the managers that follow.
        SharedPreUtil.init(application);
        LogEx.init(application);
        OkHttpManage.self().init(application);
        TaskExecutor.self().init();
        // The schema (entity classes, database name and version) comes from getDatabaseInfo below.
        DatabaseManage.init(application, getDatabaseInfo());
        ImageManage.self().init(application);
        ToastManage.self().init(application);
        TimeManage.self().init(application);
        ToLauncherManage.self().init(application);
        MusicManage.self().init(application);
        MusicLibraryManage.self().init(application);

        LogEx.d(this, "APP初始化完毕" + " time:" + (System.currentTimeMillis() - startTime));

        // Runs after the initialization above, off the calling thread, so the network call does
        // not delay startup. Any exception is swallowed, so a failed activation leaves the app
        // running.
        TaskExecutor.self().run(() -> {
            try {
                String deviceId = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
                int version = AppUtil.getLocalVersion(application);
                // Sends the device id and the installed version code; the third argument is passed
                // as given.
                CommonService.activate(deviceId, version, 1);
            } catch (Exception e) {
                //just pass
            }
        });




    }


    public static class BEventRefreshSearch {

    }


    /**
     * Returns null until init has run.
     */
    public DuduMusicApplication getApplication() {
        return application;
    }

    /**
     * Returns an anonymous description that DatabaseManage.init uses: six entity classes, the
     * database name "dudu_music" and schema version 8.
     */
    private DatabaseInfo getDatabaseInfo() {
        return new DatabaseInfo() {

            @Override
            public Class<?>[] getBeanClass() {
                return new Class[]{
                        MusicList.class,
                        MusicListCell.class,
                        CoverTemp.class,
                        MyFav.class,
                        Music.class,
                        MusicLrc.class
                };
            }

            @Override
            public String getDbPath() {
                return "dudu_music";
            }

            @Override
            public int getDbVersion() {
                return 8;
            }
        };
    }
}
