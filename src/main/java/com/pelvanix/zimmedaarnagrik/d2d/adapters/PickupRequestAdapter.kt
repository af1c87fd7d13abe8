/*
 * Binds pickup requests to rows of the item_d2d_pickup_request layout, showing the pickup date,
 * slot id, request date and status. The adapter keeps the caller's mutable list and displays it
 * directly. addItem, clear, removeItem and updateItem change that list and then ask the
 * RecyclerView to redraw every row.
 */
package com.pelvanix.zimmedaarnagrik.d2d.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.models.PickupModel
import com.pelvanix.zimmedaarnagrik.others.Util
import kotlinx.android.synthetic.main.item_d2d_pickup_request.view.*

class PickupRequestAdapter(val list: MutableList<PickupModel>) : RecyclerView.Adapter<PickupRequestAdapter.Holder>(){

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun bind(model: PickupModel){
            // The pickup date uses an explicit "dd MMM yyyy" format, while the request date uses
            // the one-argument form of Util.convertDate.
            val createdAt = "Request on ${Util.convertDate(model.createdAt)}"
            itemView.tv_date.text = Util.convertDate(model.pickupDt, "dd MMM yyyy")
            itemView.tv_time.text = model.slot.slotId
            itemView.tv_req_date.text = createdAt
            itemView.tv_status.text = model.status
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_d2d_pickup_request, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Appends to the end of the list, and notifyDataSetChanged rebinds all rows rather than just
    // the new one.
    fun addItem(model: PickupModel){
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

    // Replaces the entry in place by removing it and reinserting at the same index. The position
    // must be within 0 until list.size, or removeAt throws.
    fun updateItem(model: PickupModel, position: Int){
        list.removeAt(position)
        list.add(position, model)
        notifyDataSetChanged()
    }

    interface OnItemClick{
        fun onClick(view: View, model: PickupModel, position: Int)
    }

}
