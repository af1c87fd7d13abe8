/*
 * Shows a list of offices, one row per entry, each inflated from item_office and filled by
 * Holder.bind. Each row gets the name and address, an image fetched by Picasso, a contact line
 * that appears only when a number exists, and a directions button that opens a map query for the
 * office's coordinates. The adapter reads the caller's mutable list directly, so addItem appends
 * to it and then redraws every row.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelOffice
import com.squareup.picasso.Picasso

class AdapterOffice(val list: MutableList<ModelOffice>) : RecyclerView.Adapter<AdapterOffice.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflating with attachToRoot false leaves it to the RecyclerView to add the row to the
        // parent.
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_office,
                parent, false
            )
        )
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The list is read by position at bind time, so any change to it must be followed by a
        // notify call to keep rows in step.
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(office: ModelOffice) {
            val image=office.image
            Log.d("Office", "bind: "+image)
            itemView.findViewById<TextView>(R.id.ofc_desc).text = office.officE_ADDRESS
            itemView.findViewById<TextView>(R.id.ofc_title).text = office.officE_NAME
            // Picasso loads the image asynchronously into this row's ImageView.
            Picasso.get().load(image).into(itemView.findViewById<ImageView>(R.id.ofc_image))
            // Visibility is set on both branches because holders are recycled. A hidden contact
            // line would otherwise stay hidden when the row is reused for an office that has a
            // number. Null and empty strings both hide it.
            if (office.contacT_NO.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.ofc_contact).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.ofc_contact).visibility = View.VISIBLE
                val text = "Contact No : ${office.contacT_NO}"
                itemView.findViewById<TextView>(R.id.ofc_contact).text = text
            }

            // The listener is replaced on every bind, so a click uses the office currently bound
            // rather than one from a recycled row.
            itemView.findViewById<Button>(R.id.btn_direction).setOnClickListener {
                // For example, lat 28.6, long 77.2 and name "Ward 4" give a query ending
                // "loc:28.6,77.2 (Ward 4)". The name is appended exactly as stored.
                val strUri =
                    "http://maps.google.com/maps?q=loc:" + office.geO_LOC_LAT + "," + office.geO_LOC_LONG + " (" + office.officE_NAME + ")"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))

                // Only launch when an app can handle the map link
                if (intent.resolveActivity(itemView.context.packageManager) != null) {
                    itemView.context.startActivity(intent)
                }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the newly added last position.
     */
    fun addItem(item: ModelOffice) {
        list.add(item)
        notifyDataSetChanged()
    }



}
