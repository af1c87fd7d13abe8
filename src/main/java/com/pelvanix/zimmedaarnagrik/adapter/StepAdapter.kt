/*
 * Feeds a list of MyItem rows to a TimelineAdapter. The count and item lookups read straight from
 * that list, bindView copies each row's fields and the fixed text styles onto a TimelineStep, and
 * step clicks are passed on unchanged to the onClick listener given in the constructor.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.view.View

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.timeline.TimelineAdapter
import com.pelvanix.zimmedaarnagrik.timeline.TimelineStep

class StepAdapter(private val items: List<MyItem>, val click: onClick) : TimelineAdapter<StepAdapter.MyItem>() {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): MyItem {
        return items[position]
    }

    override fun bindView(
        timelineStep: TimelineStep,
        item: MyItem
    )
    {
        timelineStep.isActive = item.isActive
        timelineStep.anchor = item.formattedDate
        timelineStep.subtitle = item.desc
        timelineStep.subtitleTextAppearance  = R.style.SubTitleText
        timelineStep.anchorTextAppearance  = R.style.AnchorText
        timelineStep.titleTextAppearance  = R.style.TitleText

        timelineStep.title = item.title

        timelineStep.setVisibility(item.viewBtn)

        // Both branches call visibleInfo, so the info state is written on every bind, for false as
        // well as true.
        if (item.infoView) {
            timelineStep.visibleInfo(true)

        } else {
            timelineStep.visibleInfo(false)
        }

    }

    override fun onStepClick(view: View,  pos: Int) {
        click.onStepClick(view, pos)
    }

    data class MyItem(val isActive: Boolean, val formattedDate: String, val title: String, val desc: String, val viewBtn: Boolean, val infoView: Boolean)


    interface onClick{
        fun onStepClick(view: View, pos: Int)
    }
}
