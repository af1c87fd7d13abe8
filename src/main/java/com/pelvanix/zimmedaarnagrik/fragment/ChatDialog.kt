/*
 * Shows a dialog, built from layout_rate_request, whose button opens this app's store listing.
 * newInstance stores a mode string in the arguments, and onCreate reads it back. When the mode is
 * "feedback", the button is hidden and the body is replaced with a no-pending-feedback message. On
 * dismissal in that mode, the host activity is notified if it implements
 * DialogInterface.OnDismissListener.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.fragment.app.DialogFragment
import com.pelvanix.zimmedaarnagrik.R

class ChatDialog : DialogFragment() {

    private var mode: String? = ""
    private val TAG = "ChatDialog"
    var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are expected from newInstance, so a ChatDialog created without them throws
        // here.
        mode = arguments!!.getString("com.pelvanix.zimmedaarnagrik")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.layout_rate_request, container, false)

        val btnGoToMyApp: Button

        btnGoToMyApp = mView!!.findViewById(R.id.btn_goToMyApp)

        btnGoToMyApp!!.setOnClickListener { goToMyApp() }

        // In feedback mode the dialog only shows an informational message
        if (!mode.isNullOrEmpty() && mode == "feedback") {
            btnGoToMyApp!!.visibility = View.GONE
            val content = mView!!.findViewById<TextView>(R.id.tv_content)
            // Replaces the layout's text only in feedback mode. Other modes keep whatever
            // tv_content holds in the layout.
            content.text = "Dear Customer\n" +
                    "Against your p.no/bp. no. all attended complaints have received translational feedback (like, very good, good, fair & poor). No Feedback is pending in the system for attended complaints. Thanks...\n" +
                    "We assure you to serve you better"


        }



        return mView
    }

    /**
     * Opens the system share chooser, titled with the app name, carrying a web link to this
     * package's store listing.
     */
    fun rate() {

        val builder = ShareCompat.IntentBuilder.from(activity!!)
        builder.setType("text/plain")
            .setChooserTitle(resources.getString(R.string.app_name))
            .setText("http://play.google.com/store/apps/details?id=" + activity!!.getPackageName())
            .startChooser()
    }

    fun goToMyApp() {
        val packageName = activity!!.packageName
        // Tries the market: scheme first, which needs an app that handles it. If no activity
        // accepts it, the web URL is tried. If that also fails, a toast is shown instead of the
        // exception escaping.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
            } catch (anfe2: ActivityNotFoundException) {
                Toast.makeText(context, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show()
            }

        }

    }


    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it is sized here: full screen width, with height
        // fitted to the content.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only feedback mode forwards the dismissal, passing the host the same DialogInterface so
        // it can react once the message is closed.
        if (!mode.isNullOrEmpty() && mode == "feedback") {
            val activity = requireActivity()
            if (activity is DialogInterface.OnDismissListener) {
                activity.onDismiss(dialog)
            }

        }
    }

    companion object {

        fun newInstance(data: String): ChatDialog {

            val fragment = ChatDialog()
            val bundle = Bundle()
            // This key must match the one onCreate reads, or mode comes back null.
            bundle.putString("com.pelvanix.zimmedaarnagrik", data)
            fragment.arguments = bundle
            return fragment
        }
    }

}
