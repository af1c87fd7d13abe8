/*
 * Shows JobRequestDetail entries as RecyclerView rows with visit charge, service description,
 * address, area, created date and status text. It shares the caller's mutable list and redraws all
 * rows on addItem. A pay button carrying the estimated amount appears only for matching proposals.
 * Both the status button and the row itself report taps through the same OnItemClick with the row
 * position.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.others.myFormat
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobRequestDetail

class UtilityMyRequestAdapter(val onItemClick: OnItemClick, val list: MutableList<JobRequestDetail>) : RecyclerView.Adapter<UtilityMyRequestAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_utility_my_request,parent,false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
    fun getItem(index:Int): JobRequestDetail {
        return list[index]
    }
    fun addItem(any: JobRequestDetail){
        list.add(any)
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: JobRequestDetail){
            with(item){
                itemView.findViewById<TextView>(R.id.tv_visit_charge).apply {
                    // The visit charge text is the rupees string followed by myFormat's result for
                    // ujE_SITE_VISIT_AMT.
                    text=itemView.context.getString(R.string.rupees)+myFormat(ujE_SITE_VISIT_AMT).toString()
                }
                itemView.findViewById<TextView>(R.id.tv_utility_service).apply {
                    text=joB_DESC
                }
                itemView.findViewById<TextView>(R.id.label_address).apply {
                    text=ujE_ADDRESS
                }
                itemView.findViewById<TextView>(R.id.tv_area).apply {
                    text=ujE_AREA
                }
                itemView.findViewById<TextView>(R.id.tv_time).apply {
                    text=ujE_CREATED_DATE
                }
                itemView.findViewById<TextView>(R.id.tv_status).apply {
                    text= statuS_DESC
                }
                // The pay button is shown only for proposals that carry an estimated amount
                if(statuS_DESC=="PROPOSAL ENTERED"&& ujE_ESTIMATED_AMT!=null){
                    itemView.findViewById<Button>(R.id.btn_pay).apply {
                        visibility= View.VISIBLE
                    }
                    // The label reads "Pay", then the rupees string, then the formatted estimated
                    // amount.
                    val price="Pay "+itemView.context.getString(R.string.rupees)+ ujE_ESTIMATED_AMT?.let { myFormat(it) }
                    itemView.findViewById<Button>(R.id.btn_pay).apply {
                        text=price
                    }
                }
                else{
                    // Holders are reused, so a row that once showed the pay button must hide it
                    // again here. INVISIBLE keeps the button's space, so the row layout does not
                    // shift, and its old text stays in place but unseen.
                    itemView.findViewById<Button>(R.id.btn_pay).apply {
                        visibility= View.INVISIBLE
                    }
                }
                // The status button and the whole row call the same onClick, so the caller tells
                // them apart by the view passed in.
                itemView.findViewById<Button>(R.id.btn_status).setOnClickListener {
                    onItemClick.onClick(layoutPosition,it)
                }
                itemView.setOnClickListener { onItemClick.onClick(layoutPosition,it) }
            }
        }
    }
    interface OnItemClick{
        fun onClick(index: Int, view: View)
    }
}
