/*
 * Collects a complaint from the stored user and posts it to the server through RestManager's
 * odishaApi. onCreate copies the user fields into modelComplaintAcc, then loads departments and
 * locations. Picking a department loads sections into a grid, and picking a section loads jobs.
 * Each pick writes its code into modelComplaintAcc and clears the lists that depend on it. Images
 * picked through ImagePicker are uploaded one at a time, and the paths the server returns are
 * collected in imagesAdapterOd. validate checks the form and fills the remaining fields, then
 * logComplaint sends the model and drives a progress dialog; its result states reuse the views
 * that showDialog set up.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.content.Intent
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.facebook.shimmer.ShimmerFrameLayout
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.adapters.AccSectionAdapterOd
import com.pelvanix.zimmedaarnagrik.odisha.adapters.ImagesAdapterOd
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintAcc
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdJob
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelSection
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import java.io.File

import kotlinx.android.synthetic.main.activity_od_complaint_accomodation.*

import okhttp3.MultipartBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for the pickers and buttons, and onClick routes each
 * click by view id.
 */
class ActivityAccComplaint : AppCompatActivity(), View.OnClickListener {
    private val TAG = "ActivityAccComplaint"
    /**
     * Request code for the UpdateAddress screen started in startAddressUpdate; onActivityResult
     * matches on it to restart this screen.
     */
    private val ADDRESS_UPDATE = 95
    /**
     * DEPT, SECTION, JOB and LOCATION are type tags passed to singleSelectionDialog so its item
     * callback knows which data list the tapped index belongs to. They are compared only there, so
     * JOB sharing 98 with IMAGE_CAPTURE does not mix with activity results.
     */
    private val DEPT = 96
    private val SECTION = 97
    private val JOB = 98
    private val LOCATION = 99


    /**
     * Placeholder labels; defaultJob is written back to tv_job whenever the job list is cleared by
     * getDept, getSections or getJob.
     */
    private val defaultSection = "Select Section"
    private val defaultJob = "Select Job"
    private val defaultLocation = "Select Location"

    /**
     * Bullet radius and gap, in pixels, for the BulletSpan placed on dialog entries on Android P
     * and later.
     */
    val bulletRadius = 15
    val gapWidth = 10
    /**
     * Department code from the last department pick. getJob sends it together with the section
     * code, so jobs can only be requested for the department chosen most recently.
     */
    var deptCode = ""
    /**
     * Each title list is index-aligned with the data list below it. The dialog returns a position
     * in the title array, and the on*Selected handlers read the same position from the data list,
     * so both lists must be filled and cleared together.
     */
    private val listTitleDept = ArrayList<SpannableString>()
    private val deptList = ArrayList<ModelDataIdValue>()
    private val listTitleSection = ArrayList<String>()
    private val sectionList = ArrayList<ModelSection>()
    private val listTitleJob = ArrayList<SpannableString>()
    private val jobList = ArrayList<ModelOdJob>()
    private val listTitleLocation = ArrayList<SpannableString>()
    private val locationList = ArrayList<ModelDataIdValue>()
    /**
     * The one request object. It gathers the user fields, picked codes, location description,
     * address, remarks and image paths, and logComplaint sends it as it stands.
     */
    private val modelComplaintAcc = ModelComplaintAcc()

    var imageFile: File? = null
    /**
     * Used as both the multipart field name and the file name on upload. onActivityResult replaces
     * it before each upload with "<cusTPNO>-<millis>.jpg".
     */
    var imageFileName = "image.jpg"
    /**
     * Request code shared by the camera and gallery pickers, so onActivityResult handles both
     * results the same way.
     */
    val IMAGE_CAPTURE = 98
    private lateinit var imagesAdapterOd: ImagesAdapterOd
    /**
     * Set by ProgressRequestBody progress callbacks and cleared when an upload errors, finishes or
     * its call returns. validate refuses to submit while it is true.
     */
    var uploadInProgress = false

