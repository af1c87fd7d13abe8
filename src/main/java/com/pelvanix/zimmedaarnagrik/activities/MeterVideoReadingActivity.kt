/*
 * Lets a signed-in user record a utility meter reading, attach camera photos and an optional
 * video, and submit it to the server. On creation it fetches the user's meter schedule into the
 * local database through `dbDao`. Picking a meter type fills the serial-number spinner, and
 * picking a serial prefills the form and checks the date window. Submitting validates the form,
 * then chains uploads: video, then kWh/kL image, then the kVAh image for non-Water meters, and
 * finally the JSON post. Each upload stores its returned server path on the shared `postDataModel`
 * before starting the next. After a successful post, the review counters fetched at start decide
 * whether a rating dialog or a plain success dialog is shown.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.MediaController
import android.widget.Spinner
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.MeterReferenceAdapter
import com.pelvanix.zimmedaarnagrik.adapter.ScheduleSpinnerAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.db.AppDatabase
import com.pelvanix.zimmedaarnagrik.db.DbDao
import com.pelvanix.zimmedaarnagrik.fragment.RateRequestDialog
import com.pelvanix.zimmedaarnagrik.fragment.SopMeterDialog
import com.pelvanix.zimmedaarnagrik.models.MeterDemoModel
import com.pelvanix.zimmedaarnagrik.models.MeterReadPostModel
import com.pelvanix.zimmedaarnagrik.models.ModelFacilityScheduleItem
import com.pelvanix.zimmedaarnagrik.models.RatingConfigCount
import com.pelvanix.zimmedaarnagrik.models.RatingFreqModel
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.pelvanix.zimmedaarnagrik.others.ordinalNumber
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_meter_reading.*

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements `OnDismissListener` so that a dialog reporting its dismissal to this activity closes
 * the screen through `onDismiss`.
 */
class MeterVideoReadingActivity : AppCompatActivity(), DialogInterface.OnDismissListener {

    val TAG = MeterVideoReadingActivity::class.java.simpleName
    /**
     * Request codes for the three capture flows; `onActivityResult` uses them to decide which file
     * field and preview a result belongs to.
     */
    private val VIDEO_CAPTURE: Int = 99
    private val IMAGE_CAPTURE = 98
    private val IMAGE_CAPTURE_KVAH = 97
    /**
     * Files captured in this session for the selected meter. Null means nothing new was captured.
     * They are cleared whenever another serial number is selected, so a capture never carries over
     * to a different meter.
     */
    var videoFile: File? = null
    var imageFile: File? = null
    var imageFileKvah: File? = null
    /**
     * Single request object shared by every step. Spinner selection, `getUserInfo`, each upload
     * callback and `validate` each write parts of it before `postData` sends it.
     */
    val postDataModel = MeterReadPostModel()
    private val REQUEST_ID_CAMERA_PERMISSIONS = 3
    var permissionRequestCode = 0
    lateinit var videoView: VideoView
    lateinit var spinnerAdapter: ScheduleSpinnerAdapter
    lateinit var spinnerTypeAdapterView: ArrayAdapter<String>
    lateinit var dbDao: DbDao
    lateinit var spinnerSLNo: Spinner
    lateinit var spinnerType: Spinner
    /**
     * Submission number for this user, set to the server count plus one by `getRatingCount`.
     * `postData` uses it with `freq` to decide when to ask for a rating.
     */
    private var revCount = 0
    /**
     * Default of 3 applies until `getFrequency` gets a server value, and stays if that call fails
     * or has no matching entry.
     */
    private var freq = 3
    /**
     * Set from the server's review flag; once true, the rating dialog is never shown and the plain
     * success dialog is used instead.
     */
    private var isReview = false
    private var menu: Menu? = null
    /**
     * Stays empty until `getVideoLink` finds a demo entry; `onOptionsItemSelected` opens nothing
     * while it is empty.
     */
    private var demoLink = ""

