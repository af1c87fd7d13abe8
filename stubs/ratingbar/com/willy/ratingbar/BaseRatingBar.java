// Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar): the layout's app:srb_numStars stars (five unless
// set); a tap sets the rating and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final int numStars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRatingChangeListener listener;
    private float rating;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // srb_numStars is declared among the app's resources (res/values/attrs.xml), the stand-in having none of its own
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {context.getResources().getIdentifier("srb_numStars", "attr", context.getPackageName())});
        numStars = a.getInt(0, 5);
        a.recycle();
    }

    public float getRating() { return rating; }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) numStars;
        paint.setTextSize(Math.min(slot, getHeight()) * 0.8f);
        for (int i = 0; i < numStars; i++) {
            paint.setColor(i < rating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawText("\u2605", slot * i + (slot - paint.measureText("\u2605")) / 2, getHeight() * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The rating changes only when the finger lifts, and only in whole stars, whereas the
        // library's bar by default also follows drags.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rating = Math.max(1, Math.min(numStars, (int) (event.getX() * numStars / getWidth()) + 1));
            invalidate();
            if (listener != null) listener.onRatingChange(this, rating, true);
        }
        return true;
    }
}
