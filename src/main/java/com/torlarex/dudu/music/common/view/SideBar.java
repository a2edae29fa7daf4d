package com.torlarex.dudu.music.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter index beside a list: draws the letters given by setIndexText from top to bottom, each in
 * an equal share of the height. Touching or sliding over it reports the letter under the finger
 * and shows it in the TextView given by setTextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    // index of the letter touched last, -1 when none
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndexText(List<String> indexText) {
        letters = new ArrayList<>(indexText);
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / letters.size();
        paint.setAntiAlias(true);
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#42A5F5") : Color.WHITE);
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(letters.get(i)) / 2f;
            float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        if (letters.isEmpty() || getHeight() == 0) {
            return true;
        }
        // the letter whose share of the height holds the touch
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (index < 0 || index >= letters.size() || index == choose) {
            return true;
        }
        choose = index;
        String letter = letters.get(index);
        if (listener != null) {
            listener.onTouchingLetterChanged(letter);
        }
        if (textView != null) {
            textView.setText(letter);
            textView.setVisibility(View.VISIBLE);
        }
        invalidate();
        return true;
    }
}
