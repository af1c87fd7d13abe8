/*
 * Lists request status records, using one of two row layouts chosen by isTRM. Both layouts must
 * contain the req_no, req_date, req_desc and req_status views that Holder.bind looks up. Null
 * fields are shown as empty text. The status-update date goes through getDates and
 * changedDateFormat so that day and month are reordered before display.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN
import java.text.SimpleDateFormat
import java.util.Locale

class AdapterTDN(val list: MutableList<ModelStatusTDN>,val isTRM:Boolean) : RecyclerView.Adapter<AdapterTDN.Holder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // isTRM is fixed for the adapter's lifetime and viewType is ignored, so every row shares
        // one layout.
        return if (isTRM){
            Holder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_status_trm,
                    parent, false
                )
            )
        }else{
            Holder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_status_non_trm,
                    parent, false
                )
            )
        }
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int =list.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(modelStatusTDN: ModelStatusTDN) {
            // Falling back to "" means a recycled row has its old text cleared instead of keeping
            // the previous record's values.
            itemView.findViewById<TextView>(R.id.req_no).text=modelStatusTDN.reQNUMBER?:""
            // A null date becomes "", and getDates then skips parsing it.
            itemView.findViewById<TextView>(R.id.req_date).text=getDates(modelStatusTDN.statuSUPDTDATE?:"")
            itemView.findViewById<TextView>(R.id.req_desc).text=modelStatusTDN.joBDESC?:""

            itemView.findViewById<TextView>(R.id.req_status).text=modelStatusTDN.status?:""

        }
    }


    private fun getDates(date: String): String {
        // Empty input is returned as is, so no parse is attempted and no stack trace is printed.
        return if (date.isEmpty()){
            date
        }else{
            changedDateFormat(date)
        }
    }

    // Converts MM/dd/yyyy to dd/MM/yyyy; returns the input unchanged if it can't be parsed
    fun changedDateFormat(date: String): String {
        Log.d("DATE", "changedDateFormat: "+date)
        // Both patterns use 12-hour hh with the AM/PM marker a, so the time and marker are carried
        // across unchanged. Locale.getDefault() decides how the marker text is parsed and printed.
        val sdf = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault())
        val sdf2 = SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault())
        return try {
            // A string that does not match the input pattern makes parse throw. The catch below
            // then returns the original text, so it is still shown.
            val newDate = sdf.parse(date)
            val newTime = sdf2.format(newDate!!)
            newTime
        } catch (e: Exception) {
            e.printStackTrace()
            date
        }
    }
    /**
     * Appending to the shared list and refreshing everything makes the new record appear at the
     * end.
     */
    fun addItem(item: ModelStatusTDN) {
        list.add(item)
        notifyDataSetChanged()
    }


}
