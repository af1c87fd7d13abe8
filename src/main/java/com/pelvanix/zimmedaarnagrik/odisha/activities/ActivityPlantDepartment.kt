/*
 * Guides the user through a plant, then a department, then a sub department, and sends the chosen
 * path to the complaint screen. Each step depends on the one before it. The plant list loads when
 * the screen opens. Picking a plant loads its departments, and picking a department loads its sub
 * departments. Picking a sub department fetches the consumer number and job-done-by values. Each
 * choice clears everything that depends on it, so older lists and names cannot be mixed with a new
 * parent. Submitting starts the complaint screen for a result, and a RESULT_OK from it closes this
 * screen too.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelPlantAddressDetail
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import kotlinx.android.synthetic.main.activity_od_complaint_department_selection.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityPlantDepartment : AppCompatActivity(), View.OnClickListener {

    private val TAG = "ActivityPlantDepartment"
    /**
     * DEPT, SUB_DEPT and PLANT only tell singleSelectionDialog which handler to call, so they must
     * stay distinct from each other; COMPLAINT_LOG is the request code matched in
     * onActivityResult.
     */
    private val DEPT = 96
    private val SUB_DEPT = 97
    private val PLANT = 99
    private val COMPLAINT_LOG = 95
    /**
     * Bullet radius and gap in pixels, passed to BulletSpan only on API 28 and above.
     */
    val bulletRadius = 15
    val gapWidth = 10
    /**
     * Each title list runs parallel to the model list below it: titles[i] is the label for
     * model[i], and both are appended and cleared together, so a dialog index can safely index the
     * model list.
     */
    private val listTitleDept = ArrayList<SpannableString>()
    private val deptList = ArrayList<ModelDataIdValue>()
    private val listTitleSubDept = ArrayList<SpannableString>()
    private val subDeptList = ArrayList<ModelDataIdValue>()
    private val listTitlePlant = ArrayList<SpannableString>()
    private val plantList = ArrayList<ModelDataIdValue>()
    /**
     * Display names of the current choices; an empty string means not chosen yet, which is what
     * the submit check tests.
     */
    var plant: String = ""
    var dept: String = ""
    var subDept: String = ""
    /**
     * Filled by getAddress and reset to empty before each of its requests, so these hold whatever
     * the latest address response set, or empty if it failed or has not arrived.
     */
    var consumerNo: String = ""
    var jobDoneBy: String = ""
    /**
     * Ids kept for the later requests: plantId goes to getSubDepart and getAddress, and deptId
     * goes to getAddress.
     */
    var plantId: String = ""
    var deptId: String = ""
    /**
     * Shown as placeholder labels after a reset and also used as the dialog titles.
     */
    private val defaultDepartment = "Select Department"
    private val defaultSubDepartment = "Select Sub Department"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_complaint_department_selection)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        tv_department.setOnClickListener(this)
        tv_plant.setOnClickListener(this)
        tv_sub_depart.setOnClickListener(this)
        btn_submit.setOnClickListener(this)

        // Starts the cascade; department and sub department lists stay empty until a plant is
        // picked, so their taps do nothing.
        getPlants()

    }

    /**
     * Shows spanList when it is non-null, otherwise listItems; every caller here passes the
     * bulleted spans and an empty array. The tapped index goes to the handler chosen by type and
     * indexes the matching model list.
     */
    private fun singleSelectionDialog(
        title: String,
        listItems: Array<String>,
        spanList: Array<SpannableString>?,
        type: Int
    ) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setItems(spanList ?: listItems)
            { _, i ->
                if (i >= 0) {
                    if (type == DEPT) {
                        onDeptSelected(i)
                    } else if (type == PLANT) {
                        onPlantSelect(i)
                    } else if (type == SUB_DEPT) {
                        onSubDeptSelect(i)
                    }
                }
            }
            .show()
    }

    /**
     * Storing plantId before calling getDept matters, because the later department and sub
     * department requests read plantId.
     */
    private fun onPlantSelect(selected: Int) {
        val value = plantList[selected]
        tv_plant.text = value.value
        this.plant = value.value
        plantId = value.id
        getDept(value.id)
    }

    /**
     * The label and subDept hold the display value, while the id goes to getAddress together with
     * the stored plantId and deptId.
     */
    private fun onSubDeptSelect(selected: Int) {
        val value = subDeptList[selected]
        tv_sub_depart.text = value.value
        // An "OTHERS" sub department asks the user for a free-text description
        if (value.id.endsWith("OTHERS", true)) {
            layout_desc.visibility = View.VISIBLE
        } else {
            layout_desc.visibility = View.GONE
        }
        subDept = value.value
        getAddress(plantId, deptId, value.id)
    }

    /**
     * Only a RESULT_OK from the complaint screen closes this one; any other result returns the
     * user here with the choices kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == COMPLAINT_LOG && resultCode == RESULT_OK) {
            onBackPressed()
        }
    }

    /**
     * Storing deptId here lets getAddress use it after the sub department is chosen.
     */
    private fun onDeptSelected(selected: Int) {
        val value = deptList[selected]
        tv_department.text = value.value
        this.dept = value.value
        deptId = value.id
        getSubDepart(plantId, value.id)
    }

    /**
     * Each picker opens only when its title list is non-empty, so a tap during loading or after a
     * failed load does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_department -> {
                if (listTitleDept.size > 0) {
                    singleSelectionDialog(
                        defaultDepartment, emptyArray(),
                        listTitleDept.toTypedArray(), DEPT
                    )
                }
            }

            R.id.tv_plant -> {
                if (listTitlePlant.size > 0) {
                    singleSelectionDialog(
                        "Select Plant", emptyArray(),
                        listTitlePlant.toTypedArray(), PLANT
                    )
                }
            }

            R.id.tv_sub_depart -> {
                if (listTitleSubDept.size > 0) {
                    singleSelectionDialog(
                        defaultSubDepartment, emptyArray(),
                        listTitleSubDept.toTypedArray(), SUB_DEPT
                    )
                }
            }
            R.id.btn_submit -> {
                // Blocks submit until all three levels are chosen; the two field resets in getDept
                // and getSubDepart make this fail after a parent changes until the lower levels
                // are picked again.
                if (plant.isEmpty() || dept.isEmpty() || subDept.isEmpty()) {
                    Snackbar.make(v, "Please select plant, department and sub department", Snackbar.LENGTH_SHORT)
                        .show()
                    return
                }
                // Example: plant "P1", dept "Mech", subDept "Pump" gives "P1 Mech Pump".
                var complaintTo = "$plant $dept $subDept"
                // A visible description field means an OTHERS sub department was chosen, so the
                // typed text replaces the sub department name, e.g. "P1 Mech Boiler feed".
                if (layout_desc.visibility == View.VISIBLE) {
                    val otherDept = et_dept_desc.text.toString().trim()
                    if (otherDept.isEmpty()) {
                        Snackbar.make(v, "Please enter other substation", Snackbar.LENGTH_SHORT)
                            .show()
                        return
                    }
                    complaintTo = "$plant $dept $otherDept"
                }

                val intent = Intent(this, ActivityPlantComplaint::class.java)
                // The three extras are read by ActivityPlantComplaint under these keys. consumerNo
                // and jobDoneBy may be empty if getAddress has not filled them.
                intent.putExtra("com.pelvanix.zimmedaarnagrik", complaintTo)
                intent.putExtra("com.pelvanix.zimmedaarnagrik_two", consumerNo)
                intent.putExtra("com.pelvanix.zimmedaarnagrik_three", jobDoneBy)
                startActivityForResult(intent, COMPLAINT_LOG)
            }
        }
    }

    /**
     * Runs only once from onCreate and appends without clearing. The shimmer shows while the
     * request runs, and both callbacks hide it. Items are added only if all of these hold: HTTP
     * success, a non-null body, the body's own success flag, and non-null data. A failure only
     * logs, leaving the plant picker inert.
     */
    private fun getPlants() {
        val response = RestManager().odishaApi.getPlant()
        shimmer_layout_plant.startShimmer()
        shimmer_layout_plant.visibility = View.VISIBLE
        response.enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_plant.stopShimmer()
                shimmer_layout_plant.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>>
            ) {
                shimmer_layout_plant.stopShimmer()
                shimmer_layout_plant.visibility = View.GONE
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.isSuccessful) {
                            if (body.data != null) {
                                for (value in body.data) {
                                    // The two leading spaces give the bullet span, which covers
                                    // characters 0 to 2, something to attach to. Below API 28 no
                                    // span is set and only the spaces remain.
                                    val name = "  ${value.value}"
                                    val spannableText = SpannableString(name)
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        spannableText.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius), 0, 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    plantList.add(value)
                                    listTitlePlant.add(spannableText)
                                }
                            }
                        } else {
                            // When the server reports failure, its message replaces the plant
                            // label as visible feedback.
                            if (body.message != null)
                                tv_plant.text = body.message
                        }
                    }
                }
            }

        })
    }

    /**
     * Clears the department and sub department lists, names and labels before the request, so
     * entries from the previous plant cannot be picked while the new list loads. The parameter is
     * the plant id and shadows the plant field.
     */
    private fun getDept(plant: String) {
        listTitleDept.clear()
        deptList.clear()
        listTitleSubDept.clear()
        subDeptList.clear()
        dept = ""
        subDept = ""
        tv_department.text = defaultDepartment
        tv_sub_depart.text = defaultSubDepartment
        shimmer_layout_department.startShimmer()
        shimmer_layout_department.visibility = View.VISIBLE
        val response = RestManager().odishaApi.getDept(plant)
        response.enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_department.stopShimmer()
                shimmer_layout_department.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>>
            ) {
                shimmer_layout_department.stopShimmer()
                shimmer_layout_department.visibility = View.GONE
                // Logs the HTTP status message and then the parsed body for debugging the
                // department response.
                Log.d(TAG, "onResponse: ${response.message()}")
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "onResponse: $body")
                    if (body != null) {
                        if (body.isSuccessful) {
                            if (body.data != null) {
                                for (value in body.data) {
                                    val name = "  ${value.value}"
                                    val spannableText = SpannableString(name)
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        spannableText.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius), 0, 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleDept.add(spannableText)
                                    deptList.add(value)
                                }
                            }
                        } else {
                            tv_department.text = body.message
                        }
                    }
                }
            }

        })
    }

    /**
     * Clears only the sub department level, keeping the chosen plant and department, then loads
     * sub departments for the given plant id and department id pair.
     */
    private fun getSubDepart(plant: String, dept: String) {
        listTitleSubDept.clear()
        subDeptList.clear()
        subDept = ""
        tv_sub_depart.text = defaultSubDepartment
        shimmer_layout_sub_depart.startShimmer()
        shimmer_layout_sub_depart.visibility = View.VISIBLE
        val response = RestManager().odishaApi.getSubDept(plant, dept)
        response.enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_sub_depart.stopShimmer()
                shimmer_layout_sub_depart.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>>
            ) {
                shimmer_layout_sub_depart.stopShimmer()
                shimmer_layout_sub_depart.visibility = View.GONE
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // Same filtering as the other loaders: items are appended only after HTTP,
                        // body and payload success checks all pass.
                        if (body.isSuccessful) {
                            if (body.data != null) {
                                for (value in body.data) {
                                    val name = "  ${value.value}"
                                    val spannableText = SpannableString(name)
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        spannableText.setSpan(
                                            BulletSpan(gapWidth, Color.BLACK, bulletRadius), 0, 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    listTitleSubDept.add(spannableText)
                                    subDeptList.add(value)
                                }
                            }
                        } else {
                            if (body.message != null)
                                tv_sub_depart.text = body.message
                        }
                    }
                }
            }

        })
    }

    /**
     * The connection value from stored user info is sent as an empty string when null. Consumer
     * number and job-done-by are cleared first, so values from a previous sub department never
     * leak into a new complaint.
     */
    private fun getAddress(plant: String, dept: String, subDept: String) {
        var connection = SharedPrefManager(this).userInfo.connection
        if (connection == null) connection = ""
        Log.d(TAG, "getAddress: $plant, $dept, $subDept, $connection")
        consumerNo = ""
        jobDoneBy = ""
        val response = RestManager().odishaApi.getPlantAddressDetails(plant, dept, subDept, connection)
        response.enqueue(object : Callback<NetworkResponse<ModelPlantAddressDetail>> {
            // Failure is only logged, so consumerNo and jobDoneBy stay empty and submit still
            // proceeds with them.
            override fun onFailure(call: Call<NetworkResponse<ModelPlantAddressDetail>>, t: Throwable) {
                Log.d(TAG, "getAddress onFailure: ${t.message}")
            }

            override fun onResponse(
                call: Call<NetworkResponse<ModelPlantAddressDetail>>,
                response: Response<NetworkResponse<ModelPlantAddressDetail>>
            ) {
                Log.d(TAG, "getAddress onResponse: ${response.message()}")
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "getAddress onResponse: $body")
                    if (body != null) {
                        if (body.isSuccessful) {
                            if (body.data != null) {
                                // jobDoneBy is copied directly, while the consumer number is
                                // copied only when non-null and otherwise stays at the empty
                                // string set before the request.
                                jobDoneBy = body.data.jobDoneBy
                                if (body.data.consumeRNO != null) {
                                    consumerNo = body.data.consumeRNO!!
                                }
                            }
                        }
                    }
                }
            }

        })
    }
}
