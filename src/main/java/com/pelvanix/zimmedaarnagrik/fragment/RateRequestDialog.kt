/*
 * Shows a non-cancellable two-step rating prompt and acts on the user's answers. newInstance puts
 * a message into the fragment arguments, onCreate reads it back, and onCreateView inflates the
 * layout and routes all four buttons to onClick. The first choice, Yes or No, is kept in onAnswer
 * and changes the icon and text. The second-row confirm button then either records the review on
 * the server and opens the store listing, or opens an email draft for feedback. When the dialog
 * closes, the host activity is told, but only if it implements DialogInterface.OnDismissListener.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.fragment.app.DialogFragment

import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.RatingConfigCount
import com.pelvanix.zimmedaarnagrik.network.ApiInterface
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import de.cketti.mailto.EmailIntentBuilder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the single onClick method handles every button in the
 * layout.
 */
class RateRequestDialog : DialogFragment() ,View.OnClickListener{
    private val TAG = "RateRequestDialog"
    private var requestReview : String? = ""
    private var message : String? = ""

    /**
     * Set to 0 before any choice, 1 after No and 2 after Yes. The confirm branch treats every
     * value other than 2, including 0, as the feedback path.
     */
    private var onAnswer = 0
    /**
     * Assigned in onCreateView. onClick reads child views through it, so clicks must not arrive
     * before the view is inflated.
     */
    private lateinit var mView: View

    var feedback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the fragment was created without arguments, so it
        // should be built through newInstance.
        requestReview = arguments!!.getString(KEY_REVIEW)
        message = arguments!!.getString(MESSAGE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.dialog_rate_request, container, false)
        mView.findViewById<TextView>(R.id.btn_no).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.btn_yes).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.btn_when_yes).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.btn_when_no).setOnClickListener(this)

        Log.d(TAG, "onCreateView: " + message)

        // The message is shown only when it is non-null and non-empty. Otherwise tv_message keeps
        // whatever visibility the layout gives it.
        if (!message.isNullOrEmpty()){
            mView.findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tv_message).text = message
        }

        return mView
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the dialog window exists by then. WRAP_CONTENT lets the window
        // shrink to fit the inflated content.
        dialog!!.window!!
            .setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Back presses and outside taps no longer close the dialog, so it is dismissed only from
        // the btn_when_yes and btn_when_no handlers.
        dialog!!.setCancelable(false)
    }

    companion object {
        private const val KEY_REVIEW = "com.pelvanix.zimmedaarnagrik"
        private const val MESSAGE = "com.pelvanix.zimmedaarnagrik_two"

        /**
         * Both strings go into the arguments Bundle, which the fragment framework restores when it
         * re-creates the fragment.
         */
        fun newInstance(data: String,msg : String): RateRequestDialog {
            return RateRequestDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_REVIEW, data)
                    putString(MESSAGE, msg)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d(TAG, "onDismiss: ")
        // requireActivity throws if the fragment is no longer attached when the dismissal arrives.
        val activity = requireActivity()
        if (activity is DialogInterface.OnDismissListener) {
            (activity as DialogInterface.OnDismissListener).onDismiss(dialog)
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.btn_no ->{
                // INVISIBLE keeps the buttons' space in the layout, so the second-step views do
                // not shift. tv_message uses GONE and gives up its space.
                mView.findViewById<TextView>(R.id.btn_no).visibility = View.INVISIBLE
                mView.findViewById<TextView>(R.id.btn_yes).visibility = View.INVISIBLE
                mView.findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                onAnswer = 1
                mView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_baseline_rate_review)
                mView.findViewById<TextView>(R.id.tv_text).text = "Let us know how we can improve?"
            }

            R.id.btn_when_yes ->{
                // onAnswer 2: rate on the store, otherwise send feedback by mail
                if (onAnswer == 2){
                    // The status request is only enqueued here and finishes in the background, so
                    // the store opens and the dialog closes without waiting for it.
                    updateReview()
                    goToMyApp()
                }else{
                    sendGmail()

                }
                // Dismissing here runs onDismiss, which forwards the event to the host activity.
                dialog!!.dismiss()
            }

            R.id.btn_when_no ->{
                dialog!!.dismiss()
            }

            R.id.btn_yes ->{
                onAnswer = 2
                mView.findViewById<TextView>(R.id.btn_no).visibility = View.INVISIBLE
                mView.findViewById<TextView>(R.id.btn_yes).visibility = View.INVISIBLE
                mView.findViewById<ImageView>(R.id.img_icon).visibility = View.INVISIBLE
                mView.findViewById<LinearLayout>(R.id.star_icon).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                mView.findViewById<TextView>(R.id.tv_text).text = "How about a 5-star rating on Play Store, then?"
            }
        }
    }

    fun goToMyApp() {
        try {
            // Tries the market: scheme first. If no app handles it, it falls back to the web
            // listing URL, and if that also fails, it shows a toast.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.pelvanix.zimmedaarnagrik")
                )
            )
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.pelvanix.zimmedaarnagrik")
                    )
                )
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(),
                    "You don't have any app that can open this link",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun sendGmail(){
        try {
            // Builds a mailto intent with a fixed recipient and subject. If no mail app can handle
            // it, otherEmail offers a share chooser instead.
            val intent = EmailIntentBuilder.from(requireContext())
                .to("customercare@support.example")
                .subject("Suggestion to improve")
                .build()
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            otherEmail()
        }
    }

    private fun otherEmail(){
        // The message/rfc822 type plus the chooser lets the user pick any app that accepts that
        // type. The body is left empty.
        ShareCompat.IntentBuilder.from(requireActivity())
            .setType("message/rfc822")
            .addEmailTo("customercare@support.example")
            .setSubject("Suggestion to improve")
            .setText("")
            .setChooserTitle("Contact Us")
            .startChooser()
    }

    private fun updateReview(){
        // Sends the user id stored in shared preferences. Both callbacks only log, so a failed
        // update is neither retried nor shown to the user.
        val userId = SharedPrefManager(requireContext()).getUSERID()
        val apiInterface: ApiInterface = RestManager().apiInterface
        val rateCount = RatingConfigCount(userId)
        apiInterface.updateReviewStatus(rateCount).enqueue(object : Callback<NetworkResponse<RatingConfigCount>> {
            override fun onResponse(
                call: Call<NetworkResponse<RatingConfigCount>>,
                response: Response<NetworkResponse<RatingConfigCount>>
            ) {
                Log.d(TAG, "updateCount: Updated " + response.body())
            }

            override fun onFailure(call: Call<NetworkResponse<RatingConfigCount>>, t: Throwable) {
                Log.d(TAG, "updateCount: fail")
            }
        })
    }

}
