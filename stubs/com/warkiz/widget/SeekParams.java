// Stand-in for IndicatorSeekBar's com.warkiz.widget.SeekParams (not served here): what onSeeking
// reports.
package com.warkiz.widget;

public class SeekParams {

    // The bar's progress, in the units of setMax.
    public int progress;
}