    /**
     * Wires the two dependent spinners and the buttons, starts the SOP dialog and the rating
     * lookup, and starts the schedule download that fills the spinners later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_reading)
        // The toolbar title comes from an intent extra when it is present and non-empty; otherwise
        // the layout's title is kept.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.isNotEmpty()) {
                toolbar.title = title
            }
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        videoView = findViewById(R.id.video_view)
        videoView.setMediaController(MediaController(this))

        // The `!!` makes a missing database throw here, before any listener can use `dbDao`.
        dbDao = AppDatabase.getAppDataBase(this)!!.dbDao()
        val manager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = manager.beginTransaction()
        // The SOP dialog is shown on every launch, before any data has loaded.
        SopMeterDialog().show(ft, "SOP")
        // Starts the rating lookup early so that `revCount`, `isReview` and `freq` are normally
        // set before a reading is posted.
        getRatingCount()

        spinnerSLNo = findViewById(R.id.spin_meter_number)
        spinnerType = findViewById(R.id.spin_meter_type)

        // Fires when a serial number is chosen. It loads that meter's saved state into the form
        // and resets anything captured for the previous meter.
        spinnerSLNo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter is only created once a type is selected, which follows the
                // asynchronous schedule download. Without this guard, an early selection event
                // would throw on an uninitialized `lateinit`.
                if (this@MeterVideoReadingActivity::spinnerAdapter.isInitialized) {
                    val model = spinnerAdapter.getItem(position)
                    if (model != null) {
                        Log.d(TAG, "onItemSelected: $model")
                        // `SCHREADDAY` must parse as an integer, or `toInt()` throws inside the
                        // listener.
                        val headerDate = "${ordinalNumber(model.SCHREADDAY.toInt())} of Every Month"
                        tv_meter_date.text = headerDate
                        tv_last_reading.text = model.lastMeterReading ?: "0"
                        tv_last_reading_date.text = model.LAST_RD_DT ?: ""
                        postDataModel.meterSerialNo = model.METERSERIALNO
                        postDataModel.meterInstallation = model.INSTALLATION
                        postDataModel.companyCode = model.COMPANYCODE
                        // Clearing the session captures forces a fresh photo and video for the
                        // newly selected meter.
                        videoFile = null
                        imageFile = null
                        imageFileKvah = null

                        et_reading.setText(model.CURRENT_METER_READING ?: "")
                        et_reading_kva.setText(model.CURRENT_METER_READING_KVA ?: "")

                        // Paths already saved on the server are shown and copied into
                        // `postDataModel`, so a resubmission can carry them without a new upload.
                        // When a path is absent, the model field is explicitly nulled so the
                        // previous meter's path does not leak through.
                        if (model.PIC_PATH != null) {
                            image_layout.visibility = View.VISIBLE
                            Picasso.get().load(model.PIC_PATH).into(image_view)
                            postDataModel.imagePath = model.PIC_PATH
                        } else {
                            image_layout.visibility = View.GONE
                            postDataModel.imagePath = null
                        }

                        if (model.PIC_PATH_KVAH != null) {
                            image_layout_kvah.visibility = View.VISIBLE
                            Picasso.get().load(model.PIC_PATH_KVAH).into(image_view_kvah)
                            postDataModel.imagePathKvah = model.PIC_PATH_KVAH
                        } else {
                            image_layout_kvah.visibility = View.GONE
                            postDataModel.imagePathKvah = null
                        }

                        // The same rule applies to video: an existing server video is previewed
                        // and reused, otherwise it is hidden and cleared.
                        if (model.VIDEO_PATH != null) {
                            video_layout.visibility = View.VISIBLE
                            videoView.setVideoPath(model.VIDEO_PATH)
                            Log.d(TAG, "onItemSelected: ${model.VIDEO_PATH}")
                            postDataModel.videoPath = model.VIDEO_PATH
                        } else {
                            video_layout.visibility = View.GONE
                            postDataModel.videoPath = null
                        }
                        // Recomputes the allowed date window for this meter and enables or
                        // disables the input controls accordingly.
                        getNumbers(model.DTRANGE, model.CURRENT_DATE_TIME, model.DEPT_UPDATED)
                    }

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // An asterisk marker that is appended to the reading hints of both meter types.
        val mandatory = SpannableString("*")
        mandatory.setSpan(ForegroundColorSpan(Color.RED), 0, mandatory.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Fires when a meter type is chosen. It switches the form between the single-reading Water
        // layout and the two-reading electric layout, then rebuilds the serial spinner for that
        // type.
        spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The type adapter is assigned only in the schedule response callback, so this
                // guard skips events that arrive before that.
                if (this@MeterVideoReadingActivity::spinnerTypeAdapterView.isInitialized) {
                    val type = spinnerTypeAdapterView.getItem(position)
                    if (type != null) {
                        postDataModel.meterType = type
                        // Only the exact string "Water" selects the KL layout. Every other type,
                        // including unknown ones, gets the kWh plus kVAh layout with the
                        // reference-meter pager.
                        when (type) {
                            "Water" -> {
                                tv_reference.text = "Reference Reading in KL"
                                val text = "Meter Reading(KL)$mandatory"
                                meter_reading_text_layout.hint = text
                                image_meter.setImageResource(R.drawable.sample_water_meter)
                                card_kvah.visibility = View.GONE
                                btn_image_kvah.visibility = View.GONE
                                pager_meter.visibility = View.GONE
                                spring_dots_indicator.visibility = View.GONE
                                btn_image.text = "Capture Meter Image"
                            }
                            else -> {
                                card_kvah.visibility = View.VISIBLE
                                btn_image_kvah.visibility = View.VISIBLE
                                pager_meter.visibility = View.VISIBLE
                                spring_dots_indicator.visibility = View.VISIBLE
                                image_meter.setImageResource(R.drawable.electric_meter_sample)
                                tv_reference.text = "Reference Reading in KWH & KW/KVAH"
                                val text = "Meter Reading(KWH)$mandatory"
                                meter_reading_text_layout.hint = text
                                btn_image.text = "Capture Meter Image (kWh)"
                            }
                        }
                        // Replacing the serial adapter causes the spinner to select its first
                        // item, which runs the serial listener above and repopulates the form.
                        val meterNo = dbDao.getMeterByType(type)
                        spinnerAdapter = ScheduleSpinnerAdapter(this@MeterVideoReadingActivity, R.layout.item_spinner_meter_reading, meterNo)
                        spinnerSLNo.adapter = spinnerAdapter
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Video capture goes through an advisory dialog and a camera permission check before the
        // recorder is launched.
        btn_video.setOnClickListener {
            dialogMeterReading()
        }

        btn_image.setOnClickListener {
            takePicture(IMAGE_CAPTURE)
        }

        btn_image_kvah.setOnClickListener {
            takePicture(IMAGE_CAPTURE_KVAH)
        }

        btn_upload.setOnClickListener {
            validate(it)
        }

        btn_calc.setOnClickListener { calculateUnit(it) }

        // Fills `postDataModel` identity fields and starts the schedule download that ultimately
        // populates both spinners.
        getUserInfo()
        // The pager shows sample meter faces from `meterReferenceList` as a visual guide for
        // reading each kind of meter.
        val adapter = MeterReferenceAdapter(this, meterReferenceList())
        pager_meter.adapter = adapter
        spring_dots_indicator.setViewPager(pager_meter)

        // Answering "no" to the consumed-units question moves focus back to the reading field so
        // it can be corrected; `validate` refuses to submit while "no" is checked.
        rg_correct.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_yes -> {
                }
                else -> {
                    et_reading.requestFocus()
                }
            }
        }
    }

    /**
     * Shows units consumed since the last reading for the selected meter. A current reading below
     * the last one is treated as a meter rollover.
     */
    private fun calculateUnit(view: View) {
        if (::spinnerAdapter.isInitialized) {
            // The selected item is cast to the schedule model; nothing is shown when no meter is
            // selected.
            val model = spinnerSLNo.selectedItem as ModelFacilityScheduleItem?
            if (model != null) {
                val lastEntry = model.lastMeterReading
                val reading = et_reading.text.toString().trim()
                if (reading.isEmpty()) {
                    et_reading.error = "Please enter unit"
                } else {
                    Log.d(TAG, "calculateUnit: $reading")
                    // Non-numeric or missing values count as 0.0 via `stringToDouble`. For
                    // example, last "120" and reading "150.5" give a difference of 30.5.
                    val diff = stringToDouble(reading) - stringToDouble(lastEntry)
                    Log.d(TAG, "unit: ${stringToDouble(reading)}, last: ${stringToDouble(lastEntry)}")
                    Log.d(TAG, "diff: $diff")
                    if (diff < 0) {
                        // the meter has rolled over past its maximum reading
                        val unit = getUnit(lastEntry) + 1
                        val sum = unit + stringToDouble(reading)
                        tv_consume_unit.text = myFormat(sum)
                        Log.d(TAG, "calculateUnit: Unit = $sum")
                    } else {
                        tv_consume_unit.text = myFormat(diff)
                        Log.d(TAG, "calculateUnit: Diff = $diff")
                    }
                }
            }

        }
    }

