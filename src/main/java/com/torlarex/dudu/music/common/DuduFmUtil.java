/*
 * Sends a stop command to the FM app's command receiver.
 */
package com.torlarex.dudu.music.common;

import android.content.Context;
import android.content.Intent;

public class DuduFmUtil {

    public static final String PACKAGE_NAME = "com.torlarex.dudu.fm";
    private static final String CLASS_NAME = "com.torlarex.dudu.fm.receiver.FmCmdReceiver";

    private static final String ACTION = "com.torlarex.dudu.fm.cmd";
    private static final String CMD = "CMD";

    private static final int CMD_STOP = 5;

    public static void stopFm(Context context) {
        Intent intent = new Intent(ACTION);
        // Setting the package and class makes this an explicit broadcast to that one receiver;
        // nothing receives it if that app is not installed.
        intent.setClassName(PACKAGE_NAME, CLASS_NAME);
        intent.putExtra(CMD, CMD_STOP);
        context.sendBroadcast(intent);
    }


}
