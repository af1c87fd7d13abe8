/*
 * Shows the meter-reading instructions in a full-width dialog that the user cannot cancel, with a
 * button that switches the text between English and Hindi and two tappable areas that open a demo
 * video. When the view is created, getVideoLink starts a background request that may replace the
 * default video address held in demoLink. The click handlers read demoLink only when tapped, so a
 * tap before the response arrives opens the default address. The dialog closes only through
 * btn_next or the back button.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.MeterDemoModel
import com.pelvanix.zimmedaarnagrik.network.RestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SopMeterDialog : DialogFragment() {
    private val TAG = "SopMeterDialog"
    /**
     * Default video address. It is replaced only when getVideoLink gets a usable first entry back.
     */
    private var demoLink =
        "https://www.youtube.com/watch?v=XN3EEXUosLA"

    /**
     * Assigned in onCreateView. onViewCreated and every click handler read it, so none of them may
     * run before inflation.
     */
    lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.sop_bill_frag, container, false)

        mView.findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The request runs asynchronously, so the listeners below are attached before any result
        // comes back.
        getVideoLink()

        val btn = mView.findViewById<Button>(R.id.btn_lang)
        // The label names the language that the next tap switches to. The exact-text check in the
        // toggle handler depends on this starting value.
        btn.text = "हिन्दी"

        // Opens demoLink with any app that handles ACTION_VIEW. An empty link makes the tap do
        // nothing.
        mView.findViewById<FrameLayout>(R.id.play_video).setOnClickListener {
            if (demoLink.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(demoLink)
                startActivity(intent)
            }
        }

        // Same action as the play_video frame, so tapping either view has the same effect.
        mView.findViewById<ImageView>(R.id.image_video_button).setOnClickListener {
            if (demoLink.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(demoLink)
                startActivity(intent)
            }
        }

        // Toggles the instructions between English and Hindi
        mView.findViewById<Button>(R.id.btn_lang).setOnClickListener {
            val btn = requireView().findViewById<Button>(R.id.btn_lang)
            // A label of "English" means a tap should show English text, after which the label
            // flips to Hindi. Any other label takes the Hindi branch.
            if (btn.text.toString() == "English") {
                mView.findViewById<Button>(R.id.btn_lang).text = "हिन्दी"
                mView.findViewById<TextView>(R.id.text_headline).text =
                    "Process of meter reading entry."
                mView.findViewById<TextView>(R.id.tv_meter).text =
                    requireContext().getString(R.string.sop_yt_eng)
                mView.findViewById<TextView>(R.id.tv_1).text =
                    requireContext().getString(R.string.sop_1_eng)
                mView.findViewById<TextView>(R.id.tv_2).text =
                    requireContext().getString(R.string.sop_2_eng)
                mView.findViewById<TextView>(R.id.tv_3).text =
                    requireContext().getString(R.string.sop_3_eng)
                mView.findViewById<TextView>(R.id.tv_4).text =
                    requireContext().getString(R.string.sop_4_eng)
                mView.findViewById<TextView>(R.id.tv_5).text =
                    requireContext().getString(R.string.sop_5_eng)
                mView.findViewById<TextView>(R.id.tv_6).text =
                    requireContext().getString(R.string.sop_6_eng)
            } else {
                mView.findViewById<Button>(R.id.btn_lang).text = "English"
                mView.findViewById<TextView>(R.id.text_headline).text =
                    "मीटर रीडिंग प्रविष्टि की प्रक्रिया।"
                mView.findViewById<TextView>(R.id.tv_meter).text =
                    requireContext().getString(R.string.sop_yt_hi)
                mView.findViewById<TextView>(R.id.tv_1).text =
                    requireContext().getString(R.string.sop_1_hi)
                mView.findViewById<TextView>(R.id.tv_2).text =
                    requireContext().getString(R.string.sop_2_hi)
                mView.findViewById<TextView>(R.id.tv_3).text =
                    requireContext().getString(R.string.sop_3_hi)
                mView.findViewById<TextView>(R.id.tv_4).text =
                    requireContext().getString(R.string.sop_4_hi)
                mView.findViewById<TextView>(R.id.tv_5).text =
                    requireContext().getString(R.string.sop_5_hi)
                mView.findViewById<TextView>(R.id.tv_6).text =
                    requireContext().getString(R.string.sop_6_hi)
            }
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismissing through the dialog is needed here because onStart turns off cancel-by-back
        // and cancel-by-outside-touch.
        mView.findViewById<Button>(R.id.btn_next).setOnClickListener {
            this.dialog!!.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // The window exists only once the dialog has started, so the size is set here and not in
        // onCreateView.
        val dialog = dialog
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.setLayout(width, height)
        // Turns off back-press and outside-touch dismissal, which leaves btn_next and btn_back as
        // the ways out.
        dialog.setCancelable(false)
    }

    private fun getVideoLink() {
        // The call is cast to an untyped Call so the body can be cast to NetworkResponse later.
        val monthlyCallBack: Call<Any?> = RestManager().apiInterface.getDemoLinks() as Call<Any?>
        monthlyCallBack.enqueue(object : Callback<Any?> {
            override fun onResponse(
                call: Call<Any?>,
                response: Response<Any?>
            ) {

                // demoLink changes only if the HTTP call succeeded, the body is non-null, its own
                // success flag is true and data is non-empty. For example, with two entries in
                // data, only the first entry's dmO_PATH is used.
                if (response.isSuccessful) {
                    val resp = response.body() as NetworkResponse<List<*>>?
                    Log.d(TAG, "onResponse Demo : $resp")
                    if (resp != null) {
                        val isSuccess = resp.isSuccessful
                        if (isSuccess && resp.data!!.isNotEmpty()) {
                            val meterDemoModel = resp.data!![0] as MeterDemoModel
                            demoLink = meterDemoModel.dmO_PATH
                        }
                    }
                }
            }

            // Failures are ignored, so the default address stays in place.
            override fun onFailure(call: Call<Any?>, t: Throwable) {
            }
        })
    }
}
