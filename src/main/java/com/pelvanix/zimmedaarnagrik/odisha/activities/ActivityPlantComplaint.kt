/*
 * Lets a signed-in user log a complaint by picking a department, then a section, then a job,
 * attaching uploaded images and entering remarks. onCreate copies user info and intent extras into
 * modelComplaintAcc and requests departments. Each choice resets the choices below it and fetches
 * the next list: department to sections, section to jobs. Titles and models are kept in parallel
 * lists, so a tapped dialog index points straight at its model. Submitting checks the inputs and
 * sends the model while a blocking dialog is shown; on success that dialog ends the activity with
 * RESULT_OK.
 */
package com.pelvanix.zimmedaarnagrik.odisha.activities

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.adapters.ImagesAdapterOd
import com.pelvanix.zimmedaarnagrik.odisha.adapters.SectionAdapterOd
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintAcc
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdJob
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import kotlinx.android.synthetic.main.activity_od_complaint_plant.*
import okhttp3.MultipartBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Registers itself as the click listener for its views, so every registered button and label
 * reaches the same when block in onClick, matched by view id.
 */
class ActivityPlantComplaint : AppCompatActivity(), View.OnClickListener {

    private val TAG = "ActivityPlantComplaint"

    private lateinit var sectionAdapterOd: SectionAdapterOd
    private lateinit var imagesAdapterOd: ImagesAdapterOd
    /**
     * Created once in onCreate and reused. showDialog fills it with the posting layout, and
     * successAnim and failAnim look up views inside that layout, so both rely on showDialog having
     * run first.
     */
    private var dialog: Dialog? = null
    private var userInfo: ModelUserInfo? = null
    /**
     * Set true by upload progress callbacks and cleared on finish, error or call completion.
     * validate refuses to submit while it is true.
     */
    var uploadInProgress: Boolean = false
    /**
     * Section id to icon value, filled asynchronously by getIcons. Sections that load before it
     * arrives get no icon.
     */
    private var iconMap: Map<String, String>? = null

    /**
     * Type tags passed to singleSelectionDialog so the tapped index reaches the matching handler.
     */
    private val DEPT = 96
    private val SECTION = 97
    private val JOB = 98

    /**
     * Bulleted department titles; entry i always matches deptList[i], because getDept clears and
     * fills both together.
     */
    private val listTitleDept = ArrayList<SpannableString>()
    private val deptList = ArrayList<ModelDataIdValue>()

    /**
     * Plain section titles, kept parallel to sectionList in getSections.
     */
    private val listTitleSection = ArrayList<String>()
    private val sectionList = ArrayList<ModelDataIdValue>()

    /**
     * Bulleted job titles, parallel to jobList. onDeptSelected and getJob clear both together.
     */
    private val listTitleJob = ArrayList<SpannableString>()
    private val jobList = ArrayList<ModelOdJob>()


    /**
     * The single request object sent by logComplaint. It is filled step by step from user info,
     * intent extras, selections, remarks and uploaded image paths.
     */
    private val modelComplaintAcc = ModelComplaintAcc()


    /**
     * Replaced before each upload with customer number, a dash and current millis; for example
     * customer 12 at time 5000 gives 12-5000.jpg.
     */
    var imageFileName: String = "image.jpg"
    /**
     * One request code shared by the camera and gallery pickers, so onActivityResult handles both
     * results the same way.
     */
    val IMAGE_CAPTURE = 98

    /**
     * Set only in onDeptSelected and read by getJob, which sends the department together with the
     * chosen section.
     */
    var deptCode = ""

    /**
     * Placeholder shown in the job label whenever the department or section changes, so no job
     * from an earlier choice stays on screen.
     */
    private val defaultJob = "Select Job"

