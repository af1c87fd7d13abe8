/*
 * RecyclerView adapter over the caller's list of TRM jobs, changed in place. addItem appends
 * unless the jobtype is already listed, and removeItem deletes by position. Each row's delete icon
 * reports its job and position through OnItemClick, and the owner decides whether to call
 * removeItem.
 */
package com.pelvanix.zimmedaarnagrik.trmrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelLogTRMItem

/**
 * The jobs queued for one TRM request. A job (jobtype) is listed at most once.
 */
class TRMJobAdapter(val list: ArrayList<ModelLogTRMItem>, private val onItemClick: OnItemClick) :
        RecyclerView.Adapter<TRMJobAdapter.Holder>() {

    interface OnItemClick {
        fun onClick(view: View, model: ModelLogTRMItem, position: Int)
    }

    /** Returns false, adding nothing, when the job is already on the list. */
    fun addItem(item: ModelLogTRMItem): Boolean {
        // Jobs are compared by jobtype with ==. Adding the same jobtype twice returns true, then
        // false.
        if (list.any { it.jobtype == item.jobtype }) return false
        list.add(item)
        // The new job is always the last element, so the insert is reported at size - 1.
        notifyItemInserted(list.size - 1)
        return true
    }

    fun removeItem(position: Int) {
        list.removeAt(position)
        // Rows after the removed one move up a position. The holder therefore reads
        // adapterPosition at click time instead of keeping the bound index.
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_trm_job, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv_job_desc).text = item.jobDesc
        holder.itemView.findViewById<TextView>(R.id.tv_job_amount).text =
                holder.itemView.context.getString(R.string.rupees) + item.amount
        holder.itemView.findViewById<TextView>(R.id.tv_job_slg).text = "Completion time: ${item.slgtime}"
    }

    override fun getItemCount() = list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is set once per holder in init, not on every bind.
            itemView.findViewById<View>(R.id.iv_delete).setOnClickListener {
                val pos = adapterPosition
                // NO_POSITION is skipped, for example during a removal, so list[pos] is never read
                // with -1.
                if (pos != RecyclerView.NO_POSITION) onItemClick.onClick(it, list[pos], pos)
            }
        }
    }
}
