/*
 * Shows the signed-in user's complaints in one of two modes, chosen by an int intent extra. Mode 1
 * loads complaints awaiting feedback into MyComplaintAdapter; any other value loads recent
 * complaints into RecentComplaintAdapter for a period picked in a spinner. Both loaders fetch a
 * JSON string through RestManager, parse it with Util.convertIntoJSONArray into ModelMyComplaint
 * rows, and show and hide the shared progress_loading view. Row clicks open dialogs or activities,
 * cancel a complaint and reload, or select a complaint for the escalation bottom sheet, which
 * mails its form through SendMailTask. The activity's dismiss callback either leaves the screen or
 * reloads the feedback list.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.MyComplaintAdapter
import com.pelvanix.zimmedaarnagrik.adapter.RecentComplaintAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.fragment.ChatDialog
import com.pelvanix.zimmedaarnagrik.fragment.EscalateDialog
import com.pelvanix.zimmedaarnagrik.fragment.FeedBackDialog
import com.pelvanix.zimmedaarnagrik.fragment.InfoDialog
import com.pelvanix.zimmedaarnagrik.models.ModelEscalate
import com.pelvanix.zimmedaarnagrik.models.ModelMyComplaint
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SendMailTask
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_complaint_status.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as a DialogInterface.OnDismissListener, so dismissals routed to it drive the
 * reload-or-leave logic in onDismiss.
 */
class MyComplaintActivity: AppCompatActivity(), DialogInterface.OnDismissListener {

    val TAG = "MyComplaintActivity"

    /**
     * Feedback-mode adapter; created in onCreate and used with !! afterwards, so it must not be
     * read before onCreate.
     */
    private var complaintAdapter: MyComplaintAdapter? = null
    /**
     * Behavior of the escalation bottom sheet; its state also controls whether view_blur is shown.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Complaint last clicked in the feedback list; escalate reads it with !!, and the escalate
     * button does nothing while it is null.
     */
    private var modelMyComplaint: ModelMyComplaint? = null
    /**
     * Latest recent-complaints request, kept so a new period selection can cancel a request that
     * is still running.
     */
    private var complaintCall: Call<String>? = null

