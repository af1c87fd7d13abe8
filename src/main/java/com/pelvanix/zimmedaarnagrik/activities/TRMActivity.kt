/*
 * Shows the signed-in user's addresses, loads the TRM requests for the chosen address, and submits
 * a new request with an uploaded image. onCreate wires the views and ends by calling getAddress.
 * Its response either opens the bottom sheet for a choice or picks the only address and calls
 * getTRM. A picked image goes from onActivityResult to uploadImage, which sets uploadInProgress
 * and then imageLink. post checks model, imageLink, uploadInProgress and the remarks field before
 * postTRM drives the progress, success and fail animation. All shared state is written from click
 * handlers and Retrofit callbacks.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.TRMAdapter
import com.pelvanix.zimmedaarnagrik.adapter.UserAddressAdapter
import com.pelvanix.zimmedaarnagrik.fragment.EscalateTRMDialog
import com.pelvanix.zimmedaarnagrik.fragment.InfoDialog
import com.pelvanix.zimmedaarnagrik.models.ModelTRM
import com.pelvanix.zimmedaarnagrik.models.ModelTRMEsc
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.models.PostTRM
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_trm.*

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The one onClick serves as the listener for all five views registered in onCreate and dispatches
 * on their view ids.
 */
class TRMActivity : AppCompatActivity(), View.OnClickListener {

    internal val TAG = "TRM"

