// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (analytics SDK, not served here): does nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
