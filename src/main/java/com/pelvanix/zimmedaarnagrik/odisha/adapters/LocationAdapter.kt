/*
 * Lists ModelDataIdValue choices as radio-button rows, showing each model's id as the row text.
 * One checked position is kept in sparseBooleanArray. It is set through setSelection, cleared by
 * clearSelection, or found from a value string by checkSelection. bind draws the checked or
 * unchecked icon from it, and a tap passes the position and model to OnItemClick without changing
 * the selection.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue

class LocationAdapter(val list: MutableList<ModelDataIdValue>, val onItemClick: OnItemClick) :
    RecyclerView.Adapter<LocationAdapter.Holder>() {

    /**
     * Keyed by adapter position. After setSelection, only one key is true.
     */
    val sparseBooleanArray = SparseBooleanArray()

    fun setSelection(position: Int) {
        sparseBooleanArray.clear()
        sparseBooleanArray.put(position, true)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        sparseBooleanArray.clear()
        notifyDataSetChanged()
    }

    /**
     * Matches on value and selects only the first matching index. The return exits checkSelection
     * itself, because forEachIndexed is inline. If nothing matches, the current selection is left
     * as it was. For example, values ["A", "B", "B"] with loc "B" select index 1.
     */
    fun checkSelection(loc: String) {
        list.forEachIndexed { ix, e ->
            if (e.value == loc) {
                setSelection(ix)
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_odisha_location, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(list[position])

    fun addItem(model: ModelDataIdValue) {
        list.add(model)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ModelDataIdValue) {
            // Keys that are absent read as false, so every row except the selected one shows the
            // unchecked icon.
            if (sparseBooleanArray.get(layoutPosition)) {
                itemView.findViewById<ImageView>(R.id.checkbox)
                    .setImageResource(R.drawable.ic_baseline_radio_button_checked_24)
            } else {
                itemView.findViewById<ImageView>(R.id.checkbox)
                    .setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
            }
            itemView.findViewById<TextView>(R.id.tv_desc).text = model.id
            itemView.setOnClickListener {
                // The position comes from layoutPosition at the time of the tap, not from when the
                // row was bound.
                onItemClick.onItemSelect(layoutPosition, model)
            }
        }
    }

    interface OnItemClick {
        fun onItemSelect(position: Int, model: ModelDataIdValue)
    }
}
