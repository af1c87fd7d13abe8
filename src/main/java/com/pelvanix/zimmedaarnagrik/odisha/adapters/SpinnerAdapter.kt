/*
 * Spinner adapter that inflates the given layout resource for both the closed view and each
 * dropdown row. It writes a ModelDataIdValue's value into tv_spin, and items of any other type
 * keep the layout's own text. getItem and the binding read the adapter's own reference to the list
 * passed in.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue

/**
 * context!! throws NullPointerException when a null context is passed.
 */
class SpinnerAdapter(context: Context?, resource: Int, objects: List<Any>) :
    ArrayAdapter<Any>(context!!, resource, objects) {
    private var mInflater = LayoutInflater.from(context)
    private var mResource = 0
    private val items: List<Any>

    init {
        mResource = resource
        items = objects
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so every call inflates a fresh view.
        val view = mInflater.inflate(mResource, parent, false)
        val textView = view.findViewById<TextView>(R.id.tv_spin)
        val model = items[position]
        // Items of other types get no text set.
        if (model is ModelDataIdValue) {
            textView.text = model.value
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }
}
