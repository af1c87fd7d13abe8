/*
 * Shows JobModel entries as RecyclerView rows, each filled with a price, a description and an
 * icon. The adapter works directly on the caller's mutable list, so addItem appends to that same
 * list. Row taps go back to OnItemClick with the row position and the tapped view.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.others.myFormat
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobModel
import com.squareup.picasso.Picasso

class UtilityJobAdapter(val onItemClick: OnItemClick, val list: MutableList<JobModel>) : RecyclerView.Adapter<UtilityJobAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_utility_service_job,parent,false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getItem(index:Int): JobModel {
        return list[index]
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind every row, not only the one just appended.
     */
    fun addItem(any: JobModel){
        list.add(any)
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: JobModel) {
            itemView.findViewById<TextView>(R.id.tv_price).apply {
                // The price text is the rupees string followed by myFormat's result for
                // joB_AMOUNT.
                text = itemView.context.getString(R.string.rupees)+myFormat(item.joB_AMOUNT)
            }
            itemView.findViewById<TextView>(R.id.tv_job).apply {
                text = item.joB_DESC
            }
            // Picasso shows the placeholder drawable until the icon at joB_ICON_PATH has loaded
            // into the row's ImageView.
            Picasso.get().load(item.joB_ICON_PATH).placeholder(R.drawable.jusco).into(itemView.findViewById<ImageView>(R.id.iv_job_icon))

            // layoutPosition is read when the tap happens, not at bind time, so it matches where
            // the row sits at that moment even after the list changes.
            itemView.setOnClickListener { onItemClick.onClick(layoutPosition,it) }
        }
    }

    interface OnItemClick{
        fun onClick(index: Int, view: View)
    }

}
