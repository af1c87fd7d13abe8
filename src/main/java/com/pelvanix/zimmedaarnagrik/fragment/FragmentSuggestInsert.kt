/*
 * Collects a suggestion from the user and posts it to the backend. The suggestion holds an area, a
 * service, a remark, a phone number and an optional image. On creation the fragment fires several
 * asynchronous requests: one fills the two spinners, and getRatingCount then getFrequency set
 * revCount, isReview and freq. Spinner listeners write area and service, and onActivityResult
 * writes imageString. postSuggestion reads these fields and then routes the result through success
 * or fail. Because the rating requests are not awaited, an early submit uses the defaults
 * (revCount 0, isReview false, freq 3); since 0 % 3 == 0, that opens the rate dialog.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelIdDesc
import com.pelvanix.zimmedaarnagrik.models.ModelPostSuggestion
import com.pelvanix.zimmedaarnagrik.models.RatingConfigCount
import com.pelvanix.zimmedaarnagrik.models.RatingFreqModel
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mView holds the inflated root, and almost every helper dereferences it with !!. Those helpers,
 * including the network callbacks that touch views, therefore assume onCreateView has already run.
 */
class FragmentSuggestInsert : Fragment() {

    /**
     * Set only from the server flag, where "Y" means true. When true, success never shows the rate
     * dialog.
     */
    private var isReview: Boolean = false
    private var mView: View? = null
    private var mediaRecorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var state: Boolean = false
    /**
     * True while the 90-second countdown runs. It is flipped by the mic click handler and reset by
     * the timer's onFinish.
     */
    private var recording: Boolean = false
    private val TAG = "FragmentSuggestInsert"
    private var output: String? = null
    private var spinArea: SpinnerAdapter? = null
    private var spinService: SpinnerAdapter? = null
    /**
     * Id of the current area selection, taken from the adapter item at the chosen position. It
     * stays empty until the area listener fires, and it is sent as is in ModelPostSuggestion.
     */
    private var area: String = ""
    private var service: String = ""
    /**
     * These request codes let onRequestPermissionsResult tell the audio, camera and gallery
     * permission requests apart. The codes 99 and 98 below do the same for onActivityResult.
     */
    private val REQUEST_AUDIO_PERMISSIONS = 5
    private val REQUEST_ID_CAMERA_PERMISSIONS = 3
    private val REQUEST_ID_MULTIPLE_PERMISSIONS = 2
    private val REQUEST_GET_SINGLE_FILE = 99
    private val REQUEST_CAMERA = 98
    /**
     * String form of the latest picked or captured image. A new pick overwrites it, and it is sent
     * empty when no image was chosen.
     */
    private var imageString: String = ""
    /**
     * The server's vocCount plus one. Success tests it against freq, and it stays 0 until
     * getRatingCount succeeds.
     */
    private var revCount :Int = 0
    /**
     * How often, in submissions, the rate dialog is offered. It defaults to 3 and is replaced by
     * the "VOC Frequency" entry from getFrequency.
     */
    private var freq = 3

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_suggestion_post, container, false)

        // Both calls are asynchronous, so the spinners have no adapter until their responses
        // arrive.
        getSuggestionGetArea(mView!!)
        getSuggestionGetService(mView!!)

        mView!!.findViewById<Spinner>(R.id.spin_area)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d(TAG, "Pos: $position")
                    // The position counts the placeholder at index 0, so position n maps to JSON
                    // element n-1.
                    area = spinArea!!.getData(position).getREASON_ID()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        mView!!.findViewById<Spinner>(R.id.spin_service)?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d(TAG, "Pos: $position")
                    service = spinService!!.getData(position).getREASON_ID()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // Starts the rating config request. getFrequency is chained from its response rather than
        // called here.
        getRatingCount()

        mView!!.findViewById<Button>(R.id.btn_submit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The remark comes from et_feedback and the phone from et_remarks. The checks run
                // in order and the first failing one stops the submit.
                val remark = mView!!.findViewById<EditText>(R.id.et_feedback).text.toString()
                val phone = mView!!.findViewById<TextInputEditText>(R.id.et_remarks).text.toString()

                // Position 0 is the "-Select Area-" placeholder added when the list was built.
                // Leaving it selected blocks the submit.
                if(mView!!.findViewById<Spinner>(R.id.spin_area)?.selectedItemPosition==0){
                    Snackbar.make(v,"Select Area", Snackbar.LENGTH_SHORT).show()
                    return
                }
                if(mView!!.findViewById<Spinner>(R.id.spin_service)?.selectedItemPosition==0){
                    Snackbar.make(v,"Select Service", Snackbar.LENGTH_SHORT).show()
                    return
                }
                // A blank or whitespace-only remark returns without showing any message.
                if(remark.trim().isEmpty()){
                    return
                }
                if(phone.isEmpty()){
                    Snackbar.make(v,"Please enter mobile number", Snackbar.LENGTH_SHORT).show()
                    return
                }
                // Only the length is tested: 10 characters passes, while 9 or 11 shows this
                // message.
                if(phone.length!=10){
                    Snackbar.make(v,"Please enter valid mobile number", Snackbar.LENGTH_SHORT).show()
                    return
                }
                postSuggestion(remark,phone)
            }

        })
        // Only toggles the visibility of layout_voice and changes no other state.
        mView!!.findViewById<Switch>(R.id.switch_voice).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if(p1){
                    mView!!.findViewById<ConstraintLayout>(R.id.layout_voice).visibility = View.VISIBLE
                }else{
                    mView!!.findViewById<ConstraintLayout>(R.id.layout_voice).visibility = View.GONE
                }
            }
        })

        // The mic starts on its resting frame. One 90 000 ms timer ticking every 1000 ms is
        // created once and reused for every start and stop.
        micAnimStop()
        val countDownTimer = timer(90000,1000)

        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Stopping cancels the countdown and resets the label. Starting again calls
                // start() on the same timer, which counts down from the full 90 seconds.
                if(recording){
                    recording = false
                    mView!!.findViewById<TextView>(R.id.tv_timer).text = "00:00"
                    micAnimStop()
                    countDownTimer.cancel()
                }else{
                    recording = true
                    micAnimPlay()
                    countDownTimer.start()
                }
            }
        })

        // Opens the gallery directly when the storage permissions allow it. Otherwise it requests
        // them and onRequestPermissionsResult opens the gallery.
        mView!!.findViewById<Button>(R.id.btn_gallery).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                checkPermissions()
            }
        })

        mView!!.findViewById<Button>(R.id.btn_camera).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                checkCameraPermission()
            }
        })


        return mView
    }

    /**
     * Plays the animation and then clamps it to frames 115–116 without looping, so the view rests
     * on that frame.
     */
    private fun micAnimStop(){
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).setAnimation("record_mic.json")
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).loop(false)
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).setMinAndMaxFrame(115,116)
    }

    /**
     * Reloads the same animation and loops it for as long as recording is true.
     */
    private fun micAnimPlay(){
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).setAnimation("record_mic.json")
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).loop(true)
        mView!!.findViewById<LottieAnimationView>(R.id.mic_view).playAnimation()
    }

    /**
     * onTick shows the remaining time on each tick. onFinish repeats the stop branch of the mic
     * click, except that no cancel is needed.
     */
    private fun timer(millisInFuture:Long,countDownInterval:Long):CountDownTimer{
        return object : CountDownTimer(millisInFuture, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                // For example, 89 000 ms remaining shows "01:29".
                val time = timeString(millisUntilFinished)
                mView!!.findViewById<TextView>(R.id.tv_timer).text = time
                Log.d(TAG,time)
            }

            override fun onFinish() {
                recording = false
                mView!!.findViewById<TextView>(R.id.tv_timer).text = "00:00"
                micAnimStop()
                Log.d(TAG,"Finished")
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private fun timeString(miliTimes: Long):String{
        var milisec =miliTimes

        val day = TimeUnit.MILLISECONDS.toDays(milisec);
        milisec -= TimeUnit.DAYS.toMillis(day);
        val hours = TimeUnit.MILLISECONDS.toHours(milisec);
        milisec -= TimeUnit.HOURS.toMillis(hours);
        val minute = TimeUnit.MILLISECONDS.toMinutes(milisec);
        milisec -= TimeUnit.MINUTES.toMillis(minute);
        val second = TimeUnit.MILLISECONDS.toSeconds(milisec);

        return String.format(Locale.getDefault(),"%02d:%02d",minute,second)
    }

    private fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var currentDuration: Int
        val totalDuration = totalDuration / 1000

        currentDuration = progress / 100 * totalDuration

        // return current duration in milliseconds
        return currentDuration * 1000
    }

    private fun prepare() {
        val path = Environment.getExternalStorageDirectory().absolutePath

        output = path + "/" + System.currentTimeMillis() + "_JSK_Recording.3gp"

        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        mediaRecorder?.setOutputFile(output)

    }

    private fun startRecording() {
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            state = true
            Toast.makeText(context, "Recording started!", Toast.LENGTH_SHORT).show()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun stopRecording() {
        Log.d(TAG, "Path: $output")
        if (state) {
            mediaRecorder?.stop()
            mediaRecorder?.reset()
            mediaRecorder?.release()
            state = false
            prepare()
        } else {
            Toast.makeText(context, "You are not recording right now!", Toast.LENGTH_SHORT).show()
        }

    }

    @Throws(IOException::class)
    private fun preparePlayer() {
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(output)
    }

    /**
     * The chosen image's URI comes back to onActivityResult under REQUEST_GET_SINGLE_FILE.
     */
    private fun choosePhotoFromGallery() {
        val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )

        startActivityForResult(galleryIntent, REQUEST_GET_SINGLE_FILE)
    }

    /**
     * No output URI is passed, so the camera app returns only a small bitmap under the "data"
     * extra, which onActivityResult reads.
     */
    private fun takePhotoFromCamera() {
        startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                REQUEST_CAMERA
        )
    }

    /**
     * Builds the area list with a placeholder at index 0 followed by one AREA_CODE/AREA_DESC pair
     * per JSON element. A null or empty array removes the adapter. A parse exception is only
     * printed and leaves the spinner as it was. HTTP errors and network failures are only logged.
     */
    private fun getSuggestionGetArea(view: View) {
        val service = RestManager().getService()
        service.getSuggestionGetArea().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val list = arrayListOf<Any>()
                            // The placeholder's id is "0", and the submit check relies on this
                            // entry staying at position 0.
                            list.add(ModelIdDesc("0", "-Select Area-"))

                            for (item in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(item)
                                Log.d(TAG, "AREA_DESC: ${jsonObject.getString("AREA_DESC")}")
                                list.add(
                                    ModelIdDesc(
                                        jsonObject.getString("AREA_CODE"),
                                        jsonObject.getString("AREA_DESC")
                                    )
                                )
                            }

                            // spinArea is kept in a field because the area listener looks up the
                            // selected item through it.
                            spinArea = SpinnerAdapter(context, R.layout.item_spinner, list)
                            view.findViewById<Spinner>(R.id.spin_area).adapter = spinArea

                        } else {
                            view.findViewById<Spinner>(R.id.spin_area).adapter = null
                        }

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
     * Same flow as getSuggestionGetArea, but it reads SERVICE_CODE/SERVICE_DESC and fills
     * spin_service and spinService.
     */
    private fun getSuggestionGetService(view: View) {
        val service = RestManager().getService()
        service.getSuggestionGetService().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val list = arrayListOf<Any>()
                            list.add(ModelIdDesc("0", "-Select Service-"))

                            for (item in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(item)
                                Log.d(TAG, "SERVICE_DESC: ${jsonObject.getString("SERVICE_DESC")}")
                                list.add(
                                    ModelIdDesc(
                                        jsonObject.getString("SERVICE_CODE"),
                                        jsonObject.getString("SERVICE_DESC")
                                    )
                                )
                            }

                            spinService = SpinnerAdapter(context, R.layout.item_spinner, list)
                            view.findViewById<Spinner>(R.id.spin_service).adapter = spinService

                        } else {
                            view.findViewById<Spinner>(R.id.spin_service).adapter = null
                        }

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
     * Shows the progress overlay first, then builds the request from prefs VOICE_TYPE, area,
     * service, phone, remark, imageString, an empty string and prefs USERID. The response decides
     * between success and fail.
     */
    private fun postSuggestion(remark: String, phone: String) {
        progress()
        val model = ModelPostSuggestion(
            SharedPrefManager(context).getVOICE_TYPE(),
            area, service, phone, remark, imageString,  "",
            SharedPrefManager(context).getUSERID()
        )
        Log.d(
            TAG, "Parameter: ${SharedPrefManager(context).getVOICE_TYPE()}, $area, " +
                    "$service, $phone," +
                    " $remark, $imageString, " +
                    ", ${SharedPrefManager(context).getUSERID()}"
        )


        val serviceApi = RestManager().getService()
        serviceApi.postSuggestion(model).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                        // The cleaned body shadows the Retrofit response from here on.
                        val response = Util.removeBrackets(response.body())
                        Log.d(TAG, "String Response : $response")
                        // Only a cleaned body starting with "message" counts as success.
                        if (response.startsWith("message")) {
                            // updateCount is fired and not awaited, and its outcome does not
                            // affect the rest of this handler.
                            updateCount()
                            // For example, "message:Saved" becomes "Saved", which is shown in
                            // tv_response and passed to success.
                            val output = response.replace("message:", "")
                            mView!!.findViewById<TextView>(R.id.tv_response)
                                .setText(output)
                            mView!!.findViewById<TextView>(R.id.tv_response)
                                .setTextColor(Color.BLACK)

                            success(output)
                        } else {
                            // Any other body text, a parse exception, an HTTP error or a network
                            // failure all end in fail.
                            fail()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        fail()
                    }

                } else {
                    Log.d(TAG, "Fail")
                    fail()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                fail()
            }
        })
    }

    /**
     * Makes the overlay visible and loops frames 0–320. It keeps looping until success or fail
     * replaces the frame range.
     */
    private fun progress() {
        mView!!.findViewById<ConstraintLayout>(R.id.layout_progress).visibility = View.VISIBLE
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).setAnimation("success_failed.json")
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(true)
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).setMinAndMaxFrame(0, 320)
    }

    /**
     * With isReview true, the success segment plays and the fragment goes back. Otherwise revCount
     * % freq picks the path. For example, revCount 6 with freq 3 opens the rate dialog, while
     * revCount 7 plays frames 320–390 and goes back after 3 seconds.
     */
    private fun success(msg: String) {
        if (isReview) {
            mView!!.findViewById<LottieAnimationView>(R.id.loading_view)
                .setMinAndMaxFrame(320, 390)
            mView!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(false)
            dismissDialog()
        } else {
            if (revCount % freq == 0) {
                // The overlay is hidden because the dialog takes over. This branch does not
                // navigate back.
                mView!!.findViewById<ConstraintLayout>(R.id.layout_progress).visibility = View.GONE
                showRequestRate(msg)
            } else {
                mView!!.findViewById<LottieAnimationView>(R.id.loading_view)
                    .setMinAndMaxFrame(320, 390)
                mView!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(false)
                dismissDialog()
            }
        }
    }

    private fun showRequestRate(msg : String) {
        val ft: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        // The dialog gets the "VOC" type and the server message, and it is shown under the
        // "review" tag.
        val dialog = RateRequestDialog.newInstance("VOC",msg)
        dialog.show(ft, "review")
    }

    /**
     * The 3000 ms delay lets the success segment play before the back press. If the fragment is
     * detached by then, activity is null and nothing happens.
     */
    private fun dismissDialog() {
        Handler().postDelayed({
            activity?.onBackPressed()
        },3000)
    }

    /**
     * Plays frames 700–830 once. The overlay stays visible and the fragment does not navigate
     * back.
     */
    private fun fail() {
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).setMinAndMaxFrame(700, 830)
        mView!!.findViewById<LottieAnimationView>(R.id.loading_view).loop(false)
    }

    private fun checkPermissions() {
        val readResult =
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writeResult = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        val listPermissionsNeeded = ArrayList<String>()


        // Permissions are requested only when both read and write are denied. In every other
        // combination the gallery opens directly.
        if (readResult != PackageManager.PERMISSION_GRANTED && writeResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (!listPermissionsNeeded.isEmpty()) {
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

    private fun checkAudioPermission(): Boolean {
        val recordResult =
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.RECORD_AUDIO)
        val writeResult = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        return recordResult == PackageManager.PERMISSION_GRANTED &&
                writeResult == PackageManager.PERMISSION_GRANTED
    }

    private fun requestAudioPermission() {
        val listPermissionsNeeded = ArrayList<String>()
        listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO)
        listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)


        ActivityCompat.requestPermissions(
            activity!!,
            listPermissionsNeeded.toTypedArray(),
            REQUEST_AUDIO_PERMISSIONS
        )
    }

    private fun checkCameraPermission() {
        val permission =
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)

        // Without the camera permission, takePhotoFromCamera waits for the grant in
        // onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            val listPermissionsNeeded = ArrayList<String>()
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
     * For the gallery and camera codes, the permissions are queried again with checkSelfPermission
     * rather than read from grantResults. A grant continues to the picker or the camera, and a
     * denial is only logged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            val readResult = ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val writeResult = ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "allowed permission")
                choosePhotoFromGallery()
            } else {
                Log.d(TAG, "denied permission")
            }

        } else if (requestCode == REQUEST_ID_CAMERA_PERMISSIONS) {
            val permission =
                ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                takePhotoFromCamera()
            } else {
                Log.d(TAG, "denied camera permission")
            }
        } else if (requestCode == REQUEST_AUDIO_PERMISSIONS && grantResults.isNotEmpty()) {

            // Indexes 0 and 1 follow the order requested in requestAudioPermission: RECORD_AUDIO
            // first, then WRITE_EXTERNAL_STORAGE.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Please Allow Permission", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Cancelled or non-OK results are ignored, so imageString keeps its previous value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_GET_SINGLE_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val contentURI = data.data
                try {
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(activity!!.contentResolver, contentURI)
                    // The gallery image is resized with Util.newResize(bitmap, 640, 480) before
                    // encoding, while the preview shows the bitmap at its decoded size.
                    imageString = Util.BitMapToString(Util.newResize(bitmap, 640, 480))

                    mView!!.findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                    mView!!.findViewById<ImageView>(R.id.image_view).setImageBitmap(bitmap)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {

            // The camera thumbnail is encoded as returned, without the resize used for gallery
            // images.
            val photo = data!!.extras!!.get("data") as Bitmap

            imageString = Util.BitMapToString(photo)

            mView!!.findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
            mView!!.findViewById<ImageView>(R.id.image_view).setImageBitmap(photo)
        }

    }

    /**
     * On a successful body whose data is present, revCount becomes vocCount + 1, so vocCount 5
     * gives 6. isReview becomes true for "Y" and false for any other non-null value, and a null
     * flag leaves it unchanged. A failure is silent and the defaults remain.
     */
    private fun getRatingCount() {
        val api = RestManager().apiInterface
        val userId = SharedPrefManager(requireContext()).getUSERID()
        api.getRatingConfig(userId)
            .enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
                override fun onResponse(
                    call: Call<NetworkResponse<RatingConfigCount>>,
                    response: Response<NetworkResponse<RatingConfigCount>>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        data?.let {
                            if (it.isSuccessful) {
                                // Returning here also skips getFrequency, so freq stays at 3.
                                if(it.data == null){
                                    return
                                }
                                revCount = it.data.vocCount+1
                                if(it.data.isReview!=null){
                                    isReview = it.data.isReview=="Y"
                                }
                                Log.d(TAG, "vocCount: ${it.data}")
                            }
                            // This runs whenever the body is non-null, even when it.isSuccessful
                            // is false.
                            getFrequency()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<NetworkResponse<RatingConfigCount>>,
                    t: Throwable
                ) {

                }
            })
    }

    /**
     * Posts the user id to update the server-side count. The response is only logged, and revCount
     * is not refreshed locally.
     */
    private fun updateCount(){
        val userId = SharedPrefManager(requireContext()).getUSERID()
        val service = RestManager().apiInterface
        service.updateCountVOC(RatingConfigCount(userId)).enqueue(object : Callback<NetworkResponse<RatingConfigCount>>{
            override fun onResponse(
                call: Call<NetworkResponse<RatingConfigCount>>,
                response: Response<NetworkResponse<RatingConfigCount>>
            ) {
                Log.d(TAG, "updateCount: Updated ${response.body()}")
            }

            override fun onFailure(call: Call<NetworkResponse<RatingConfigCount>>, t: Throwable) {
                Log.d(TAG, "updateCount: fail")

            }
        })

    }

    private fun getFrequency(){
        val service = RestManager().apiInterface
        service.getReviewFrequency()
            .enqueue(object : Callback<NetworkResponse<List<RatingFreqModel>>> {
                override fun onResponse(
                    call: Call<NetworkResponse<List<RatingFreqModel>>>,
                    response: Response<NetworkResponse<List<RatingFreqModel>>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val list = response.body()!!.data
                        if (list != null) {
                            for (item in list) {
                                // The first entry described as "VOC Frequency" sets freq. If no
                                // entry matches or the list is null, freq stays at 3.
                                if (item.mcMTYPEDESC == "VOC Frequency") {
                                    freq = item.mcMTYPEVALUE.toInt()
                                    break
                                }
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<NetworkResponse<List<RatingFreqModel>>>,
                    t: Throwable
                ) {
                    Log.d(TAG, "onFailure: frequency")
                }
            })
    }
}
