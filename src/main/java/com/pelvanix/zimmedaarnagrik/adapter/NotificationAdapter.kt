/*
 * Shows app notifications in a RecyclerView, rendering each one's title, body and formatted time.
 * Unread items, with readStatus 0, appear in bold. The adapter edits the backing list directly
 * when items are added or replaced, and it reports row taps with the clicked view and its
 * position.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelAppNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationAdapter(
    val list: MutableList<ModelAppNotification>
        , val onItemClick: OnItemClick
) : RecyclerView.Adapter<NotificationAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Appends to the end and redraws the whole list, not just the new row.
     */
    fun addItem(item: ModelAppNotification) {
        list.add(item)
        notifyDataSetChanged()
    }

    fun getItem(index: Int) : ModelAppNotification{
        return list[index]
    }

    /**
     * The position must be in 0 until list.size, or removeAt throws. The item is swapped in place,
     * so the list size stays the same and only that row is redrawn.
     */
    fun updateItem(mNotification: ModelAppNotification, position: Int) {
        list.removeAt(position)
        list.add(position, mNotification)
        notifyItemChanged(position)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: ModelAppNotification) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val tvDescription = itemView.findViewById<TextView>(R.id.tv_desc)
            val tvTime = itemView.findViewById<TextView>(R.id.tv_time)

            tvTitle.text = data.title
            tvDescription.text = data.body
            // A readStatus of 0 sets bold on all three text views. Any other value resets them to
            // the default typeface, which matters because recycled views keep the last style set.
            if (data.readStatus == 0) {
                tvTitle.typeface = Typeface.DEFAULT_BOLD
                tvDescription.typeface = Typeface.DEFAULT_BOLD
                tvTime.typeface = Typeface.DEFAULT_BOLD
            } else {
                tvTitle.typeface = Typeface.DEFAULT
                tvDescription.typeface = Typeface.DEFAULT
                tvTime.typeface = Typeface.DEFAULT
            }
            // time is epoch milliseconds. At zero or below, tvTime is cleared.
            if (data.time > 0) {
                val netDate = Date(data.time)
                // The pattern gives 24-hour time, then day/month/two-digit year, in the device's
                // default locale. A new formatter is built on each bind.
                val df = SimpleDateFormat("HH:mm dd/MM/yy", Locale.getDefault())
                val date = df.format(netDate)
                tvTime.text = date
            } else {
                tvTime.text = ""
            }

            // layoutPosition is read when the click happens, so it matches the row's current place
            // even if items moved after binding.
            itemView.setOnClickListener { onItemClick.onClick(it, layoutPosition) }
        }
    }

    interface OnItemClick {
        fun onClick(view: View, index: Int)
    }
}
