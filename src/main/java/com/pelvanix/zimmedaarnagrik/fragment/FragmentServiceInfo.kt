/*
 * Inflates a static service-info layout and keeps its root view; the fragment does no other work.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvanix.zimmedaarnagrik.R

class FragmentServiceInfo: Fragment() {
    private val TAG = "FragmentServiceInfo"
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_service_info, container, false)
        return root
    }

    companion object {
        /**
         * Puts data in a Bundle under the package-name key, attaches it as the arguments of a new
         * ChatDialog and returns that dialog.
         */
        fun newInstance(data: String): ChatDialog {
            val f = ChatDialog()
            val b = Bundle()
            b.putString("com.pelvanix.zimmedaarnagrik", data)
            f.arguments = b
            return f
        }
    }
}
