package com.torlarex.dudu.music.common.lrc.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torlarex.dudu.music.common.lrc.LrcRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics view: draws the rows given by setLrc one under another, the row playing now (set by
 * seekLrcToTime) highlighted in the middle. Without rows it shows the tip text.
 */
public class LrcView extends View {

    private static final int NORMAL_COLOR = Color.parseColor("#B0BEC5");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFCA28");

    private List<LrcRow> rows = new ArrayList<>();
    private String loadingTipText = "";
    // index of the row playing now, -1 before the first row's time
    private int highlightRow = -1;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private float lineHeight;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textSize = 18 * density;
        lineHeight = 36 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoadingTipText(String text) {
        this.loadingTipText = text;
        invalidate();
    }

    /**
     * The rows to show, ordered by time; null or an empty list shows the tip text.
     */
    public void setLrc(List<LrcRow> lrcRows) {
        rows = lrcRows == null ? new ArrayList<>() : new ArrayList<>(lrcRows);
        highlightRow = -1;
        invalidate();
    }

    /**
     * Highlights the last row whose time is at or before time (ms), and scrolls it to the middle.
     */
    public void seekLrcToTime(long time) {
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTime() <= time) {
                row = i;
            } else {
                break;
            }
        }
        if (row != highlightRow) {
            highlightRow = row;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize);
        if (rows.isEmpty()) {
            paint.setColor(NORMAL_COLOR);
            canvas.drawText(loadingTipText, centerX, centerY, paint);
            return;
        }
        // the highlighted row (or the first, before it starts) sits on the middle line
        int middle = Math.max(highlightRow, 0);
        for (int i = 0; i < rows.size(); i++) {
            float y = centerY + (i - middle) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == highlightRow ? HIGHLIGHT_COLOR : NORMAL_COLOR);
            canvas.drawText(rows.get(i).getContent(), centerX, y, paint);
        }
    }
}
