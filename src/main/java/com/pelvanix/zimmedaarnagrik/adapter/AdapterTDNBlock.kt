/*
 * Shows groups of status records. Each outer row inflates item_status_block and hosts a nested
 * RecyclerView driven by an AdapterTDN over that group's own list. The same isTRM flag is passed
 * down, so inner rows in every group use the same layout. addItem appends a whole group and
 * refreshes the outer list.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.ModelBlockStatus

class AdapterTDNBlock(val list: MutableList<ModelBlockStatus>,val isTRM:Boolean) : RecyclerView.Adapter<AdapterTDNBlock.Holder>()     {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_status_block,
                parent, false
            )
        )
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int =list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A fresh inner adapter and layout manager are built on every bind. A recycled outer row
         * therefore shows the newly bound group's records rather than the previous group's.
         */
        fun bind(model: ModelBlockStatus) {
            val list=model.list
            val adapter=AdapterTDN(list,isTRM)
            val layout=LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rv_list_status).also {
                it.adapter=adapter
                it.layoutManager=layout
            }

        }

    }

   /**
    * Every outer row is rebound, and each one rebuilds its inner adapter as part of that.
    */
   fun addItem(item: ModelBlockStatus){
       list.add(item)
       notifyDataSetChanged()
   }

}
