package com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline

import android.view.View

/**
 * Supplies the steps of a TimelineView: one TimelineStep per item, bound by bindView. Taps on a
 * step's button come back through onStepClick with the step's position.
 */
abstract class TimelineAdapter<T> {
    abstract fun getCount(): Int
    abstract fun getItem(position: Int): T
    abstract fun bindView(timelineStep: TimelineStep, item: T)
    abstract fun onStepClick(view: View, pos: Int)
}
