/*
 * Builds a notification list screen: it reads an int argument passed in through newInstance, then
 * sets up a vertical RecyclerView with divider lines and hides the back button, and sets no
 * adapter in this class.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R

class FragmentNotification : Fragment() {

    private var mView: View? = null
    private val TAG = "FragmentNotification"
    private var ID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was created without a Bundle, so create it through
        // newInstance; a Bundle lacking the key still yields 0, the getInt default.
        ID = arguments!!.getInt("com.pelvanix.zimmedaarnagrik")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.layout_list_fragment, container, false)
        val mLayoutManager = LinearLayoutManager(context)
        // The divider takes the layout manager's orientation, VERTICAL by default, so lines are
        // drawn between rows.
        val mDividerItemDecoration = DividerItemDecoration(context, mLayoutManager.orientation)
        mView!!.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        mView!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = mLayoutManager
        mView!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(mDividerItemDecoration)

        return mView
    }

    companion object {

        /**
         * Stores i under the same key that onCreate reads; arguments survive fragment recreation,
         * which a constructor parameter would not.
         */
        fun newInstance(i: Int): FragmentNotification {
            val fragment = FragmentNotification()
            val b = Bundle()
            b.putInt("com.pelvanix.zimmedaarnagrik", i)
            fragment.arguments = b
            return fragment
        }
    }
}
