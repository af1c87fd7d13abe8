/*
 * Shows scanned garbage collection records in rows of item_d2d_scanned_status, each with its
 * collection time and status. The caller's mutable list serves as the adapter's storage.
 * GarbageCollectionActivity clears it before a request and then appends sorted records one at a
 * time with addItem.
 */
package com.pelvanix.zimmedaarnagrik.d2d.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.d2d.models.ScanData
import com.pelvanix.zimmedaarnagrik.others.Util
import kotlinx.android.synthetic.main.item_d2d_scanned_status.view.*

class ScannedDataAdapter(val list: MutableList<ScanData>) : RecyclerView.Adapter<ScannedDataAdapter.Holder>(){

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(model: ScanData){
            // The time comes first as hour and minute, followed by the day, the short month name
            // and the year.
            val scannedAt = "Collected On : ${Util.convertDate(model.scannedAt, "HH:mm dd MMM yyyy")}"
            itemView.tv_req_date.text = scannedAt
            itemView.tv_status.text = model.status
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_d2d_scanned_status, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Appends at the end. Because GarbageCollectionActivity adds records already sorted, the
    // display order follows scannedAt.
    fun addItem(model: ScanData){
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

    // Replaces the record at the given position by removal and reinsertion. A position outside 0
    // until list.size throws.
    fun updateItem(model: ScanData, position: Int){
        list.removeAt(position)
        list.add(position, model)
        notifyDataSetChanged()
    }

    interface OnItemClick{
        fun onClick(view: View, model: ScanData, position: Int)
    }

}
