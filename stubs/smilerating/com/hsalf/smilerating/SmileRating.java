// Stand-in for SmileRating (com.hsalf.smilerating): five named faces; a tap reports level 1-5 to the listener.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SmileRating extends BaseRating {
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private final String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRatingSelectedListener listener;
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setNameForSmile(int smile, String name) { names[smile] = name; invalidate(); }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) { this.listener = listener; }

    /**
     * Draws plain circles with names where the library draws animated faces.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / 5f, r = Math.min(slot, getHeight()) / 3f;
        paint.setTextSize(r / 2);
        for (int i = 0; i < 5; i++) {
            float cx = slot * i + slot / 2;
            paint.setColor(i == selected ? Color.rgb(255, 200, 0) : Color.LTGRAY);
            canvas.drawCircle(cx, r + 2, r, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(names[i], cx - paint.measureText(names[i]) / 2, 2 * r + r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = Math.max(0, Math.min(4, (int) (event.getX() * 5 / getWidth())));
            boolean reselected = index == selected;
            selected = index;
            invalidate();
            if (listener != null) listener.onRatingSelected(index + 1, reselected);
        }
        return true;
    }
}
