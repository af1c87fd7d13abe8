/*
 * Lets a user file a misuse report: address, landmark and description come from text fields, and
 * area and type come from two spinners filled by network calls. An optional photo from the gallery
 * or camera is turned into a string. The report is posted as a ModelReportMisuse through
 * Service.postReport while one reused dialog shows progress, then failure or success. The area,
 * type and imageString fields are written by spinner and activity-result callbacks and read only
 * when submit runs. onProgress must set the dialog's layout before fail or success look up views
 * inside it; success then schedules a back press after 3000 ms.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelIdDesc
import com.pelvanix.zimmedaarnagrik.models.ModelReportMisuse
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.Service
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentReport : Fragment(), View.OnClickListener {

    /**
     * Holds the inflated layout. Every findViewById, including those in network callbacks that
     * arrive later, goes through it.
     */
    var mView : View? = null
    /**
     * Created once per view and reused for the progress, failure and success states. Its content
     * is set only in onProgress.
     */
    private var dialog : Dialog? = null
    private val handler = Handler()
    /**
     * Both adapters stay null until getArea or getType receives a non-empty list; the spinner
     * listeners read from them.
     */
    private var spinAreaAdapter : SpinnerAdapter? = null
    private var spinTypeAdapter : SpinnerAdapter? = null

    /**
     * These three codes tell the permission callbacks apart in onRequestPermissionsResult.
     */
    private val REQUEST_ID_PHONE_STATE_PERMISSIONS = 0x4
    private val REQUEST_ID_CAMERA_PERMISSIONS = 0x3
    private val REQUEST_ID_MULTIPLE_PERMISSIONS = 0x2
    /**
     * These two codes tell gallery results from camera results in onActivityResult.
     */
    private val REQUEST_GET_SINGLE_FILE = 99
    private val REQUEST_CAMERA = 98

    private val TAG : String = "ReportMisuse"
    /**
     * Empty until a photo is attached. A later photo replaces an earlier one, and submit sends
     * whatever is here.
     */
    private var imageString : String = ""
    private var isSuccess : Boolean = false

    /**
     * Both stay empty until their spinner reports a selection, and submit sends them unchecked.
     */
    private var area : String = ""
    private var type : String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.layout_report_misuse, container, false)
        // context!! throws if the fragment is not attached when the view is created.
        dialog = Dialog(context!!)
        // Android requires window features to be requested before content is added, so this comes
        // before onProgress calls setContentView.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        //attachments
        mView!!.findViewById<Button>(R.id.btn_gallery_report).setOnClickListener(this)
        mView!!.findViewById<Button>(R.id.btn_camera_report).setOnClickListener(this)
        //submit
        mView!!.findViewById<Button>(R.id.btn_submit_report).setOnClickListener(this)

        // Both fetches run asynchronously. Their spinners get adapters only when the responses
        // arrive, after the listeners below are set.
        getType()
        getArea()

        var spinArea = mView!!.findViewById<Spinner>(R.id.spin_area_report)
        spinArea?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    //do nothing
                }
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    Log.d(TAG, "Pos: $position")
                    // The spinner can only select a position once getArea has given it an adapter,
                    // so spinAreaAdapter is set by then.
                    area = spinAreaAdapter!!.getData(position).reason
                }
            }
        }

        var spinType = mView!!.findViewById<Spinner>(R.id.spin_type_report)
        spinType?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    //do nothing
                }
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    Log.d(TAG, "Pos: $position")
                    // Mirrors the area listener, using the adapter that getType builds.
                    type    =   spinTypeAdapter!!.getData(position).reason
                }
            }
        }
        dialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener{
            override fun onCancel(dialog: DialogInterface?) {
                if (isSuccess) {
                }
            }

        })
        return mView
    }

    override fun onDestroyView() {
        // A null token matches every runnable and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_submit_report -> submit(v)
            R.id.btn_gallery_report -> checkPermissions()
            R.id.btn_camera_report -> checkCameraPermission()
        }
    }

    /**
     * Fields are checked in order: address, landmark, description. The first empty one shows a
     * Snackbar and stops the submit; area, type and the image are not checked.
     */
    private fun submit(v : View) {
        var address = mView!!.findViewById<TextInputEditText>(R.id.et_address_report).text.toString().trim()
        var landmark = mView!!.findViewById<TextInputEditText>(R.id.et_landmark_report).text.toString().trim()
        var desc    =   mView!!.findViewById<EditText>(R.id.et_desc_report).text.toString().trim()

        if (address.isEmpty()) {
            Snackbar.make(v, "Enter address", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (landmark.isEmpty()) {
            Snackbar.make(v, "Enter landmark", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (desc.isEmpty()) {
            Snackbar.make(v, "Enter description", Snackbar.LENGTH_SHORT).show()
            return
        }

        // The arguments are positional. User name, mobile number and user id each come from a new
        // SharedPrefManager.
        var report = ModelReportMisuse(address, desc, SharedPrefManager(context).getUSER_NAME(), type, SharedPrefManager(context).getMOBILE_NO(), area, landmark, SharedPrefManager(context).getUSERID(), getIMEINumber(), imageString)
        Log.d(TAG, "Params : ${Gson().toJson(report)}")

        // The dialog layout must exist before the callbacks below call fail or success.
        onProgress()

        var request : Service =  RestManager().getService()
        var call : Call<String> = request.postReport(report)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                fail()
            }
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")

                        // The body must parse as a JSON object with a Call_ID string. For example,
                        // {"Call_ID":"123"} leads to success("123"). A missing key or bad JSON
                        // throws into the catch and calls fail.
                        var id = Util.convertIntoJSONObject(response.body()).getString("Call_ID")
                        Log.d(TAG, "String Response : $id")
                        success(id)

                    } catch (e : Exception) {
                        e.printStackTrace()
                        fail()
                    }

                } else {
                    Log.d(TAG, "Fail")
                    fail()
                }
            }
        })
    }

    private fun getIMEINumber() : String {
        // Returns the Settings.Secure ANDROID_ID, or an empty string when that lookup gives null.
        return Settings.Secure.getString(activity!!.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    private fun onProgress() {
        // The dialog cannot be dismissed while posting; fail and success make it cancelable again.
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_progress)
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).setAnimation("success_failed.json")
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(true)
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).playAnimation()
        // Frames 0 to 320 loop while posting. fail switches to frames 700 to 830 and success to
        // frames 320 to 390, each played once.
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).setMinAndMaxFrame(0, 320)
        dialog!!.findViewById<TextView>(R.id.tv_response).text = "Posting Report"
        dialog!!.findViewById<TextView>(R.id.tv_response).setTextColor(Color.BLACK)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.show()
    }

    private fun fail() {
        // fail does not reset isSuccess or schedule a back press, so the user stays on the form
        // and can submit again.
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).setMinAndMaxFrame(700, 830)
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(false)
        dialog!!.setCancelable(true)
        dialog!!.findViewById<TextView>(R.id.tv_response).text = "Failed to Post Report"
        dialog!!.findViewById<TextView>(R.id.tv_response).setTextColor(Color.BLACK)

    }

    private fun success(str : String) {
        // Set only here, and read only by the dialog's cancel listener.
        isSuccess = true
        dialog!!.setCancelable(true)
        dialog!!.findViewById<TextView>(R.id.tv_response).text = "Successfully Posted Report ID : $str"
        dialog!!.findViewById<TextView>(R.id.tv_response).setTextColor(Color.BLACK)
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).setMinAndMaxFrame(320, 390)
        dialog!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(false)

        // The dialog is not dismissed here. The delayed back press leaves the screen about 3
        // seconds after the success text appears.
        dismissDialog()
    }

    private fun dismissDialog() {
        val r = Runnable {
            activity!!.onBackPressed()
        }
        // The fragment's one handler runs on the main thread, where the fragment is made;
        // onDestroyView drops a back press still pending.
        handler.postDelayed(r, 3000)
    }

    private fun checkPermissions() {
        // Grants are checked for both storage permissions. If READ is granted but WRITE is not,
        // the else branch opens the gallery without asking.
        val firstPermissionResult = ContextCompat.checkSelfPermission(context!!, READ_EXTERNAL_STORAGE)
        val secondPermissionResult = ContextCompat.checkSelfPermission(context!!, WRITE_EXTERNAL_STORAGE)
        val listPermissionsNeeded = java.util.ArrayList<String>()
        // Permissions are only requested when both are missing
        if (firstPermissionResult != PackageManager.PERMISSION_GRANTED && secondPermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE)
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE)
            if (!listPermissionsNeeded.isEmpty()) {
                Log.d(TAG, "requested permission")
                // The user's answer arrives in onRequestPermissionsResult under
                // REQUEST_ID_MULTIPLE_PERMISSIONS.
                requestPermissions(listPermissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
            }
        } else {
            Log.d(TAG, "has permission")
            choosePhotoFromGallery()
        }

    }

    private fun choosePhotoFromGallery() {
        // The picked image's URI comes back in onActivityResult under REQUEST_GET_SINGLE_FILE.
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, REQUEST_GET_SINGLE_FILE)
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(context!!, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val listPermissionsNeeded = java.util.ArrayList<String>()
            listPermissionsNeeded.add(CAMERA)
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_ID_CAMERA_PERMISSIONS.
            requestPermissions(listPermissionsNeeded.toTypedArray(), REQUEST_ID_CAMERA_PERMISSIONS)
        } else {
            takePhotoFromCamera()
        }
    }

    private fun takePhotoFromCamera() {
        // With no output URI supplied, the camera app returns only a small thumbnail in the "data"
        // extra, which onActivityResult reads.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // This reads the current grant state rather than grantResults. After the request, the
            // gallery opens only if both permissions are now granted, which is stricter than the
            // check before the request.
            val firstPermissionResult = ContextCompat.checkSelfPermission(context!!, READ_EXTERNAL_STORAGE)
            val secondPermissionResult = ContextCompat.checkSelfPermission(context!!, WRITE_EXTERNAL_STORAGE)
            if (firstPermissionResult == PackageManager.PERMISSION_GRANTED && secondPermissionResult == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "allowed permission")
                choosePhotoFromGallery()
            } else {
                Log.d(TAG, "denied permission")
            }
        } else if (requestCode == REQUEST_ID_CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context!!, CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            } else {
                Log.d(TAG, "denied camera permission")
            }
        } else if (requestCode == REQUEST_ID_PHONE_STATE_PERMISSIONS) {
            // No permission request in this class uses this code. The branch only logs a denial.
            if (ContextCompat.checkSelfPermission(context!!, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "denied IMEI permission")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no intent, leaves imageString and the preview unchanged.
        if (requestCode == REQUEST_GET_SINGLE_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                val contentURI = data.getData()
                var bitmap : Bitmap? = null
                try {
                    // Only IOException is caught here; any other exception from decoding or
                    // resizing propagates.
                    bitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, contentURI)

                    // The encoded string comes from a 640 by 480 resize, while the preview shows
                    // the full-size bitmap.
                    val str = Util.BitMapToString(Util.newResize(bitmap, 640, 480))
                    imageString = str

                    mView!!.findViewById<ImageView>(R.id.image_attached_report).visibility = View.VISIBLE
                    mView!!.findViewById<ImageView>(R.id.image_attached_report).setImageBitmap(bitmap)

                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {

            val bm: Bitmap
            // Each !! throws if the intent, its extras or the "data" bitmap is missing. The
            // thumbnail is encoded without resizing.
            bm = data!!.extras!!.get("data")!! as Bitmap
            var str = Util.BitMapToString(bm)
            imageString = str

            mView!!.findViewById<ImageView>(R.id.image_attached_report).visibility = View.VISIBLE
            val img = mView!!.findViewById<ImageView>(R.id.image_attached_report)
            img.setImageBitmap(bm)

        }

    }

    /**
     * Fills the type spinner. Network failure, a non-2xx response or a parse error only logs, so
     * the spinner keeps whatever adapter it had.
     */
    private fun getType() {
        var service : Service = RestManager().getService()
        var call : Call<String> = service.getMisuseType()

        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")

                        val mArray = Util.convertIntoJSONArray(response.body())

                        // A null or empty array clears the spinner. No selection event follows, so
                        // type keeps its previous value, or stays empty.
                        if (mArray != null && mArray.length() > 0) {
                            var list = ArrayList<ModelIdDesc>()
                            val size = mArray.length()
                            // Each element must have ID and DESCRIPTION strings. getString throws
                            // on a missing key, the catch below absorbs it, and the whole list is
                            // dropped.
                            for (i in 0 until size) {
                                val obj = mArray.getJSONObject(i)
                                Log.d(TAG, "DESCRIPTION: ${obj.getString("DESCRIPTION")}")
                                list.add(ModelIdDesc(obj.getString("ID"), obj.getString("DESCRIPTION")))
                            }
                            // The adapter is stored in a field so the type listener can map a
                            // position back to its entry.
                            spinTypeAdapter = SpinnerAdapter(context, R.layout.item_spinner, list)
                            mView!!.findViewById<Spinner>(R.id.spin_type_report).adapter = spinTypeAdapter
                        } else {
                            mView!!.findViewById<Spinner>(R.id.spin_type_report).adapter = null
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Log.d(TAG, "Fail")
                }
            }

        })
    }


    /**
     * Works like getType, but uses the area endpoint, the area spinner and spinAreaAdapter.
     */
    private fun getArea() {
        var service : Service = RestManager().getService()
        var call : Call<String> = service.getMisuseArea()

        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")

                        val mArray = Util.convertIntoJSONArray(response.body())

                        // A null or empty array clears the area spinner, and area keeps its
                        // previous value.
                        if (mArray != null && mArray.length() > 0) {
                            var list = ArrayList<ModelIdDesc>()
                            val size = mArray.length()
                            for (i in 0 until size) {
                                val obj = mArray.getJSONObject(i)
                                Log.d(TAG, "DESCRIPTION: ${obj.getString("DESCRIPTION")}")
                                list.add(ModelIdDesc(obj.getString("ID"), obj.getString("DESCRIPTION")))
                            }
                            // Assigning the adapter lets the spinner select an entry, which sets
                            // area through the listener from onCreateView.
                            spinAreaAdapter = SpinnerAdapter(context, R.layout.item_spinner, list)
                            mView!!.findViewById<Spinner>(R.id.spin_area_report).adapter = spinAreaAdapter
                        } else {
                            mView!!.findViewById<Spinner>(R.id.spin_area_report).adapter = null
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Log.d(TAG, "Fail")
                }
            }

        })
    }
}
