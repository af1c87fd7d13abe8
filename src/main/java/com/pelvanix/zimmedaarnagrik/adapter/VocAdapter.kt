/*
 * Shows a list of ModelVOC records in a RecyclerView, one item_voice row per record.
 * onCreateViewHolder inflates the row, and onBindViewHolder hands the record at that position to
 * Holder.bind, which fills five text fields and the picture. The list is kept as it was given, and
 * getItemCount reads its size on each call.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelVOC
import com.squareup.picasso.Picasso

class VocAdapter(val list: List<ModelVOC>) :
    RecyclerView.Adapter<VocAdapter.Holder>() {
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){


        /**
         * Every view is written on each bind, either with text or cleared, and the image either
         * shown or hidden. RecyclerView reuses holders, so a view left untouched would keep the
         * values of the record bound before it.
         */
        fun bind(model: ModelVOC)
        {

            // Each text field is written when it is non-null; a null value clears the
            // TextView's text.
            if (model.remarks != null)
            {
                itemView.findViewById<TextView>(R.id.tv_remark).text = model.remarks
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_remark).text = ""
            }

            if (model.juscOREMARKS != null)
            {
                itemView.findViewById<TextView>(R.id.tv_jus_rem).text = model.juscOREMARKS
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_jus_rem).text = ""
            }

            if (model.entrYDT != null)
            {
                itemView.findViewById<TextView>(R.id.tv_ent_date).text = model.entrYDT
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_ent_date).text = ""
            }

            if (model.closeDDATE != null)
            {
                itemView.findViewById<TextView>(R.id.tv_cls_date).text = model.closeDDATE
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_cls_date).text = ""
            }

            if (model.status != null)
            {
                itemView.findViewById<TextView>(R.id.tv_status).text = model.status
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_status).text = ""
            }

            // A non-null piCPATH makes the picture visible before Picasso loads the path into it.
            // A null path sets it GONE, so the row drops the image space instead of leaving a
            // blank area.
            if (model.piCPATH != null)
            {
                itemView.findViewById<ImageView>(R.id.image_view).visibility   = View.VISIBLE
                Picasso
                    .get()
                    .load(model.piCPATH)
                    .into(itemView.findViewById<ImageView>(R.id.image_view))
            }
            else{
                itemView.findViewById<ImageView>(R.id.image_view).visibility   = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voice, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }
}
