/*
 * One timeline row, inflated from item_complaint_timeline_step into itself. Each property setter
 * stores its value and pushes it straight into its view, so a TimelineAdapter's bindView only
 * assigns properties. isActive recolours the dot. setVisibility and visibleInfo show or hide the
 * button and the info link, which TimelineView wires to clicks.
 */
package com.pelvanix.zimmedaarnagrik.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.pelvanix.zimmedaarnagrik.R

/**
 * One step of a TimelineView: the date (anchor) beside a dot, then title, subtitle, an optional
 * info link (tv_desc) and an optional button (btn_feedback). The dot of the active step is
 * highlighted.
 */
class TimelineStep(context: Context) : FrameLayout(context) {

    /**
     * These three text views are found once in init. The dot, button and link are looked up again
     * on each call.
     */
    private val anchorView: TextView
    private val titleView: TextView
    private val subtitleView: TextView

    init {
        // attachToRoot true makes the inflated views children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_complaint_timeline_step, this, true)
        anchorView = findViewById(R.id.tv_anchor)
        titleView = findViewById(R.id.tv_step_title)
        subtitleView = findViewById(R.id.tv_step_subtitle)
    }

    var isActive: Boolean = false
        set(value) {
            field = value
            // Property initializers do not run custom setters. The dot therefore keeps the
            // layout's own background until isActive is assigned.
            findViewById<View>(R.id.view_dot).setBackgroundColor(
                ContextCompat.getColor(context, if (value) R.color.colorAccent else R.color.dark_placeholder_bg))
        }

    var anchor: String = ""
        set(value) {
            field = value
            anchorView.text = value
        }

    var title: String = ""
        set(value) {
            field = value
            titleView.text = value
        }

    var subtitle: String = ""
        set(value) {
            field = value
            subtitleView.text = value
        }

    /**
     * A text appearance style resource id. The default 0 is never applied, because only an
     * assignment runs the setter.
     */
    var anchorTextAppearance: Int = 0
        set(value) {
            field = value
            TextViewCompat.setTextAppearance(anchorView, value)
        }

    var titleTextAppearance: Int = 0
        set(value) {
            field = value
            TextViewCompat.setTextAppearance(titleView, value)
        }

    var subtitleTextAppearance: Int = 0
        set(value) {
            field = value
            TextViewCompat.setTextAppearance(subtitleView, value)
        }

    /** Shows or hides the step's button. */
    fun setVisibility(show: Boolean) {
        // This overloads View.setVisibility(Int) with a Boolean. GONE also removes the button's
        // space from the row.
        findViewById<Button>(R.id.btn_feedback).visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows or hides the step's info link. */
    fun visibleInfo(show: Boolean) {
        // GONE removes the link's space as well, so the row shrinks when it is hidden.
        findViewById<TextView>(R.id.tv_desc).visibility = if (show) View.VISIBLE else View.GONE
    }
}