    /**
     * Tolerant parse: null, empty or non-numeric text becomes 0.0 instead of throwing.
     */
    private fun stringToDouble(string: String?): Double {
        return try {
            string?.toDouble() ?: 0.0
        } catch (ex: Exception) {
            0.0
        }
    }

    // units left until the meter's integer part reaches all nines
    private fun getUnit(lastEntry: String?): Int {
        // With no last reading there is no rollover distance, so 0 is returned.
        if (lastEntry == null)
            return 0
        var unit = ""
        var last = lastEntry
        if (last.contains(".")) {
            last = last.substringBefore(".")
        }
        // Builds a run of nines as long as the integer part. For example, "9990" gives "9999", and
        // 9999 - 9990 = 9. An empty integer part, such as ".5", leaves both strings empty, and
        // `toInt()` throws.
        last.forEach { unit += "9" }
        return unit.toInt() - last.toInt()
    }

    /**
     * Formats with at most one decimal place and no trailing zero: 15.0 shows "15" and 12.34 shows
     * "12.3".
     */
    private fun myFormat(value: Double): String {
        return try {
            DecimalFormat("0.#").format(value)
        } catch (ex: Exception) {
            ex.printStackTrace()
            value.toString()
        }
    }


    /**
     * Builds a multi-segment notice in `tv_msg_on_meter`. The first segment replaces the text in
     * bold, and the remaining segments are appended, each with its own colour or bold span.
     */
    private fun meterText() {
        val msg = SpannableString("\u092a\u094d\u0930\u093f\u092f \u0917\u094d\u0930\u093e\u0939\u0915, \n")
        msg.setSpan(StyleSpan(Typeface.BOLD), 0, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.text = msg
        val text1 = SpannableString("\u0915\u0943\u092a\u092f\u093e \u0906\u092a \u0905\u092a\u0928\u093e \u092e\u093f\u091f\u0930 \u0930\u0940\u0921\u093f\u0902\u0917 \u0909\u092a\u0930 \u0926\u093f\u090f \u0917\u090f ")
        text1.setSpan(ForegroundColorSpan(Color.BLACK), 0, text1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text1)
        val text2 = SpannableString("\u0921\u0947\u091f \u0930\u0947\u0902\u091c \u0915\u0947 \u0905\u0902\u0926\u0930 \u0939\u0940 \u0907\u0902\u091f\u094d\u0930\u0940 \u0915\u0930\u0947\u0902, ")
        text2.setSpan(ForegroundColorSpan(Color.RED), 0, text2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text2)
        val text = SpannableString("\u092f\u0939 \u0921\u0947\u091f \u0930\u0947\u0902\u091c \u0915\u0902\u092a\u0928\u0940 \u0915\u0947 \u0926\u094d\u0935\u093e\u0930\u093e \u0926\u0940 \u0917\u0908 \u0939\u0948 \u0924\u093e\u0915\u093f \u0939\u0930 \u092e\u0939\u0940\u0928\u093e \u0906\u092a\u0915\u093e \u092c\u093f\u0932 \u0938\u0939\u0940 \u092c\u0928 \u0938\u0915\u0947\u0964 \u0915\u093f\u0938\u0940 \u092d\u0940 \u0924\u0930\u0939 \u0915\u0947 \u0938\u0939\u093e\u092f\u0924\u093e \u0915\u0947 \u0932\u093f\u092f\u0947 \u0906\u092a ")
        text.setSpan(ForegroundColorSpan(Color.BLACK), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text)
        // The number and the word segment that follow are set in bold so that they stand out from
        // the surrounding black text.
        val text3 = SpannableString("01234567890 ")
        text3.setSpan(StyleSpan(Typeface.BOLD), 0, text3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text3)
        val text4 = SpannableString("\u092e\u0947\u0902 CALL \u0915\u0930\u0947\u0902 \u092f\u093e \u092b\u093f\u0930 ")
        text4.setSpan(ForegroundColorSpan(Color.BLACK), 0, text4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text4)
        val text5 = SpannableString("suggestion/feedback ")
        text5.setSpan(StyleSpan(Typeface.BOLD), 0, text5.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text5)
        val text6 = SpannableString(" \u092e\u0947 CLICK \u0915\u0930 \u0915\u0947 \u0905\u092a\u0928\u093e \u0938\u0941\u091d\u093e\u0935 \u0926\u0947\u0964")
        text6.setSpan(ForegroundColorSpan(Color.BLACK), 0, text6.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_msg_on_meter.append(text6)
    }

    /**
     * The base name for uploaded files is ddMMyyyy, then the user id, then the meter serial. The
     * video, image and kVAh-image uploads each add their own suffix.
     */
    private fun getNameForFile(): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Zero-padding keeps the date part a fixed eight characters. Day 5 becomes "05", and
        // `Calendar.MONTH` is zero-based, so index 2 becomes "03".
        val dayOfMonth = String.format("%02d", day)
        val monthOfYear = String.format("%02d", (month + 1))
        val name = "${dayOfMonth}${monthOfYear}${year}"

        // `meterSerialNo` must already be set from the serial spinner, or the name ends in its
        // null text.
        val fileName = "${name}_${SharedPrefManager(this).userid}_${postDataModel.meterSerialNo}"
        Log.d(TAG, "Name : $fileName")
        return fileName
    }

    /**
     * Parses the "start-end" day range and compares today against it within the current month.
     * Inside the window the controls are enabled; outside it they are disabled.
     */
    private fun getNumbers(TRANGE: String?, currentDate: String?, deptUpdate: String?) {
        val arrList = TRANGE!!.split("-")
        Log.d(TAG, "List $arrList $currentDate, ")
        if (arrList.size == 2) {
            val calendar = Calendar.getInstance()
            // Days in the current month, used to clamp the range end.
            val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            Log.d(TAG, "numberOfDays: $maxDays")
            val start = arrList[0]
            var end = arrList[1].toInt()

            // Clamps an end day past the month's length. For example, "25-31" in a 30-day month
            // becomes 25 to 30.
            if (end > maxDays) {
                val diff = end - maxDays
                end -= diff
            }
            // A range without exactly two parts after splitting on "-" skips all of this, leaving
            // the label and controls unchanged.
            val date = "${ordinalNumber(start.toInt())}-${ordinalNumber(end)} of This Month"
            tv_meter_date_range.text = date

            var startDate: Date?
            var endDate: Date?
            var today: Date?
            var monthly: Int
            var year: Int
            var startStr: String
            var endStr: String
            var todayDate: String
            // The preferred path builds dd/MM/yyyy strings for this month and parses the
            // server-supplied current date in the same format. Using the server's current date
            // means the device clock does not decide the window.
            try {
                monthly = Calendar.getInstance().get(Calendar.MONTH)
                monthly += 1
                year = Calendar.getInstance().get(Calendar.YEAR)
                startStr = "$start/$monthly/$year"
                endStr = "$end/$monthly/$year"
                todayDate = currentDate!!
                val spf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                startDate = spf.parse(startStr)
                endDate = spf.parse(endStr)
                today = spf.parse(todayDate)
            } catch (ex: Exception) {
                today = Date()
                calendar.set(Calendar.DAY_OF_MONTH, start.toInt())
                startDate = calendar.time
                calendar.set(Calendar.DAY_OF_MONTH, end)
                endDate = calendar.time
                ex.printStackTrace()
            }
            // These fallbacks guarantee non-null dates before the comparison below.
            if (today == null) today = Date()
            if (startDate == null) {
                calendar.set(Calendar.DAY_OF_MONTH, start.toInt())
                startDate = calendar.time
            }
            if (endDate == null) {
                calendar.set(Calendar.DAY_OF_MONTH, end)
                endDate = calendar.time
            }
            Log.d(TAG, "Start Date : $startDate")
            Log.d(TAG, "End Date : $endDate")
            Log.d(TAG, "Today : $today")
            // The comparison is inclusive: the start and end days themselves are inside the
            // window. Outside it, the label colour changes and every input control is disabled.
            if (today.time < startDate!!.time || today.time > endDate!!.time) {
                tv_meter_date_range.setTextColor(Color.parseColor("#F44336"))
                toggleButton(false)
            } else {
                toggleButton(true)
                // A meter already marked updated by the department ("Y") stays locked even inside
                // the window.
                if (deptUpdate == "Y") {
                    toggleButton(false)
                }
                tv_meter_date_range.setTextColor(Color.parseColor("#2E66D4"))
            }
        }

    }

    /**
     * Routes each capture result by request code. Cancelled results, where `resultCode` is not
     * `RESULT_OK`, are ignored and leave the earlier file untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Log.d(TAG, "Saved Uri = " + data!!.data)
            val videoUri = data.data
            if (videoUri != null) {
                videoView.setVideoURI(videoUri)
                videoView.start()
                video_layout.visibility = View.VISIBLE
                // The video URI is resolved to a filesystem path through the MediaStore DATA
                // column, because the upload needs a `File`. If no path resolves, the preview
                // still plays but `videoFile` stays unchanged.
                val filePath = arrayOf(MediaStore.Video.Media.DATA)
                val cursor = contentResolver.query(videoUri, filePath, null,
                        null, null)
                if (cursor != null) {
                    val columnIndex = cursor.getColumnIndex(filePath[0])
                    val imagePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                    cursor.close()
                    Log.d(TAG, "Path : $imagePath")
                    if (imagePath != null) {
                        videoFile = File(imagePath)
                        val fileSize = Util.getFileSize(videoFile)
                        // The size limit is 100, in the MB shown by the message. An oversized clip
                        // stays visible in the preview, but `videoFile` is nulled so `validate`
                        // will not upload it.
                        if (fileSize > 100) {
                            val f = DecimalFormat("#.##")
                            text_size.text = "Video Size : ${f.format(fileSize)} MB, must be less 100MB"
                            text_size.visibility = View.VISIBLE
                            videoFile = null
                        } else {
                            text_size.visibility = View.GONE
                        }
                    }
                } else {
                    Log.d(TAG, "cursor null")
                }
            } else {
                Log.d(TAG, "uri null")
            }
        } else if (requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK) {
            val uri = data?.data
            image_view.setImageURI(uri)
            Log.d(TAG, "Image Path : $uri")
            image_layout.visibility = View.VISIBLE
            // Setting `imageFile` is what satisfies the image requirement in `validate`.
            imageFile = ImagePicker.getFile(data)
        } else if (requestCode == IMAGE_CAPTURE_KVAH && resultCode == RESULT_OK) {
            val uri = data?.data
            image_view_kvah.setImageURI(uri)
            Log.d(TAG, "Image Path : $uri")
            image_layout_kvah.visibility = View.VISIBLE
            imageFileKvah = ImagePicker.getFile(data)
        }
    }

    /**
     * Launches the camera-only ImagePicker with compression and a 540 by 540 limit. The request
     * code passed in selects which image slot receives the result.
     */
    private fun takePicture(REQUEST_CODE: Int) {
        ImagePicker.with(this).cameraOnly().compress(512).maxResultSize(540, 540).start(REQUEST_CODE)
    }

    /**
     * `EXTRA_VIDEO_QUALITY` 1 asks the system recorder for high quality; the result arrives in
     * `onActivityResult` under `VIDEO_CAPTURE`.
     */
    fun record() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        startActivityForResult(takeVideoIntent, VIDEO_CAPTURE)
    }

