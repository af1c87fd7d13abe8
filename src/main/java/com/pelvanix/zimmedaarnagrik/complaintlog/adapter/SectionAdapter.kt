/*
 * Lists complaint sections in a RecyclerView and tracks one highlighted row. A tap goes to
 * OnItemClick with the row's position and model. setSelection and clearSelection rewrite
 * sparseBooleanArray and rebind every row, so bind can paint the highlight. addItem and clear
 * change the passed-in list in place and also refresh the whole list.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.adapter

import android.graphics.Color
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.squareup.picasso.Picasso

class SectionAdapter(val list: MutableList<ModelComplaintSection>, val onItemClick: OnItemClick) :
    RecyclerView.Adapter<SectionAdapter.Holder>() {

    /**
     * Maps adapter positions to selected; a position that was never put reads back as false, so
     * every row starts unselected.
     */
    val sparseBooleanArray = SparseBooleanArray()


    interface OnItemClick {
        fun onItemSelect(position: Int, model: ModelComplaintSection)
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: ModelComplaintSection) {
            // The selection is looked up by layoutPosition at bind time. A selected row gets the
            // #DDDCDC card and any other row gets the #FFFFFF card; both branches set a colour, so
            // a reused card loses any old highlight.
            if (sparseBooleanArray.get(layoutPosition)) {

                itemView.findViewById<CardView>(R.id.card_background).setCardBackgroundColor(Color.parseColor("#DDDCDC"))
            } else {
                itemView.findViewById<CardView>(R.id.card_background).setCardBackgroundColor(Color.parseColor("#FFFFFF"))

            }

            val prefManager = SharedPrefManager(itemView.context)

            var lang = prefManager.lang

            // Only the exact value "hi" picks the Hindi text; any other value, null included,
            // shows English.
            if (lang == "hi") {
                itemView.findViewById<TextView>(R.id.tv_text).text =
                    model.mobileSectionDescHindi
            } else {
                itemView.findViewById<TextView>(R.id.tv_text).text =
                    model.mobileSectionDescEng
            }


            Log.d("Image", "bind: " + model.iconPath)

            Picasso.get().load(model.iconPath).into(itemView.findViewById<ImageView>(R.id.iv_icon))


            // layoutPosition is read when the tap happens, so the listener gets the row's position
            // at that moment.
            itemView.setOnClickListener {
                onItemClick.onItemSelect(layoutPosition, model)
            }


        }
    }


    /**
     * Clearing first keeps at most one selected position. For example, setSelection(2) then
     * setSelection(5) leaves only position 5 true.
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

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_job_section, parent, false)
        return Holder(view)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    fun addItem(model: ModelComplaintSection) {
        list.add(model)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }
}
