/*
 * Shows a feedback dialog for one complaint: its number, time, remark and an optional address,
 * plus two rating widgets, a reason spinner and a free-text box, and posts the result to the
 * Odisha API. newInstance packs the values into arguments, onCreate reads them back, and
 * onCreateView binds them, wires every listener and starts loading the reasons. The shared field
 * reason is written by the spinner and both rating listeners and read by the submit handler, which
 * turns the star count into a code and calls postFeedback. That call shows a looping animation
 * that the network callback ends in success, which dismisses after a delay, or in fail, which
 * shows a message; both make the dialog cancelable again after onStart made it non-cancelable.
 */
package com.pelvanix.zimmedaarnagrik.odisha.fragments

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.hsalf.smilerating.BaseRating
import com.hsalf.smilerating.SmileRating
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.odisha.adapters.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelFeedbackOd
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.willy.ratingbar.BaseRatingBar
import kotlinx.android.synthetic.main.layout_reviews.view.*
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedBackDialogOd : DialogFragment() {

    /**
     * Holds the inflated layout; every listener and helper reaches widgets through it with !!, so
     * none of them may run before onCreateView.
     */
    var mView : View? = null
    private var spinAdapter : SpinnerAdapter? = null

    private val TAG = "FeedBackDialog"
    /**
     * These fields stay null when their argument key is absent; for address that hides the address
     * row.
     */
    private var itemId : String? = ""
    private var date : String? = ""
    private var remark : String? = ""
    private var finYear : String? = ""
    private var deptCode : String? = ""
    private var address : String? = ""

    /**
     * Holds the chosen reason's value, or an empty string once a rating of Good or better is
     * picked, and is sent unchanged as the feedback reason.
     */
    var reason: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance; a fragment created without arguments
        // throws here.
        itemId = arguments!!.getString("com.pelvanix.zimmedaarnagrik")
        date = arguments!!.getString("com.pelvanix.zimmedaarnagrik_one")
        remark = arguments!!.getString("com.pelvanix.zimmedaarnagrik_two")
        finYear = arguments!!.getString("com.pelvanix.zimmedaarnagrik_three")
        deptCode = arguments!!.getString("com.pelvanix.zimmedaarnagrik_four")
        address = arguments!!.getString("com.pelvanix.zimmedaarnagrik_five")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.layout_reviews, container, false)

        mView!!.tv_com_no.text = itemId
        mView!!.tv_com_time.text = date
        mView!!.tv_com.text = remark

        // Only null hides the row; an empty address still shows it, blank.
        if (address != null){
            mView!!.layout_address.visibility = View.VISIBLE
            mView!!.tv_address.text = address
        }else{
            mView!!.layout_address.visibility = View.GONE
        }

        mView!!.smile_rating.setNameForSmile(BaseRating.TERRIBLE, "Angry")
        mView!!.smile_rating.setNameForSmile(BaseRating.BAD, "Poor")
        mView!!.smile_rating.setNameForSmile(BaseRating.OKAY, "Fair")
        mView!!.smile_rating.setNameForSmile(BaseRating.GOOD, "Good")
        mView!!.smile_rating.setNameForSmile(BaseRating.GREAT, "Very Good")

        // Only changes the reason prompt and reason; the submitted code is taken from
        // simpleRatingBar alone. Levels 1 to 3 show the spinner and re-read its selection, while 4
        // and 5 hide it and clear reason.
        mView!!.smile_rating.setOnRatingSelectedListener(object : SmileRating.OnRatingSelectedListener{
            override fun onRatingSelected(level: Int, reselected: Boolean) {
                /**
                 * 1-> angry
                 * 2-> poor
                 * 3-> fair
                 * 4-> good
                 * 5-> very good
                 */
                when (level) {
                    1 -> {
                        mView!!.tv_rating_reason.visibility = View.VISIBLE
                        mView!!.spin_reason.visibility = View.VISIBLE
                        mView!!.tv_rating_reason.text = "Select reason for being angry"
                        restoreReason()
                        Log.d(TAG, "Angry")
                    }
                    2 -> {
                        mView!!.tv_rating_reason.visibility = View.VISIBLE
                        mView!!.spin_reason.visibility = View.VISIBLE
                        mView!!.tv_rating_reason.text = "Select reason for poor rating"
                        restoreReason()
                        Log.d(TAG, "Poor")
                    }
                    3 -> {
                        mView!!.tv_rating_reason.visibility = View.VISIBLE
                        mView!!.spin_reason.visibility = View.VISIBLE
                        mView!!.tv_rating_reason.text = "Select reason for fair rating"
                        restoreReason()
                        Log.d(TAG, "Fair")
                    }
                    4 -> {
                        mView!!.tv_rating_reason.visibility = View.GONE
                        mView!!.spin_reason.visibility = View.GONE
                        reason = ""
                        Log.d(TAG, "Good")
                    }
                    5 -> {
                        reason = ""
                        mView!!.tv_rating_reason.visibility = View.GONE
                        mView!!.spin_reason.visibility = View.GONE
                        Log.d(TAG, "Very Good")
                    }
                }
            }
        })

        // Ignores changes not made by the user, so programmatic updates leave the reason prompt
        // and label untouched.
        mView!!.simpleRatingBar.setOnRatingChangeListener(object : BaseRatingBar.OnRatingChangeListener{
            override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {

                if (fromUser){
                    // roundToInt rounds halves upward, so 1.5 counts as 2 and shows Fair, while
                    // 2.4 also counts as 2. Any other rounded value, such as 0, hides the label,
                    // prompt and spinner.
                    when (rating.roundToInt()) {
                        1 -> {
                            mView!!.tv_rating_reason.visibility = View.VISIBLE
                            mView!!.spin_reason.visibility = View.VISIBLE
                            mView!!.tv_rating_reason.text = "Select reason for being angry"
                            restoreReason()
                            Log.d(TAG, "Poor")
                            mView!!.tv_rating_text.text = "Poor"
                            mView!!.tv_rating_text.visibility = View.VISIBLE
                        }
                        2 -> {
                            mView!!.tv_rating_reason.visibility = View.VISIBLE
                            mView!!.spin_reason.visibility = View.VISIBLE
                            mView!!.tv_rating_reason.text = "Select reason for fair rating"
                            restoreReason()
                            Log.d(TAG, "Fair")
                            mView!!.tv_rating_text.text = "Fair"
                            mView!!.tv_rating_text.visibility = View.VISIBLE
                        }
                        3 -> {
                            mView!!.tv_rating_reason.visibility = View.GONE
                            mView!!.spin_reason.visibility = View.GONE
                            reason = ""
                            mView!!.tv_rating_text.text = "Good"
                            mView!!.tv_rating_text.visibility = View.VISIBLE
                            Log.d(TAG, "Good")
                        }
                        4 -> {
                            reason = ""
                            mView!!.tv_rating_reason.visibility = View.GONE
                            mView!!.spin_reason.visibility = View.GONE
                            mView!!.tv_rating_text.text = "Very Good"
                            Log.d(TAG, "Very Good")
                            mView!!.tv_rating_text.visibility = View.VISIBLE
                        }
                        else ->{
                            mView!!.tv_rating_text.visibility = View.GONE
                            mView!!.tv_rating_reason.visibility = View.GONE
                            mView!!.spin_reason.visibility = View.GONE
                        }
                    }
                }

            }
        })

        // Closes without posting; dismiss works even while the dialog is non-cancelable.
        mView!!.btn_not.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog!!.dismiss()
            }
        })

        mView!!.btn_sub.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Rounds the same way as the star listener, so the posted code matches the label
                // shown; zero stops here with a prompt.
                val rate = mView!!.simpleRatingBar.rating.roundToInt()
                if (rate == 0){
                    Snackbar.make(mView!!, "Please rate to submit", Snackbar.LENGTH_SHORT).show()
                    return
                }else {
                    // The code is one less than the star count: 3 stars sends "2", 1 sends "0";
                    // any rounded value above 4 sends an empty code.
                    val fCode = when (rate) {
                        1 -> {
                            "0"
                        }

                        2 -> {
                            "1"
                        }

                        3 -> {
                            "2"
                        }

                        4 -> {
                            "3"
                        }

                        0 -> {
                            Log.d(TAG, "Nothing Selected")
                            ""
                        }

                        else -> {
                            ""
                        }
                    }
                    // The text box content is sent as remark, which shadows the remark field
                    // inside postFeedback.
                    postFeedback(fCode, reason, mView!!.et_feedback.text.toString())
                }
            }
        })

        // The spinner can report its first item once fetchReasons sets the adapter, so reason may
        // hold the first reason before the user picks one. The adapter must be set before any
        // selection is reported, since it is read with !!.
        mView!!.spin_reason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                Log.d(TAG, "Pos: $pos")
                val itemRead = spinAdapter!!.getItem(pos) as ModelDataIdValue
                Log.d(TAG, itemRead.value)
                reason = itemRead.value
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }

        fetchReasons()

        return mView
    }

    /**
     * Shows the overlay and loops frames 0 to 320 of the animation until success or fail switches
     * to another frame range.
     */
    private fun progress() {
        mView!!.layout_progress.visibility = View.VISIBLE
        mView!!.loading_view.setAnimation("success_failed.json")
        mView!!.loading_view.loop(true)
        mView!!.loading_view.playAnimation()
        mView!!.loading_view.setMinAndMaxFrame(0, 320)
    }

    /**
     * Plays frames 320 to 390 once, then dismisses 1500 ms later; the safe call skips the dismiss
     * if the dialog is already gone. Retrofit delivers callbacks on the main thread on Android, so
     * Handler() posts to the main looper.
     */
    private fun success() {
        mView!!.loading_view.setMinAndMaxFrame(320, 390)
        mView!!.loading_view.loop(false)
        dialog!!.setCancelable(true)

        Handler().postDelayed({
            dialog?.dismiss()
        }, 1500)
    }

    /**
     * Plays frames 700 to 830 once and leaves the dialog open so the message can be read; the user
     * then closes it with back or an outside touch.
     */
    private fun fail(string: String?) {
        mView!!.reason_failure.text = string
        mView!!.loading_view.setMinAndMaxFrame(700, 830)
        mView!!.loading_view.loop(false)
        dialog!!.setCancelable(true)
    }

    /**
     * Runs each time the dialog starts, sizing it to full width and content height.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!
            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back and outside touches cannot close the dialog until success or fail sets it
        // cancelable again.
        dialog!!.setCancelable(false)
    }

    private fun postFeedback(fCode: String, reason: String, remark: String) {
        Log.d(TAG, "Values: $fCode, $reason, $remark")
        progress()
        // itemId, finYear and the stored user fields must all be non-null here, or building the
        // model throws. A null deptCode leaves its key out of the body.
        val userInfo = SharedPrefManager(requireContext()).getUserInfo()

        val model = ModelFeedbackOd(itemId!!, userInfo.connection!!, userInfo.cusTTYPE!!, deptCode, fCode, finYear!!,
            userInfo.cusTPNO!!, reason, remark)
        // Gson is used here only to log the request body.
        val gson = Gson()
        Log.d(TAG, "Data : ${gson.toJson(model)}")

        // The call is asynchronous; success needs an HTTP success, a non-null body and flag true,
        // and every other path ends in fail, with the server's message when one is given.
        RestManager().odishaApi.postFeedback(model).enqueue(object : Callback<NetworkResponse<String>> {
            override fun onResponse(call: Call<NetworkResponse<String>>, response: Response<NetworkResponse<String>>) {
                Log.d(TAG, "onResponse: ${response.message()}")
                if (response.isSuccessful){
                    val data = response.body()
                    Log.d(TAG, "onResponse: $data")
                    if (data != null){
                        if (data.flag){
                            success()
                        }else{
                            if (data.message != null){
                                fail(data.message)
                            }else{
                                fail("Failed to post feedback")
                            }
                        }
                    }else{
                        fail("Failed to post feedback")
                    }
                }else{
                    fail("Failed to post feedback")
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<NetworkResponse<String>>, t: Throwable) {
                fail("Failed to post feedback")
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

        })
    }

    /** Takes the reason from the spinner's current item again, as a low rating shows it again. */
    private fun restoreReason() {
        // With no adapter or an empty spinner the selected item is null, so reason keeps its
        // current value, which may be the empty string left by a higher rating.
        reason = (mView!!.spin_reason.selectedItem as? ModelDataIdValue)?.value ?: reason
    }

    // Loads the feedback reasons into the reason spinner
    private fun fetchReasons() {
        (RestManager().odishaApi.getFeedbackReason() as Call<Any?>).enqueue(object : Callback<Any?> {
            // Items load only when the HTTP call succeeds, a body is present and its isSuccessful
            // is true; otherwise the spinner stays empty and nothing is shown to the user.
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.isSuccessful){
                    val data = response.body() as NetworkResponse<List<ModelDataIdValue>>?
                    if (data != null){
                        if (data.isSuccessful){
                            val dData = ArrayList<ModelDataIdValue>()
                            // A null data list with isSuccessful true throws here.
                            for (item in data.data!!){
                                dData.add(item)
                            }
                            // Kept in the field because the spinner's selection listener reads
                            // items back through it.
                            spinAdapter = SpinnerAdapter(context, R.layout.item_spinner, dData)
                            mView!!.spin_reason.adapter = spinAdapter
                        }
                    }
                }
            }

            // Only logged; the spinner stays without items and reason is filled only by the rating
            // listeners.
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

        })
    }

    /**
     * Passes the dismiss on to the hosting activity when it implements OnDismissListener, so the
     * activity learns the dialog closed whichever button or path closed it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d(TAG, "onDismiss: dialog")
        val activity: Activity? = requireActivity()
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener).onDismiss(dialog)
        }
    }

    companion object{
        /**
         * Builds the fragment with its argument bundle; id, date and finYear are required, and a
         * null reqAddress hides the address row.
         */
        fun newInstance(id: String, date: String, remark: String?, finYear: String, deptCode: String?, reqAddress : String?) : FeedBackDialogOd{
            val instance = FeedBackDialogOd()
            val args = Bundle()
            args.putString("com.pelvanix.zimmedaarnagrik", id)
            args.putString("com.pelvanix.zimmedaarnagrik_one", date)
            args.putString("com.pelvanix.zimmedaarnagrik_two", remark)
            args.putString("com.pelvanix.zimmedaarnagrik_three", finYear)
            args.putString("com.pelvanix.zimmedaarnagrik_four", deptCode)
            args.putString("com.pelvanix.zimmedaarnagrik_five", reqAddress)
            instance.arguments = args
            return instance
        }
    }


}
