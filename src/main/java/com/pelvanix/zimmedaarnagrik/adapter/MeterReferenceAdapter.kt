/*
 * Pages over a fixed list of MeterReference items. Each page is inflated only when the pager asks
 * for it and filled from the item's image resource, name and type. The view is added to the
 * container and also returned as the page key, so isViewFromObject compares identity and
 * destroyItem removes that same view.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.MeterReference

/**
 * One page per reference meter: its photo, its name and its reading type.
 */
class MeterReferenceAdapter(private val context: Context, private val list: List<MeterReference>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meter_reference, container, false)
        val item = list[position]
        view.findViewById<ImageView>(R.id.iv_meter_reference).setImageResource(item.imageResource)
        view.findViewById<TextView>(R.id.tv_meter_name).text = item.meterName
        view.findViewById<TextView>(R.id.tv_meter_type).text = item.type
        // PagerAdapter does not attach the page itself, so instantiateItem must add the view
        // before returning it.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
