/*
 * Lists pickup time slots in rows of item_d2d_pick_time, each labelled with its date and time slot
 * and numbered from 1. Row taps are reported to the OnItemClick passed to the constructor. The
 * caller's mutable list is shown directly, and every mutator redraws all rows, which also
 * renumbers them.
 */
package com.pelvanix.zimmedaarnagrik.d2d.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.models.PostTimeSlot
import kotlinx.android.synthetic.main.item_d2d_pick_time.view.*

class PostTimeSlotAdapter(val list: MutableList<PostTimeSlot>,
                          val onItemClick: OnItemClick) : RecyclerView.Adapter<PostTimeSlotAdapter.Holder>(){

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(model: PostTimeSlot){
            val date = "Pickup Time for ${model.date}"
            itemView.tv_date.text = date
            itemView.tv_time.text = model.timeSlot
            // layoutPosition is zero-based, so the first row shows "1" and the second shows "2".
            itemView.tv_no.text = "${layoutPosition + 1}"

            // The position is read when the tap happens rather than at bind time, while the model
            // is the item captured at the last bind.
            itemView.setOnClickListener {
                onItemClick.onClick(it, model, layoutPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_d2d_pick_time, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addItem(model: PostTimeSlot){
        list.add(model)
        notifyDataSetChanged()
    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int){
        list.removeAt(position)
        notifyDataSetChanged()
    }

    // Removes and then reinserts at the same index, so the slot keeps its row number. The position
    // must be a valid index.
    fun updateItem(model: PostTimeSlot, position: Int){
        list.removeAt(position)
        list.add(position, model)
        notifyDataSetChanged()
    }

    // Implemented by the owner to receive the tapped row view, its PostTimeSlot and its current
    // position.
    interface OnItemClick{
        fun onClick(view: View, model: PostTimeSlot, position: Int)
    }

}
