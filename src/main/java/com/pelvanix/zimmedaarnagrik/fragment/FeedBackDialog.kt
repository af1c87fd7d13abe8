/*
 * Shows one complaint's number, time and remark in a dialog, lets the user rate it, and posts that
 * rating with an optional reason and free-text comment to the server. newInstance packs five
 * strings into the arguments, onCreate reads them back, and onCreateView inflates the layout,
 * wires the listeners and starts fetchReasons. The rating listeners and the reason spinner share
 * the reason field, and submit sends whatever it holds at that moment. postFeedback runs the
 * progress animation, then success closes the dialog after a delay, while fail leaves it open.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelFeedback
import com.pelvanix.zimmedaarnagrik.models.ModelIdDesc
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.network.Service
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.layout_reviews.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedBackDialog : DialogFragment() {

    /**
     * Log tag used by every Log.d call in this class.
     */
    private val TAG = "FeedBackDialog"
    /**
     * Set in onCreateView; every other method dereferences it with !!, so none of them may run
     * before the view is inflated.
     */
    var mView: View? = null
    /**
     * compNo, finYear and deptCode are sent with the feedback, while date and remark are only
     * displayed.
     */
    private var compNo: String? = ""
    private var date: String? = ""
    private var remark: String? = ""
    private var finYear: String? = ""
    private var deptCode: String? = ""

    /**
     * Reason text sent on submit: cleared for high ratings and set from the spinner for low ones.
     */
    private var reason: String =""
    /**
     * Stays null until fetchReasons gets a non-empty list, so restoreReason checks it before use.
     */
    private var spinAdapter: SpinnerAdapter? = null


    companion object {
        /**
         * The keys written here must match the ones onCreate reads, or those fields end up null.
         */
        fun newInstance(id: String, date: String, remark: String,finYear:String,deptCode:String): FeedBackDialog {
            val fragment = FeedBackDialog()
            val args = Bundle()
            args.putString("com.pelvanix.zimmedaarnagrik", id)
            args.putString("com.pelvanix.zimmedaarnagrik_one", date)
            args.putString("com.pelvanix.zimmedaarnagrik_two", remark)
            args.putString("com.pelvanix.zimmedaarnagrik_three", finYear)
            args.putString("com.pelvanix.zimmedaarnagrik_four", deptCode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the dialog was built without newInstance.
        compNo = arguments!!.getString("com.pelvanix.zimmedaarnagrik")
        date = arguments!!.getString("com.pelvanix.zimmedaarnagrik_one")
        remark = arguments!!.getString("com.pelvanix.zimmedaarnagrik_two")
        finYear = arguments!!.getString("com.pelvanix.zimmedaarnagrik_three")
        deptCode = arguments!!.getString("com.pelvanix.zimmedaarnagrik_four")
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.layout_reviews, container, false)
        mView!!.tv_com_no.text = compNo

        mView!!.tv_com_time.text = date

        mView!!.tv_com.text = remark

        // Labels use indices 0..4, one below the selected levels reported to the listener.
        mView!!.smile_rating.setNameForSmile(0, "Angry")
        mView!!.smile_rating.setNameForSmile(1, "Poor")
        mView!!.smile_rating.setNameForSmile(2, "Fair")
        mView!!.smile_rating.setNameForSmile(3, "Good")
        mView!!.smile_rating.setNameForSmile(4, "Very Good")

        // Selected level runs from 1 (Angry) to 5 (Very Good)
        mView!!.smile_rating.setOnRatingSelectedListener { level, reselected ->
            when (level) {

                // Submit reads only simpleRatingBar, so this control changes the reason and its
                // chooser's visibility but not the rating code that is sent.
                5 -> {
                    Log.d(TAG, "Very Good")
                    setReason("")
                    mView!!.tv_rating_reason.visibility = View.GONE
                    mView!!.spin_reason.visibility = View.GONE

                }

                4 -> {
                    Log.d(TAG, "Good")
                    setReason("")
                    mView!!.tv_rating_reason.visibility = View.GONE
                    mView!!.spin_reason.visibility = View.GONE


                }
                // restoreReason re-reads the spinner's current item, so the reason is filled again
                // after a higher level cleared it, even if the spinner is not touched.
                3 -> {
                    Log.d(TAG, "Fair")
                    mView!!.tv_rating_reason.visibility = View.VISIBLE
                    mView!!.spin_reason.visibility = View.VISIBLE
                    mView!!.tv_rating_reason.text = "Select reason for fair rating"
                    restoreReason()

                }
                2 -> {
                    Log.d(TAG, "Poor")
                    mView!!.tv_rating_reason.visibility = View.VISIBLE
                    mView!!.spin_reason.visibility = View.VISIBLE
                    mView!!.tv_rating_reason.text = "Select reason for poor rating"
                    restoreReason()
                }
                1 -> {
                    Log.d(TAG, "Angry")
                    mView!!.tv_rating_reason.visibility = View.VISIBLE
                    mView!!.spin_reason.visibility = View.VISIBLE
                    mView!!.tv_rating_reason.text = "Select reason for being angry"
                    restoreReason()
                }
            }
        }

        // Only user changes are handled; roundToInt rounds halves up, so a rating of 2.5 is
        // treated as 3 stars.
        mView!!.simpleRatingBar.setOnRatingChangeListener { ratingBar, rating, fromUser ->
            if (fromUser) {
                when (rating.roundToInt()) {
                    // One or two stars show the reason chooser; three or four hide it and clear
                    // the reason.
                    1 -> {
                        Log.d(TAG, "Poor")
                        mView!!.tv_rating_reason.visibility = View.VISIBLE
                        mView!!.spin_reason.visibility = View.VISIBLE
                        mView!!.tv_rating_reason.text = "Select reason for being angry"
                        restoreReason()
                        mView!!.tv_rating_text.text = "Poor"
                        mView!!.tv_rating_text.visibility = View.VISIBLE

                    }
                    2 -> {
                        Log.d(TAG, "Fair")
                        mView!!.tv_rating_reason.visibility = View.VISIBLE
                        mView!!.spin_reason.visibility = View.VISIBLE
                        mView!!.tv_rating_reason.text = "Select reason for fair rating"
                        restoreReason()
                        mView!!.tv_rating_text.text = "Fair"
                        mView!!.tv_rating_text.visibility = View.VISIBLE

                    }
                    3 -> {
                        Log.d(TAG, "Good")
                        mView!!.tv_rating_reason.visibility = View.GONE
                        mView!!.spin_reason.visibility = View.GONE
                        setReason("")
                        mView!!.tv_rating_text.text = "Good"
                        mView!!.tv_rating_text.visibility = View.VISIBLE

                    }
                    4 -> {
                        Log.d(TAG, "Very Good")
                        setReason("")
                        mView!!.tv_rating_reason.visibility = View.GONE
                        mView!!.spin_reason.visibility = View.GONE
                        mView!!.tv_rating_text.text = "Very Good"
                        mView!!.tv_rating_text.visibility = View.VISIBLE

                    }


                    else -> {
                        // Reached for 0 and for any rounded value above 4, such as 5 stars; it
                        // hides the chooser and the label but leaves the reason field unchanged.
                        mView!!.tv_rating_reason.visibility = View.GONE
                        mView!!.spin_reason.visibility = View.GONE
                        mView!!.tv_rating_text.visibility = View.GONE
                        }
                }

            }


        }
        // Dismisses directly, even though onStart has made the dialog non-cancelable.
        mView!!.btn_not.setOnClickListener { dialog!!.dismiss() }


        mView!!.btn_sub.setOnClickListener {


            // Rounded the same way as in the rating listener, so the code sent matches the label
            // shown.
            var rating = mView!!.simpleRatingBar.rating.roundToInt()

            // Star count 1..4 maps to feedback codes "0".."3"
            var ratingCode = if (rating == 0) {
                // With no stars the Snackbar is shown and the click returns without posting.
                Snackbar.make(mView!!, "Please rate to submit", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (rating == 1) {
                "0"

            } else if (rating == 2) {
                "1"

            } else if (rating == 3) {
                "2"

            } else if (rating == 4) {
                "3"

            } else {
                ""
            }

            // The reason comes from the field, not the spinner, and the remark sent is the typed
            // text, not the complaint's remark shown above.
            postFeedback(ratingCode, reason, mView!!.et_feedback.text.toString())
        }


        mView!!.spin_reason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                pos: Int,
                l: Long
            ) {
                Log.d(TAG, "Pos: $pos")
                // This listener only fires once fetchReasons has set an adapter, and that same
                // response creates spinAdapter, so spinAdapter is set by the time it is read.
                val dataValue = spinAdapter!!.getData(pos)

                Log.d(TAG, dataValue.reason)
                // Stores the reason text, not its REASON_ID.
                setReason(dataValue.reason)
            }


            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        fetchReasons();
        return mView
    }


    /**
     * Loops frames 0..320 as a waiting animation until success or fail replaces the range.
     */
    private fun progress() {
        mView!!.layout_progress.visibility = View.VISIBLE
        mView!!.loading_view.setAnimation("success_failed.json")
        mView!!.loading_view.loop(true)
        mView!!.loading_view.playAnimation()

        mView!!.loading_view.setMinAndMaxFrame(0, 320)
    }

    /**
     * Plays frames 320..390 once, re-enables cancelling, and closes after 1500 ms; the ?. skips
     * the dismiss if the dialog is null by then.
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
     * Plays frames 700..830 once and keeps the dialog open, but it can now be cancelled.
     */
    private fun fail() {
        mView!!.loading_view.setMinAndMaxFrame(700, 830)
        mView!!.loading_view.loop(false)
        dialog!!.setCancelable(true)
    }

    override fun onStart() {
        super.onStart()
        // Full screen width with height wrapped to the content.
        dialog!!.window!!.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Back press and outside taps cannot close the dialog until success or fail turns
        // cancelling back on.
        dialog!!.setCancelable(false)
    }

    /**
     * The parameter remark shadows the field of the same name, so the typed comment, not the
     * displayed complaint remark, is posted.
     */
    private fun postFeedback(fCode: String, reason: String, remark: String) {
        Log.d(TAG, "Values: $fCode, $reason, $remark")
        progress();

        // The user id and type come from stored preferences; requireContext throws if the fragment
        // is detached.
        var userId = SharedPrefManager(context).userid
        var userType = SharedPrefManager(requireContext()).getUSER_TYPE()

        val service = RestManager().service;
        // compNo, finYear and deptCode come from the arguments; the remaining values are the
        // rating inputs and the stored user data.
        val feedback = ModelFeedback(fCode, reason, remark, userId, compNo, finYear,userType, deptCode);
        service.postFeedback(feedback).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        val data = response.body()
                        Log.d(TAG, "Response : " + response.body())


                        // Only a body of exactly "1" counts as success; any other body, including
                        // null, leads to fail.
                        if (data == "1") {
                            success()
                        } else {
                            fail();
                        }
                    } catch (e: Exception) {
                        fail();
                        e.printStackTrace()
                    }
                } else {
                    // A non-2xx response is handled the same way as a rejected body.
                    fail();
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A network error re-enables cancelling through fail, so the user is not locked
                // in.
                fail();
                Log.d(TAG, "onFailure")
                t.printStackTrace()

            }
        })

    }

    /**
     * Runs once per onCreateView; until it succeeds the spinner has no adapter, so no item can be
     * picked and the reason stays empty for low ratings.
     */
    private fun fetchReasons() {
        val service: Service = RestManager().service;
        service.feedbackReason.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body());
                        // Each array element must hold REASON_ID and REASON; if either is missing,
                        // getString throws, the catch below runs, and the adapter is not replaced.
                        val jsonArray = Util.convertIntoJSONArray(response.body());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val list = ArrayList<ModelIdDesc>()

                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val reason = jsonObject.getString("REASON")
                                Log.d(TAG, "REASON: " + reason)
                                val modelPeriod = ModelIdDesc(
                                    jsonObject.getString("REASON_ID"),
                                    jsonObject.getString("REASON")
                                )
                                list.add(modelPeriod)
                            }
                            // The adapter is created before it is assigned to the spinner, so the
                            // selection listener can rely on spinAdapter when it fires.
                            spinAdapter = SpinnerAdapter(
                                context,
                                R.layout.item_spinner,
                                list
                            )
                            mView!!.spin_reason.adapter = spinAdapter
                        } else {
                            // An empty or null array clears the spinner, but spinAdapter keeps any
                            // earlier value.
                            mView!!.spin_reason.adapter = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Failed or non-2xx lookups are only logged, and the reason chooser stays
                    // empty.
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
     * Passes the dismissal on to the host activity when it implements OnDismissListener;
     * requireActivity throws if the fragment is no longer attached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = requireActivity()
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener).onDismiss(dialog)
        }
    }

    fun getReason(): String {
        return reason
    }

    /**
     * Called by the rating listeners and the spinner; an empty string means no reason is sent.
     */
    fun setReason(reason: String) {
        this.reason = reason
    }

    /**
     * selectedItemPosition is negative when nothing is selected, so with no adapter or no
     * selection the reason keeps its current value.
     */
    private fun restoreReason() {
        val pos = mView!!.spin_reason.selectedItemPosition
        if (spinAdapter != null && pos >= 0) setReason(spinAdapter!!.getData(pos).reason)
    }

}
