package com.pelvanix.zimmedaarnagrik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.pelvanix.zimmedaarnagrik.models.ModelFacilityScheduleItem

/**
 * Meters of one type for the serial-number spinner. Each row shows the meter serial number;
 * the row layout's root is a TextView.
 */
class ScheduleSpinnerAdapter(context: Context, private val resource: Int, list: List<ModelFacilityScheduleItem>?) :
        ArrayAdapter<ModelFacilityScheduleItem>(context, resource, list ?: ArrayList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = createItemView(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = createItemView(position, convertView, parent)

    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)) as TextView
        view.text = getItem(position)?.METERSERIALNO
        return view
    }
}
