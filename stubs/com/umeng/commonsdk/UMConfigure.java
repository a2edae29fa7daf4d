// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (analytics SDK, not served here): does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
