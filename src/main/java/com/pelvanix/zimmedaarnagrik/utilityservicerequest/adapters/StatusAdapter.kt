/*
 * Supplies a fixed list of StatusData entries to a TimelineAdapter. The count and items come
 * straight from that list, bindView copies each entry's fields onto a TimelineStep, and step
 * clicks go to the OnClick given at construction.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters

import android.view.View
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline.TimelineAdapter
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.utilitytimeline.TimelineStep

class StatusAdapter(
    private val items: List<StatusData>, val onClick: OnClick
) : TimelineAdapter<StatusAdapter.StatusData>() {

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]


    /**
     * Nullable fields such as desc, key, value, btnText and url are passed on as they are, so the
     * step decides how to show a missing value.
     */
    override fun bindView(timelineStep: TimelineStep, item: StatusData) {
        timelineStep.setActive(item.isActive)
        timelineStep.setAnchor(item.date)
        timelineStep.setSubtitle(item.desc)
        timelineStep.setTitle(item.title)
        timelineStep.setButtonText(item.btnText, item.url)
        timelineStep.setKeyValue(item.key, item.value)
    }

    override fun onStepClick(view: View, position: Int) {
        onClick.onStepClick(view, position)
    }

    interface OnClick {
        fun onStepClick(view: View, pos: Int)
    }


    data class StatusData(
        val isActive: Boolean, val date: String,
        val title: String,
        val desc: String?, val key: String?, val value: String?,
        val btnText: String?,
        val url: String?,
        val type: Int
    )
}
