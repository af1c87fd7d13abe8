/*
 * Lists a user's complaints in one of two modes, chosen by an int intent extra. Mode 1 loads
 * complaints awaiting feedback into a feedback adapter. Any other value shows a month spinner
 * whose selection loads complaint status into a recent-complaint adapter. Both loaders read the
 * user's number and connection from SharedPrefManager, enqueue an Odisha API call and fill the
 * adapter in the callback. After a dialog is dismissed, onDismiss either closes the screen, once
 * no feedback is pending, or reloads the feedback list.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.FullImage
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.adapters.MyComplaintAdapterFeedbackOd
import com.pelvanix.zimmedaarnagrik.odisha.adapters.MyComplaintAdapterOd
import com.pelvanix.zimmedaarnagrik.odisha.fragments.FeedBackDialogOd
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintStatus
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import kotlinx.android.synthetic.main.activity_my_complaint_status.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acting as the dismiss listener lets onDismiss choose between leaving the screen and reloading
 * the feedback list after a dialog closes.
 */
class ComplaintActivityOd : AppCompatActivity(), DialogInterface.OnDismissListener {

    private lateinit var behavior: BottomSheetBehavior<View>
    val TAG = "MyComplaintActivity"
    lateinit var recentComplaintAdapter: MyComplaintAdapterOd
    private var complaintAdapter: MyComplaintAdapterFeedbackOd? = null
    /**
     * 1 selects feedback mode; any other value, including the default 0 when the extra is absent,
     * selects status mode.
     */
    var type = 0
    /**
     * Set only in showNoFeedbackPendingDialog and never reset, so once true every later dismissal
     * closes the activity.
     */
    private var noFeedback = false
    /**
     * Holds the last feedback row that was clicked.
     */
    private var modelMyComplaint: ModelComplaintStatus? = null
    /**
     * The latest status request; status callbacks compare their own call against it and return
     * early when a newer request has replaced it.
     */
    private var complaintCall: Call<NetworkResponse<*>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_complaint_status)

        type = intent.getIntExtra("com.pelvanix.zimmedaarnagrik", 0)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Only clicks on the image preview act; clicks on any other view in a status row are
        // ignored.
        recentComplaintAdapter = MyComplaintAdapterOd(arrayListOf(),
            object : MyComplaintAdapterOd.OnComplaintClick {
                override fun OnClick(model: ModelComplaintStatus, view: View) {
                    if (view.id == R.id.img_preview) {
                        startActivity(Intent(this@ComplaintActivityOd, FullImage::class.java).apply {
                            // The image path travels under the same extra key this activity reads
                            // its mode from.
                            putExtra("com.pelvanix.zimmedaarnagrik", model.piCPATH)
                        })
                    }
                }

            })
        complaintAdapter = MyComplaintAdapterFeedbackOd()
        val lLayout = LinearLayoutManager(this)
        rv_list.layoutManager = lLayout

        tv_title.text = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one")
        behavior = BottomSheetBehavior.from(bottom_sheet_escalate)

        // The clicked status is stored before the view check, so it is recorded for any clicked
        // view in the row, not only the review button.
        complaintAdapter!!.setOnClickItem(object : MyComplaintAdapterFeedbackOd.OnClickItem {
            override fun onItemClick(status: ModelComplaintStatus, position: Int, view: View) {
                modelMyComplaint = status
                if (view.id == R.id.btn_rev) {
                    val transaction = supportFragmentManager.beginTransaction()
                    // The review dialog receives the complaint number, date, job description,
                    // financial year, department code and address of the tapped row.
                    val feedBackDialog = FeedBackDialogOd.newInstance(status.reQCOMPNO,
                        status.comPDATE,
                        status.joBDESC, status.reQFINYR, status.reQDEPTCODE, status.req_address)
                    feedBackDialog.show(transaction, "review")
                }

            }
        })

        // Feedback mode loads once here. Status mode makes no direct call; the first load comes
        // from the spinner reporting its initial selection to the listener below.
        if (type == 1) {
            spin_month.visibility = View.GONE
            getFeedbackComplaint()
            rv_list.adapter = complaintAdapter
        } else {
            rv_list.adapter = recentComplaintAdapter
            spin_month.visibility = View.VISIBLE
            val data = arrayListOf<String>()
            data.add("Last One Month")
            data.add("Last Three Month")
            data.add("Last Six Month")
            data.add("Last One Year")
            val ad = ArrayAdapter(this, R.layout.item_spinner_white, data)
            ad.setDropDownViewResource(R.layout.item_spinner_white_dropdown)
            spin_month.adapter = ad

            // Spinner position maps to the number of months passed to the API
            spin_month.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // For example, choosing "Last Six Month" (position 2) requests "6", and "Last
                    // One Year" (position 3) requests "12".
                    when (position) {
                        0 -> {
                            getMyComplaint("1")
                        }
                        1 -> {
                            getMyComplaint("3")
                        }

                        2 -> {
                            getMyComplaint("6")
                        }
                        3 -> {
                            getMyComplaint("12")
                        }

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
    }

    /**
     * Clears the list and shows progress before the request, so old rows never stay visible during
     * a reload. The user's number and connection are asserted non-null and throw if missing.
     */
    private fun getMyComplaint(numOfMonth: String) {
        progress_loading.visibility = View.VISIBLE
        recentComplaintAdapter.clear()
        val userInfo = SharedPrefManager(this).userInfo

        Log.d(
            TAG,
            "getMyComplaint: ${userInfo.cusTPNO!!}, $numOfMonth, ${userInfo.connection!!}"
        )

        // The cast lets the request be stored in complaintCall, which the callbacks below compare
        // against.
        val complaintRequest = RestManager().getOdishaApi().getComplaintStatus(
            userInfo.cusTPNO!!,
            numOfMonth,
            userInfo.connection!!
        ) as Call<NetworkResponse<*>>
        complaintCall = complaintRequest
        complaintRequest.enqueue(object : Callback<NetworkResponse<*>> {
            override fun onResponse(
                call: Call<NetworkResponse<*>>,
                response: Response<NetworkResponse<*>>
            ) {
                // Example: selecting one month and then twelve starts two calls. If the one-month
                // reply arrives late, it no longer matches complaintCall and is dropped, so it
                // neither hides the progress bar nor adds rows.
                if (complaintRequest !== complaintCall) return
                progress_loading.visibility = View.GONE
                Log.d(TAG, "onResponse: ${response.message()}")
                Log.d(TAG, "onResponse body: ${response.body()}")


                if (response.isSuccessful) {
                    val networkResponse: NetworkResponse<*>? = response.body()
                    // A null body or a server-side failure flag leaves the list empty, and no
                    // message is shown.
                    if (networkResponse != null && networkResponse.isSuccessful) {
                        // The untyped payload is cast to a list of ModelComplaintStatus, and each
                        // entry is logged and appended one at a time.
                        val listComplaint = networkResponse.data!! as List<ModelComplaintStatus>
                        for (mCom in listComplaint) {
                            Log.d(TAG, "Data: ${Gson().toJson(mCom)}")
                            recentComplaintAdapter.addItem(mCom)
                        }

                    }

                }

            }

            override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                if (complaintRequest !== complaintCall) return
                progress_loading.visibility = View.GONE
                Log.d(TAG, "onFailure: ${t.message}")

            }
        })

    }

    /**
     * onDismiss calls this method again, so the adapter is cleared first to stop the same rows
     * from being added twice. It has no stale-request check, unlike getMyComplaint.
     */
    private fun getFeedbackComplaint() {
        progress_loading.visibility = View.VISIBLE
        complaintAdapter!!.clearData()
        val userInfo = SharedPrefManager(this).userInfo
        val networkCall = RestManager().getOdishaApi()
            .getFeedbackStatus(userInfo.cusTPNO!!, userInfo.connection!!)
        Log.d(TAG, "getMyComplaint: ${userInfo.cusTPNO!!}, ${userInfo.connection!!}")
        networkCall.enqueue(object :
            Callback<NetworkResponse<List<ModelComplaintStatus>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelComplaintStatus>>>,
                response: Response<NetworkResponse<List<ModelComplaintStatus>>>
            ) {
                progress_loading.visibility = View.GONE
                Log.d(TAG, "onResponse: ${response.message()}")
                if (response.isSuccessful) {
                    val networkResponse: NetworkResponse<List<ModelComplaintStatus>>? = response.body()
                    Log.d(TAG, "onResponse: $networkResponse")
                    if (networkResponse != null) {
                        // A successful response with the success flag set fills the list. The same
                        // response with the flag cleared is treated as having nothing left to
                        // review.
                        if (networkResponse.isSuccessful) {
                            val listComplaint: List<ModelComplaintStatus> = networkResponse.data!!

                            listComplaint.forEach {
                                complaintAdapter!!.addData(it)
                            }
                        } else {
                            // After this dialog is dismissed, onDismiss sees noFeedback and closes
                            // the activity.
                            showNoFeedbackPendingDialog()
                        }

                    }

                }

            }

            override fun onFailure(
                call: Call<NetworkResponse<List<ModelComplaintStatus>>>,
                t: Throwable
            ) {
                // On failure only the progress bar is hidden, and the cleared list stays empty.
                progress_loading.visibility = View.GONE
                Log.d(TAG, "onFailure: ${t.message}")

            }
        })
    }

    private fun showNoFeedbackPendingDialog() {
        // The flag is set before the dialog is shown, so it is already true by the time onDismiss
        // runs.
        noFeedback = true
        val transaction = supportFragmentManager.beginTransaction()
        val feedbackDialog = ChatDialog.newInstance("feedback")
        feedbackDialog.show(transaction, "feedback")

    }

    /**
     * Any dismissal while noFeedback is false, such as closing a review dialog, fetches the
     * feedback list again from the server.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        Log.d(TAG, "onDismiss: from activity")
        if (noFeedback) {
            onBackPressed()
        } else {
            getFeedbackComplaint()
        }
    }
}
