/*
 * Shows a dialog where a user escalates a complaint by email: the complaint's fields arrive as
 * arguments, the user enters an email and a remark and may attach one photo, and the escalation is
 * then sent over the network. Picking a photo starts its upload at once. The upload's response
 * sets imagePath, and uploadInProgress together with the progress bar's visibility tells the
 * escalate tap whether to wait. The escalate call plays a looping animation, then either a success
 * animation followed by dismissal after five seconds, or a failure animation with the button
 * enabled again for another try.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelComplainEsc
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Create it through newInstance, because onCreate reads every field from the arguments bundle with
 * a non-null assertion and throws if no bundle was set.
 */
class EscalateDialog : DialogFragment() {

    private val TAG = "EscalateDialog"
    /**
     * These fields are copied from the arguments in onCreate, and onEmail asserts each is non-null
     * when it builds the request, so every key must be supplied.
     */
    private var CompNo: String? = ""
    private var JobDesc: String? = ""
    private var FinYear: String? = ""
    private var JobCode: String? = ""
    private var DeptCode: String? = ""
    private var SecCode: String? = ""
    private var ZoneCode: String? = ""
    private var ComplaintDate: String? = ""
    private var ExpComplainceDate: String? = ""
    /**
     * Holds the server-side path of the uploaded image and is set only from a non-null upload
     * response body. It is cleared on each new pick, so a path left from an earlier image is not
     * sent with a new one.
     */
    private var imagePath = ""

    var mView: View? = null

    /**
     * Camera and gallery picks share this request code, and onActivityResult acts only on results
     * that carry it.
     */
    val IMAGE_CAPTURE = 98
    /**
     * Holds the last picked image. When it is non-null, an image is attached, and onEmail refuses
     * to send while imagePath is still empty.
     */
    var imageFile: File? = null
    /**
     * Used as both the multipart field name and the file name. onCreateView replaces it with a
     * name built from the user id and the current time; for example, user id 42 at time 123 gives
     * 42-ESCALATE-123.jpg.
     */
    var imageFileName = "image.jpg"
    /**
     * Set true by each upload progress update and cleared by the body's finish or error and by the
     * call's response or failure.
     */
    var uploadInProgress = false

