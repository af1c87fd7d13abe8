/*
 * Shows selectable section cards, each with an icon loaded by Picasso from ModelDataIdValue.icon
 * and its value as text. Selection is held in sparseBooleanArray, keyed by position. setSelection
 * clears it and marks one entry, so at most one card is selected. bind reads the array to choose
 * between the selected and plain backgrounds. A click only reports the position and model to
 * OnItemClick and changes no selection itself, so the caller must call setSelection to highlight a
 * card.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.squareup.picasso.Picasso

class SectionAdapterOd(
    val list: MutableList<ModelDataIdValue>,
    val onItemClick: OnItemClick
) :
    RecyclerView.Adapter<SectionAdapterOd.Holder>() {

    interface OnItemClick {
        fun onItemSelect(position: Int, model: ModelDataIdValue)
    }

    /**
     * Positions not stored read as false. clear() on the items does not reset this array, so a
     * stored position still highlights whichever item later sits there.
     */
    val sparseBooleanArray: SparseBooleanArray = SparseBooleanArray()

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ModelDataIdValue) {
            // Uses the holder's layoutPosition, not the position passed to onBindViewHolder, to
            // look up the selection.
            if (sparseBooleanArray[layoutPosition]) {
                itemView.findViewById<ConstraintLayout>(R.id.card_background).background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.box_background_selected
                    )
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.card_background).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.box_background)
            }

            Picasso.get().load(model.icon).into(itemView.findViewById<ImageView>(R.id.iv_icon))
            itemView.findViewById<TextView>(R.id.tv_text).text = model.value
            // The listener is replaced on each bind. It reads layoutPosition when the click
            // happens, so the reported index matches the card's current place.
            itemView.setOnClickListener {
                onItemClick.onItemSelect(layoutPosition, model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_job_section_od, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    fun addItem(model: ModelDataIdValue) {
        list.add(model)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Clears before putting, so calling setSelection(1) and then setSelection(3) leaves only
     * position 3 marked.
     */
    fun setSelection(layoutPosition: Int) {
        sparseBooleanArray.clear()
        sparseBooleanArray.put(layoutPosition, true)
        notifyDataSetChanged()
    }
    /**
     * Unmarks every card and redraws all rows.
     */
    fun clearSelection() {
        sparseBooleanArray.clear()
        notifyDataSetChanged()
    }
}
