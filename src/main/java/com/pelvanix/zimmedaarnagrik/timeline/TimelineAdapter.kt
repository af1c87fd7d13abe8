package com.pelvanix.zimmedaarnagrik.timeline

import android.view.View

/**
 * Supplies the steps of a TimelineView: one TimelineStep per item, bound by bindView. Taps on a
 * step's info text or button come back through onStepClick with the step's position.
 */
abstract class TimelineAdapter<T> {
    abstract fun getCount(): Int
    abstract fun getItem(position: Int): T
    abstract fun bindView(timelineStep: TimelineStep, item: T)
    abstract fun onStepClick(view: View, pos: Int)
}