    /**
     * Filled only by getAddress; its positions are read by the item click listener and by the
     * single-address branch.
     */
    private val addressAdapter = UserAddressAdapter(0)
    /**
     * Stays null until onCreate sets it, and every later use force-unwraps it, so nothing may
     * touch it before that.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * The selected address; post refuses to submit while it is null.
     */
    private var model: ModelUserDetail? = null
    /**
     * Holds the body of the last upload response that had one; post treats an empty value as "no
     * image attached".
     */
    private var imageLink: String = ""
    /**
     * Used as the request code for both camera and gallery, so onActivityResult handles both
     * alike.
     */
    val IMAGE_CAPTURE = 98
    /**
     * Set from the picker result just before uploadImage sends it.
     */
    var imageFile: File? = null
    /**
     * True from the start of uploadImage until either of its callbacks runs; post blocks
     * submission meanwhile.
     */
    var uploadInProgress = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trm)

        // A non-empty extra other than "TRM" becomes the title, an empty or "TRM" value gives the
        // fixed title, and with no extra the layout's title is kept.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val type = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (type.isNotEmpty() && type != "TRM") {
                toolbar.title = type
            } else {
                toolbar.title = "Town Revenue Maintenance"
            }
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Must run before the item click listener and the sheet callback below, because both
        // force-unwrap behavior.
        behavior = BottomSheetBehavior.from(bottom_sheet)

        rv_select.adapter = addressAdapter
        rv_select.layoutManager = GridLayoutManager(this, 2)

        // A tap stores the address, shows it, reloads the request list for its esT_UNIT_NO and
        // collapses the sheet, which in turn hides view_blur.
        addressAdapter.setOnClickItem(object : UserAddressAdapter.OnClickItem {
            override fun onItemClick(pos: Int) {
                model = addressAdapter.getItem(pos)
                tv_pick_address.text = model!!.address
                val id = model!!.esT_UNIT_NO
                getTRM(id)
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }

        })


        tv_pick_address.setOnClickListener(this)
        view_blur.setOnClickListener(this)
        btn_gallery.setOnClickListener(this)
        btn_camera.setOnClickListener(this)
        btn_submit_trm.setOnClickListener(this)

        // view_blur is shown in every state except collapsed, including dragging and settling, so
        // a tap on it (see onClick) always has a sheet to close.
        behavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Log.d(TAG, "Collapsed")
                    view_blur.visibility = View.GONE
                } else {
                    view_blur.visibility = View.VISIBLE
                    Log.d(TAG, "expanded")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

        })

        // Called last so the listeners and behavior exist before its response expands the sheet or
        // calls getTRM.
        getAddress()

    }

    /**
     * Clears the list first so requests of the earlier address are not shown while the new call
     * runs; an empty, unparsable or non-successful response leaves the list empty.
     */
    private fun getTRM(id: String) {

        rv_trm.adapter = null
        val userId = SharedPrefManager(this).getUSERID()

        RestManager()
            .getService()
            .getTRMRequests(userId, id)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {

                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            val array = Util.convertIntoJSONArray(response.body())
                            if (array != null) {
                                if (array.length() > 0) {
                                    // Each response gets a fresh adapter whose escalate clicks go
                                    // to showFrag.
                                    val adapter = TRMAdapter(this@TRMActivity)

                                    adapter.setOnEscClick(object : TRMAdapter.onEscClick {
                                        override fun onEsc(esc: ModelTRMEsc?, view: View) {
                                            showFrag(esc, view)
                                        }
                                    })

                                    val limit = array.length()
                                    for (pos in 0 until limit) {
                                        val obj = array.getJSONObject(pos)
                                        val actualCost = obj.getString("ACTUALCOST")
                                        adapter.addItem(
                                            ModelTRM(
                                                obj.getString("JOBSTATUS_DESC"),
                                                obj.getString("ESTIMATEDCOST"),
                                                obj.getString("ACTUALCOST"),
                                                obj.getString("UPDATE_DT"),
                                                obj.getString("JOBDESC"),
                                                obj.getString("REQ_ID"),
                                                obj.getString("REQ_NO"),
                                                obj.getString("REQ_DATE"),
                                                obj.getString("OCCUPANTID"),
                                                obj.getString("ADDRESS"),
                                                obj.getString("JOBCARDPRINTDATE"),
                                                obj.getString("COMPLIANCE_DT"),
                                                obj.getString("COMPLETIONDATE")
                                            )
                                        )
                                    }

                                    // Attached only after every row is added, so a missing key
                                    // makes getString throw mid-loop, the catch below runs and no
                                    // adapter is set.
                                    rv_trm.adapter = adapter

                                }
                            }
                            Log.d(TAG, "Array: $array")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "Fail")
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }

            })
    }

    /**
     * The id of the clicked view picks the dialog: btn_esc opens EscalateTRMDialog, which needs a
     * non-null esc because of the force-unwrap; any other view shows a fixed information dialog.
     */
    internal fun showFrag(it: ModelTRMEsc?, view: View) {
        val t = supportFragmentManager.beginTransaction()
        if (view.id == R.id.btn_esc) {
            EscalateTRMDialog.newInstance(it!!).show(t, "TRM")
        } else {
            val message = resources.getString(R.string.dear_customer_you_can_escalate)
            InfoDialog.newInstance("Escalate", message).show(t, "Info")
        }

    }


    /**
     * The progress bar is hidden on every outcome, but container_trm is made visible only when the
     * parsed array has at least one entry.
     */
    private fun getAddress() {

        val userId = SharedPrefManager(this).getUSERID()

        Log.d(TAG, "ID: $userId")

        RestManager().getService().getUserDetails(userId).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                progress_bar_trm.visibility = View.GONE
                if (response.isSuccessful) {
                    Log.d(TAG, "Address Success")
                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        val array = Util.convertIntoJSONArray(response.body())
                        if (array != null) {
                            if (array.length() > 0) {
                                container_trm.visibility = View.VISIBLE
                                val limit = array.length()
                                for (pos in 0 until limit) {
                                    val userObj = array.getJSONObject(pos)
                                    Log.d(TAG, "ADDRESS: ${userObj.getString("ADDRESS")}")
                                    // The fourth constructor argument is always an empty string
                                    // here.
                                    addressAdapter.addData(
                                        ModelUserDetail(
                                            userObj.getString("EMP_PERNO"),
                                            userObj.getString("CUST_NAME"),
                                            userObj.getString("EST_UNIT_NO"),
                                            "",
                                            userObj.getString("ZONE_CODE"),
                                            userObj.getString("SUB_ZONE_CODE"),
                                            userObj.getString("ADDRESS"),
                                            userObj.getString("CUST_TYPE"),
                                            userObj.getString("HOUSETYPE"),
                                            userObj.getString("HOUSETYPEDESCRIPTION"),
                                            userObj.getString("EST_SRL_NO"))
                                    )
                                }
                                // For example, three addresses expand the sheet for the user to
                                // choose. Exactly one address is selected at once, and its
                                // requests load with no sheet shown.
                                if (array.length() > 1) {
                                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                                } else {
                                    // getTRM does not read model, so setting model after the call
                                    // does not change what it loads.
                                    getTRM(addressAdapter.getItem(0)!!.esT_UNIT_NO)
                                    model = addressAdapter.getItem(0)
                                    tv_pick_address.text = addressAdapter.getItem(0).address
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Address Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_bar_trm.visibility = View.GONE
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_pick_address -> behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            R.id.view_blur -> behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            R.id.btn_submit_trm -> post(v)
            R.id.btn_gallery -> selectPicture()
            R.id.btn_camera -> takePicture()
        }
    }

    /**
     * takePicture and selectPicture share the size limits and request code and differ only in the
     * source. The library compresses the result to about 1536 KB and caps it at 1960 pixels per
     * side.
     */
    private fun takePicture() {
        ImagePicker.with(this)
            .cameraOnly()
            .compress(1536)
            .maxResultSize(1960, 1960)
            .start(IMAGE_CAPTURE)
    }

    private fun selectPicture() {
        ImagePicker.with(this)
            .galleryOnly()
            .compress(1536)
            .maxResultSize(1960, 1960)
            .start(IMAGE_CAPTURE)
    }

    /**
     * Shows the overlay and loops frames 0–320 of the animation until success or fail narrows the
     * range.
     */
    private fun progress() {
        layout_progress_trm.visibility = View.VISIBLE
        loading_view.setAnimation("success_failed.json")
        loading_view.loop(true)
        loading_view.playAnimation()
        loading_view.setMinAndMaxFrame(0, 320)
    }

    /**
     * Plays frames 320–390 once. After 2000 ms, onBackPressed leaves the screen, so the text set
     * in postTRM is visible during that delay.
     */
    private fun success() {
        loading_view.setMinAndMaxFrame(320, 390)
        loading_view.loop(false)
        Handler().postDelayed({ onBackPressed() }, 2000)
    }

    /**
     * Plays frames 700–830 once. Nothing in this class hides layout_progress_trm again, so the
     * overlay stays up.
     */
    private fun fail() {
        tv_response.text = "Failed to submit"
        loading_view.setMinAndMaxFrame(700, 830)
        loading_view.loop(false)
    }

    /**
     * The checks run in order and the first that fails shows a snackbar on the button and stops.
     * An address is needed first, then an uploaded image, then no upload in progress, then the
     * remarks field.
     */
    private fun post(v: View) {

        if (model == null) {
            Snackbar.make(v, "Please select address", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (imageLink.isEmpty()) {
            Snackbar.make(v, "Please attach image", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (uploadInProgress) {
            Snackbar.make(v, "Please wait uploading image", Snackbar.LENGTH_SHORT).show()
            return
        }

        val number = et_remarks.text.toString().trim()

        // Only the trimmed length is tested. " 9876543210 " passes, while "12345" is rejected.
        if (number.length != 10) {
            Snackbar.make(v, "Please enter valid number", Snackbar.LENGTH_SHORT).show()
            return
        }

        val userId = SharedPrefManager(this).getUSERID()

        val estId = model!!.esT_UNIT_NO

        // The second PostTRM field is always an empty string. The estate unit comes from the
        // address that was last selected.
        postTRM(PostTRM(userId, "", number, estId, imageLink))

    }

    /**
     * Cancelled picks and other request codes change nothing, so the earlier preview and imageLink
     * stay.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            val fileUri = data?.data
            frame_image.visibility = View.VISIBLE
            // The preview comes from the local URI at once, before the upload has finished.
            image_view.setImageURI(fileUri)
            Log.d(TAG, "Image Path : $fileUri")
            imageFile = ImagePicker.getFile(data)
            uploadImage()
        }

    }

    /**
     * Counts as success only when the HTTP call succeeds and the body is exactly "1". Any other
     * body, HTTP error or network failure leads to fail.
     */
    private fun postTRM(model: PostTRM) {
        progress()
        Log.d(TAG, "postTRM: ${Gson().toJson(model)}");
        RestManager().getService().postTRM(model).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success ${response.body()}")
                    if (response.body() == "1") {
                        success()
                        tv_response.text = "Posted Successfully"
                        tv_response.setTextColor(Color.BLACK)
                    } else {
                        fail()
                    }
                } else {
                    fail()
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                fail()
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

        })

    }

    /**
     * Sends imageFile as a multipart part. The progress callbacks only log and do not drive
     * progress_image, which is simply shown until a response arrives.
     */
    private fun uploadImage() {
        progress_image.visibility = View.VISIBLE
        uploadInProgress = true
        val fileBody = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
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

        // The same generated name serves as the form field name and as the file name of the part.
        val name = getNameForFile() + ".jpg"


        val fileImage = MultipartBody.Part.createFormData(name, name, fileBody)

        val request = RestManager()
            .getService()
            .uploadTRMImage(fileImage)

        request.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Both callbacks clear the spinner and uploadInProgress, so post can go ahead once
                // a reply or failure comes in.
                progress_image.visibility = View.GONE
                uploadInProgress = false
                val body = response.body()
                // imageLink is replaced only when a body arrives. On a null body, the previous link
                // is kept; a failed call also puts its image back in the preview.
                if (body != null) {
                    imageLink = body
                }
                Log.d(TAG, "Response $body  Message ${response.message()}")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_image.visibility = View.GONE
                uploadInProgress = false
                t.printStackTrace()
                // Keeps the preview matching what post would send. With no earlier link the
                // preview is hidden, otherwise the earlier uploaded image is loaded from its link.
                if (imageLink.isEmpty()) {
                    frame_image.visibility = View.GONE
                } else {
                    Picasso.get().load(imageLink).into(image_view)
                }
                Snackbar.make(frame_image, "Image upload failed, please try again", Snackbar.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Builds "TRM_" + time + "_" + user id. The time is the two-digit day, the two-digit month
     * (plus 1 because Calendar months start at 0) and the year. Then come the 12-hour-clock hour,
     * minute and second without padding, so hour 1, minute 12 and second 3 give "1123".
     */
    private fun getNameForFile(): String {
        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        val month = instance.get(Calendar.MONTH)
        val day = instance.get(Calendar.DAY_OF_MONTH)
        val hour = instance.get(Calendar.HOUR)
        val minute = instance.get(Calendar.MINUTE)
        val second = instance.get(Calendar.SECOND)
        val time = String.format("%02d", day) + String.format("%02d", month + 1) + year + hour + minute + second
        val name = "TRM_" + time + "" + "_" + SharedPrefManager(this).getUSERID()
        Log.d(TAG, "Name : $name")
        return name
    }
}
