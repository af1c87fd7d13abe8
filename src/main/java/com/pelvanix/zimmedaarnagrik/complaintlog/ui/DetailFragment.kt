/*
 * Drives one step of a complaint flow: shows the job chosen earlier, collects remarks, quantity, a
 * repeat flag and an optional photo, and passes them on. The job and the post data come from a
 * ComplaintViewModel shared through the activity; the job flags decide which controls are shown,
 * and the observer copies any saved values back into the views. A picked image is uploaded at
 * once, and the returned link is written into the post data. Next checks the inputs and the upload
 * state, stores the post data and sets position 3; Back sets position 1.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.ProgressRequestBody
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.squareup.picasso.Picasso
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailFragment : Fragment(), View.OnClickListener {
    private val TAG = "DetailFragment"
    /**
     * Camera and gallery both start with this request code, so onActivityResult handles their
     * results in one branch.
     */
    val IMAGE_CAPTURE = 98
    lateinit var rootLayout: View
    var imageFile: File? = null
    var job: ModelComplaintJob? = null
    /**
     * Holds the object delivered by the view model's post-data observer; Next and the upload
     * response set fields on this same object.
     */
    var postComplaint: ModelPostComplaint? = null
    /**
     * Used as the multipart field name, the upload file name and picID; it keeps this default only
     * when no job is set.
     */
    var imageFileName = "image.jpg"
    private lateinit var viewModel: ComplaintViewModel

    /**
     * Set true by upload progress callbacks and cleared by finish, error, response and failure;
     * Next checks it together with the progress bar's visibility.
     */
    var uploadInProgress = false // Flag to check if upload is in progress

    companion object {
        fun newInstance() = DetailFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All six buttons send their clicks to this fragment's onClick.
        rootLayout = inflater.inflate(R.layout.complaint_detail_fragment, container, false)

        rootLayout.findViewById<Button>(R.id.btn_camera).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_gallery).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_dec).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_inc).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_detail_next).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_back).setOnClickListener(this)
        return rootLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val restManager = RestManager()
        // The view model is scoped to the activity, so this fragment shares job, post data and
        // position with the other steps.
        viewModel = getViewModel(restManager.apiInterface)
        val language = SharedPrefManager(requireContext()).lang
        val empid = SharedPrefManager(requireContext()).userid
        // Read once from the current value; when it is null, the views keep their layout defaults.
        job = viewModel.jobData.value
        if (job != null) {
            Log.d(TAG, "Job Selected: $job")
            val timestamp: Long = System.currentTimeMillis()
            // Example: user id E12, job code J5 and timestamp 1000 give "E12-J5-1000.jpg", so each
            // pick in the same job gets a new name.
            imageFileName =
                empid + "-" + job!!.joBCODE + "-" + timestamp.toString() + ".jpg"
            // Only "hi" shows the Hindi description; any other stored language shows the default
            // text.
            if (language == "hi") {
                rootLayout.findViewById<TextView>(R.id.job_title).text = job!!.mobilEHINDIJOBDESC
            } else {
                rootLayout.findViewById<TextView>(R.id.job_title).text = job!!.joBDESC
            }

            // Only an exact "Y" shows the quantity controls; any other value, null included, hides
            // them.
            if (job!!.quantity == "Y") {
                rootLayout.findViewById<TextView>(R.id.tag_quantity).visibility = View.VISIBLE
                rootLayout.findViewById<LinearLayout>(R.id.layout_btn).visibility = View.VISIBLE
            } else {
                rootLayout.findViewById<TextView>(R.id.tag_quantity).visibility = View.GONE
                rootLayout.findViewById<LinearLayout>(R.id.layout_btn).visibility = View.GONE
            }
            if (job!!.repeat == "Y") {
                rootLayout.findViewById<TextView>(R.id.textRepeat).visibility = View.VISIBLE
                rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).visibility = View.VISIBLE
            } else {
                rootLayout.findViewById<TextView>(R.id.textRepeat).visibility = View.GONE
                rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).visibility = View.GONE
            }
        }

        // The observer is tied to the view lifecycle. It restores only the fields that are
        // non-null, so values already typed are kept when a field is missing.
        viewModel.observerPostData().observe(viewLifecycleOwner, object : Observer<ModelPostComplaint> {
            override fun onChanged(t: ModelPostComplaint?) {
                Log.d(TAG, "onActivityCreated: ${t}")
                postComplaint = t
                if(postComplaint != null) {
                    if (t!!.remarks != null) {
                        rootLayout.findViewById<TextInputEditText>(R.id.et_remark).setText(t.remarks)
                    }

                    if (t.picPath != null) {
                        rootLayout.findViewById<CardView>(R.id.card_image).visibility = View.VISIBLE
                        Picasso.get().load(t.picPath).into(rootLayout.findViewById<ImageView>(R.id.image_attached))
                    }

                    // A saved repeat of "Y" checks rb_yes, but only for jobs that allow repeat.
                    // Any other value leaves the group unchecked, so the user must choose again.
                    if (t.repeat != null && job!!.repeat == "Y") {
                        if (t.repeat == "Y") {
                            rootLayout.findViewById<TextView>(R.id.textRepeat).visibility = View.VISIBLE
                            rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).visibility =
                                View.VISIBLE
                            rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).check(R.id.rb_yes)
                        }
                    }
                    if(t.qty != null) {
                        // The saved quantity is shown only when the job uses quantity, so it can't
                        // appear on a hidden control.
                        if(job!!.quantity == "Y") {
                            rootLayout.findViewById<TextView>(R.id.tag_quantity).visibility = View.VISIBLE
                            rootLayout.findViewById<LinearLayout>(R.id.layout_btn).visibility = View.VISIBLE
                            rootLayout.findViewById<TextView>(R.id.tv_quantity).text = t.qty
                        }
                    }
                }
            }
        })
    }

    /**
     * ViewModelProvider returns the instance already in the activity's store, so the factory runs
     * only when none exists yet. A later call doesn't swap in the apiInterface passed here.
     */
    private fun getViewModel(apiInterface: ApiInterface): ComplaintViewModel {
        return ViewModelProvider(requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ComplaintViewModel(apiInterface) as T
                }
            }
        )
            .get(ComplaintViewModel::class.java)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                // Position values drive the flow: Back goes to 1 and a valid Next goes to 3.
                viewModel.putPosition(1);
            }

            R.id.btn_camera -> {
                takeCameraPicture()
            }

            R.id.btn_gallery -> {
                takeGalleryPicture()
            }

            R.id.btn_dec -> {
                setQuantity(false)
            }

            R.id.btn_inc -> {
                setQuantity(true)
            }

            // The checks run in this order: remarks, repeat choice, upload still running, then the
            // mandatory image.
            R.id.btn_detail_next -> {
                val remark =
                    rootLayout.findViewById<TextInputEditText>(R.id.et_remark).text.toString()
                if (remark.isEmpty()) {
                    Snackbar.make(v, "Please enter remarks", Snackbar.LENGTH_SHORT).show()
                    return
                }

                // If no post data has been observed yet, Next does nothing after the remark check.
                postComplaint?.let {
                    // Remarks, repeat and quantity are written before the later checks, so a
                    // rejected Next still leaves them on the object.
                    it.remarks = remark
                    if (job!!.repeat == "Y") {
                        // A value of -1 means no radio button is checked.
                        if (rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).checkedRadioButtonId == -1) {
                            Snackbar.make(v, "Please select repeat complaint", Snackbar.LENGTH_SHORT)
                                .show()
                            return
                        }
                        if(rootLayout.findViewById<RadioGroup>(R.id.rg_repeat).checkedRadioButtonId == R.id.rb_yes) {
                            it.repeat = "Y"
                        } else {
                            it.repeat = "N"
                        }
                    }

                    if(job!!.quantity == "Y") {
                        val quantity = rootLayout.findViewById<TextView>(R.id.tv_quantity).text.toString()
                        it.qty = quantity
                    }

                    // picPath is set only after the upload returns a body, so tapping Next while
                    // an upload is still running is rejected, as it would keep an earlier link.
                    if (uploadInProgress || rootLayout.findViewById<ProgressBar>(R.id.upload_progress).visibility == View.VISIBLE) {
                        Snackbar.make(v, "Image is still uploading, please wait", Snackbar.LENGTH_SHORT).show()
                        return
                    }
                    // picPath is only set by a successful upload response or by restored post
                    // data, so a local preview alone doesn't count.
                    if(job!!.visibleImage == "Y") {
                        if(postComplaint!!.picPath == null) {
                            Snackbar.make(v, "For this job image selection is mandatory", Snackbar.LENGTH_SHORT)
                                .show()
                            return
                        }
                    }

                    viewModel.putPostData(it)
                    viewModel.putPosition(3);
                }
            }
        }
    }

    /**
     * Uses the same crop, compression and size limits as the gallery picker; only the source
     * differs.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code changes nothing. On success the local preview
        // is shown before the upload finishes.
        if (requestCode == IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val imagePath = data?.data
            rootLayout.findViewById<ImageView>(R.id.image_attached).setImageURI(imagePath)
            Log.d(TAG, "Image Path : $imagePath")
            rootLayout.findViewById<CardView>(R.id.card_image).visibility = View.VISIBLE
            // Stored so uploadImage can send it. Each new pick replaces the previous file.
            imageFile = ImagePicker.getFile(data)
            // Upload the picked image right away
            uploadImage()
        }
    }

    /**
     * The quantity's lower limit is 1: "3" decremented gives "2", and "1" stays "1". If the text
     * is not a number, it is reset to "1".
     */
    private fun setQuantity(inc: Boolean) {
        try {
            val quantity = rootLayout.findViewById<TextView>(R.id.tv_quantity).text.toString().toInt()
            if (inc) {
                rootLayout.findViewById<TextView>(R.id.tv_quantity).text = (quantity + 1).toString()
            } else {
                if (quantity > 1) {
                    rootLayout.findViewById<TextView>(R.id.tv_quantity).text =
                        (quantity - 1).toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            rootLayout.findViewById<TextView>(R.id.tv_quantity).text = "1"
        }
    }

    /**
     * The request body reports progress through the callbacks below, which only toggle
     * uploadInProgress. The result itself is handled in the Retrofit callback.
     */
    private fun uploadImage() {
        val fileBody = ProgressRequestBody(imageFile, object : ProgressRequestBody.UploadCallbacks {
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

        // The bar is shown before the request is queued, and Next rejects while it is visible, so
        // it blocks Next even before the first progress callback.
        rootLayout.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.VISIBLE
        val imagePart = MultipartBody.Part.createFormData(
            imageFileName,
            imageFileName,
            fileBody
        )


        RestManager().apiInterface.uploadImage(imagePart).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Retrofit gives a null body for unsuccessful responses. In that case picPath
                // keeps its earlier value, but the bar is still hidden.
                val imageLink = response.body()
                rootLayout.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.GONE
                // If no post data has been observed yet, the returned link is not stored anywhere.
                if (imageLink != null && postComplaint != null) {
                    postComplaint!!.picID = imageFileName
                    postComplaint!!.picPath = imageLink

                }
                uploadInProgress = false
               Log.d(TAG, "Response $imageLink  Message ${response.message()}")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                rootLayout.findViewById<ProgressBar>(R.id.upload_progress).visibility = View.GONE
                      uploadInProgress = false
                t.printStackTrace()
                // On failure the preview goes back to the last uploaded image, or the card is
                // hidden when there was none. This way the screen matches what picPath holds.
                val oldPath = postComplaint?.picPath
                if (oldPath != null) {
                    Picasso.get().load(oldPath).into(rootLayout.findViewById<ImageView>(R.id.image_attached))
                } else {
                    rootLayout.findViewById<CardView>(R.id.card_image).visibility = View.GONE
                }
                Snackbar.make(rootLayout, "Image upload failed, please try again", Snackbar.LENGTH_SHORT).show()
            }
        })
    }
}