    /**
     * Advisory dialog before recording; only the OK button proceeds to the permission check, and
     * cancelling does nothing.
     */
    private fun dialogMeterReading() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Dear Customer")
        dialog.setMessage("You must appreciate the fact that uploading a video clip depends on the Internet speed. So, our request would be to upload not more than 20 sec video and took the appropriate reading for Electric Meter. For assistance you can call JSK at 0123-4567890. Thanks.")
        dialog.setPositiveButton("OK") { di, i ->
            permissionRequestCode = VIDEO_CAPTURE
            checkCameraPermission()
        }
        val alertDialog = dialog.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * Records immediately when the camera permission is already held; otherwise it asks and
     * continues in `onRequestPermissionsResult`.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val permissionNeeded = ArrayList<String>()
            permissionNeeded.add(android.Manifest.permission.CAMERA)
            ActivityCompat.requestPermissions(this,
                    permissionNeeded.toTypedArray(), REQUEST_ID_CAMERA_PERMISSIONS)
        } else {
            record()
        }
    }

    /**
     * The recorder is launched only when the camera permission is actually granted after the
     * prompt; a denial is just logged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_ID_CAMERA_PERMISSIONS) {
            // Checks the live permission state instead of reading `grantResults`.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                record()
            } else Log.d(TAG, "denied camera permission")
        }
    }

    /**
     * Uses the `ANDROID_ID` secure setting as the device identifier stored in the `imeiNo` field.
     */
    private fun getIMEINumber() {
        val deviceId = Settings.Secure.getString(this.contentResolver,
                Settings.Secure.ANDROID_ID)
        postDataModel.imeiNo = deviceId
    }


    /**
     * Prepares identity fields and refreshes the local meter table from the server's facility
     * schedule, then fills the type spinner.
     */
    private fun getUserInfo() {
        getIMEINumber()
        // Empties the local meter table first, so the spinners reflect only what this download
        // returns.
        dbDao.delete()
        val bpNo = SharedPrefManager(this).userid
        // six-digit ids are employee numbers, others are BP numbers
        if(bpNo.length==6) postDataModel.empPerNo = bpNo else postDataModel.bpNo = bpNo
        postDataModel.mobileNo = SharedPrefManager(this).mobilE_NO
        val service = RestManager().service
        // The schedule comes back as a raw string and is parsed into a JSON array below. A network
        // failure disables all input controls.
        val responseCall: Call<String> = service.getBPFacilitySchedule(bpNo)
        responseCall.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                toggleButton(false)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "User Response : ${response.body()}")
                    // Each array element is converted by Gson into a schedule item and inserted
                    // locally. A null or empty array inserts nothing.
                    var array = Util.convertIntoJSONArray(response.body())
                    if (array != null && array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            val gson = Gson()
                            val model = gson.fromJson(item.toString(), ModelFacilityScheduleItem::class.java)
                            dbDao.newMeter(model)
                            Log.d(TAG, "Model ${gson.toJson(model)}")
                        }
                    }
                    // Controls are enabled only when at least one meter exists locally; with none,
                    // the form stays disabled.
                    if (dbDao.countMeters() > 0) {
                        toggleButton(true)
                        spinnerTypeAdapterView =
                                ArrayAdapter(this@MeterVideoReadingActivity, R.layout.item_spinner_meter_reading, dbDao.getType())
                        spinnerType.adapter = spinnerTypeAdapterView
                        // The header initially shows the read day of the first stored meter, until
                        // a serial selection replaces it.
                        val headerDate = "${ordinalNumber(dbDao.getMeter()[0].SCHREADDAY.toInt())} of Every Month"
                        tv_meter_date.text = headerDate
                    } else
                        toggleButton(false)
                    Log.d(TAG, "Array : $array")
                }

            }
        })
    }

    /**
     * First link of the upload chain. It streams `videoFile` with progress callbacks, stores the
     * returned server path, then always continues to `uploadImage`.
     */
    private fun uploadVideo() {
        btn_upload.text = "Uploading Video"
        layout_progress_video.visibility = View.VISIBLE
        progress_video.progress = 0
        tv_progress_video.text = "0%"
        // `ProgressRequestBody` reports percentages through these callbacks, which drive the video
        // progress bar and label.
        val fileBody = ProgressRequestBody(videoFile, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                Log.d(TAG, "Finish ")
                progress_video.progress = 100
                tv_progress_video.text = "Uploaded"
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
                progress_video.progress = percentage
                tv_progress_video.text = "$percentage%"
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
                tv_progress_video.text = "Failed"
            }

        })
        // The multipart field name and the filename are both the generated name, for example
        // "<date>_<user>_<serial>.mp4".
        val name = "${getNameForFile()}.mp4"
        val body = MultipartBody.Part.createFormData(name, name, fileBody)
        val request = RestManager().service.uploadVideoFile(body)
        request.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val res = response.body()
                Log.d(TAG, "Response $res  Message " + response.message())
                // A missing response body marks the video as failed but still continues to the
                // image upload. In that case `postDataModel.videoPath` keeps any earlier value.
                if (res != null) {
                    postDataModel.videoPath = res
                    progress_video.progress = 100
                    tv_progress_video.text = "100%"
                    uploadImage()
                } else {
                    tv_progress_video.text = "Failed"
                    uploadImage()
                }
            }

            // A transport failure stops the whole chain and re-enables the controls so the user
            // can retry.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                t.printStackTrace()
                tv_progress_video.text = "Failed"
                progress_upload.visibility = View.GONE
                btn_upload.text = "Upload Meter Reading"
                toggleButton(true)
            }
        })
    }

    /**
     * Last link of the chain. It sends the accumulated `postDataModel`, which already holds server
     * paths from the earlier uploads.
     */
    private fun postData() {
        btn_upload.text = "Uploading Data"
        val gson = Gson()

        Log.d(TAG, "Data : ${gson.toJson(postDataModel)}")
        val request = RestManager().service.postMeterReading(postDataModel)
        request.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val res = response.body()
                // A non-null body counts as success: the server count is bumped, and a dialog is
                // chosen from the review rule below.
                if (res != null) {

                    progress_upload.visibility = View.GONE
                    btn_upload.text = "Upload Meter Reading"
                    updateCount()
                    // The rating dialog appears on every `freq`-th submission unless the user has
                    // already reviewed. For example, a server count of 5 gives `revCount` 6, and
                    // with `freq` 3, 6 % 3 == 0 shows the rating request.
                    if ((revCount % freq) == 0 && !isReview) {
                        showRequestRate("Successfully Submitted Meter Reading")
                    } else {
                        dialog()
                    }
                } else {
                    // A null body re-enables only the upload button; the capture buttons and
                    // reading fields stay disabled.
                    progress_upload.visibility = View.GONE
                    btn_upload.text = "Upload Meter Reading"
                    btn_upload.isEnabled = true
                }
                Log.d(TAG, "Response $res  Message " + response.message())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
                progress_upload.visibility = View.GONE
                btn_upload.text = "Upload Meter Reading"
                toggleButton(true)
            }
        })
    }

    /**
     * Uploads the kWh/kL image and records its server path. Water meters then post directly, while
     * other types first upload the kVAh image.
     */
    private fun uploadImage() {
        layout_progress_image.visibility = View.VISIBLE
        progress_image.progress = 0
        tv_progress_image.text = "0%"
        btn_upload.text = "Uploading Image"
        val fileBody = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                Log.d(TAG, "Finish ")
                progress_image.progress = 100
                tv_progress_image.text = "Uploaded"
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
                progress_image.progress = percentage
                tv_progress_image.text = "$percentage%"
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
                tv_progress_image.text = "Failed"
            }
        })
        // Same naming as the video, with a ".jpg" suffix.
        val name = "${getNameForFile()}.jpg"
        val body = MultipartBody.Part.createFormData(name, name, fileBody)
        val request = RestManager().service.uploadImageFile(body)
        request.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val res = response.body()
                // A null body stops the chain here with the controls re-enabled, so nothing is
                // posted without an image path.
                if (res == null) {
                    Log.d(TAG, "Failed ${response.message()}")
                    tv_progress_image.text = "Failed"
                    btn_upload.text = "Upload Meter Reading"
                    toggleButton(true)
                } else {
                    progress_image.progress = 100
                    tv_progress_image.text = "100%"
                    layout_progress_image.visibility = View.GONE
                    postDataModel.imagePath = res
                    // This branch must agree with the Water check in `validate`, which only
                    // requires the kVAh image for non-Water meters.
                    if (postDataModel.meterType == "Water")
                        postData()
                    else
                        uploadImageKvah()
                }

            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                t.printStackTrace()
                tv_progress_image.text = "Failed"
                progress_upload.visibility = View.GONE
                btn_upload.text = "Upload Meter Reading"
                toggleButton(true)
            }
        })
    }

    /**
     * Uploads the second (kVAh) image for electric meters and then posts the reading. On failure
     * it stops the chain and re-enables the controls.
     */
    private fun uploadImageKvah() {
        layout_progress_image_kvah.visibility = View.VISIBLE
        progress_image_kvah.progress = 0
        tv_progress_image_kvah.text = "0%"
        btn_upload.text = "Uploading Image"
        val fileBody = ProgressRequestBody(imageFileKvah, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                Log.d(TAG, "Finish ")
                progress_image_kvah.progress = 100
                tv_progress_image_kvah.text = "Uploaded"
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage")
                progress_image_kvah.progress = percentage
                tv_progress_image_kvah.text = "$percentage%"
            }

            override fun onError(error: String) {
                Log.d(TAG, "Error : $error")
                tv_progress_image_kvah.text = "Failed"
            }
        })
        // The "_kva" suffix keeps this file from sharing the kWh image's name on the same day for
        // the same meter.
        val name = "${getNameForFile()}_kva.jpg"
        val body = MultipartBody.Part.createFormData(name, name, fileBody)
        val request = RestManager().service.uploadImageFile(body)
        request.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val res = response.body()
                if (res == null) {
                    Log.d(TAG, "Failed ${response.message()}")
                    tv_progress_image_kvah.text = "Failed"
                    btn_upload.text = "Upload Meter Reading"
                    toggleButton(true)
                } else {
                    progress_image_kvah.progress = 100
                    tv_progress_image_kvah.text = "100%"
                    layout_progress_image_kvah.visibility = View.GONE
                    postDataModel.imagePathKvah = res
                    postData()
                }

            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                t.printStackTrace()
                tv_progress_image_kvah.text = "Failed"
                progress_upload.visibility = View.GONE
                btn_upload.text = "Upload Meter Reading"
                toggleButton(true)
            }
        })
    }

    /**
     * Like `stringToDouble`, but it logs the exception; null also lands in the catch through `!!`
     * and yields 0.0.
     */
    private fun toDouble(number: String?): Double {
        return try {
            number!!.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    /**
     * Checks the form in a fixed order and shows the first problem in a snackbar. When everything
     * passes, it records the readings and starts the upload chain.
     */
    private fun validate(view: View) {
        // The last reading is read from the label set by the serial listener; a "0" or empty label
        // lets any reading pass the comparison below.
        val lastEntry = tv_last_reading.text.toString()
        val reading = et_reading.text.toString().trim()
        val readingKva = et_reading_kva.text.toString().trim()

        if (reading.isEmpty()) {
            Snackbar.make(view, "Please enter meter reading", Snackbar.LENGTH_SHORT).show()
            return
        }
        // Non-Water meters need the kWh image, the kVAh reading and the kVAh image. Water meters
        // need only the KL image.
        if (postDataModel.meterType != "Water") {
            if (imageFile == null) {
                Snackbar.make(view, "Please upload image for kwh reading", Snackbar.LENGTH_SHORT).show()
                return
            }
            if (readingKva.isEmpty()) {
                Snackbar.make(view, "Please enter kva reading", Snackbar.LENGTH_SHORT).show()
                return
            }
            if (imageFileKvah == null) {
                Snackbar.make(view, "Please upload image for kva reading", Snackbar.LENGTH_SHORT).show()
                return
            }
        } else if (imageFile == null) {
            Snackbar.make(view, "Please upload image for kl reading", Snackbar.LENGTH_SHORT).show()
            return
        }

        // The new reading must be at least the last one. For example, last "120" accepts "120" or
        // "150" but rejects "118", so a rollover reading cannot be submitted here.
        if (toDouble(reading) >= toDouble(lastEntry)) {
            val kwh = et_reading_kva.text.toString().trim()
            if (kwh.isNotEmpty()) {
                postDataModel.meterReadingKva = kwh
            }
            postDataModel.meterReading = reading
        } else {
            Snackbar.make(view, "meter reading must be greater or equal than last reading", Snackbar.LENGTH_SHORT).show()
            return
        }
        // `-1` means no radio button is checked, which blocks submission until the consumed-units
        // question is answered.
        if (rg_correct.checkedRadioButtonId == -1) {
            Snackbar.make(view, "Please select yes/no on consumed units", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (rg_correct.checkedRadioButtonId == R.id.rb_no) {
            Snackbar.make(view, "Please select yes on consumed units to continue", Snackbar.LENGTH_SHORT).show()
            return
        }
        Log.d(TAG, "validate: check = ${rg_correct.checkedRadioButtonId}")

        // A new video starts the full chain at `uploadVideo`; otherwise a new image starts at
        // `uploadImage`. Controls are disabled during the upload so that the shared model is not
        // edited mid-chain. Server paths already held are posted directly.
        if (videoFile != null) {
            uploadVideo()
            toggleButton(false)
            progress_upload.visibility = View.VISIBLE
            Log.d(TAG, "Upload Video")
        } else if (imageFile != null) {
            uploadImage()
            Log.d(TAG, "Upload Image")
            toggleButton(false)
            progress_upload.visibility = View.VISIBLE
        } else if (postDataModel.imagePath == null && postDataModel.videoPath == null) {
            Snackbar.make(view, "Please upload image or video", Snackbar.LENGTH_SHORT).show()
            return
        } else {
            toggleButton(false)
            postData()
        }
    }

    /**
     * Enables or disables the six capture and input controls together; the date window, schedule
     * result and upload callbacks all switch them through here.
     */
    private fun toggleButton(enable: Boolean) {
        btn_video.isEnabled = enable
        btn_image.isEnabled = enable
        btn_image_kvah.isEnabled = enable
        btn_upload.isEnabled = enable
        et_reading_kva.isEnabled = enable
        et_reading.isEnabled = enable
    }

    /**
     * Success dialog that cannot be dismissed by touching outside; OK or back leaves the screen.
     */
    private fun dialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Meter Reading Entry")
        dialog.setMessage("Successfully Submitted")
        dialog.setPositiveButton("OK") { di, i ->
            onBackPressed()
        }
        // Back-button cancellation also leaves the screen, so every exit from this dialog closes
        // the activity.
        dialog.setOnCancelListener {
            onBackPressed()
        }
        val alertDialog = dialog.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Eight fixed reference entries for the pager: four kWh faces followed by four kW/kVA faces,
     * each with a drawable, a label and a unit.
     */
    private fun meterReferenceList(): List<MeterReference> {
        val list = ArrayList<MeterReference>()
        list.add(MeterReference(R.drawable.meter_secure_kwh, "Secure", "kWh"))
        list.add(MeterReference(R.drawable.meter_hpl_kwh, "HPL", "kWh"))
        list.add(MeterReference(R.drawable.meter_lt_kwh, "L&T", "kWh"))
        list.add(MeterReference(R.drawable.meter_gunus_kwh, "Gunus", "kWh"))
        list.add(MeterReference(R.drawable.meter_max_secure_kva, "Max Secure", "kW/kVA"))
        list.add(MeterReference(R.drawable.meter_max_hpl_kva, "HPL", "kW/kVA"))
        list.add(MeterReference(R.drawable.meter_max_lt_kva, "L&T", "kW/kVA"))
        list.add(MeterReference(R.drawable.meter_max_gunus_kva, "Gunus", "kW/kVA"))
        return list
    }

    /**
     * Asks the server to increment this user's meter-reading count; the result is only logged and
     * does not affect the flow.
     */
    private fun updateCount() {
        Log.d(TAG, "updating Count: ")
        val userid = SharedPrefManager(this).userid
        val apiInterface = RestManager().apiInterface
        apiInterface.updateCountMeter(RatingConfigCount(userid)).enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
            override fun onResponse(call: Call<NetworkResponse<RatingConfigCount>>, response: Response<NetworkResponse<RatingConfigCount>>) {
                Log.d(TAG, "updateCount: Updated ${response.body()}")
            }

            override fun onFailure(call: Call<NetworkResponse<RatingConfigCount>>, t: Throwable) {
                Log.d(TAG, "updateCount: fail")
            }
        })
    }

    /**
     * Shows the rating dialog tagged "METER" with the success message.
     */
    private fun showRequestRate(msg: String) {
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        RateRequestDialog.newInstance("METER", msg).show(ft, "review")
    }

    /**
     * Loads the user's review state: the submission count, the already-reviewed flag and, on
     * success, the review frequency.
     */
    private fun getRatingCount() {
        val api = RestManager().apiInterface
        val userid = SharedPrefManager(this).userid
        api.getRatingConfig(userid).enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
            override fun onResponse(call: Call<NetworkResponse<RatingConfigCount>>, response: Response<NetworkResponse<RatingConfigCount>>) {
                Log.d(TAG, "RatingCount: ${response.body()}")
                if (response.isSuccessful) {
                    val res = response.body() ?: return
                    if (res.isSuccessful) {
                        res.data ?: return
                        // Adds 1 because the submission about to be made is the next one; a
                        // missing body or data returns early, leaving the defaults.
                        revCount = res.data.meterReadingCount + 1
                        if (res.data.isReview != null)
                            isReview = res.data.isReview == "Y"
                        getFrequency()
                    }
                }
                Log.d(TAG, "$isReview count: ${response.body()}")
            }

            override fun onFailure(call: Call<NetworkResponse<RatingConfigCount>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
            }

        })
    }

    /**
     * Any dialog that reports dismissal to this activity closes the screen as well.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        onBackPressed()
    }

    /**
     * Scans the server's configuration list for the meter-reading entry and uses its value as
     * `freq`; the first match wins.
     */
    private fun getFrequency() {
        val api = RestManager().apiInterface
        api.getReviewFrequency().enqueue(object : Callback<NetworkResponse<List<RatingFreqModel>>> {
            override fun onResponse(call: Call<NetworkResponse<List<RatingFreqModel>>>, response: Response<NetworkResponse<List<RatingFreqModel>>>) {
                Log.d(TAG, "Frequency: ${response.body()}")
                if (response.isSuccessful && response.body() != null) {
                    Log.d(TAG, "onResponse: ${response.body()}")
                    if (response.body()!!.data != null) {
                        for (item in response.body()!!.data!!) {
                            // Only an exact description match is used. Its value must parse as an
                            // integer, or `toInt()` throws in the callback.
                            if (item.mcMTYPEDESC == "Meter Reading Frequency") {
                                freq = item.mcMTYPEVALUE.toInt()
                                break
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<RatingFreqModel>>>, t: Throwable) {
                Log.d(TAG, "onFailure: frequency")
            }
        })
    }

    /**
     * The menu is stored but not inflated here; `getVideoLink` inflates it only when a demo link
     * exists, so the video action appears only then.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        getVideoLink()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The demo action opens the stored link in whatever app handles `ACTION_VIEW`; it does nothing
     * while the link is still empty.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_video) {
            if(demoLink.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(demoLink)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches demo entries, adds the menu and keeps the first entry's path as `demoLink`. A
     * failure leaves the menu empty.
     */
    private fun getVideoLink() {
        val api = RestManager().apiInterface
        api.getDemoLinks().enqueue(object : Callback<NetworkResponse<List<MeterDemoModel>>> {
            override fun onResponse(call: Call<NetworkResponse<List<MeterDemoModel>>>, response: Response<NetworkResponse<List<MeterDemoModel>>>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    Log.d(TAG, "onResponse Demo : $res")
                    res?.let {
                        if (it.isSuccessful) {
                            // `data!!` throws if a successful response carries no list; an empty
                            // list adds no menu and leaves `demoLink` empty.
                            if (it.data!!.isNotEmpty()) {
                                menu?.let { menu -> menuInflater.inflate(R.menu.menu_meter, menu) }
                                val list = it.data!!
                                val model = list[0]
                                demoLink = model.dmO_PATH
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<NetworkResponse<List<MeterDemoModel>>>, t: Throwable) {
            }
        })
    }
}
