package com.torlarex.dudu.music.common.util;

import android.content.Context;

public class ViewUtils {

    /**
     * dp to pixels, rounded: 40dp at density 2.0 gives 80.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
