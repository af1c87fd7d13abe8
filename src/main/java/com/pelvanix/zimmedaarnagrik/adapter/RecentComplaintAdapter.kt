/*
 * Shows a mutable list of complaint records as RecyclerView rows built from the
 * item_complaint_status layout. Taps on five controls in each row go to one OnComplaintClick
 * callback, together with the tapped view. Holder.bind chooses which controls show from the
 * record's status, complaint number, compliance date and picture path, then fills the text fields.
 * Recycled rows reuse their views, so bind sets each visibility and text it touches in both
 * branches of its checks. New records go through addItem, which appends to the shared list and
 * refreshes every row.
 */
package com.pelvanix.zimmedaarnagrik.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelMyComplaint
import com.pelvanix.zimmedaarnagrik.others.Util
import com.squareup.picasso.Picasso

/**
 * The list is public and mutable, and getItemCount and onBindViewHolder read it directly, so
 * changes made to it elsewhere appear only after the adapter is notified.
 */
class RecentComplaintAdapter(
    val list: MutableList<ModelMyComplaint>,
    val onComplaintClick: OnComplaintClick
) : RecyclerView.Adapter<RecentComplaintAdapter.Holder>() {
    private val TAG = "RecentComplaintAdapter"


    /**
     * notifyDataSetChanged rebinds every visible row, not just the appended one.
     */
    fun addItem(modelMyComplaint: ModelMyComplaint) {
        list.add(modelMyComplaint)
        notifyDataSetChanged()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each listener passes the view that was clicked, so the callback must tell escalate,
         * status, info, image and cancel apart by that view.
         */
        fun bind(myComplaint: ModelMyComplaint) {
            itemView.findViewById<Button>(R.id.btn_esc).setOnClickListener {
                onComplaintClick.OnClick(
                    myComplaint, it
                )
            }

            itemView.findViewById<Button>(R.id.btn_status).setOnClickListener {
                onComplaintClick.OnClick(
                    myComplaint, it
                )
            }
            itemView.findViewById<ImageButton>(R.id.btn_info).setOnClickListener {
                onComplaintClick.OnClick(
                    myComplaint, it
                )
            }
            itemView.findViewById<ImageView>(R.id.image_complaint).setOnClickListener {
                onComplaintClick.OnClick(
                    myComplaint, it
                )
            }
            itemView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                onComplaintClick.OnClick(
                    myComplaint, it
                )
            }
            // The cancel button shows only when the status equals "LOGGED" exactly, since the
            // comparison is case-sensitive.
            if (myComplaint.getSTADESC() == "LOGGED") {
                itemView.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            } else {
                itemView.findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }



            itemView.findViewById<TextView>(R.id.tv_job_desc).text = myComplaint.getJOBDESC()


            // Without a complaint number the entry is shown by its ticket number
            if(myComplaint.getREQCOMPNO().trim().isEmpty()){
                itemView.findViewById<TextView>(R.id.tag_job_no).text = "Ticket No"
                itemView.findViewById<TextView>(R.id.tv_no).text = myComplaint.getTICKETNO()
                // In this branch info, escalation, the arrow and status are all hidden, so only
                // cancel (when LOGGED) and the picture stay tappable.
                itemView.findViewById<ImageButton>(R.id.btn_info).visibility = View.GONE
                itemView.findViewById<Button>(R.id.btn_esc).visibility = View.GONE
                itemView.findViewById<LottieAnimationView>(R.id.right_icon).visibility = View.GONE
                itemView.findViewById<Button>(R.id.btn_status).visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.tag_job_no).text = "Complaint No"
                itemView.findViewById<TextView>(R.id.tv_no).text = myComplaint.getREQCOMPNO()
                // The looping arrow animation is loaded from the swipe_right_arrows.json asset and
                // restarted on every bind.
                itemView.findViewById<LottieAnimationView>(R.id.right_icon).apply {
                    setAnimation("swipe_right_arrows.json")
                    loop(true)
                    playAnimation()
                    visibility = View.VISIBLE
                }

                itemView.findViewById<Button>(R.id.btn_status).visibility = View.VISIBLE

                // Info and escalation are offered for attended complaints only while getDays is within 0..15
                if(myComplaint.getCOMPLIANCEDATE().trim().length>0 && myComplaint.getSTADESC()=="ATTENDED"){
                    val days=Util.getDays(myComplaint.getCOMPLIANCEDATE())
                    // For example, a days value of 0 or 15 keeps info and escalation visible,
                    // while -1 or 16 hides them.
                    if (days<0 || 15<days)
                    {
                        itemView.findViewById<ImageButton>(R.id.btn_info).visibility = View.GONE
                        itemView.findViewById<Button>(R.id.btn_esc).visibility = View.GONE
                    }
                    else{
                        itemView.findViewById<ImageButton>(R.id.btn_info).visibility = View.VISIBLE
                        itemView.findViewById<Button>(R.id.btn_esc).visibility = View.VISIBLE
                    }
                }
                else{
                    // A blank compliance date, or any status other than "ATTENDED", hides both
                    // buttons.
                    itemView.findViewById<ImageButton>(R.id.btn_info).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.btn_esc).visibility = View.GONE
                }


            }


            // A path that is blank after trimming, or is the literal text "null", hides the image
            // instead of loading it. Otherwise Picasso loads it into the view asynchronously.
            val path = myComplaint.getPICPATH().trim().toString()
            if (path.isNotEmpty() && path != "null") {
                itemView.findViewById<ImageView>(R.id.image_complaint).visibility = View.VISIBLE
                Picasso.get()
                    .load(path)
                    .into(itemView.findViewById<ImageView>(R.id.image_complaint))
            } else {
                itemView.findViewById<ImageView>(R.id.image_complaint).visibility = View.GONE

            }


            itemView.findViewById<TextView>(R.id.tv_req_date).text = myComplaint.getCOMPDATE()
            itemView.findViewById<TextView>(R.id.tv_status).text = myComplaint.getSTADESC()
            itemView.findViewById<TextView>(R.id.tv_duration).text = myComplaint.getSLG()
            itemView.findViewById<TextView>(R.id.tv_exp_com_date).text =
                myComplaint.getCOMPLIANCEDATE()
            itemView.findViewById<TextView>(R.id.tv_remark).text = myComplaint.getCUSTREMARK()

            // The field is cleared first so a recycled row never keeps the previous record's
            // feedback. It is filled only when the value is non-empty and not the text "null".
            itemView.findViewById<TextView>(R.id.tv_feedback).text = ""
            if (!myComplaint.getFEEDDESC().isNullOrEmpty()) {
                if (myComplaint.getFEEDDESC() != "null") {
                    itemView.findViewById<TextView>(R.id.tv_feedback).text =
                        myComplaint.getFEEDDESC()
                }
            }
            // Clearing and the same empty-or-"null" check apply to the department remark.
            itemView.findViewById<TextView>(R.id.tv_jus_rem).text = ""
            if (!myComplaint.getDEPT_REMARK().isNullOrEmpty()) {
                if (myComplaint.getDEPT_REMARK() != "null") {
                    itemView.findViewById<TextView>(R.id.tv_jus_rem).text =
                        myComplaint.getDEPT_REMARK()
                }

            }

            // Clearing and the same empty-or-"null" check apply to the department name.
            itemView.findViewById<TextView>(R.id.tv_department_name).text = ""
            if (!myComplaint.getDEPT_DESC().isNullOrEmpty()) {
                if (myComplaint.getDEPT_DESC() != "null") {
                    itemView.findViewById<TextView>(R.id.tv_department_name).text =
                        myComplaint.getDEPT_DESC()
                }
            }


        }

    }

    /**
     * The record and the tapped view together identify both the complaint and the action
     * requested.
     */
    interface OnComplaintClick {
        fun OnClick(model: ModelMyComplaint, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : Holder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_complaint_status, parent, false
        )
        return Holder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The record is looked up by adapter position, so the list must not shrink between the
        // count check and binding.
        holder.bind(list[position])
    }
}
