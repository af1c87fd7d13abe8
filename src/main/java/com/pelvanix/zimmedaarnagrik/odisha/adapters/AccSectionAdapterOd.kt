/*
 * Shows ModelSection entries as cards that can be selected, each with an icon loaded by Picasso
 * from seCICONPATH and the seCDESC text. At most one position is marked selected in
 * sparseBooleanArray. setSelection and clearSelection change that mark and rebind every row, and
 * bind paints the card background from it. A tap only passes the position and model to
 * OnItemClick, so the caller decides whether to call setSelection.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.util.Log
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
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelSection
import com.squareup.picasso.Picasso

class AccSectionAdapterOd(val list: MutableList<ModelSection>, val onItemClick: OnItemClick) :
    RecyclerView.Adapter<AccSectionAdapterOd.Holder>() {

    /**
     * Keys are adapter positions. A position that is absent reads as false, so only the key set by
     * setSelection is ever true.
     */
    val sparseBooleanArray = SparseBooleanArray()

    /**
     * Clearing first keeps a single selection. For example, setSelection(0) followed by
     * setSelection(2) leaves only key 2 true.
     */
    fun setSelection(position: Int) {
        sparseBooleanArray.clear()
        sparseBooleanArray.put(position, true)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        sparseBooleanArray.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_job_section_od, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(list[position])

    fun addItem(model: ModelSection) {
        list.add(model)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        // The selection is dropped along with the items, since its keys are positions that would
        // otherwise point into whatever list is added next.
        sparseBooleanArray.clear()
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ModelSection) {

            // The look is chosen by layoutPosition rather than by the model, so the highlight
            // stays with the position whatever item is bound there.
            if (sparseBooleanArray.get(layoutPosition)) {
                itemView.findViewById<ConstraintLayout>(R.id.card_background).background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.box_background_selected
                    )
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.card_background).background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.box_background
                    )
            }
            Log.d("Image", "bind: ${model.seCICONPATH}")
            Picasso.get().load(model.seCICONPATH).into(
                itemView.findViewById<ImageView>(R.id.iv_icon)
            )
            itemView.findViewById<TextView>(R.id.tv_text).text = model.seCDESC
            itemView.setOnClickListener {
                // layoutPosition is read when the tap happens, not captured at bind time, so the
                // position reported is the row's current one.
                onItemClick.onItemSelect(layoutPosition, model)
            }
        }
    }

    interface OnItemClick {
        fun onItemSelect(position: Int, model: ModelSection)
    }
}
