/*
 * Shows the progress timeline of one complaint. onCreate takes a ModelMyComplaint from the intent
 * and, when its complaint number is not blank, get() asks the server for details through Retrofit.
 * The async callback parses the body into a JSON array and passes its first object to setData,
 * which builds six StepAdapter items in a fixed order and attaches them to the timeline. Clicks on
 * those items come back through the adapter's onClick to showDesc or feedback, and each of those
 * opens a dialog fragment. The model field set in onCreate is also read by the click handler, so
 * it must be assigned before get() is called.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.StepAdapter
import com.pelvanix.zimmedaarnagrik.fragment.FeedBackDialog
import com.pelvanix.zimmedaarnagrik.fragment.InfoDialog
import com.pelvanix.zimmedaarnagrik.models.ModelMyComplaint
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.Constant
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import kotlinx.android.synthetic.main.activity_complaint_details.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplainDetail : AppCompatActivity() {
    val TAG = "ComplainDetail"
    var model: ModelMyComplaint? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_details)
        toolbar.title = "Current Complain Status"
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        btn_esc.visibility = View.GONE
        // The cast is to a non-null type, so the intent must carry a ModelMyComplaint under this
        // key, or onCreate throws.
        model = intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as ModelMyComplaint
        val compNo = model!!.reqcompno
        // Only the trimmed number is checked, so a value such as "  " counts as empty and closes
        // the screen without a request.
        if (compNo.trim().isNotEmpty()) {
            get(model!!.reqcompno, model!!.finyear, model!!.reQ_DEPT_CODE)
            val comp = Constant.REFERENCE.comp
        } else {
            onBackPressed()
        }
    }

    /**
     * Passes five fields of the complaint to the feedback dialog, which is shown under the tag
     * "review".
     */
    private fun feedback(model: ModelMyComplaint) {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        FeedBackDialog.newInstance(
            model.reqcompno,
            model.compdate,
            model.jobdesc,
            model.finyear,
            model.reQ_DEPT_CODE
        )
            .show(ft, "review")
    }

    /**
     * Sets the complaint number header at once, before the response arrives, then sends the three
     * arguments together with the user id and user type stored in SharedPrefManager.
     */
    private fun get(compNo: String, finYear: String, deptCode: String) {
        val no = "Complaint No : $compNo"
        tag_complain_no.text = no
        val userid = SharedPrefManager(this).userid
        val userType = SharedPrefManager(this).useR_TYPE

        Log.d(TAG, "get: $compNo, $finYear, $deptCode, $userid, $userType")
        val call = RestManager().service.getComplainDetails(
            compNo,
            finYear,
            userid,
            userType,
            deptCode
        )
        Log.d(TAG, "Parameter : $compNo, $finYear")
        call.enqueue(object : Callback<String?> {
            // Only an HTTP success is parsed. Any exception is caught and printed, and the
            // timeline stays empty. That covers a body that is not an array, an empty array, or a
            // key that setData cannot find.
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        val array = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "Array: $array")
                        setData(array.getJSONObject(0))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * JSONObject.getString throws when a key is missing. SCHEDULED_DATE is the only field whose
     * failure is caught here; any other missing key aborts the whole timeline in the caller's
     * catch.
     */
    private fun setData(jsonObject: JSONObject) {
        val compDate = jsonObject.getString("COMP_DATE")
        val compActionDate = jsonObject.getString("COMPLIANCE_DATE")
        val currentStatus = jsonObject.getString("CURRENT_STATUS")
        var schedule_date = ""
        // A JSON null comes back from getString as the text "null". Both that value and a missing
        // key leave the scheduled date as an empty string.
        try {
            val temp = jsonObject.getString("SCHEDULED_DATE")
            if (temp != "null") schedule_date = temp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val assign_reassign_date = jsonObject.getString("ASSIGN_REASSIGN_DATE")
        val vend_action_date = jsonObject.getString("VEND_ACTION_DATE")
        val dept_action_date = jsonObject.getString("DEPT_ACTION_DATE")
        val feedback_date = jsonObject.getString("FEEDBACK_TAKEN")
        val step1 = jsonObject.getString("STEG_0_STATUS")
        val step2 = jsonObject.getString("STEG_1_STATUS")
        val step3 = jsonObject.getString("STEG_2_STATUS")
        val step4 = jsonObject.getString("STEG_3_STATUS")
        val step5 = jsonObject.getString("STEG_4_STATUS")
        val step6 = jsonObject.getString("STEG_5_STATUS")
        // Each item's first argument is true only where its index equals this value. For example,
        // CURRENT_STEG 2 marks "Complaint Scheduled", the third item.
        val current_step = jsonObject.getInt("CURRENT_STEG")
        val vendor = jsonObject.getString("VENDOR")
        val itemList: MutableList<StepAdapter.MyItem> = ArrayList()
        // Adds the compliance date to the subtitle only when the server sent a non-empty one.
        if (compActionDate.isNotEmpty()) {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 0, compDate,
                    "Complaint logged", "Compliance date is $compActionDate", false, false
                )
            )
        } else {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 0, compDate,
                    "Complaint logged", "", false, false
                )
            )
        }
        // With a non-empty status, the subtitle reads " <status> to Vendor <vendor>", including
        // the leading space.
        if (step2.isNotEmpty()) {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 1, assign_reassign_date,
                    "Complaint Assigned For Execution", " $step2 to Vendor $vendor", false, false
                )
            )
        } else {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 1, assign_reassign_date,
                    "Complaint Assigned For Execution", "", false, false
                )
            )
        }
        itemList.add(
            StepAdapter.MyItem(
                current_step == 2, schedule_date, "Complaint Scheduled",
                step3, false, false
            )
        )
        itemList.add(
            StepAdapter.MyItem(
                current_step == 3, vend_action_date, "First Level Action By Vendor",
                step4, false, false
            )
        )
        itemList.add(
            StepAdapter.MyItem(
                current_step == 4, dept_action_date, "Final Closure By Department",
                step5, false, false
            )
        )

        // The feedback step is actionable unless feedback was already taken or no status exists
        if (current_step == 4 && step5 == "Attended") {
            // This branch passes true as the fifth argument whatever step6 holds. For example,
            // CURRENT_STEG 4 with step5 "Attended" and step6 "Feedback Taken" still gets true.
            // Outside this case, step6 "Pending" reaches the last branch and also gets true.
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 5, "",
                    "Feedback Status", step6, true, false
                )
            )
        } else if (step6 == "Feedback Taken" || step6.isEmpty()) {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 5, "",
                    "Feedback Status", step6, false, false
                )
            )
        } else {
            itemList.add(
                StepAdapter.MyItem(
                    current_step == 5, "",
                    "Feedback Status", step6, true, false
                )
            )
        }
        val adapter =
            StepAdapter(itemList, object : StepAdapter.onClick {
                // Positions follow the order the items were added, counting from 0, so 3 is the
                // vendor action item and 4 is the department closure item. A tv_desc click on any
                // other position does nothing.
                override fun onStepClick(view: View, pos: Int) {
                    Log.d("onStepClick", "Clicked $pos")
                    if ((view.id == R.id.tv_desc)) {
                        if (pos == 3) showDesc(
                            "Vendor Action",
                            "brief description about vendor action"
                        ) else if (pos == 4) showDesc(
                            "Department Action",
                            "brief description about department action"
                        )
                    } else if ((view.id == R.id.btn_feedback)) {
                        // Uses the model taken from the intent in onCreate, not data from the
                        // server response.
                        feedback(model!!)
                    }
                }

            })
        // Every call to setData builds a fresh list and adapter and replaces the one already on
        // the timeline.
        timeline_layout.setAdapter(adapter)
    }

    /**
     * Opens a generic info dialog under the tag "Info". It is used only by the description clicks
     * on the vendor and department items.
     */
    private fun showDesc(title: String, desc: String) {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        InfoDialog.newInstance(title, desc)
            .show(ft, "Info")
    }


}
