/*
 * Pager adapter that inflates one item_od_multi_image page per URL and loads that URL into it
 * through Picasso.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.pelvanix.zimmedaarnagrik.R
import com.squareup.picasso.Picasso

/**
 * One page per image URL of a complaint, loaded through Picasso.
 */
class MultiImageAdapter(val context: Context, val list: MutableList<String>) : PagerAdapter() {

    override fun getCount() = list.size

    /**
     * instantiateItem returns the page view itself, so the page is its own key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false, then added below, because the pager expects
        // instantiateItem to add the page itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_od_multi_image, container, false)
        Picasso.get().load(list[position]).placeholder(R.drawable.placeholder)
            .into(view.findViewById<ImageView>(R.id.img_preview))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the same view instantiateItem added, which is also its key.
        container.removeView(obj as View)
    }
}