    companion object {
        /**
         * Packs the nine complaint fields into the arguments bundle so they survive the fragment
         * being recreated. The keys must match the ones onCreate reads.
         */
        fun newInstance(
            CompNo: String,
            FinYear: String,
            JobCode: String,
            JobDesc: String,
            DeptCode: String,
            SecCode: String,
            ZoneCode: String,
            ComplaintDate: String,
            ExpComplainceDate: String
        ): EscalateDialog {
            val fragment = EscalateDialog()
            val args = Bundle()
            args.putString("CompNo", CompNo)
            args.putString("FinYear", FinYear)
            args.putString("JobDesc", JobDesc)
            args.putString("JobCode", JobCode)
            args.putString("DeptCode", DeptCode)
            args.putString("SecCode", SecCode)
            args.putString("ZoneCode", ZoneCode)
            args.putString("ComplaintDate", ComplaintDate)
            args.putString("ExpComplainceDate", ExpComplainceDate)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CompNo = arguments!!.getString("CompNo")
        FinYear = arguments!!.getString("FinYear")
        JobDesc = arguments!!.getString("JobDesc")
        JobCode = arguments!!.getString("JobCode")
        DeptCode = arguments!!.getString("DeptCode")
        SecCode = arguments!!.getString("SecCode")
        ZoneCode = arguments!!.getString("ZoneCode")
        ComplaintDate = arguments!!.getString("ComplaintDate")
        ExpComplainceDate = arguments!!.getString("ExpComplainceDate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_escalate, container, false)
        mView!!.findViewById<TextView>(R.id.tv_job_title).text = "Complaint No: $CompNo"
        // The name is built once per view, so every image uploaded from this dialog instance goes
        // up under the same name.
        imageFileName =
            SharedPrefManager(requireContext()).getUSERID() + "-ESCALATE-" + System.currentTimeMillis() + ".jpg"
        mView!!.findViewById<Button>(R.id.btn_gallery).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                takeGalleryPicture()
            }
        })
        mView!!.findViewById<Button>(R.id.btn_camera).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                takeCameraPicture()
            }
        })
        mView!!.findViewById<Button>(R.id.btn_escalate).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onEmail()
                }
            }
        )
        return mView
    }

    /**
     * Runs on the escalate tap: checks the email and remark, holds back while an image upload is
     * running or after a picked image failed to upload, then sends the escalation with the
     * uploaded image path ("" when no image was picked).
     */
    private fun onEmail() {
        // Both inputs are trimmed, so text made only of spaces counts as empty and fails
        // validation below.
        val email = mView!!.findViewById<TextInputEditText>(R.id.et_email).text.toString().trim()
        val remark = mView!!.findViewById<EditText>(R.id.et_remark).text.toString().trim()
        val userid = SharedPrefManager(context).getUSERID()
        val user_TYPE = SharedPrefManager(context).getUSER_TYPE()

        if (!isValidEmail(email)) {
            Snackbar.make(mView!!, "Enter valid email", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (remark.isEmpty()) {
            Snackbar.make(mView!!, "Enter your remark", Snackbar.LENGTH_SHORT).show()
            return
        }
        // imagePath is set only when the image upload's response comes back, so the escalation
        // waits while an upload is running and is held back if the picked image did not upload.
        if (uploadInProgress || mView!!.findViewById<ProgressBar>(R.id.upload_progress).visibility == View.VISIBLE) {
            Snackbar.make(mView!!, "Image is still uploading, please wait", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (imageFile != null && imagePath.isEmpty()) {
            Snackbar.make(mView!!, "Image upload failed, attach the image again", Snackbar.LENGTH_SHORT).show()
            return
        }
        val imagePath1 = imagePath
        val escalate = ModelComplainEsc(
            CompNo!!,
            FinYear!!,
            JobCode!!,
            JobDesc!!,
            DeptCode!!,
            SecCode!!,
            ZoneCode!!,
            ComplaintDate!!,
            ExpComplainceDate!!,
            email,
            userid,
            remark,
            "", user_TYPE, imagePath1
        )
        escalateComplain(escalate)
        Log.d(
            TAG,
            "$CompNo, $FinYear, $JobCode, $JobDesc, $DeptCode, $SecCode, $ZoneCode, $ComplaintDate, $ExpComplainceDate, $email, $userid, $remark, $imagePath"
        )

    }

    /**
     * Disables the escalate button for the duration of the call so a second tap cannot send a
     * duplicate; showSucess and showFail each enable it again. The server can answer with an HTTP
     * success but a false flag, and in that case its message is shown in text_error.
     */
    private fun escalateComplain(escalate: ModelComplainEsc) {
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).visibility = View.VISIBLE
        showProgress()
        mView!!.findViewById<Button>(R.id.btn_escalate).isEnabled = false
        mView!!.findViewById<TextView>(R.id.text_error).visibility = View.GONE
        RestManager().getService().escalateComplain(escalate).enqueue(object :
            Callback<NetworkResponse<String>> {
            override fun onResponse(
                call: Call<NetworkResponse<String>>,
                response: Response<NetworkResponse<String>>
            ) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success " + response.body())
                    response.body()?.let {
                        if (it.flag) {
                            showSucess()
                        } else {
                            mView!!.findViewById<TextView>(R.id.text_error).text = it.message
                            mView!!.findViewById<TextView>(R.id.text_error).visibility = View.VISIBLE
                            showFail()
                        }
                    }
                } else {
                    showFail()
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                showFail()
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })


    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Runs every time the dialog starts: it widens the window to full width with a height that
     * fits the content, and lets back dismiss the dialog.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog!!.setCancelable(true)
    }

    /**
     * Both pickers use the same request code and the same square crop, capped at 540 by 540
     * pixels, so onActivityResult handles their results the same way.
     */
    private fun takeCameraPicture() {
        ImagePicker.with(this)
            .cameraOnly()
            .compress(512)
            .cropSquare()
            .maxResultSize(540, 540)
            .start(IMAGE_CAPTURE)


    }

    private fun takeGalleryPicture() {
        ImagePicker.with(this)
            .galleryOnly()
            .cropSquare()
            .compress(512)
            .maxResultSize(540, 540)
            .start(IMAGE_CAPTURE)

    }

    /**
     * On a successful pick, shows a preview and the attachment frame, then starts a new upload.
     * Clearing imagePath first makes onEmail wait for this upload instead of sending the previous
     * image's path. A cancelled pick or another request code leaves all state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val fileUri = data?.getData()
            mView!!.findViewById<ImageView>(R.id.iv_attach).setImageURI(fileUri)
            Log.d(TAG, "Image Path : $fileUri");

            mView!!.findViewById<FrameLayout>(R.id.frame_attach).visibility = View.VISIBLE

            imageFile = ImagePicker.getFile(data)
            imagePath = ""
            uploadImage()
        }
    }


    /**
     * Loops frames 0 to 98 of email.json while the call runs; showSucess later plays frames 100 to
     * 266 of the same file once.
     */
    private fun showProgress() {
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("email.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(true)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setMinAndMaxFrame(0, 98)
    }

    /**
     * Dismisses only after a five-second delay so the success animation can be seen.
     */
    private fun showSucess() {
        mView!!.findViewById<Button>(R.id.btn_escalate).isEnabled = true
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("email.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(false)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setMinAndMaxFrame(100, 266)
        dismissDialog()
    }

    /**
     * Unlike success, this leaves the dialog open so the user can correct the input and tap
     * escalate again.
     */
    private fun showFail() {
        mView!!.findViewById<Button>(R.id.btn_escalate).isEnabled = true
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).setAnimation("failed.json")
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).loop(false)
        mView!!.findViewById<LottieAnimationView>(R.id.anim_email).playAnimation()
    }

    /**
     * The Handler binds to the calling thread's looper, which here is the main thread, because
     * Retrofit on Android delivers callbacks there.
     */
    private fun dismissDialog() {
        Handler().postDelayed({
            dismiss()
        }, 5000)
    }

    /**
     * The request body's callbacks only toggle uploadInProgress. Hiding the progress bar and
     * setting imagePath happen in the call's own callbacks. Only a non-null body becomes
     * imagePath, and Retrofit gives a null body for a non-2xx response, so such a response leaves
     * imagePath empty and onEmail treats the upload as failed.
     */
    private fun uploadImage() {
        val fileBody = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {
                uploadInProgress = false
                Log.d(TAG, "Finish ");
            }

            override fun onProgressUpdate(percentage: Int) {
                Log.d(TAG, "Progress : $percentage");
                uploadInProgress = true

            }

            override fun onError(error: String?) {
                Log.d(TAG, "Error : $error");
                uploadInProgress = false
            }

        })
        // Showing the bar here lets onEmail block sending even before the first progress update
        // sets uploadInProgress.
        mView!!.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.VISIBLE
        val part =
            MultipartBody.Part.createFormData(imageFileName, imageFileName, fileBody)
        RestManager().getApiInterface().uploadEscImage(part).enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val uploadResponse = response.body()
                mView!!.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.GONE
                if (uploadResponse != null) {
                    imagePath = uploadResponse
                }
                uploadInProgress = false
                Log.d(TAG, "Response $uploadResponse  Message ${response.message()}")

            }

            // imagePath stays empty here, so while imageFile is set, onEmail refuses to send until
            // the user picks another image.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                mView!!.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.GONE
                uploadInProgress = false
                t.printStackTrace()
            }

        })

    }
}
