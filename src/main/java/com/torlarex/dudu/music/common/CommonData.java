/*
 * Holds shared constants: a log tag, key names for stored settings, and the three int codes for
 * the play-next mode.
 */
package com.torlarex.dudu.music.common;

public class CommonData {

    public static final String TAG = "WOW_MUSIC";


    public static final String SDATA_HOME_FULL = "SDATA_HOME_FULL";
    public static final String SDATA_AUTO_PLAY = "SDATA_AUTO_PLAY";
    public static final String SDATA_AUTO_OPEN_PLAY = "SDATA_AUTO_OPEN_PLAY";
    public static final String SDATA_EXIT_TO_BACK = "SDATA_EXIT_TO_BACK";
    public static final String SDATA_LAST_MUSIC_PATH = "SDATA_LAST_MUSIC_PATH";
    public static final String SDATA_LAST_MUSIC_LIST_MARK = "SDATA_LAST_MUSIC_LIST_MARK";
    /**
     * Base url of the server for activation, cover and lyrics search. Unset means this machine
     * (http://127.0.0.1:8866/).
     */
    public static final String SDATA_SERVER_URL = "SDATA_SERVER_URL";



    /**
     * Values stored under the SDATA_GO_NEXT_TYPE key, numbered 1 to 3.
     */
    public static final int SDATA_GO_NEXT_TYPE_XUNHUAN = 1;
    public static final int SDATA_GO_NEXT_TYPE_DANQU = 2;
    public static final int SDATA_GO_NEXT_TYPE_SUIJI = 3;
    public static final String SDATA_GO_NEXT_TYPE = "SDATA_GO_NEXT_TYPE";

}
