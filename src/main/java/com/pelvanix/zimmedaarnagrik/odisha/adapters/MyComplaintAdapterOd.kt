/*
 * Shows a list of complaint status records, each row filled by Holder.bind with texts from a
 * ModelComplaintStatus and, when a picture path is present, a swipeable image pager with a
 * "current/total" counter and a dot indicator. The caller owns the backing list, and addItem and
 * clear change it in place and then redraw every row. Rows are inflated from
 * item_complaint_status_od in onCreateViewHolder and bound in onBindViewHolder.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintStatus
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import org.json.JSONArray

class MyComplaintAdapterOd(
    val list: MutableList<ModelComplaintStatus>,
    val onComplaintClick: OnComplaintClick
) : RecyclerView.Adapter<MyComplaintAdapterOd.Holder>() {

    interface OnComplaintClick {
        fun OnClick(model: ModelComplaintStatus, view: View)
    }

    /**
     * Appends to the shared list and redraws all rows with notifyDataSetChanged, not only the new
     * one.
     */
    fun addItem(modelMyComplaint: ModelComplaintStatus) {
        list.add(modelMyComplaint)
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Row views are recycled, so the image container, address row and status button get their
         * visibility set on every bind and a row does not keep another complaint's layout.
         */
        fun bind(myComplaint: ModelComplaintStatus) {
            itemView.findViewById<TextView>(R.id.tv_job_desc).text = myComplaint.joBDESC ?: ""
            itemView.findViewById<TextView>(R.id.tag_job_no).text = "Complaint No"
            itemView.findViewById<TextView>(R.id.tv_no).text = myComplaint.reQCOMPNO
            // Serializes the whole record with a new Gson instance on every bind, just for the
            // debug log.
            Log.d("AdapterComplaint", "bind: ${Gson().toJson(myComplaint)}")

            val piCPATH = myComplaint.piCPATH
            if (!piCPATH.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.image_container).visibility = View.VISIBLE
                // The picture path is either a single URL or a JSON array of URLs
                val imageList = mutableListOf<String>()
                // A value starting with "http" is taken as one URL. Anything else is parsed as a
                // JSON array of strings, so ["a","b"] gives two images. Text that is not valid
                // JSON makes JSONArray throw JSONException, and nothing here catches it.
                if (piCPATH.startsWith("http")) {
                    imageList.add(piCPATH)
                } else {
                    val jsonArray = JSONArray(piCPATH)
                    for (i in 0 until jsonArray.length()) {
                        imageList.add(jsonArray.getString(i))
                    }
                }
                val tvCount = itemView.findViewById<TextView>(R.id.tv_image_count)
                val adapter = MultiImageAdapter(itemView.context, imageList)
                val vpImagesComplaint = itemView.findViewById<ViewPager>(R.id.vp_images_complaint)
                // A recycled ViewPager may still hold the listener from an earlier bind, which
                // would write that row's count into this tvCount. Clearing first keeps one
                // listener per bind.
                vpImagesComplaint.clearOnPageChangeListeners()
                // An array like "[]" gives zero images: count and dots are hidden.
                if (imageList.size > 0) {
                    tvCount.visibility = View.VISIBLE
                    itemView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =
                        View.VISIBLE
                    // The counter starts at the first page. onPageSelected turns the zero-based
                    // position into a one-based one, so position 2 of 5 pages shows "3/5".
                    tvCount.text = "1/${imageList.size}"
                    vpImagesComplaint.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                            }

                            override fun onPageSelected(position: Int) {
                                tvCount.text = "${position + 1}/${imageList.size}"
                            }

                            override fun onPageScrollStateChanged(state: Int) {

                            }
                        })
                } else {
                    tvCount.visibility = View.GONE
                    itemView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =
                        View.GONE
                }
                // The adapter is set even when the list is empty. The dot indicator is attached
                // only after that.
                vpImagesComplaint.setAdapter(adapter)
                itemView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
                    .setViewPager(vpImagesComplaint)
            } else {
                // Without a picture path the whole image container is hidden. The count and dots
                // are set back to visible.
                itemView.findViewById<TextView>(R.id.tv_image_count).visibility = View.VISIBLE
                itemView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator).visibility =
                    View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.image_container).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_req_date).text = myComplaint.comPDATE
            itemView.findViewById<TextView>(R.id.tv_status).text = myComplaint.stADESC
            itemView.findViewById<TextView>(R.id.tv_duration).text = myComplaint.slg ?: ""
            itemView.findViewById<TextView>(R.id.tv_exp_com_date).text =
                myComplaint.compliancEDATE
            itemView.findViewById<TextView>(R.id.tv_remark).text = myComplaint.cusTREMARK ?: ""
            itemView.findViewById<TextView>(R.id.tv_feedback).text = myComplaint.feeDDESC ?: ""
            itemView.findViewById<TextView>(R.id.tv_jus_rem).text = myComplaint.depTREMARK ?: ""
            itemView.findViewById<TextView>(R.id.tv_department_name).text =
                myComplaint.deptDesc ?: ""
            // The status button is hidden in every row.
            itemView.findViewById<Button>(R.id.btn_status).visibility = View.GONE
            // Only null hides the address row. An empty string still shows the row with blank
            // text.
            if (myComplaint.req_address != null) {
                itemView.findViewById<LinearLayout>(R.id.layout_address).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_address).text = myComplaint.req_address
            } else {
                itemView.findViewById<LinearLayout>(R.id.layout_address).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_jus_rem).text = myComplaint.depTREMARK ?: ""
        }
    }

    /**
     * attachToRoot is false, so RecyclerView adds the view itself while the parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_complaint_status_od, parent, false)
        )
    }

    /**
     * Empties the caller's list in place and redraws.
     */
    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }
}