    /**
     * Loaded in onCreate. Later methods dereference it with !!, so they rely on a stored user
     * being present.
     */
    private var userInfo: ModelUserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_complaint_accomodation)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Created once and reused. showDialog fills its content, and successAnim and failAnim look
        // up views inside that content, so showDialog must run first.
        customDialog = Dialog(this)
        customDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Tapping an image asks the adapter to remove that position. validate later reads the
        // adapter's list to get the paths to send.
        imagesAdapterOd = ImagesAdapterOd(ArrayList<Any>(), object : ImagesAdapterOd.OnItemClick {
            override fun onItemSelect(position: Int, model: Any) {
                imagesAdapterOd!!.removeImage(position)
            }
        })

        // Section grid: a tap marks the cell as selected, stores its seCCODE in the model and
        // loads the jobs for that section.
        accSectionAdapterOd = AccSectionAdapterOd(ArrayList<ModelSection>(), object : AccSectionAdapterOd.OnItemClick {
            override fun onItemSelect(position: Int, model: ModelSection) {
                accSectionAdapterOd.setSelection(position)
                modelComplaintAcc.seCCODE = model.seCCODE
                getJob(model.seCCODE)

            }
        })

        rv_sections.adapter = accSectionAdapterOd
        // Both the section grid and the image grid show two columns.
        rv_sections.layoutManager = GridLayoutManager(this, 2)

        rv_images.layoutManager = GridLayoutManager(this, 2)
        rv_images.adapter = imagesAdapterOd

        // All taps go to onClick; changes to the address radio group are handled separately below.
        tv_department.setOnClickListener(this)
        tv_job.setOnClickListener(this)
        tv_location.setOnClickListener(this)
        btn_camera.setOnClickListener(this)
        btn_gallery.setOnClickListener(this)
        btn_submit.setOnClickListener(this)

        // Fields are copied with !!, so a stored user without cusTPNO, connection, mobilENO or
        // consumeRNO throws here. Only zone_Code falls back to an empty string. With no stored
        // user the whole block is skipped and no lists are loaded.
        userInfo = SharedPrefManager(this).userInfo
        Log.d(TAG, "onCreate: ${Gson().toJson(userInfo)}")
        userInfo?.apply {
            modelComplaintAcc.peRNO = cusTPNO!!
            modelComplaintAcc.connection = connection!!
            modelComplaintAcc.mobilENO = mobilENO!!
            modelComplaintAcc.consumeR_NO = consumeRNO!!
            modelComplaintAcc.zonECODE = zone_Code ?: ""
            et_address.setText(address)

            // Must run after both adapters exist, because getDept clears accSectionAdapterOd
            // before fetching.
            getDept(locatioNDESC!!, connection!!)
            getLocations()
        }

        // Choosing No at once asks whether to change the address. A Yes answer is only read later,
        // by validate.
        rg_address_confirm.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.rb_no) {
                    addConfirm()
                }
            }
        })
    }

    /**
     * Passes the current address to UpdateAddress under the package-name key and waits for
     * ADDRESS_UPDATE in onActivityResult. Does nothing when no user is loaded.
     */
    internal fun startAddressUpdate() {
        userInfo?.apply {
            val intent = Intent(this@ActivityAccComplaint, UpdateAddress::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", address)
            startActivityForResult(intent, ADDRESS_UPDATE)
        }
    }

    /**
     * Dialog that cannot be cancelled, shown after rb_no is checked. Yes starts the address update
     * 200 ms after closing the dialog. No finishes this screen without sending anything.
     */
    private fun addConfirm() {
        Log.d(TAG, "addConfirm: ")
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCancelable(false)
            .setTitle("Address Change")
            .setMessage("You need to change the Address?")
            .setPositiveButton("Yes") { di, i ->
                di.cancel()
                Handler().postDelayed({
                    startAddressUpdate()
                }, 200)
            }
            .setNegativeButton("No") { di, i ->
                finish()
            }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Shows a single-choice list and passes the tapped index to the handler chosen by type.
     * spanList is used whenever it is non-null, so callers pass spans with an empty listItems, or
     * null spans with plain strings for sections. The index points into whichever array was shown,
     * and that array must line up with the matching data list.
     */
    private fun singleSelectionDialog(
        title: String,
        listItems: Array<String>,
        spanList: Array<SpannableString>?,
        type: Int
    ) {

        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setItems(spanList ?: listItems) { dialog, item ->
                if (item >= 0) {
                    when (type) {
                        DEPT -> {
                            onDeptSelected(item)
                        }
                        SECTION -> {
                            onSectionSelected(item)
                        }
                        JOB -> {
                            onJobSelected(item)
                        }
                        LOCATION -> {
                            onLocationSelected(item)
                        }
                    }
                }
            }
            .show()
    }

    /**
     * Camera capture, cropped square, with compress limit 512 and at most 540 x 540. The result
     * arrives under IMAGE_CAPTURE.
     */
    private fun takeCameraPicture() {
        ImagePicker.with(this)
            .cameraOnly()    //User can only capture image using Camera
            .compress(512)
            .cropSquare()
            .maxResultSize(540, 540)  //Final image resolution will be at most 540 x 540
            .start(IMAGE_CAPTURE)
    }

    /**
     * Same limits as takeCameraPicture but picks from the gallery, under the same request code.
     */
    private fun takeGalleryPicture() {
        ImagePicker.with(this)
            .galleryOnly()    //User can only pick image from Gallery
            .cropSquare()
            .compress(512)
            .maxResultSize(540, 540)  //Final image resolution will be at most 540 x 540
            .start(IMAGE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Only imageFileName changes; the picked file keeps its own name. The millisecond
            // timestamp gives each pick in a session a distinct upload name.
            val file = ImagePicker.getFile(data)
            file?.apply {
                val time = System.currentTimeMillis()
                imageFileName = userInfo!!.cusTPNO + "-" + time + ".jpg"
                uploadImage(this)
            }
        } else if (requestCode == ADDRESS_UPDATE && resultCode == RESULT_OK) {
            if (data != null && data.getStringExtra("com.pelvanix.zimmedaarnagrik") != null) {
                finish()
                overridePendingTransition(0, 0)
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Stores the department and clears seCCODE and joBCODE, which belonged to the previous
     * department. getSections then empties the grid and the job list and fetches new sections. For
     * example, picking index 2 reads deptList[2], and its id becomes both depTCODE and deptCode.
     */
    private fun onDeptSelected(selected: Int) {
        val result: ModelDataIdValue = deptList[selected]
        modelComplaintAcc.depTCODE = result.id
        modelComplaintAcc.seCCODE = ""
        modelComplaintAcc.joBCODE = ""
        deptCode = result.id
        tv_department.text = result.value
        getSections(result.id)
    }


    /**
     * Handler for the plain-text section dialog; a tap in the grid in onCreate does the same two
     * steps.
     */
    private fun onSectionSelected(selected: Int) {
        val result: ModelSection = sectionList[selected]
        modelComplaintAcc.seCCODE = result.seCCODE
        getJob(result.seCCODE)
    }

    /**
     * Copies the job code and description, plus the compliance unit and time, turning null values
     * into empty strings.
     */
    private fun onJobSelected(selected: Int) {
        val result = jobList[selected]
        tv_job.text = result.joBDESC
        modelComplaintAcc.joBCODE = result.joBCODE
        modelComplaintAcc.joBDESC = result.joBDESC
        modelComplaintAcc.joBCOMPLIANCEUNIT = result.joBCOMPLIANCEUNIT ?: ""
        modelComplaintAcc.joBCOMPLIANCETIMEEMP = result.joBCOMPLIANCETIMEEMP ?: ""
    }


    /**
     * An entry whose value contains "OTHER", ignoring case, shows the description box and leaves
     * loCCODE as it was; validate then asks for the description instead of loCCODE. Any other
     * entry stores its id and hides the box. For example, "Other area" shows the box, while "Block
     * A" sets loCCODE.
     */
    private fun onLocationSelected(selected: Int) {
        val result = locationList[selected]
        Log.d(TAG, "onLocationSelected: $result")
        if (result.value.contains("OTHER", true)) {
            layout_loc_desc.visibility = View.VISIBLE
        } else {
            modelComplaintAcc.loCCODE = result.id
            layout_loc_desc.visibility = View.GONE
        }
        tv_location.text = result.value
    }


    /**
     * Each list dialog opens only once its title list has entries, so taps made before a fetch
     * returns do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_department -> {
                if (listTitleDept.size > 0) {
                    singleSelectionDialog(
                        "Select Department",
                        arrayOf(),
                        listTitleDept.toTypedArray(),
                        DEPT
                    )
                }
            }

            R.id.tv_job ->
                if (listTitleJob.size > 0) {
                    singleSelectionDialog(
                        "Select Job",
                        arrayOf(),
                        listTitleJob.toTypedArray(),
                        JOB
                    )
                }
            R.id.tv_location ->
                if (listTitleLocation.size > 0) {
                    singleSelectionDialog(
                        "Select Location",
                        arrayOf(),
                        listTitleLocation.toTypedArray(),
                        LOCATION
                    )
                }

            R.id.tv_section ->
                if (listTitleSection.size > 0) {
                    singleSelectionDialog(
                        "Select Section",
                        listTitleSection.toTypedArray(),
                        null,
                        SECTION
                    )
                }
            R.id.btn_camera -> takeCameraPicture()
            R.id.btn_gallery -> takeGalleryPicture()
            R.id.btn_submit -> validate(v)

        }
    }

    /**
     * Assigned in onCreate before getDept runs, because getDept and getSections call clear and
     * addItem on it.
     */
    lateinit var accSectionAdapterOd: AccSectionAdapterOd
    /**
     * Checks run in this order and stop at the first failure with a Snackbar: upload still
     * running, address not confirmed, address answered No, location description missing, codes
     * missing, remarks empty. Address, remarks and image paths are written to the model, and
     * logComplaint is called, only after every check passes.
     */
    private fun validate(v: View) {

        // Either the flag or a visible spinner blocks the submit, which covers the time before the
        // first progress callback arrives.
        if (uploadInProgress || progress_image.visibility == View.VISIBLE) {
            Snackbar.make(v, "Please wait for the image upload", Snackbar.LENGTH_SHORT)
                .show()
            return
        }

        // -1 means neither radio button is checked.
        if (rg_address_confirm.checkedRadioButtonId == -1) {
            Snackbar.make(v, "Please confirm address", Snackbar.LENGTH_SHORT)
                .show()
            return
        }

        if (rg_address_confirm.checkedRadioButtonId == R.id.rb_no) {
            Snackbar.make(
                v,
                "Please select yes to continue",
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        var locDesc = ""
        // A visible description box means an OTHER location was picked. Its text is required, and
        // it replaces loCCODE in the code check below.
        if (layout_loc_desc.visibility == View.VISIBLE) {
            locDesc = et_loc_desc.text.toString().trim()
            if (locDesc.isEmpty()) {
                Snackbar.make(
                    v,
                    "Please enter location description",
                    Snackbar.LENGTH_SHORT
                ).show()
                return
            }
            modelComplaintAcc.locDesc = locDesc
        }
        // Department, section and job codes are always required; loCCODE is required only when no
        // description box is showing.
        if (modelComplaintAcc.depTCODE.isNullOrEmpty() || modelComplaintAcc.seCCODE.isNullOrEmpty() ||
            modelComplaintAcc.joBCODE.isNullOrEmpty() ||
            (layout_loc_desc.visibility != View.VISIBLE && modelComplaintAcc.loCCODE.isNullOrEmpty())
        ) {
            Snackbar.make(v, "Please select department, section, job and location", Snackbar.LENGTH_SHORT)
                .show()
            return
        }
        var reamrks = et_remarks.text.toString().trim()

        if (reamrks.isEmpty()) {
            Snackbar.make(v, "Please enter remarks", Snackbar.LENGTH_SHORT)
                .show()
            return
        } else {
            // Appends the user's name, so "Tap leaking" becomes "Tap leaking. From <name>". The
            // name is read again from SharedPrefManager, not from userInfo.
            reamrks = "$reamrks. From ${SharedPrefManager(this).userInfo.name}"
        }

        // Sends the address exactly as shown in et_address, whether or not the user edited it.
        val address = et_address.text.toString()

        modelComplaintAcc.address = address
        modelComplaintAcc.cusTREMARKS = reamrks

        // piCPATH is set only when at least one image was uploaded; otherwise it is reset to the
        // model's default value. Paths go in as a JSON array string, e.g. ["p1.jpg","p2.jpg"].
        if (imagesAdapterOd.list.size > 0) {
            // Each entry is cast to String; uploadImage only adds the string bodies the server
            // returns.
            val jsonArray = JSONArray()
            imagesAdapterOd.list.forEach { jsonArray.put(it as String) }
            modelComplaintAcc.piCPATH = jsonArray.toString()
        } else {
            modelComplaintAcc.piCPATH = ModelComplaintAcc().piCPATH
        }

        logComplaint()

    }


    // Load data in spinners

    private fun getLocations() {
        // Fetches the location choices for the user's connection. On success each entry goes into
        // locationList and listTitleLocation in the same order. A failure reported by the server
        // puts its message in tv_location instead, and a network failure is only logged. These
        // lists are not cleared here, and onCreate is the only caller.
        val odishaApi = RestManager().odishaApi
        (odishaApi.getJobLocation(userInfo!!.connection!!) as Call<NetworkResponse<*>>)
            .enqueue(object : Callback<NetworkResponse<*>> {
                override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                }

                override fun onResponse(
                    call: Call<NetworkResponse<*>>,
                    response: Response<NetworkResponse<*>>
                ) {
                    Log.d(TAG, "Location: ${response.message()}")
                    if (response.isSuccessful) {
                        val body = response.body()
                        Log.d(TAG, "Location: $body")
                        body?.apply {
                            if (isSuccessful) {
                                // The generic response data is cast to the expected list type
                                // without a check.
                                val list = data as List<ModelDataIdValue>?
                                list?.apply {
                                    for (l in list) {
                                        // The two leading spaces are what the BulletSpan covers
                                        // (characters 0 to 2), so the bullet draws before the
                                        // text. The constructor that takes a radius needs API 28,
                                        // so older devices show only the indented text. For
                                        // example, "Hostel" is shown as "  Hostel" with a bullet.
                                        val str = "  ${l.value}"
                                        val spannableString = SpannableString(str)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            spannableString.setSpan(
                                                BulletSpan(
                                                    gapWidth,
                                                    Color.BLACK,
                                                    bulletRadius
                                                ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                        locationList.add(l)
                                        listTitleLocation.add(spannableString)
                                    }
                                }
                            } else {
                                message?.apply {
                                    tv_location.text = this
                                }
                            }
                        }
                    }
                }

            })
    }

    /**
     * Created in onCreate; see the note there on why showDialog must fill it before the result
     * states use it.
     */
    private var customDialog: Dialog? = null

    /**
     * Starts and shows, or stops and hides, a placeholder shimmer. Request callbacks call it with
     * false on both success and failure, so the placeholder is hidden whenever its request ends.
     */
    private fun toggleShimmer(shimmerFrameLayout: ShimmerFrameLayout, isVisible: Boolean) {
        if (isVisible) {
            shimmerFrameLayout.startShimmer()
            shimmerFrameLayout.visibility = View.VISIBLE
        } else {
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.visibility = View.GONE
        }
    }

    /**
     * Clears sections, jobs and departments before asking for departments by location description
     * and connection. The department shimmer is not started here, only hidden when the call ends.
     * Results fill listTitleDept and deptList in the same order; a failure reported by the server
     * shows its message in tv_department.
     */
    private fun getDept(locDesc: String, connection: String) {
        Log.d(TAG, "getDept: $locDesc, $connection")
        val odishaApi = RestManager().odishaApi

        listTitleSection.clear()
        sectionList.clear()
        accSectionAdapterOd.clear()
        tv_job.text = defaultJob
        listTitleJob.clear()
        jobList.clear()
        listTitleDept.clear()
        deptList.clear()

        (odishaApi.getDepartments(locDesc, connection) as Call<NetworkResponse<*>>)
            .enqueue(object : Callback<NetworkResponse<*>> {
                override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_department)
                    toggleShimmer(shimmerFrameLayout, false)
                }

                override fun onResponse(
                    call: Call<NetworkResponse<*>>,
                    response: Response<NetworkResponse<*>>
                ) {
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_department)
                    toggleShimmer(shimmerFrameLayout, false)
                    Log.d(TAG, "getDept: ${response.message()}")
                    if (response.isSuccessful) {
                        val body = response.body()
                        Log.d(TAG, "getDept: $body")
                        body?.apply {
                            if (isSuccessful) {
                                val list = data as List<ModelDataIdValue>?
                                list?.apply {
                                    for (l in list) {
                                        val str = "  ${l.value}"
                                        val spannableString = SpannableString(str)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            spannableString.setSpan(
                                                BulletSpan(
                                                    gapWidth,
                                                    Color.BLACK,
                                                    bulletRadius
                                                ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                        listTitleDept.add(spannableString)
                                        deptList.add(l)
                                    }
                                }
                            } else {
                                message?.apply {
                                    tv_department.text = this
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Clears the section and job state and resets the job label, then loads the sections for the
     * given department. Results are added only to the grid adapter. A failure reported by the
     * server is shown as a Toast.
     */
    private fun getSections(deptCode: String) {
        val odishaApi = RestManager().odishaApi

        listTitleSection.clear()
        sectionList.clear()
        accSectionAdapterOd.clear()
        tv_job.text = defaultJob

        listTitleJob.clear()
        jobList.clear()

        // Show shimmer layout
        val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_section)
        // Shown while the request runs and hidden by both callbacks below.
        toggleShimmer(shimmerFrameLayout, true)
        (odishaApi.getSections(
            userInfo!!.locatioNDESC!!, deptCode,
            userInfo!!.connection!!
        ) as Call<NetworkResponse<*>>)
            .enqueue(object : Callback<NetworkResponse<*>> {
                override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_section)
                    toggleShimmer(shimmerFrameLayout, false)
                }

                override fun onResponse(
                    call: Call<NetworkResponse<*>>,
                    response: Response<NetworkResponse<*>>
                ) {
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_section)
                    toggleShimmer(shimmerFrameLayout, false)
                    Log.d(TAG, "getSections: ${response.message()}")
                    if (response.isSuccessful) {
                        val body = response.body()
                        Log.d(TAG, "getSections: $body")
                        body?.apply {
                            if (isSuccessful) {
                                val list = data as List<ModelSection>?
                                list?.apply {
                                    for (l in list) {
                                        accSectionAdapterOd.addItem(l)
                                    }
                                }
                            } else {
                                message?.apply {
                                    Toast.makeText(this@ActivityAccComplaint, this, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Clears the job list and label, then fetches jobs for the location description, deptCode and
     * the given section. deptCode comes from the field, so it is the department picked most
     * recently. Results fill listTitleJob and jobList in the same order; a failure reported by the
     * server shows its message in tv_job.
     */
    private fun getJob(sectionCode: String) {
        tv_job.text = defaultJob

        listTitleJob.clear()
        jobList.clear()
        val odishaApi = RestManager().odishaApi

        // Show shimmer layout
        val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_job)
        toggleShimmer(shimmerFrameLayout, true)
        // Logs the four request parameters in the order they are sent.
        Log.d(
            TAG,
            "getJob: Params ${userInfo!!.locatioNDESC!!}, $deptCode, $sectionCode, ${userInfo!!.connection!!},"
        )
        (odishaApi.getJobs(
            userInfo!!.locatioNDESC!!, deptCode, sectionCode,
            userInfo!!.connection!!
        ) as Call<NetworkResponse<*>>)
            .enqueue(object : Callback<NetworkResponse<*>> {
                override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_job)
                    toggleShimmer(shimmerFrameLayout, false)
                }

                override fun onResponse(
                    call: Call<NetworkResponse<*>>,
                    response: Response<NetworkResponse<*>>
                ) {
                    val shimmerFrameLayout =
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_layout_job)
                    toggleShimmer(shimmerFrameLayout, false)
                    Log.d(TAG, "getJob: ${response.message()}")
                    if (response.isSuccessful) {
                        val body = response.body()
                        Log.d(TAG, "getJob: $body")
                        body?.apply {
                            if (isSuccessful) {
                                val list = data as List<ModelOdJob>?
                                list?.apply {
                                    for (l in list) {
                                        val str = "  ${l.joBDESC}"
                                        val spannableString = SpannableString(str)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            spannableString.setSpan(
                                                BulletSpan(
                                                    gapWidth,
                                                    Color.BLACK,
                                                    bulletRadius
                                                ), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                        listTitleJob.add(spannableString)
                                        jobList.add(l)
                                    }
                                }
                            } else {
                                message?.apply {
                                    tv_job.text = this
                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * Uploads one file as a multipart part whose field and file names are both imageFileName. The
     * server's string reply is taken as the stored path and added to imagesAdapterOd, which
     * validate later turns into piCPATH. An empty body adds nothing.
     */
    private fun uploadImage(imageFile: File) {
        if (frame_images.visibility == View.GONE) {
            // The image area is revealed on the first upload and stays visible afterwards.
            frame_images.visibility = View.VISIBLE
        }
        // These callbacks only update uploadInProgress. The call callbacks below also clear it, so
        // any outcome ends the wait in validate.
        val fileBody = ProgressRequestBody(imageFile, object :
            ProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
                uploadInProgress = true
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
                uploadInProgress = false
            }

            override fun onFinish() {
                uploadInProgress = false
                Log.d(TAG, "Finish ")
            }

        })

        // The spinner shows from here until the call responds or fails, and validate treats it as
        // an upload still in progress.
        progress_image.visibility = View.VISIBLE
        val filePart: MultipartBody.Part =
            MultipartBody.Part.createFormData(imageFileName, imageFileName, fileBody)


        val odishaApi = RestManager().odishaApi
        odishaApi.uploadImage(filePart).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                progress_image.visibility = View.GONE

                body?.apply {
                    imagesAdapterOd!!.addItem(this)
                }
                uploadInProgress = false
                Log.d(TAG, "Response $body  Message ${response.message()}")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_image.visibility = View.GONE
                uploadInProgress = false
                t.printStackTrace()
            }
        })
    }

    /**
     * Opens the blocking progress dialog, disables submit and shows pg_complaint before sending.
     * Success needs an HTTP success, a non-null body and flag set to true; successAnim then leaves
     * the screen. Every other outcome calls failAnim and enables submit again, so the user can
     * retry with the same model.
     */
    private fun logComplaint() {

        showDialog()
        val odishaApi = RestManager().odishaApi

        btn_submit.isEnabled = false
        pg_complaint.visibility = View.VISIBLE
        Log.d(TAG, "saveUserInfo: ${Gson().toJson(modelComplaintAcc)}")
        odishaApi.logComplaint(modelComplaintAcc)
            .enqueue(object : Callback<NetworkResponse<String>> {
                override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                    Log.d(TAG, "onFailure: ${t.message}")
                    failAnim("Failed to log complaints")
                    btn_submit.isEnabled = true
                    pg_complaint.visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<NetworkResponse<String>>,
                    response: Response<NetworkResponse<String>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        Log.d(TAG, "onResponse: $body")
                        body?.apply {
                            // The server message is shown as a Toast whenever present, whether the
                            // result is success or failure.
                            if (message != null)
                                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
                                    .show()

                            if (flag) {
                                successAnim(message ?: "")
                            } else {
                                failAnim(message ?: "Failed to log complaints")
                                btn_submit.isEnabled = true
                                pg_complaint.visibility = View.GONE
                            }
                        } ?: run {
                            failAnim("Failed to log complaints")
                            btn_submit.isEnabled = true
                            pg_complaint.visibility = View.GONE
                        }
                    } else {
                        failAnim("Failed to log complaints")
                        btn_submit.isEnabled = true
                        pg_complaint.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Rebuilds the dialog content on each call, then loads the working animation from assets
     * synchronously; a missing or unreadable asset throws IllegalArgumentException. tv_title gets
     * please_wait and tv_msg gets logging_your_complaint. The dialog cannot be cancelled until
     * successAnim or failAnim runs.
     */
    private fun showDialog() {
        customDialog!!.setCancelable(false)
        customDialog!!.setContentView(R.layout.dialog_posting_complain)
        val lottieAnimationView =
            customDialog!!.findViewById(R.id.lottieAnimationView) as LottieAnimationView
        val tvMsg = customDialog!!.findViewById(R.id.tv_title) as TextView
        val tvTitle = customDialog!!.findViewById(R.id.tv_msg) as TextView
        tvMsg.text = resources.getString(R.string.please_wait)
        tvTitle.text = resources.getString(R.string.logging_your_complaint)

        tvMsg.setTextColor(resources.getColor(R.color.colorPrimary))
        tvTitle.setTextColor(resources.getColor(R.color.colorPrimary))

        val result =
            LottieCompositionFactory.fromAssetSync(this, "working_animation.json")
        val composition = result.value ?: throw IllegalArgumentException(
            "Invalid composition " + "working_animation.json"
        )
        val lottieDrawable = LottieDrawable()
        lottieDrawable.setComposition(composition)
        lottieAnimationView.setComposition(composition)
        lottieAnimationView.playAnimation()

        val window = customDialog!!.window
        // Sizes the dialog window to its content, and must run before show.
        window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        customDialog!!.show()

    }

    /**
     * Switches the same dialog to the success state: server message, green "Success" title, and
     * the success animation played three times (repeatCount 2 adds two repeats). The dialog can
     * now be cancelled. Either a cancel or the 3000 ms timer dismisses it and leaves the screen.
     */
    private fun successAnim(msg: String) {
        val tvMsg = customDialog!!.findViewById(R.id.tv_msg) as TextView
        val tvTitle = customDialog!!.findViewById(R.id.tv_title) as TextView

        tvMsg.text = msg
        tvMsg.setTextColor(resources.getColor(R.color.black))
        val lottieAnimationView =
            customDialog!!.findViewById(R.id.lottieAnimationView) as LottieAnimationView


        tvTitle.text = "Success"
        tvTitle.setTextColor(resources.getColor(R.color.successGreen))
        val result =
            LottieCompositionFactory.fromAssetSync(this, "success.json")
        val composition = result.value ?: throw IllegalArgumentException(
            "Invalid composition " + "success.json"
        )

        val lottieDrawable = LottieDrawable()
        lottieDrawable.setComposition(composition)
        lottieAnimationView.setComposition(composition)
        lottieAnimationView.repeatCount = 2
        lottieAnimationView.playAnimation()
        customDialog!!.setCancelable(true)
        customDialog!!.setOnCancelListener {
            customDialog!!.dismiss()
            onBackPressed()
        }
        Handler().postDelayed({
            customDialog!!.dismiss()
            onBackPressed()
        }, 3000)

    }

    /**
     * Switches the same dialog to the failure state: red "Failed" title, the given message, and
     * the failed animation played twice. It can now be cancelled, and no cancel listener is set
     * here, so the form stays open for another try.
     */
    private fun failAnim(msg: String) {
        val lottieAnimationView =
            customDialog!!.findViewById(R.id.lottieAnimationView) as LottieAnimationView
        val tvTitle = customDialog!!.findViewById(R.id.tv_title) as TextView
        val tvMsg = customDialog!!.findViewById(R.id.tv_msg) as TextView
        tvTitle.text = "Failed"
        tvTitle.setTextColor(resources.getColor(R.color.failRed))

        tvMsg.text = msg
        val result =
            LottieCompositionFactory.fromAssetSync(this, "failed.json")
        val composition = result.value ?: throw IllegalArgumentException(
            "Invalid composition " + "failed.json"
        )
        val lottieDrawable = LottieDrawable()
        lottieDrawable.setComposition(composition)
        lottieAnimationView.setComposition(composition)
        lottieAnimationView.repeatCount = 1;
        lottieAnimationView.playAnimation()

        customDialog!!.setCancelable(true)

    }
}
