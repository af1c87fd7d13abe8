/*
 * Lists complaints awaiting feedback, built one at a time through clearData and addData. Each row
 * shows the complaint's fields and its first picture, hides the escalate and info buttons, and
 * shows the review button. A review click goes to the OnClickItem listener with the complaint, its
 * position and the clicked view.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintStatus
import com.squareup.picasso.Picasso
import org.json.JSONArray

/**
 * Complaints awaiting feedback; the review button of a row is reported through OnClickItem.
 */
class MyComplaintAdapterFeedbackOd : RecyclerView.Adapter<MyComplaintAdapterFeedbackOd.Holder>() {

    /**
     * The adapter owns this list; callers change it only through clearData and addData.
     */
    private val list = mutableListOf<ModelComplaintStatus>()
    /**
     * Optional; a review click does nothing until setOnClickItem is called.
     */
    private var onClickItem: OnClickItem? = null

    interface OnClickItem {
        fun onItemClick(status: ModelComplaintStatus, position: Int, view: View)
    }

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    fun addData(status: ModelComplaintStatus) {
        list.add(status)
        // Each add refreshes the whole list, so adding many items means many full rebinds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_complain_for_feedback, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(status: ModelComplaintStatus) {
            itemView.findViewById<TextView>(R.id.tv_desc).text = status.joBDESC ?: ""
            // A fixed label; the complaint number itself goes into tv_comp_no.
            itemView.findViewById<TextView>(R.id.tv_complain_no).text = "Complaint No"
            itemView.findViewById<TextView>(R.id.tv_comp_no).text = status.reQCOMPNO
            itemView.findViewById<TextView>(R.id.tv_req_date).text = status.comPDATE
            itemView.findViewById<TextView>(R.id.tv_job_stat).text = status.stADESC
            itemView.findViewById<TextView>(R.id.tv_job_duration).text = status.slg ?: ""
            itemView.findViewById<TextView>(R.id.tv_expected_comp_date).text = status.compliancEDATE
            itemView.findViewById<TextView>(R.id.tv_cst_review).text = status.cusTREMARK
            itemView.findViewById<TextView>(R.id.tv_dept_review).text = status.depTREMARK ?: ""
            itemView.findViewById<TextView>(R.id.tv_feedback).text = status.feeDDESC ?: ""
            // Rows are recycled, so these visibilities are set on every bind rather than once.
            itemView.findViewById<Button>(R.id.btn_esc).visibility = View.GONE
            itemView.findViewById<ImageButton>(R.id.btn_info).visibility = View.GONE

            // The picture path is a single URL or a JSON array of URLs; the first one is shown.
            val path = status.piCPATH ?: ""
            // A value starting with http is used as is, and an empty one stays empty. For example,
            // ["u1","u2"] gives u1 and [] gives "", which hides the image. JSONArray's constructor
            // throws JSONException on text that is not an array.
            val url = if (path.isEmpty() || path.startsWith("http")) path else JSONArray(path).optString(0)
            val image = itemView.findViewById<ImageView>(R.id.image)
            // Both branches set visibility so a recycled row never keeps the previous complaint's
            // image.
            if (url.isNotEmpty()) {
                image.visibility = View.VISIBLE
                Picasso.get().load(url).placeholder(R.drawable.building).into(image)
            } else {
                image.visibility = View.GONE
            }

            val review = itemView.findViewById<Button>(R.id.btn_rev)
            review.visibility = View.VISIBLE
            // layoutPosition is read at click time, so it reflects any moves since the row was
            // bound.
            review.setOnClickListener { onClickItem?.onItemClick(status, layoutPosition, it) }
        }
    }
}
