/*
 * Lets a signed-in user log a request for a utility job, with an optional camera photo. onCreate
 * reads a JobModel from the launching intent, shows its charge and description, and seeds
 * jobLogModel. getUserDetails then fills in user fields and prefills the address, and getArea
 * loads the area list; the submit button stays disabled until that list loads. On submit, the
 * fields are checked in order and copied into jobLogModel, and postRequest sends it. The photo
 * uploads separately, so its server path is in the request only if that upload finished before
 * submit.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.myFormat
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobLogModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.UserDetailModel

import java.io.File
import java.util.Calendar

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_utility_services_new_req.*

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityUtilityNewRequest : AppCompatActivity() {

    private val TAG = "ActivityUtilityNew"
    /**
     * A single request object that onCreate, getUserDetails, setList, uploadImage and the submit
     * handler each fill in; postRequest sends it as it stands at that moment.
     */
    val jobLogModel = JobLogModel()
    /**
     * Request code given to the image picker and matched in onActivityResult to recognise its
     * result.
     */
    private val IMAGE_CAPTURE = 98

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utility_services_new_req)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The caller must put a JobModel under this key; a missing or different extra makes the
        // cast throw and the screen fails to open.
        val model = intent.getSerializableExtra("com.pelvanix.zimmedaarnagrik") as JobModel
        // The rupees label from resources is put in front of the amount as formatted by myFormat.
        val rupees = getString(R.string.rupees) + myFormat(model.joB_AMOUNT)
        findViewById<TextView>(R.id.tv_charge).text = rupees
        findViewById<TextView>(R.id.tv_job).text = model.joB_DESC

        jobLogModel.also {
            it.ujE_JOB_CODE = model.joB_CODE
            it.ujE_JOB_DESC = model.joB_DESC
            it.ujE_SITE_VISIT_AMT = model.joB_AMOUNT
        }

        btn_log.setOnClickListener {

            val address = et_address.text.toString()
            val location = et_location.text.toString()
            val email = et_email.text.toString()
            val remark = et_remarks.text.toString()

            // Checks run top to bottom and stop at the first failure, so only one field shows an
            // error per tap and nothing is sent.
            if (address.isEmpty()) {
                tl_address.error = "please enter address"
                return@setOnClickListener
            }

            if (location.isEmpty()) {
                tl_location.error = "please enter location"
                return@setOnClickListener
            }

            // ujE_AREA is set only by picking an item in the area dropdown in setList, so typed
            // text that was never picked still fails here.
            if (jobLogModel.ujE_AREA == null) {
                text_layout_area.error = "Please select area"
                return@setOnClickListener
            }

            if (email.isEmpty()) {
                tl_email.error = "please enter email"
                return@setOnClickListener
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                tl_email.error = "please enter valid email"
                return@setOnClickListener
            }

            if (remark.isEmpty()) {
                tl_remark.error = "please enter remarks"
                return@setOnClickListener
            }

            // The model is written only after every check passes, so a rejected tap leaves earlier
            // values in place.
            jobLogModel.also {
                it.ujE_ADDRESS = address
                it.ujE_CUST_EMAIL = email
                it.ujE_CUST_REMARKS = remark
            }


            Log.d(TAG, "Submit: " + Gson().toJson(jobLogModel))
            postRequest()
        }

        btn_image.setOnClickListener { takePicture() }

        // Each watcher clears its field's error as soon as the field is non-empty, and restores it
        // if the field is emptied again.
        et_address.addTextChangedListener(TextWatch(tl_address))
        et_location.addTextChangedListener(TextWatch(tl_location))
        et_email.addTextChangedListener(TextWatch(tl_email))
        et_remarks.addTextChangedListener(TextWatch(tl_remark))
        // Called last, after the listeners are attached; it disables submit until getArea
        // succeeds.
        getUserDetails()
    }

    /**
     * Random.nextInt's upper bound is exclusive, so the number is 0 to 99998 with no padding, for
     * example "REF_42". The payment flag is also set to true before every send.
     */
    private fun getUniqueNo() {
        val ref_no = "REF_" + Random.nextInt(0, 99999)
        jobLogModel.ujE_SITE_VISIT_PYMT_REFNO = ref_no
        jobLogModel.ujE_SITE_VISIT_PYMT_FLAG = true
    }

    private fun getUserDetails() {
        // These fields come from SharedPrefManager on every launch, before any network call.
        btn_log.isEnabled = false
        val userid = SharedPrefManager(this).userid
        jobLogModel.useR_ID = userid
        val type = SharedPrefManager(this).useR_TYPE
        jobLogModel.ujE_CUST_TYPE = type
        val mobile = SharedPrefManager(this).mobilE_NO
        jobLogModel.ujE_CUST_MOBILE_NO = mobile

        // A user id of exactly ten characters is also stored as the BP number; other lengths leave
        // it unset.
        if (userid.length == 10) {
            jobLogModel.ujE_BP_NO = userid
        }

        progress_bar.visibility = View.VISIBLE
        RestManager().apiInterface.getUserDetail(userid)
            .enqueue(object : Callback<UserDetailModel> {
                override fun onResponse(
                    call: Call<UserDetailModel>,
                    response: Response<UserDetailModel>
                ) {
                    // getArea runs whether or not the user lookup succeeded, so a failed lookup
                    // only loses the address prefill. The progress bar stays visible here until
                    // getArea hides it.
                    getArea()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            et_address.setText(it.address)
                        }

                    }
                }

                override fun onFailure(call: Call<UserDetailModel>, t: Throwable) {
                    progress_bar.visibility = View.GONE
                    getArea()
                }
            })
    }

    private fun getArea() {
        progress_bar.visibility = View.VISIBLE
        // Submit is enabled only when both the HTTP call and the body's own isSuccessful report
        // success. In every other case the toast below fires because the button is still disabled.
        RestManager().apiInterface.getArea().enqueue(object : Callback<NetworkResponse<List<ModelDataIdValue>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<ModelDataIdValue>>>,
                response: Response<NetworkResponse<List<ModelDataIdValue>>>
            ) {
                progress_bar.visibility = View.GONE
                if (response.isSuccessful) {
                    val networkResponse = response.body()
                    networkResponse?.let { res ->
                        if (res.isSuccessful) {
                            btn_log.isEnabled = true
                            // The non-null assertion throws if a successful response carries no
                            // data.
                            setList(res.data!!)
                        }
                    }
                }
                if (!btn_log.isEnabled) {
                    Toast.makeText(applicationContext, "Unable to load areas", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<ModelDataIdValue>>>, t: Throwable) {
                progress_bar.visibility = View.GONE
                Toast.makeText(applicationContext, "Unable to load areas", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A new reference number is drawn on every send, so a retry goes out with a different one. The
     * button is disabled while the call is in flight to block a second tap, and re-enabled by
     * either callback.
     */
    private fun postRequest() {
        getUniqueNo()
        progress_bar_log.visibility = View.VISIBLE
        btn_log.isEnabled = false
        RestManager().apiInterface.logUtilityJobRequest(jobLogModel)
            .enqueue(object : Callback<NetworkResponse<Any>> {
                override fun onResponse(
                    call: Call<NetworkResponse<Any>>,
                    response: Response<NetworkResponse<Any>>
                ) {
                    progress_bar_log.visibility = View.INVISIBLE
                    btn_log.isEnabled = true
                    val networkResponse = response.body()
                    // A null body, which Retrofit gives for non-2xx responses, shows a generic
                    // toast. A body counts as success if either isSuccessful or flag is true.
                    if (networkResponse == null) {
                        Toast.makeText(applicationContext, "Request failed, please try again", Toast.LENGTH_SHORT).show()
                    }
                    networkResponse?.let {
                        if (it.isSuccessful || it.flag) {
                            successDialog(it.message)
                        } else {
                            Toast.makeText(applicationContext, it.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // A network failure re-enables submit but shows no message.
                override fun onFailure(call: Call<NetworkResponse<Any>>, t: Throwable) {
                    progress_bar_log.visibility = View.INVISIBLE
                    btn_log.isEnabled = true
                }
            })
    }

    /**
     * Both the Ok button and cancelling the dialog call onBackPressed, so the screen closes once
     * the request succeeds.
     */
    private fun successDialog(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setPositiveButton("Ok",
            DialogInterface.OnClickListener { dialog, which -> onBackPressed() })
        builder.setOnCancelListener { onBackPressed() }
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * The dropdown shows each item's toString. Choosing one stores its id in the model and clears
     * the area error.
     */
    private fun setList(list: List<ModelDataIdValue>) {
        val adapter = ArrayAdapter<ModelDataIdValue>(this, android.R.layout.simple_list_item_1, list)
        val tv = text_layout_area.findViewById<AutoCompleteTextView>(R.id.auto_area)
        tv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                val item = adapter.getItem(pos)
                jobLogModel.ujE_AREA = item!!.id
                text_layout_area.error = null
            }
        }
        tv.setAdapter(adapter)
    }

    /**
     * Camera only; the picker compresses the photo toward 512 KB and limits it to 540 by 540
     * pixels before returning.
     */
    private fun takePicture() {
        ImagePicker.with(this)
            .cameraOnly()
            .compress(512)
            .maxResultSize(540, 540)
            .start(IMAGE_CAPTURE)
    }

    /**
     * The preview is shown before the upload starts and is hidden again only if the upload call
     * fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val uri: Uri? = data?.data
            image_attached.setImageURI(uri)
            Log.d(TAG, "Image Path : ${uri}")
            image_attached.visibility = View.VISIBLE
            val file: File? = ImagePicker.getFile(data)
            uploadImage(file)
        }
    }

    /**
     * The progress callbacks only log, so the spinner is the only upload feedback on screen.
     */
    private fun uploadImage(imageFile: File?) {
        progress_image.visibility = View.VISIBLE
        val body = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                Log.d(TAG, "Finish ")
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
            }
        })
        val file_name = getNameForFile() + ".jpg"
        // The generated name is used for both the form field name and the file name.
        val part = MultipartBody.Part.createFormData(file_name, file_name, body)

        val call: Call<String> =
            RestManager().service.uploadImageFile(part)

        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_image.visibility = View.GONE
                image_attached.visibility = View.GONE
                Toast.makeText(applicationContext, "Image upload failed", Toast.LENGTH_SHORT).show()
                t.printStackTrace()
            }

            // The string body becomes the picture path. A non-2xx response has a null body, so the
            // path stays unchanged while the preview stays visible.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress_image.visibility = View.GONE
                response.body()?.let {
                    jobLogModel.ujE_PIC_PATH = it
                }
            }
        })
    }

    /**
     * Builds ddMMyyyy_userid. Calendar.MONTH counts from zero, hence the +1: day 5 with MONTH 2
     * gives "0503", then the four-digit year, "_" and the user id. The same user gets the same
     * name for every photo taken that day.
     */
    private fun getNameForFile(): String {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val d = String.format("%02d", day)
        val m = String.format("%02d", month + 1)
        val y = year.toString()
        var date = "$d$m$y"
        val uid = SharedPrefManager(this).userid
        date = "${date}_$uid"
        Log.d(TAG, "Name : $date")
        return date
    }

    /**
     * Picks the error text by the layout's id; a layout with any other id is left untouched.
     */
    inner class TextWatch(private val textInputLayout: TextInputLayout) : TextWatcher {
        override fun onTextChanged(ch: CharSequence?, start: Int, before: Int, count: Int) {
            val s = ch.toString()
            when (textInputLayout.id) {
                R.id.tl_address -> textInputLayout.error = if (s.isEmpty()) "please enter address" else null
                R.id.tl_location -> textInputLayout.error = if (s.isEmpty()) "please enter location" else null
                R.id.tl_email -> textInputLayout.error = if (s.isEmpty()) "please enter email" else null
                R.id.tl_remark -> textInputLayout.error = if (s.isEmpty()) "please enter remarks" else null
            }
        }

        /**
         * The TextWatcher interface requires this; the error check needs only onTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
}
