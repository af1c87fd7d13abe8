/*
 * Pages a ViewPager forward on a timer by reposting one Runnable on a main-looper Handler every
 * interval ms. startAutoScroll sets autoScroll and schedules the first step. Each run moves one
 * page on, wraps to page 0 when cycle is set, and then reposts itself. dispatchTouchEvent drops
 * the pending step on a finger down and restarts the timer on up or cancel. onDetachedFromWindow
 * removes the pending step.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval ms once startAutoScroll is called. With
 * cycle on it goes back to the first page after the last; with stopScrollWhenTouch on it pauses
 * while a finger is down.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The delay is read again at each repost, so a setInterval call takes effect from the next
     * scheduled step.
     */
    private long interval = 1500;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll;
    /**
     * The main looper makes the Runnable's setCurrentItem calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With fewer than two pages no page turns, but the Runnable still reposts below, so
            // the timer keeps ticking.
            if (adapter != null && adapter.getCount() > 1) {
                int item = getCurrentItem() + 1;
                // Example with 3 pages while on page 2: item is 3 and is not below 3, so cycle
                // returns to page 0. Without cycle the pager stays on the last page.
                if (item < adapter.getCount()) setCurrentItem(item, true);
                else if (cycle) setCurrentItem(0, true);
            }
            // The step always reschedules itself. Only handler.removeCallbacks ends the chain.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps at most one step pending. Repeated starts, such as one per touch
        // up, therefore never stack timers that would turn pages faster than interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches change the timer only after startAutoScroll has run, so a touch never starts
        // paging on a pager that was never started.
        if (stopScrollWhenTouch && autoScroll) {
            int action = ev.getActionMasked();
            // A down pauses paging while the finger is on the pager. Up or cancel calls
            // startAutoScroll, which waits a full interval before the next turn.
            if (action == MotionEvent.ACTION_DOWN) handler.removeCallbacks(next);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startAutoScroll();
        }
        // The event still reaches ViewPager, so manual swipes keep working while paging is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the reposting chain, so the Handler no longer runs the Runnable for a view
        // that has left the window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
