/*
 * Shows a dialog with a caller-supplied title and a fixed HTML escalation notice. newInstance
 * stores the title and description in the arguments Bundle under two keys, and onCreate reads them
 * back into fields. onCreateView then sets the title and renders the notice. onStart stretches the
 * window to full width with wrapped height and makes the dialog cancelable.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelvanix.zimmedaarnagrik.R

class InfoDialog : DialogFragment() {

    /**
     * The inflated layout, kept so onCreateView can fill in its text views.
     */
    var mView: View? = null

    private var title: String? = ""
    private var desc: String? = ""

    private val TAG = "InfoDialog"

    companion object {
        /**
         * Must be used instead of the constructor, because onCreate reads arguments with !! and
         * throws when none were set; the arguments Bundle is also restored when the fragment is
         * recreated.
         */
        fun newInstance(title: String, desc: String): InfoDialog {
            val frag = InfoDialog()
            val args = Bundle()
            args.putString("com.pelvanix.zimmedaarnagrik", title)
            args.putString("com.pelvanix.zimmedaarnagrik_one", desc)
            frag.arguments = args
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones used in newInstance; a missing key gives null, and the
        // title view then shows empty text.
        title = arguments!!.getString("com.pelvanix.zimmedaarnagrik")
        desc = arguments!!.getString("com.pelvanix.zimmedaarnagrik_one")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this dialog
        mView = inflater.inflate(R.layout.dialog_info_desc, container, false)

        mView!!.findViewById<TextView>(R.id.ctx_title).text = title

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N), so
        // older devices use the one-argument overload with the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            (mView!!.findViewById<View>(R.id.ctx_desc) as TextView).text =
                Html.fromHtml(
                    "<p>Dear Customer,</p>\n" +
                            "<p style=\"text-align: justify;\">You can escalate your issue regarding this particular complaint / request directly to the service department. An automatic mail triggered once you click on the submit button. Please don't forget to mention your valid email address during entry. It helps to send reply back to you by the department.</p>\n" +
                            "<p>Thanks.</p>", Html.FROM_HTML_MODE_COMPACT
                )
        } else {
            (mView!!.findViewById<View>(R.id.ctx_desc) as TextView).text =
                Html.fromHtml(
                    "<p>Dear Customer,</p>\n" +
                            "<p style=\"text-align: justify;\">You can escalate your issue regarding this particular complaint / request directly to the service department. An automatic mail triggered once you click on the submit button. Please don't forget to mention your valid email address during entry. It helps to send reply back to you by the department.</p>\n" +
                            "<p>Thanks.</p>"
                )
        }

        return mView
    }

    /**
     * The window exists only once the dialog is created, so its layout is set here; dialog!!
     * throws if the fragment is shown as a plain embedded fragment with no dialog.
     */
    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A cancelable dialog can be dismissed with the back button.
        dialog!!.setCancelable(true)
    }
}