    /**
     * Bullet radius and gap for the BulletSpan used in the department and job dialogs.
     */
    val bulletRadius = 15
    val gapWidth = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_complaint_plant)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val actContext = this

        // A title-less dialog that later hosts the posting, success and failure animations.
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Picking a section in the grid highlights it, stores its code, resets the job label and
        // fetches that section's jobs.
        sectionAdapterOd = SectionAdapterOd(ArrayList(), object : SectionAdapterOd.OnItemClick {
            override fun onItemSelect(position: Int, model: ModelDataIdValue) {
                sectionAdapterOd.setSelection(position)

                modelComplaintAcc.seCCODE = model.id

                tv_job.text = defaultJob

                getJob(model.id)
            }
        })

        // Tapping an image removes it from the adapter list, so validate leaves it out of piCPATH.
        imagesAdapterOd = ImagesAdapterOd(ArrayList(), object : ImagesAdapterOd.OnItemClick {
            override fun onItemSelect(position: Int, model: Any) {
                imagesAdapterOd.removeImage(position)
            }
        })


        // Images show in two columns and sections in three.
        val layoutMgr = GridLayoutManager(actContext, 2)
        rv_images.layoutManager = layoutMgr
        rv_images.adapter = imagesAdapterOd

        val layoutMgrSection = GridLayoutManager(actContext, 3)
        rv_sections.layoutManager = layoutMgrSection
        rv_sections.adapter = sectionAdapterOd

        // Icons are requested early so the map is likely present when sections arrive; getSections
        // is the only place that reads it.
        getIcons()

        tv_department.setOnClickListener(this)
        tv_job.setOnClickListener(this)
        btn_camera.setOnClickListener(this)
        btn_gallery.setOnClickListener(this)
        btn_submit.setOnClickListener(this)

        userInfo = SharedPrefManager(actContext).userInfo
        Log.d(TAG, "onCreate: ${Gson().toJson(userInfo)}")
        // With stored user info, customer, connection and mobile go into the model. Departments
        // are then requested using location, connection, customer type and the third intent extra,
        // and each of these values is asserted non-null.
        if (userInfo != null) {
            modelComplaintAcc.peRNO = userInfo!!.cusTPNO!!
            modelComplaintAcc.connection = userInfo!!.connection!!
            modelComplaintAcc.mobilENO = userInfo!!.mobilENO!!
            val locationDesc = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_three")
            getDept(userInfo!!.locatioNDESC!!, userInfo!!.connection!!, userInfo!!.cusTTYPE!!, locationDesc!!)
        }

        val address = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        // The address extra is optional; when present it prefills both the model and the address
        // field.
        if (address != null) {
            modelComplaintAcc.address = address
            et_address.setText(address)
        }

        val consumerNo = intent.getStringExtra("com.pelvanix.zimmedaarnagrik_two")
        // The consumer number extra is optional and is stored only in the model.
        if (consumerNo != null) {
            modelComplaintAcc.consumeR_NO = consumerNo

        }
    }

    /**
     * Shows spanList when it is given, otherwise listItems, so callers pass an empty array for the
     * one they don't use. The tapped index goes to the handler picked by type.
     */
    private fun singleSelectionDialog(title: String, listItems: Array<String>, spanList: Array<SpannableString>?, type: Int) {
        val list: Array<out CharSequence> = spanList ?: listItems
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setItems(list) { di, i ->
                if (i >= 0) {
                    when (type) {
                        DEPT -> onDeptSelected(i)
                        SECTION -> onSectionSelected(i)
                        JOB -> onJobSelected(i)
                    }
                }
            }
            .show()
    }

    private fun takeCameraPicture() {
        // Both pickers crop to a square, compress to about 512 KB and cap the size at 540x540 px
        // before returning a file.
        ImagePicker.with(this)
            .cameraOnly()  //User can only capture image using Camera
            .compress(512)
            .cropSquare()
            .maxResultSize(540, 540)
            .start(IMAGE_CAPTURE)
    }

    private fun takeGalleryPicture() {
        ImagePicker.with(this)
            .galleryOnly()  //User can only select image from Gallery
            .cropSquare()
            .compress(512)
            .maxResultSize(540, 540)
            .start(IMAGE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from either picker that yields a file starts an upload.
        // Cancelled or failed picks are ignored.
        if (requestCode == IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val compressedImageFile: File? = ImagePicker.getFile(data)

            if (compressedImageFile != null) {
                val time = System.currentTimeMillis()
                // A new name per image keeps separate uploads from colliding on the server side.
                imageFileName = "${userInfo!!.cusTPNO}-$time.jpg"
                uploadImage(compressedImageFile)
            }
        }
    }

    /**
     * Stores the chosen department, then clears every section and job field so nothing from the
     * previous department can be submitted. Its sections are loaded afterwards.
     */
    private fun onDeptSelected(selected: Int) {
        val model = deptList[selected]
        modelComplaintAcc.depTCODE = model.id
        deptCode = model.id
        tv_department.text = model.value
        tv_job.text = defaultJob

        modelComplaintAcc.seCCODE = ""
        modelComplaintAcc.joBCODE = ""
        modelComplaintAcc.joBDESC = ""
        modelComplaintAcc.joBCOMPLIANCEUNIT = ""
        modelComplaintAcc.joBCOMPLIANCETIMEEMP = ""
        // With the job list empty, tapping the job label does nothing until a section's jobs
        // arrive.
        listTitleJob.clear()
        jobList.clear()

        getSections(model.id)
    }

    /**
     * Stores the section picked from a title dialog and loads its jobs, as the grid click does.
     */
    private fun onSectionSelected(selected: Int) {
        val model = sectionList[selected]
        modelComplaintAcc.seCCODE = model.id
        tv_job.text = defaultJob

        getJob(model.id)
    }

    /**
     * Copies the job into the model; missing compliance values become empty strings.
     */
    private fun onJobSelected(selected: Int) {
        val model = jobList[selected]
        tv_job.text = model.joBDESC

        modelComplaintAcc.joBCODE = model.joBCODE
        modelComplaintAcc.joBDESC = model.joBDESC
        modelComplaintAcc.joBCOMPLIANCEUNIT = model.joBCOMPLIANCEUNIT ?: ""
        modelComplaintAcc.joBCOMPLIANCETIMEEMP = model.joBCOMPLIANCETIMEEMP ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_department -> {
                // Each dialog opens only when its list has entries, so taps made before a fetch
                // returns do nothing.
                if (listTitleDept.size > 0)
                    singleSelectionDialog("Select Department", emptyArray(), listTitleDept.toTypedArray(), DEPT)
            }


            R.id.tv_section -> {
                if (listTitleSection.size > 0)
                    singleSelectionDialog("Select Section", listTitleSection.toTypedArray(), null, SECTION)
            }


            R.id.tv_job -> {
                if (listTitleJob.size > 0)
                    singleSelectionDialog("Select Job", emptyArray(), listTitleJob.toTypedArray(), JOB)
            }


            R.id.btn_camera -> takeCameraPicture()
            R.id.btn_gallery -> takeGalleryPicture()

            R.id.btn_submit -> validate(v)
        }
    }

    /**
     * Checks run in order: remarks, then all three codes, then any upload still running. Each
     * failing check shows a Snackbar and stops, and the model is filled and sent only when all
     * three pass.
     */
    private fun validate(v: View) {
        val remarks = et_remarks.text.toString().trim()


        if (remarks.isEmpty()) {
            Snackbar.make(v, "Please enter remarks", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (modelComplaintAcc.depTCODE.isNullOrEmpty() || modelComplaintAcc.seCCODE.isNullOrEmpty() || modelComplaintAcc.joBCODE.isNullOrEmpty()) {
            Snackbar.make(v, "Please select department, section and job", Snackbar.LENGTH_SHORT).show()
            return
        }

        if (uploadInProgress || progress_image.visibility == View.VISIBLE) {
            Snackbar.make(v, "Please wait for the image upload to finish", Snackbar.LENGTH_SHORT).show()
            return
        }

        // The user's name is appended, so remarks "No water" from user "A" become "No water. From
        // A".
        val comment = "$remarks. From ${SharedPrefManager(this).userInfo.name}"
        modelComplaintAcc.cusTREMARKS = comment

        // piCPATH is set only when at least one image was uploaded; otherwise it is reset to the
        // model's default value.
        if (imagesAdapterOd.list.size > 0) {
            // Each adapter item is the string the upload call returned. Two images give a JSON
            // array text such as ["p1","p2"].
            val array = JSONArray()
            imagesAdapterOd.list.forEach {
                array.put(it as String)
            }

            modelComplaintAcc.piCPATH = array.toString()
        } else {
            modelComplaintAcc.piCPATH = ModelComplaintAcc().piCPATH
        }

        // The send is asynchronous, so the log line below shows the model as it was sent, not the
        // server's reply.
        logComplaint()

        Log.d(TAG, "complaint: ${Gson().toJson(modelComplaintAcc)}")
    }

    /**
     * Clears the old departments and shows a shimmer until the call ends. If the request, the body
     * or its data fails, the lists stay empty and the department label stays inert.
     */
    private fun getDept(desc: String, connection: String, custType: String, jobDoneBy: String) {
        Log.d(TAG, "getDept: $desc, $connection, $custType, $jobDoneBy")
        listTitleDept.clear()
        deptList.clear()

        shimmer_layout_department.startShimmer()
        shimmer_layout_department.visibility = View.VISIBLE

        // The response is cast to a wildcard NetworkResponse, and each data element is cast to
        // ModelDataIdValue below.
        val call = RestManager().odishaApi.getPlantDepartments(desc, connection, custType, jobDoneBy) as Call<NetworkResponse<*>>

        call.enqueue(object : Callback<NetworkResponse<*>> {
            override fun onResponse(call: Call<NetworkResponse<*>>, response: Response<NetworkResponse<*>>) {
                // The shimmer stops on every response, including unsuccessful ones.
                shimmer_layout_department.stopShimmer()
                shimmer_layout_department.visibility = View.GONE

                Log.d(TAG, "onResponse: ${response.message()}")

                if (response.isSuccessful) {
                    val body = response.body()

                    Log.d(TAG, "onResponse: $body")
                    if (body == null || !body.isSuccessful) return

                    val list = body.data ?: return


                    (list as List<*>).forEach {
                        val model = it as ModelDataIdValue

                        // The two leading spaces give the bullet span a two-character range.
                        // BulletSpan with a radius needs API 28 (P), so older devices show only
                        // the indented text.
                        val tempString = "  ${model.value}"
                        val spannable = SpannableString(tempString)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            spannable.setSpan(
                                BulletSpan(gapWidth, Color.BLACK, bulletRadius), 0, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }


                        listTitleDept.add(spannable)
                        deptList.add(model)
                    }

                }
            }

            override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_department.stopShimmer()
                shimmer_layout_department.visibility = View.GONE
            }
        })
    }

    /**
     * Clears section titles, models and the grid, then requests sections for the user's location,
     * the given department code and the connection.
     */
    private fun getSections(desc: String) {
        listTitleSection.clear()
        sectionList.clear()
        sectionAdapterOd.clear()

        val call = RestManager().odishaApi
            .getPlantSections(userInfo!!.locatioNDESC!!, desc, userInfo!!.connection!!) as Call<NetworkResponse<*>>

        call.enqueue(object : Callback<NetworkResponse<*>> {
            override fun onResponse(call: Call<NetworkResponse<*>>, response: Response<NetworkResponse<*>>) {
                Log.d(TAG, "onResponse: ${response.message()} ${iconMap.toString()}")

                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "onResponse: $body")
                    if (body == null) return
                    // An unsuccessful body ends the load, leaving the grid empty.
                    if (!body.isSuccessful) {
                        val message = body.message ?: return
                        return
                    }

                    val list = body.data ?: return

                    (list as List<*>).forEach {
                        val model = it as ModelDataIdValue

                        listTitleSection.add(model.value)
                        sectionList.add(model)

                        // An icon is set only when the map has arrived and holds this section's
                        // id.
                        if (iconMap != null) {
                            if(iconMap!!.containsKey(model.id)) model.icon = iconMap!![model.id]!!
                        }

                        Log.d(TAG, "data: $model")

                        // The grid is filled one item at a time as the data is walked.
                        sectionAdapterOd.addItem(model)
                    }

                }
            }

            override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }

    /**
     * Clears old jobs and shows the job shimmer. The request sends location, the stored deptCode,
     * the given section and the connection.
     */
    private fun getJob(section: String) {
        listTitleJob.clear()
        jobList.clear()

        shimmer_layout_job.startShimmer()
        shimmer_layout_job.visibility = View.VISIBLE
        val call = RestManager().odishaApi
            .getPlantJobs(userInfo!!.locatioNDESC!!, deptCode, section, userInfo!!.connection!!) as Call<NetworkResponse<*>>


        Log.d(TAG, "Params ${userInfo!!.locatioNDESC!!}, $deptCode, $section, ${userInfo!!.connection!!},")
        call.enqueue(object : Callback<NetworkResponse<*>> {
            override fun onResponse(call: Call<NetworkResponse<*>>, response: Response<NetworkResponse<*>>) {
                shimmer_layout_job.stopShimmer()
                shimmer_layout_job.visibility = View.GONE

                Log.d(TAG, "onResponse: ${response.message()}")

                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "onResponse: $body")
                    if (body == null) return
                    // When the server reports failure, its message, if any, replaces the job label
                    // text.
                    if (!body.isSuccessful) {
                        val message = body.message ?: return
                        tv_job.text = message
                        return
                    }

                    val list = body.data ?: return

                    (list as List<*>).forEach {
                        val model = it as ModelOdJob

                        // Same two-space bullet layout as the department titles.
                        val tempString = "  ${model.joBDESC}"
                        val spannable = SpannableString(tempString)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            spannable.setSpan(
                                BulletSpan(gapWidth, Color.BLACK, bulletRadius), 0, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        listTitleJob.add(spannable)
                        jobList.add(model)
                    }

                }
            }

            override fun onFailure(call: Call<NetworkResponse<*>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                shimmer_layout_job.stopShimmer()
                shimmer_layout_job.visibility = View.GONE
            }
        })
    }

    /**
     * Shows the image area and wraps the file in a ProgressRequestBody whose callbacks toggle
     * uploadInProgress. progress_image stays visible until the call ends, and validate checks both
     * signals.
     */
    private fun uploadImage(imageFile: File) {
        if (frame_images.visibility == View.GONE) frame_images.visibility = View.VISIBLE
        val simpleBody = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                uploadInProgress = false
                Log.d(TAG, "Finish ")
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
                uploadInProgress = true
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
                uploadInProgress = false
            }
        })

        progress_image.visibility = View.VISIBLE
        // imageFileName serves as both the form field name and the file name.
        val body = MultipartBody.Part.createFormData(imageFileName, imageFileName, simpleBody)
        val call = RestManager().odishaApi.uploadImage(body)

        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_image.visibility = View.GONE
                uploadInProgress = false
                t.printStackTrace()
            }

            // The returned string is added to the image list; a null body adds nothing and the
            // spinner still hides.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val data = response.body()
                progress_image.visibility = View.GONE
                data?.let { imagesAdapterOd.addItem(it) }
                uploadInProgress = false


                Log.d(TAG, "Response $data  Message ${response.message()}")
            }
        })

    }

    /**
     * Opens the blocking dialog and disables submit before sending, so a second submit can't
     * start. The button and progress bar are restored only on failure, since success finishes the
     * activity.
     */
    private fun logComplaint() {
        showDialog()
        btn_submit.isEnabled = false
        pg_complaint.visibility = View.VISIBLE
        val call = RestManager().odishaApi.logComplaint(modelComplaintAcc)

        call.enqueue(object : Callback<NetworkResponse<String>> {
            override fun onResponse(call: Call<NetworkResponse<String>>, response: Response<NetworkResponse<String>>) {


                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "onResponse: $body")

                    // A successful HTTP reply with no body is treated as a failure.
                    if (body == null) {
                        failAnim("Failed to log complaints")
                        btn_submit.isEnabled = true
                        pg_complaint.visibility = View.GONE
                        return
                    }

                    // The message is toasted first and then passed on below, with a fallback
                    // when the server returns no message.
                    if (body.message != null) {
                        Toast.makeText(applicationContext, body.message, Toast.LENGTH_SHORT).show()
                    }

                    // The body's flag, not the HTTP status, decides success or failure.
                    if (body.flag) {
                        successAnim(body.message ?: "")
                    } else {
                        failAnim(body.message ?: "Failed to log complaints")

                        btn_submit.isEnabled = true
                        pg_complaint.visibility = View.GONE
                    }

                } else {
                    failAnim("Failed to log complaints")

                    btn_submit.isEnabled = true
                    pg_complaint.visibility = View.GONE
                }
            }

            // Network errors show the same failure dialog and re-enable submit.
            override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                failAnim("Failed to log complaints")

                btn_submit.isEnabled = true
                pg_complaint.visibility = View.GONE
            }
        })
    }

    /**
     * The dialog can't be cancelled while posting. Its animation is loaded synchronously from
     * assets on the calling thread, and a composition that fails to load throws.
     */
    private fun showDialog() {
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_posting_complain)

        val anim = dialog!!.findViewById<View>(R.id.lottie_anim) as LottieAnimationView
        val tv_heading = dialog!!.findViewById<View>(R.id.tv_heading) as TextView
        val tv_msg = dialog!!.findViewById<View>(R.id.tv_msg) as TextView

        tv_heading.text = resources.getString(R.string.please_wait)
        tv_msg.text = resources.getString(R.string.logging_your_complaint)

        val primaryColor = resources.getColor(R.color.colorPrimary)
        tv_heading.setTextColor(primaryColor)
        tv_msg.setTextColor(primaryColor)

        // Load the animation synchronously; a missing asset is an error
        val result = LottieCompositionFactory.fromAssetSync(this, "working_animation.json")
        val composition = result.value
            ?: throw IllegalArgumentException("Invalid composition working_animation.json")
        val drawable = LottieDrawable()
        drawable.setComposition(composition)

        anim.setComposition(composition)

        anim.playAnimation()

        val window = dialog!!.window
        // The dialog window sizes itself to its content.
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

        dialog!!.show()
    }

    /**
     * Reuses the views showDialog put in the dialog. It shows the server message in black under a
     * green heading and plays the success animation.
     */
    private fun successAnim(string: String) {
        val msg = dialog!!.findViewById<View>(R.id.tv_msg) as TextView
        val tv_heading = dialog!!.findViewById<View>(R.id.tv_heading) as TextView


        msg.text = string
        msg.setTextColor(resources.getColor(R.color.black))

        val anim = dialog!!.findViewById<View>(R.id.lottie_anim) as LottieAnimationView

        tv_heading.text = "Success"
        tv_heading.setTextColor(resources.getColor(R.color.successGreen))

        val result = LottieCompositionFactory.fromAssetSync(this, "success.json")
        val composition = result.value
            ?: throw IllegalArgumentException("Invalid composition success.json")
        val drawable = LottieDrawable()
        drawable.setComposition(composition)

        anim.setComposition(composition)

        // A repeat count of 2 plays the animation three times in all.
        anim.repeatCount = 2

        anim.playAnimation()

        dialog!!.setCancelable(true)
        // Cancelling the now-cancelable dialog ends the activity with RESULT_OK and the original
        // intent.
        dialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                dialog!!.dismiss()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Without a cancel, the same result and finish happen after 3000 ms on the main thread.
        Handler().postDelayed({
            dialog!!.dismiss()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, 3000)
    }

    /**
     * Swaps the dialog to a red heading, the given reason and the failed animation, played twice
     * in all. The dialog becomes cancelable, so the user can dismiss it and submit again.
     */
    private fun failAnim(reason: String) {
        val anim = dialog!!.findViewById<View>(R.id.lottie_anim) as LottieAnimationView
        val tv_heading = dialog!!.findViewById<View>(R.id.tv_heading) as TextView
        val tv_msg = dialog!!.findViewById<View>(R.id.tv_msg) as TextView


        tv_heading.text = "Failed"
        tv_heading.setTextColor(resources.getColor(R.color.failRed))
        tv_msg.text = reason

        val result = LottieCompositionFactory.fromAssetSync(this, "failed.json")
        val composition = result.value
            ?: throw IllegalArgumentException("Invalid composition failed.json")
        val drawable = LottieDrawable()
        drawable.setComposition(composition)

        anim.setComposition(composition)

        anim.repeatCount = 1

        anim.playAnimation()

        dialog!!.setCancelable(true)
    }

    /**
     * Stores the section icon map only on a successful reply. On failure iconMap stays null, and
     * sections load without icons.
     */
    private fun getIcons() {
        val call = RestManager().apiInterface.getSectionIcon()

        call.enqueue(object : Callback<Map<String, String>> {
            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                Log.d(TAG, "getIcons onFailure: ${t.message}")
            }

            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                Log.d(TAG, "getIcons onResponse: ${response.message()}")
                if (response.isSuccessful) {
                    iconMap = response.body()
                }
            }
        })
    }

}