    /**
     * Assigned at the start of onCreate, before any callback that uses it can run.
     */
    lateinit var recentComplaintAdapter: RecentComplaintAdapter
    /**
     * Display mode read from the intent; 1 selects the feedback list, and any other value,
     * including the default 0, selects the recent list.
     */
    var type:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_complaint_status)

        // A missing extra yields 0, which falls through to the recent-complaints mode.
        type = intent.getIntExtra("com.pelvanix.zimmedaarnagrik",0)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        recentComplaintAdapter = RecentComplaintAdapter(ArrayList<ModelMyComplaint>(),object :
            RecentComplaintAdapter.OnComplaintClick {
            // The recent list routes clicks by view id. btn_cancel opens the cancel
            // confirmation, btn_esc opens the escalation dialog, and btn_info shows the info
            // text.
            override fun OnClick(complaint: ModelMyComplaint, view: View) {
                when(view.id) {
                    R.id.btn_cancel -> cancelComplaintConfirmation(complaint)
                    R.id.btn_info -> showDesc()
                    R.id.btn_esc -> {

                        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                        // The escalation dialog receives the complaint's identifiers, department,
                        // section and zone codes, and dates; the empty string fills its third
                        // argument.
                        EscalateDialog.newInstance(complaint.reqcompno, complaint.finyear,"",complaint.jobdesc,complaint.reQ_DEPT_CODE, complaint.reQ_SEC_CD, complaint.reQ_ZONE_CD, complaint.compdate, complaint.compliancedate)
                            .show(ft, "Escalate")
                    }
                    R.id.image_complaint -> {
                        // Opens the complaint photo full screen, passing picpath under the shared
                        // extra key.
                        val intent = Intent(this@MyComplaintActivity, FullImage::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", complaint.picpath)
                        startActivity(intent)
                    }
                    R.id.btn_status -> {
                        // Passes the whole complaint as Serializable, which requires
                        // ModelMyComplaint to implement Serializable or the cast throws.
                        val intent = Intent(applicationContext, ComplainDetail::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", complaint as Serializable)
                        startActivity(intent)
                    }
                }
            }

        })
        complaintAdapter = MyComplaintAdapter(type)
        rv_list.layoutManager = LinearLayoutManager(this)
        // The screen title comes from a second string extra; a missing extra gives null.
        tv_title.setText(intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one"))
        behavior = BottomSheetBehavior.from(bottom_sheet_escalate)

        complaintAdapter!!.setOnClickItem(object : MyComplaintAdapter.OnClickItem {
            override fun onItemClick(complaint: ModelMyComplaint, clickPos: Int, view: View) {
                // Stores the clicked complaint first, so a later escalate press acts on the row
                // most recently clicked in this list.
                modelMyComplaint = complaint
                when (view.id) {
                    R.id.btn_deptRemark -> {
                        showDesc()
                    }
                    R.id.btn_rev -> {
                        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                        // Opens the feedback dialog for this complaint; its dismissal reaches
                        // onDismiss, which reloads the list while feedback is still pending.
                        FeedBackDialog.newInstance(complaint.reqcompno,complaint.compdate,complaint.jobdesc,complaint.finyear,complaint.reQ_DEPT_CODE)
                            .show(ft, "review")
                    }
                }
            }
        })

        behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every state other than collapsed, including dragging and settling, shows the
                // blur overlay behind the sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Log.d(TAG, "Collapsed")
                    view_blur.visibility = View.GONE
                } else {
                    view_blur.visibility = View.VISIBLE
                    Log.d(TAG, "expanded")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Tapping the overlay collapses the sheet, and the callback above then hides the overlay
        // again.
        view_blur.setOnClickListener { behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED }

        btn_escalate.setOnClickListener { if(modelMyComplaint!=null) { escalate()} }

        // type 1 lists complaints awaiting feedback; otherwise recent complaints filtered by period
        if(type ==1) {
            // The period filter has no meaning for the feedback list, so it is hidden and the list
            // loads at once.
            spin_month.visibility = View.GONE
            getMyComplaintForFeedback()
            rv_list.adapter = complaintAdapter
        } else {
            rv_list.adapter = recentComplaintAdapter
            spin_month.visibility = View.VISIBLE
            val temp = ArrayList<String>()
            temp.add("Last One Month")
            temp.add("Last Three Month")
            temp.add("Last Six Month")
            temp.add("Last One Year")
            // Item positions 0 to 3 line up with the month counts sent in onItemSelected and in
            // the reload after a cancel.
            val adapter_1 =
                ArrayAdapter(this, R.layout.item_spinner_white, temp)
            adapter_1.setDropDownViewResource(R.layout.item_spinner_white_dropdown)
            spin_month.adapter = adapter_1

            spin_month.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Maps the spinner position to the months argument, for example position 2
                    // sends "6". Android reports the initial selection of position 0 once the
                    // spinner is laid out, so the first load also goes through here.
                    when(position) {
                        0 -> getMyComplaint("1")
                        1 -> getMyComplaint("3")
                        2 -> getMyComplaint("6")
                        3 -> getMyComplaint("12")
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    private fun cancelComplaintConfirmation(complaint: ModelMyComplaint) {
        val builder = AlertDialog.Builder(this@MyComplaintActivity)
        builder.setTitle(complaint.jobdesc)
        builder.setMessage("Are you sure you want to cancel this complaint")
        // Only the positive button triggers the network cancel; the negative button just lets the
        // dialog close.
        builder.setPositiveButton("Yes") { dialog, which ->
            cancelComplaint(complaint)
            dialog.dismiss()
        }
        builder.setNegativeButton("No") { dialog, which ->
        }
        builder.show()
    }

    private fun cancelComplaint(complaint: ModelMyComplaint) {
        // User id and user type are read from SharedPrefManager and sent with every cancel
        // request.
        val userId = SharedPrefManager(this@MyComplaintActivity).userid
        val userType = SharedPrefManager(this@MyComplaintActivity).useR_TYPE
        // Fall back to the ticket number when no request complaint number is present
        var COMPNO = complaint.reqcompno
        // The trim means a blank value such as "  " also counts as empty, so ticketno is sent in
        // its place.
        if(COMPNO.trim().isEmpty()) {
            COMPNO = complaint.ticketno
        } else {
            COMPNO = complaint.reqcompno
        }
        val call = RestManager().getApiInterface()
            .cancelComplaint(
                userId,
                COMPNO,
                complaint.finyear,
                userType,
                complaint.reQ_DEPT_CODE
            )
        // The loader is shown here and hidden on every failure path; on success the reload that
        // follows hides it.
        progress_loading.visibility = View.VISIBLE
        call.enqueue(object : Callback<NetworkResponse<String>> {
            override fun onResponse(call: Call<NetworkResponse<String>>, response: Response<NetworkResponse<String>>) {
                Log.d(TAG, "cancelComplaint onResponse: ${response.message()}")
                if(response.isSuccessful && response.body()!=null) {
                    val obj = response.body()!!
                    // The server reports the outcome in flag; a false flag only hides the loader
                    // and shows no message.
                    if(obj.flag) {
                        Toast.makeText(applicationContext,"Cancelled successfully",Toast.LENGTH_SHORT).show()
                        // After a successful cancel the list is reloaded with the period selected
                        // in the spinner. The loader stays visible until that reload's callback hides it.
                        getMyComplaint(arrayOf("1", "3", "6", "12")[spin_month.selectedItemPosition])
                    } else {
                        progress_loading.visibility = View.GONE
                    }
                } else {
                    progress_loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                progress_loading.visibility  = View.GONE
            }
        })
    }

    /**
     * Both the info button and the department-remark button open this dialog with the same
     * escalation text from resources.
     */
    private fun showDesc() {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val strResID = resources.getString(R.string.dear_customer_you_can_escalate)
        InfoDialog.newInstance("Escalate",strResID)
            .show(ft, "Info")
    }

    /**
     * Null or empty input is rejected before Android's EMAIL_ADDRESS pattern is applied.
     */
    private fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Set once the server reports no pending feedback; from then on, onDismiss closes the screen
     * instead of reloading.
     */
    var noFeedback = false

    /**
     * Validates the sheet's email and remark, builds a text body from the selected complaint and
     * the inputs, clears the form, collapses the sheet and hands the subject and body to
     * SendMailTask.
     */
    private fun escalate() {
        val customerEmail = et_email.text.toString().trim()
        val remark = et_remark.text.toString().trim()

        val userId = SharedPrefManager(applicationContext).userid

        // Email is checked before the remark, and each failed check returns with the inputs
        // untouched so the user can correct them.
        if (!isValidEmail(customerEmail)) {
            Toast.makeText(applicationContext,"Enter valid email",Toast.LENGTH_SHORT).show()
            return
        }

        if (remark.isEmpty()) {
            Toast.makeText(applicationContext,"Enter your remark",Toast.LENGTH_SHORT).show()
            return
        }

        val modelEscalate = ModelEscalate(
            modelMyComplaint!!.reqcompno,
            modelMyComplaint!!.finyear,
            modelMyComplaint!!.jobdesc,
            customerEmail,
            userId,
            remark
        )
        // This JSON copy of the escalation fields is only written to the log at the end of the
        // method.
        val jsonObject = JSONObject()
        jsonObject.put("CompNo", modelMyComplaint!!.reqcompno)
        jsonObject.put("FinYear", modelMyComplaint!!.finyear)
        jsonObject.put("JobDesc", modelMyComplaint!!.jobdesc)
        jsonObject.put("CustomerMail", customerEmail)
        jsonObject.put("UserID", userId)
        jsonObject.put("Remarks", remark)

        // One "label : value" line per field, for example "Complain No : " followed by reqcompno,
        // then financial year, job description, email, user id and remarks.
        val msg = "Complain No : " + modelMyComplaint!!.reqcompno +
                "\nFinancial Year : " + modelMyComplaint!!.finyear +
                "\nJob Description : " + modelMyComplaint!!.jobdesc +
                "\nConsumer Email : " + customerEmail +
                "\nUser ID : " + userId +
                "\nRemarks : " + remark

        // The fields are cleared and the sheet collapsed before the mail task starts.
        et_email.setText("")
        et_remark.setText("")


        behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        SendMailTask(this@MyComplaintActivity).execute("Complain Escalate", msg)
        Log.d(TAG, "Data : $jsonObject")
    }

    /**
     * Clears the feedback list, then refills it from the feedback endpoint for the stored user id.
     */
    private fun getMyComplaintForFeedback() {
        progress_loading.visibility = View.VISIBLE
        // Clearing before the request means an empty or failed response leaves the list empty.
        complaintAdapter!!.clearData()
        val userId = SharedPrefManager(this@MyComplaintActivity).userid
        val api = RestManager()
        api.getService().getComplaintsForFeedback(userId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The loader is hidden first on every response, whatever the body turns out to be.
                progress_loading.visibility = View.GONE
                if (response.isSuccessful) {
                    val str = response.body()
                    Log.d(TAG, "Success $str")
                    // An empty or null body adds nothing; the body "0" means no complaints await
                    // feedback.
                    if(str.isNullOrEmpty()) {
                    } else if(str == "0") {
                        showNoFeedbackPendingDialog()
                    } else {
                        try {
                            Log.d(TAG, "Response : ${response.body()}")
                            Log.d(TAG, "Response Array: ${Util.convertIntoJSONArray(response.body())}")
                            val resArray = Util.convertIntoJSONArray(response.body())
                            Log.d(TAG, "Size: ${resArray.length()}")
                            // JSONObject.getString throws when a key is missing, so one incomplete
                            // entry ends the loop in the catch below; rows added before it stay in
                            // the list.
                            if (resArray != null && resArray.length() > 0) {
                                for (a in 0 until resArray.length()) {
                                    val complain = resArray.getJSONObject(a)
                                    // The feedback endpoint's rows get empty strings for zone
                                    // code, section code and the final field, where the recent
                                    // endpoint supplies REQ_ZONE_CD, REQ_SEC_CD and DEPT_DESC.
                                    val modelMyComplaint = ModelMyComplaint(
                                        complain.getString("REQ_COMP_NO"),
                                        complain.getString("COMP_DATE"),
                                        complain.getString("NEW_COMP_DATE"),
                                        complain.getString("COMPLIANCE_DATE"),
                                        complain.getString("TICKET_NO"),
                                        complain.getString("JOB_DESC"),
                                        complain.getString("CLOSE_DT"),
                                        complain.getString("SLG"),
                                        complain.getString("STA_DESC"),
                                        complain.getString("FEED_DESC"),
                                        complain.getString("PIC_PATH"),
                                        complain.getString("FIN_YEAR"),
                                        complain.getString("CUST_REMARK"),
                                        complain.getString("STATUS_REMARKS"),
                                        complain.getString("REPLY"),
                                    "",
                                    "",
                                        complain.getString("REQ_DEPT_CODE"),
                                    complain.getString("DEPT_REMARK"),
                                    "")
                                    complaintAdapter!!.addData(modelMyComplaint)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                progress_loading.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Loads recent complaints for the given number of months, replacing the list's contents.
     */
    private fun getMyComplaint(numOfMonth: String) {
        progress_loading.visibility = View.VISIBLE
        // The list is emptied and redrawn right away, so stale rows from the previous period do
        // not stay on screen while the request runs.
        recentComplaintAdapter.list.clear(); recentComplaintAdapter.notifyDataSetChanged()
        val userId = SharedPrefManager(this@MyComplaintActivity).userid
        val api = RestManager()
        // Cancels any request still in flight, so a slower reply for an earlier period cannot
        // append its rows after the newer selection's rows.
        complaintCall?.cancel()
        val newCall = api.getService().getMyComplaint(userId, numOfMonth)
        complaintCall = newCall
        newCall.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress_loading.visibility = View.GONE
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        Log.d(TAG, "Response Array: ${Util.convertIntoJSONArray(response.body())}")
                        val resArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "Size: ${resArray.length()}")
                        // Each JSON entry becomes one row in response order; a missing key ends
                        // the parse as in the feedback loader.
                        if (resArray != null && resArray.length() > 0) {
                            for (a in 0 until resArray.length()) {
                                val complain = resArray.getJSONObject(a)
                                val modelMyComplaint = ModelMyComplaint(
                                    complain.getString("REQ_COMP_NO"),
                                    complain.getString("COMP_DATE"),
                                    complain.getString("NEW_COMP_DATE"),
                                    complain.getString("COMPLIANCE_DATE"),
                                    complain.getString("TICKET_NO"),
                                    complain.getString("JOB_DESC"),
                                    complain.getString("CLOSE_DT"),
                                    complain.getString("SLG"),
                                    complain.getString("STA_DESC"),
                                    complain.getString("FEED_DESC"),
                                    complain.getString("PIC_PATH"),
                                    complain.getString("FIN_YEAR"),
                                    complain.getString("CUST_REMARK"),
                                    complain.getString("STATUS_REMARKS"),
                                    complain.getString("REPLY"),
                                    complain.getString("REQ_ZONE_CD"),
                                    complain.getString("REQ_SEC_CD"),
                                    complain.getString("REQ_DEPT_CODE"),
                                    complain.getString("DEPT_REMARK"),
                                    complain.getString("DEPT_DESC")
                                )
                                recentComplaintAdapter.addItem(modelMyComplaint)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A cancelled call returns without hiding the loader, because the request that
                // replaced it now owns the loader and will hide it.
                if (call.isCanceled) return
                Log.d(TAG, "onFailure")
                progress_loading.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Records that nothing awaits feedback before showing the dialog, so that dismissing it leaves
     * the screen.
     */
    private fun showNoFeedbackPendingDialog() {
        noFeedback = true
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        ChatDialog.newInstance("feedback").show(ft, "feedback")
    }

    /**
     * While feedback is still pending, any dismissal reported here reloads the feedback list, for
     * example after the review dialog closes. Once showNoFeedbackPendingDialog has run, the next
     * dismissal triggers back navigation instead.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        if(noFeedback) {
            onBackPressed()
        } else {
            getMyComplaintForFeedback()
        }
    }
}
