/*
 * Shows a read-only preview of a complaint built in earlier steps and held in an activity-scoped
 * ComplaintViewModel, then submits it to the server. onActivityCreated fills the job and section
 * fields once from the view model, and fills the other fields each time the observed post data
 * changes. Submitting shows a non-cancelable progress dialog, posts the complaint, and then
 * switches the same dialog to a success or failure animation. A complaint count and a review
 * frequency are fetched when the screen opens; a successful post whose new count is a multiple of
 * that frequency opens a rating dialog instead of the success animation. Moving between steps of
 * the flow goes through viewModel.putPosition.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.datamodels.ModelDuplicate
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.fragment.RateRequestDialog
import com.pelvanix.zimmedaarnagrik.models.RatingConfigCount
import com.pelvanix.zimmedaarnagrik.models.RatingFreqModel
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviewFragment : Fragment(), View.OnClickListener {
    /**
     * Inflated in onCreateView; every findViewById in this class goes through it, so no method
     * that touches views may run before onCreateView.
     */
    lateinit var rootLayout: View
    /**
     * Assigned in onActivityCreated, so button clicks and callbacks that use it rely on that
     * having run.
     */
    private lateinit var viewModel: ComplaintViewModel
    private val TAG = "DetailFragment"
    /**
     * Section and job are read once from the view model, not observed, so later changes to them
     * are not shown here.
     */
    var section: ModelComplaintSection? = null
    var job: ModelComplaintJob? = null
    /**
     * Set by the post-data observer; postData dereferences it with !!, so it throws if submit is
     * pressed before the observer has delivered a non-null value.
     */
    var postComplaint: ModelPostComplaint? = null
    /**
     * Created once per view in onCreateView and reused by showDialog, successAnim and failAnim,
     * which look up views in its current content.
     */
    private var dialog: Dialog? = null
    /**
     * Server complaint count plus one, i.e. the number this submission will have; it stays 0 if
     * the count fetch fails, and 0 % freq is 0, so the rating branch is then taken unless isReview
     * is true.
     */
    private var revCount: Int = 0
    /**
     * Default used until getFrequency finds a "Complaint Frequency" entry on the server.
     */
    private var freq: Int = 5
    /**
     * True when the server reports the user has already reviewed; it suppresses the rating prompt.
     */
    private var isReview: Boolean = false

    companion object {
        fun newInstance() = PreviewFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        rootLayout = inflater.inflate(R.layout.complaint_preview_fragment, container, false)
        // The dialog is built here but given its layout only in showDialog, which must run before
        // successAnim or failAnim can find its views.
        dialog = Dialog(requireContext())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both submit buttons share one click path, and toggleButton disables both together.
        rootLayout.findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_submit_up).setOnClickListener(this)
        rootLayout.findViewById<Button>(R.id.btn_back).setOnClickListener(this)

        return rootLayout
    }

    /**
     * Dismissing here keeps the dialog window from staying attached after the fragment's view is
     * destroyed.
     */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is obtained here because getViewModel needs requireActivity and the
        // activity scope.
        val api = RestManager().apiInterface
        viewModel = getViewModel(api)

        // "hi" selects the Hindi descriptions; any other value, including null, falls back to the
        // English ones.
        val lang = SharedPrefManager(requireContext()).lang
        job = viewModel.jobData.value
        job.let {
            if (it != null) {
                if (lang == "hi") {
                    rootLayout.findViewById<TextInputEditText>(R.id.et_job)
                        .setText(it.mobilEHINDIJOBDESC)
                } else {
                    rootLayout.findViewById<TextInputEditText>(R.id.et_job).setText(it.joBDESC)
                }
            }//job description
        }

        // Started early so the count and frequency have a chance to arrive before the user
        // submits; the two requests run one after the other, not in parallel.
        getRatingCount()

        section = viewModel.sectionData.value
        section.let {
            if (it != null) {
                if (lang == "hi") {
                    rootLayout.findViewById<TextInputEditText>(R.id.et_section)
                        .setText(it.mobileSectionDescHindi)
                } else {
                    rootLayout.findViewById<TextInputEditText>(R.id.et_section)
                        .setText(it.mobileSectionDescEng)
                }
            }
        }

        // Bound to viewLifecycleOwner, so the observer is removed with the view; it receives the
        // current value when the view starts and again on every change.
        viewModel.observerPostData().observe(viewLifecycleOwner, object :
            Observer<ModelPostComplaint> {
            override fun onChanged(t: ModelPostComplaint?) {
                Log.d(TAG, "onActivityCreated: $t")
                this@PreviewFragment.postComplaint = t
                //all data populate
                if (postComplaint != null) {
                    // The image view is made visible for every non-null complaint, while the card
                    // around it is hidden when there is no picture path.
                    rootLayout.findViewById<ImageView>(R.id.image_attached).visibility = View.VISIBLE
                    if (postComplaint!!.picPath != null) {
                        Picasso.get().load(postComplaint!!.picPath)
                            .into(rootLayout.findViewById<ImageView>(R.id.image_attached))
                        rootLayout.findViewById<CardView>(R.id.card_image).visibility =
                            View.VISIBLE
                    } else {
                        rootLayout.findViewById<CardView>(R.id.card_image).visibility = View.GONE
                    }

                    //Set Location
                    if (postComplaint!!.locationDesc == null || postComplaint!!.locationDesc!!.length == 0) {
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_location).visibility =
                            View.GONE
                    } else {
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_location).visibility =
                            View.VISIBLE
                        rootLayout.findViewById<TextInputEditText>(R.id.et_location)
                            .setText(postComplaint!!.locationDesc)
                    }

                    //Set address
                    if (postComplaint!!.address == null || postComplaint!!.address!!.length == 0) {
                        // With no address on the complaint, the address from the view model's UI
                        // data is used; if that is also missing, the field keeps whatever text it
                        // had.
                        val uiData = viewModel.getUIData().value
                        if (uiData != null && uiData!!.details != null) {
                            rootLayout.findViewById<TextInputEditText>(R.id.et_address)
                                .setText(uiData!!.details!!.address)
                        }
                    } else {
                        rootLayout.findViewById<TextInputEditText>(R.id.et_address)
                            .setText(postComplaint!!.address)
                    }

                    //Set remark
                    rootLayout.findViewById<TextInputEditText>(R.id.et_remark)
                        .setText(postComplaint!!.remarks)

                    //Set quantity
                    if (job!!.quantity.equals("Y")) {
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_quantity).visibility =
                            View.VISIBLE
                        rootLayout.findViewById<TextInputEditText>(R.id.et_quantity)
                            .setText(postComplaint!!.qty)
                    } else {
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_quantity).visibility =
                            View.GONE
                    }

                    //Set repeat
                    if (job!!.repeat.equals("Y")) {
                        if (postComplaint!!.repeat.equals("Y")) {
                            rootLayout.findViewById<TextInputEditText>(R.id.et_repeat).setText("Yes")
                        } else {
                            rootLayout.findViewById<TextInputEditText>(R.id.et_repeat).setText("No")
                        }
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_repeat).visibility =
                            View.VISIBLE
                    } else {
                        rootLayout.findViewById<TextInputLayout>(R.id.layout_repeat).visibility =
                            View.GONE
                    }
                }
            }
        })
    }

    /**
     * Scoped to the activity so every step of the flow shares one ComplaintViewModel; the factory
     * runs only when none exists yet, otherwise the stored instance is returned and this api is
     * not used.
     */
    private fun getViewModel(api: ApiInterface): ComplaintViewModel {
        return ViewModelProvider(
            requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ComplaintViewModel(api) as T
                }
            }
        ).get(ComplaintViewModel::class.java)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Position 2 returns the flow to the previous step; the meaning of each position lives
            // in the view model's observers.
            R.id.btn_back -> {
                viewModel.putPosition(2)
            }
            R.id.btn_submit, R.id.btn_submit_up -> {
                postData()
            }
        }
    }

    /**
     * Both submit buttons are disabled while a request is pending and re-enabled when its callback
     * runs.
     */
    private fun toggleButton(on: Boolean) { //toggles the button to prevent spam click
        rootLayout.findViewById<Button>(R.id.btn_submit_up).isEnabled = on
        rootLayout.findViewById<Button>(R.id.btn_submit).isEnabled = on
    }

    /**
     * The order is: show the progress dialog, build the call, disable the buttons, then enqueue;
     * Retrofit delivers the callbacks on the main thread, so they can update views directly.
     */
    private fun postData() {
        showDialog()
        Log.d(TAG, "posting Data : ${Gson().toJson(postComplaint)}")
        val conn = RestManager().apiInterface.logComplaint(postComplaint!!)
        toggleButton(false)

        conn.enqueue(object : Callback<NetworkResponse<String>> {
            override fun onResponse(
                call: Call<NetworkResponse<String>>,
                response: Response<NetworkResponse<String>>
            ) {
                // The response can arrive after the fragment is detached, when requireContext and
                // resources would throw, so nothing is touched then.
                if (!isAdded) return
                Log.d(TAG, "onResponse: ${response.message()}")
                toggleButton(true)
                if (response.isSuccessful) {
                    val data = response.body()
                    Log.d(TAG, "onResponse: ${Gson().toJson(data)}")
                    if (data != null) {
                        // flag marks a logged complaint; false means the server refused it, and
                        // its message is shown as the failure reason.
                        if (data!!.flag) {
                            // Fire-and-forget: the server count is raised, but revCount is not
                            // changed locally, so the check below uses the value fetched at
                            // startup.
                            updateCount()
                            // Example: server count 9 gives revCount 10; with freq 5, 10 % 5 is 0,
                            // so if not yet reviewed the progress dialog closes, the flow moves to
                            // position 4 and the rating dialog shows the server message.
                            if (revCount % freq == 0 && !isReview) {
                                dialog!!.dismiss()
                                viewModel.putPosition(4)
                                showRequestRate(data!!.message!!)
                            } else {
                                successAnim(data!!.message!!)
                            }
                        } else {
                            failAnim(data!!.message)
                        }
                        Log.d(TAG, "onResponse: " + data!!.message)
                    } else {
                        failAnim("Failed : ${response.message()}")
                    }
                } else {
                    failAnim("Failed : ${response.message()}")
                }
            }

            // The failure is logged even when the fragment is no longer added; only the UI work is
            // skipped.
            override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                if (!isAdded) return
                toggleButton(true)
                failAnim("Failed : ${t.message}")
            }
        })
    }

    /**
     * The result is only logged; a failure here does not affect the submission outcome shown to
     * the user.
     */
    private fun updateCount() {
        val uid = SharedPrefManager(requireContext()).userid
        val ratingConfigCount = RatingConfigCount(uid)
        RestManager().apiInterface.updateCountComplaint(ratingConfigCount)
            .enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
                override fun onResponse(
                    call: Call<NetworkResponse<RatingConfigCount>>,
                    response: Response<NetworkResponse<RatingConfigCount>>
                ) {
                    Log.d(TAG, "updateCount: Updated ${response.body()}")
                }

                override fun onFailure(
                    call: Call<NetworkResponse<RatingConfigCount>>,
                    t: Throwable
                ) {
                    Log.d(TAG, "updateCount: fail")
                }

            })
    }

    //anim func
    private fun showDialog() {
        // Non-cancelable so the user cannot dismiss the dialog while the post is in flight;
        // successAnim and failAnim make it cancelable again.
        dialog!!.setCancelable(false)
        // Setting the content view each call resets the dialog to the progress layout, replacing
        // any earlier success or failure state.
        dialog!!.setContentView(R.layout.dialog_posting_complain)
        val anim = dialog!!.findViewById<LottieAnimationView>(R.id.anim_success)
        val tvTitle = dialog!!.findViewById<TextView>(R.id.tv_title)
        val tvMsg = dialog!!.findViewById<TextView>(R.id.tv_msg)
        tvTitle.text = resources.getString(R.string.please_wait)
        tvMsg.text = resources.getString(R.string.logging_your_complaint)
        tvTitle.setTextColor(resources.getColor(R.color.colorPrimary))
        tvMsg.setTextColor(resources.getColor(R.color.colorPrimary))

        // fromAssetSync loads the animation on the calling thread; a null composition throws
        // instead of showing an empty animation.
        val composition = LottieCompositionFactory.fromAssetSync(
            requireContext(),
            "working_animation.json"
        ).value
        if (composition == null) throw IllegalArgumentException("Invalid composition ${"working_animation.json"}")
        LottieDrawable().composition = composition
        anim.setComposition(composition)
        anim.playAnimation()
        val window = dialog!!.window
        // The size is set after setContentView so the dialog wraps its content rather than using
        // the default window width.
        window!!.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.show()
    }

    /**
     * The flow moves to position 4 before the animation, so the step changes whatever the user
     * does with the dialog.
     */
    private fun successAnim(message: String) {
        viewModel.putPosition(4)
        val tvMsg = dialog!!.findViewById<TextView>(R.id.tv_msg)
        val tvTitle = dialog!!.findViewById<TextView>(R.id.tv_title)
        tvMsg.text = message
        tvMsg.setTextColor(resources.getColor(R.color.black))
        val anim = dialog!!.findViewById<LottieAnimationView>(R.id.anim_success)
        tvTitle.text = "Success"
        tvTitle.setTextColor(resources.getColor(R.color.successGreen))
        val composition = LottieCompositionFactory.fromAssetSync(
            requireContext(),
            "success.json"
        ).value
        if (composition == null) throw IllegalArgumentException("Invalid composition ${"success.json"}")
        LottieDrawable().composition = composition
        anim.setComposition(composition)
        anim.repeatCount = 2
        anim.playAnimation()
        dialog!!.setCancelable(true)
        // Cancelling the dialog closes it and goes back, the same as the timed path below.
        dialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface?) {
                dialog!!.dismiss()
                requireActivity().onBackPressed()
            }
        })
        // Handler() binds to the current thread's looper, which is the main thread here; after
        // 3000 ms the dialog closes and back is pressed.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // If the user already cancelled the dialog, isShowing is false, so back is not
                // pressed a second time; the isAdded check avoids requireActivity throwing after
                // detach.
                if (!isAdded || !dialog!!.isShowing) return
                dialog!!.dismiss()
                requireActivity().onBackPressed()
            }
        }, 3000)
    }

    /**
     * Nothing navigates here: the dialog only becomes cancelable, and the buttons were already
     * re-enabled by the callback, so the user can dismiss it and submit again.
     */
    private fun failAnim(reason: String?) {
        val anim = dialog!!.findViewById<LottieAnimationView>(R.id.anim_success)
        val tvTitle = dialog!!.findViewById<TextView>(R.id.tv_title)
        val tvMsg = dialog!!.findViewById<TextView>(R.id.tv_msg)
        tvTitle.text = "Failed"
        tvTitle.setTextColor(resources.getColor(R.color.failRed))
        // A null reason, such as a missing server message, leaves the message text empty.
        tvMsg.text = reason
        val composition = LottieCompositionFactory.fromAssetSync(
            requireContext(),
            "failed.json"
        ).value
        if (composition == null) throw IllegalArgumentException("Invalid composition ${"failed.json"}")
        LottieDrawable().composition = composition
        anim.setComposition(composition)
        anim.repeatCount = 1
        anim.playAnimation()
        dialog!!.setCancelable(true)
    }

    /**
     * Shown through the activity's fragment manager, so the rating dialog is not tied to this
     * fragment's own child fragments.
     */
    private fun showRequestRate(msg: String) {
        var fm = requireActivity().supportFragmentManager
        val rateDialog = RateRequestDialog.newInstance("VOC", msg)
        val ft = fm.beginTransaction()
        rateDialog.show(ft, "review")
    }

    /**
     * Both values stay at their defaults unless the response is successful, its body reports
     * success and its data is non-null; the frequency is fetched only after a count has arrived.
     */
    private fun getRatingCount() {
        val api = RestManager().apiInterface
        val uid = SharedPrefManager(requireContext()).userid
        api.getRatingConfig(uid)
            .enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
                override fun onResponse(
                    call: Call<NetworkResponse<RatingConfigCount>>,
                    response: Response<NetworkResponse<RatingConfigCount>>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null && data.isSuccessful) {
                            if (data.data == null) return
                            revCount = data.data.complaintCount + 1
                            // A null review flag keeps the previous value; only "Y" counts as
                            // reviewed.
                            if (data.data.isReview != null) {
                                isReview = data.data.isReview.equals("Y")
                            }
                            Log.d(TAG, "count: ${data.data}")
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
     * The first entry whose description is "Complaint Frequency" sets freq and ends the search;
     * with no such entry, freq keeps its previous value.
     */
    private fun getFrequency() {
        RestManager().apiInterface.getReviewFrequency().enqueue(object :
            Callback<NetworkResponse<List<RatingFreqModel>>> {
            override fun onResponse(
                call: Call<NetworkResponse<List<RatingFreqModel>>>,
                response: Response<NetworkResponse<List<RatingFreqModel>>>
            ) {
                val data = response.body()

                if (response.isSuccessful) {
                    if (data != null) {
                        var freqs = data.data

                        if (freqs != null) {
                            for (model in freqs) {
                                if (model.mcMTYPEDESC.equals("Complaint Frequency")) {
                                    freq = Integer.parseInt(model.mcMTYPEVALUE)
                                    break
                                }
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

    /**
     * Runs a duplicate-status check before posting: the user, customer type, job, department and
     * location must all be non-null or the !! throws before any request is made.
     */
    private fun checkStatus() {
        val complaint = postComplaint!!
        showDialog()
        Log.d(TAG, "posting Data : ${Gson().toJson(postComplaint)}")
        val conn = RestManager().apiInterface.checkComplaintStatus(
            complaint.userID!!,
            complaint.customerType!!,
            complaint.jobCode!!,
            complaint.deptCode!!,
            complaint.location!!
        )
        toggleButton(false)

        // Only a successful response whose body reports not successful blocks the post and shows
        // the server message; an error response, an empty body or a network failure all go on to
        // postData.
        conn.enqueue(object : Callback<NetworkResponse<ModelDuplicate>> {
            override fun onResponse(
                call: Call<NetworkResponse<ModelDuplicate>>,
                response: Response<NetworkResponse<ModelDuplicate>>
            ) {
                Log.d(TAG, "onResponse: ${response.message()}")
                if (response.isSuccessful) {
                    val data = response.body()
                    Log.d(TAG, "onResponse: $data")
                    if (data != null) {
                        if (data.isSuccessful) {
                            // postData calls showDialog again, which resets the dialog to the
                            // progress layout before the real submission starts.
                            postData()
                        } else {
                            failAnim(data.message)
                        }
                    } else {
                        postData()
                    }
                } else {
                    postData()
                }
            }

            override fun onFailure(call: Call<NetworkResponse<ModelDuplicate>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
                postData()
            }
        })
    }
}
