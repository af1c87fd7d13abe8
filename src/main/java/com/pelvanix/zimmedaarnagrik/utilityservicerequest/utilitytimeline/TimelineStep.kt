package com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelvanix.zimmedaarnagrik.R

/**
 * One status step of a utility request: date (anchor), title, subtitle, an optional key/value line
 * and an optional button (btn_feedback). The dot of the active step is highlighted.
 */
class TimelineStep(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_complaint_timeline_step, this, true)
    }

    fun setActive(active: Boolean) {
        findViewById<View>(R.id.view_dot).setBackgroundColor(
                ContextCompat.getColor(context, if (active) R.color.colorAccent else R.color.dark_placeholder_bg))
    }

    fun setAnchor(anchor: String) {
        findViewById<TextView>(R.id.tv_anchor).text = anchor
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_step_title).text = title
    }

    fun setSubtitle(subtitle: String?) {
        findViewById<TextView>(R.id.tv_step_subtitle).text = subtitle
    }

    /** The button shows only with a text; the url is opened by the adapter's click handler. */
    fun setButtonText(text: String?, url: String?) {
        val button = findViewById<Button>(R.id.btn_feedback)
        button.text = text
        button.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun setKeyValue(key: String?, value: String?) {
        val textView = findViewById<TextView>(R.id.tv_desc)
        textView.text = "$key: $value"
        textView.visibility = if (key == null) View.GONE else View.VISIBLE
    }
}
