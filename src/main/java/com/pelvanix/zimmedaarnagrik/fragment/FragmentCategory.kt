/*
 * Reuses the home layout as a category grid: it hides pager_layout so only the list remains, then
 * fills rv_home with a HomeAdapter.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.HomeAdapter

class FragmentCategory : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_home, container, false)

        v.findViewById<ConstraintLayout>(R.id.pager_layout).visibility = View.GONE

        val mAdapter = HomeAdapter()

        v.findViewById<RecyclerView>(R.id.rv_home).adapter = mAdapter
        // A span count of 3 places items three per row, so seven items give three rows, the last
        // holding one item.
        v.findViewById<RecyclerView>(R.id.rv_home).layoutManager = GridLayoutManager(context, 3)

        return v
    }

}
