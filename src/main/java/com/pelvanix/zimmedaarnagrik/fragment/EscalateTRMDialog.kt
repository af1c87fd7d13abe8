/*
 * Shows a dialog that escalates one request. It reads the request fields from its arguments and
 * collects a phone number, an email, a remark and an optional photo, then posts them all as one
 * ModelTRMEsc through RestManager. The gallery and camera buttons first check runtime permissions
 * and ask for any that are missing, continuing in onRequestPermissionsResult; the chosen or
 * captured image comes back in onActivityResult and is kept in imageString as text from
 * Util.BitMapToString. The escalate button runs onEmail, which validates the inputs and then calls
 * escalateTRM, which sends the request and switches the Lottie view between progress, success and
 * failure animations. mView holds the inflated layout, and every step after onCreateView reads
 * from it.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.models.ModelTRMEsc
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EscalateTRMDialog: DialogFragment() {

    private val TAG = "EscalateDialogTRM"
    /**
     * Permission request codes (2 and 3) tell the two branches of onRequestPermissionsResult
     * apart, and 99 and 98 do the same for onActivityResult, so each pair must stay distinct.
     */
    private val REQUEST_ID_CAMERA_PERMISSIONS = 3
    private val REQUEST_ID_MULTIPLE_PERMISSIONS = 2
    private val REQUEST_GET_SINGLE_FILE = 99
    private val REQUEST_CAMERA = 98
    /**
     * Holds the encoded photo; it keeps its initial value until a gallery or camera result arrives
     * and is sent as Attachment whatever it holds.
     */
    private var imageString = ""

    /**
     * Filled in onCreate from the arguments bundle; onEmail force-unwraps every one of these
     * except ComplaintDate, so a missing argument makes the escalate tap throw.
     */
    private var reqID: String? = ""
    private var reqNo: String? = ""
    private var reqDate: String? =""
    private var address: String? =""
    private var jobStatusDesc: String? =""
    private var complianceDate: String? =""
    private var completionDate: String? =""
    private var ComplaintDate: String? =""
    private var jobDesc: String? =""

    /**
     * The inflated layout, null until onCreateView has run; all later helpers dereference it with
     * !!.
     */
    var mView: View?= null

    companion object {
        /**
         * Copies eight model fields into the arguments bundle, which the framework restores when
         * the fragment is recreated, unlike plain constructor fields.
         */
        fun newInstance(
           model: ModelTRMEsc
        ): EscalateTRMDialog{
            val dialog = EscalateTRMDialog()
            val bundle = Bundle()
            bundle.putString("reqID", model.ReqID)
            bundle.putString("reqNo", model.ReqNo)
            bundle.putString("reqDate", model.ReqDate)
            bundle.putString("address", model.Address)
            bundle.putString("jobStatusDesc", model.JobStatusDesc)
            bundle.putString("complianceDate", model.ComplianceDate)
            bundle.putString("completionDate", model.CompletionDate)
            bundle.putString("jobDesc", model.JobDesc)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the dialog was created without newInstance.
        reqID = arguments!!.getString("reqID")
        reqNo = arguments!!.getString("reqNo")
        reqDate = arguments!!.getString("reqDate")
        address = arguments!!.getString("address")
        jobStatusDesc = arguments!!.getString("jobStatusDesc")
        complianceDate = arguments!!.getString("complianceDate")
        completionDate = arguments!!.getString("completionDate")
        ComplaintDate = arguments!!.getString("ComplaintDate")
        jobDesc = arguments!!.getString("jobDesc")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_escalate_trm, container, false)

        // For example, reqNo "1234" gives the heading "Request No: 1234".
        val title = "Request No: $reqNo"
        mView!!.findViewById<TextView>(R.id.tv_job_title).text = title
        mView!!.findViewById<Button>(R.id.btn_gallery).setOnClickListener {
            checkPermissions()
        }
        mView!!.findViewById<Button>(R.id.btn_camera).setOnClickListener {
            checkCameraPermission()
        }

        mView!!.findViewById<Button>(R.id.btn_escalate).setOnClickListener {
            onEmail()
        }
        return mView
    }

    private fun onEmail(){

        // Checks run in order (phone, email, remark); the first failure shows a Snackbar and
        // returns before anything is sent. The phone value comes from the et_remarks input.
        var mobile = mView!!.findViewById<TextInputEditText>(R.id.et_remarks).text.toString().trim()
        var remark = mView!!.findViewById<EditText>(R.id.et_remark).text.toString().trim()
        val user_id = SharedPrefManager(context).userid
        var email = mView!!.findViewById<TextInputEditText>(R.id.et_email_trm).text.toString().trim()

        // Only the trimmed length is tested, so any 10 characters pass; "98765 4321" is accepted,
        // but "987654321" (9 characters) is not.
        if (mobile.length != 10) {
            Snackbar.make(mView!!, "Enter valid phone", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Snackbar.make(mView!!, "Please enter valid email", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (remark.isEmpty()) {
            Snackbar.make(mView!!, "Enter your remark", Snackbar.LENGTH_SHORT).show()
            return
        }

        val role = SharedPrefManager(context).getUSER_TYPE()
        // These unwraps throw if the matching argument was absent from the bundle.
        var req_id = reqID!!
        var req_no = reqNo!!
        var req_date = reqDate!!
        var _address = address!!
        var job_status_desc = jobStatusDesc!!
        var compliance = complianceDate!!
        var completion = completionDate!!
        var job_desc = jobDesc!!
        var attachment = imageString

            // Arguments are positional, so their order must match the ModelTRMEsc constructor.
            escalateTRM(
                ModelTRMEsc(
                    req_id,
                    req_no,
                    req_date,
                    _address,
                    job_status_desc,
                    compliance,
                    completion,
                    job_desc,
                    mobile,
                    remark,
                    attachment,
                    user_id,
                    email,
                    role
                )
            )
    }

    private fun escalateTRM(model: ModelTRMEsc){

        // The animation view is made visible and started before the call is queued, so the user
        // sees progress while waiting.
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).visibility = View.VISIBLE
        showProgress()

        Log.d(TAG,"ReqId : ${model.ReqID}, ReqNo : ${model.ReqNo}, ReqDate : ${model.ReqDate}, Address : ${model.Address}, JobStatusDesc : ${model.JobStatusDesc}, ComplianceDate : ${model.ComplianceDate}, CompletionDate : ${model.CompletionDate}, JobDesc : ${model.JobDesc}, MobileNo : ${model.MobileNo}, Remarks : ${model.Remarks}, Attachment : ${model.Attachment}, ")

        val call = RestManager().getService().escalateTRM(model)

        // Retrofit on Android delivers these callbacks on the main thread, which lets them touch
        // views directly.
        call.enqueue(object: Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {

                if (response.isSuccessful){
                    Log.d(TAG, "Success " + response.body())

                    // A body of "-1" counts as failure; any other successful body, including a
                    // null one (Kotlin's nullable equals returns false), goes to the success
                    // branch.
                    if (response.body().equals("-1")){
                        showFail()
                    }else{

                        showSucess()

                    }


                }else{
                    showFail()
                    Log.d(TAG, "Failed")
                }
            }

            // Reached on network or conversion errors, where no HTTP response exists.
            override fun onFailure(call: Call<String>, t: Throwable) {

                showFail()
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })

    }

    override fun onStart() {
        super.onStart()

        // Set in onStart because the dialog window exists by then; the width fills the screen and
        // the height wraps the content.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(true)
    }

    /**
     * Opens an image picker on external media; the result returns under REQUEST_GET_SINGLE_FILE.
     */
    private fun choosePhotoFromGallery() {
        val pictureDrawable = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(pictureDrawable, REQUEST_GET_SINGLE_FILE)
    }

    /**
     * Without EXTRA_OUTPUT, the camera returns only a small thumbnail in the "data" extra, which
     * onActivityResult reads.
     */
    private fun takePhotoFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun checkPermissions() {
        val readStorage = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val writeStorage = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val listPermissionsNeeded: MutableList<String> = ArrayList()

        // Asks for both storage permissions only when both are missing; otherwise it goes straight
        // to the gallery.
        if (readStorage != PackageManager.PERMISSION_GRANTED && writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // Always true here, since two entries were just added.
            if (listPermissionsNeeded.isNotEmpty()) {
                Log.d(TAG, "requested permission")
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_ID_MULTIPLE_PERMISSIONS
                )


            }
        } else {
            Log.d(TAG, "has permission")
            choosePhotoFromGallery()
        }


    }

    private fun checkCameraPermission() {

        val cameraAccess = ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)

        if (cameraAccess != PackageManager.PERMISSION_GRANTED) {
            val listPermissionsNeeded: MutableList<String> = ArrayList()
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
            requestPermissions(
                listPermissionsNeeded.toTypedArray(),
                REQUEST_ID_CAMERA_PERMISSIONS
            )
        } else {
            takePhotoFromCamera()
        }

    }

    /**
     * Each branch rechecks the current permission state instead of reading grantResults, then
     * continues to the gallery or camera if granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_ID_MULTIPLE_PERMISSIONS -> {
                val readStorage = ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                val writeStorage = ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                if (readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "allowed permission")
                    choosePhotoFromGallery()
                } else {
                    Log.d(TAG, "denied permission")
                }
            }

            REQUEST_ID_CAMERA_PERMISSIONS ->{
                val cameraAccess = ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)

                if (cameraAccess == PackageManager.PERMISSION_GRANTED) {
                    takePhotoFromCamera()
                } else {
                    Log.d(TAG, "denied camera permission")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_GET_SINGLE_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val originalUri = data.data
                try {
                    // The full-size bitmap is shown as the preview, but only a copy resized by
                    // Util.newResize to 640 by 480 is encoded; on IOException imageString keeps
                    // its previous value.
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        activity!!.contentResolver,
                        originalUri
                    )
                    imageString = Util.BitMapToString(Util.newResize(bitmap, 640, 480))
                    mView!!.findViewById<ImageView>(R.id.iv_attach).visibility = View.VISIBLE
                    mView!!.findViewById<ImageView>(R.id.iv_attach).setImageBitmap(bitmap)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {

            // The camera thumbnail is encoded at its returned size, without resizing.
            val extras = data!!.extras
            val imageBitmap = extras!!["data"] as Bitmap?
            imageString = Util.BitMapToString(imageBitmap!!)
            mView!!.findViewById<ImageView>(R.id.iv_attach).visibility = View.VISIBLE
            mView!!.findViewById<ImageView>(R.id.iv_attach).setImageBitmap(imageBitmap)

        }


    }

    // Lottie
    private fun showProgress(){
        // Loops frames 0–98 of email.json while the request is pending; showSucess plays frames
        // 100–266 of the same file once.
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("email.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(true)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setMinAndMaxFrame(0, 98)
    }

    private fun showSucess(){
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("email.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(false)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setMinAndMaxFrame(100, 266)
        // Dismisses after a delay so the success animation can play.
        dismissDialog()
    }

    /**
     * Does not dismiss, so the filled-in fields stay and the user can tap escalate again.
     */
    private fun showFail(){
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("failed.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(false)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
    }

    private fun dismissDialog(){
        // Handler() binds to the calling thread's looper, here the main thread, and closes the
        // dialog 5000 ms later.
        Handler().postDelayed({
            dismiss()
        }, 5000 )
    }
}
