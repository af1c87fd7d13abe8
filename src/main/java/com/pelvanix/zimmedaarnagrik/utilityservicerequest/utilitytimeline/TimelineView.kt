/*
 * Rebuilds this layout's children from an adapter: one TimelineStep per item, filled by bindView,
 * with its feedback button reporting that step's position back through onStepClick.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.pelvanix.zimmedaarnagrik.R

/**
 * Vertical list of TimelineSteps built from a TimelineAdapter.
 */
class TimelineView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun <T> setAdapter(adapter: TimelineAdapter<T>) {
        // Cleared first so a second call replaces the steps instead of adding to them.
        removeAllViews()
        for (position in 0 until adapter.getCount()) {
            val step = TimelineStep(context)
            adapter.bindView(step, adapter.getItem(position))
            step.findViewById<View>(R.id.btn_feedback).setOnClickListener { adapter.onStepClick(it, position) }
            addView(step)
        }
    }
}
