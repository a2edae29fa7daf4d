/*
 * Drives a SideBar laid out 30 by 300 px with three letters through synthetic touches, recording
 * what its listener is told and what the attached TextView shows.
 */
package com.torlarex.dudu.music.common.view;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

    /** The letter under the finger: a share of the height each, told once per letter, shown until the finger lifts. */
    @Test
    public void letterUnderTheTouch() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        TextView shown = new TextView(RuntimeEnvironment.getApplication());
        List<String> told = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(told::add);
        bar.setTextView(shown);
        bar.setIndexText(Arrays.asList("a", "c", "x"));
        // 300 px over three letters gives 100 px each: y 0 to 99 is a, 100 to 199 is c, 200 to 299
        // is x.
        bar.layout(0, 0, 30, 300);

        touch(bar, MotionEvent.ACTION_DOWN, 150);
        assertEquals("c", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // 190 stays on c, so c is not told twice; 299 gives x, 300 adds nothing, and 99 gives a.
        touch(bar, MotionEvent.ACTION_MOVE, 190);
        touch(bar, MotionEvent.ACTION_MOVE, 299);
        touch(bar, MotionEvent.ACTION_MOVE, 300);
        touch(bar, MotionEvent.ACTION_MOVE, 99);
        // Lifting the finger adds no letter and hides the TextView.
        touch(bar, MotionEvent.ACTION_UP, 99);
        assertEquals(Arrays.asList("c", "x", "a"), told);
        assertEquals(View.GONE, shown.getVisibility());
    }

    private static void touch(View view, int action, float y) {
        // x 10 lies inside the bar's 30 px width; down and event times are both 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
