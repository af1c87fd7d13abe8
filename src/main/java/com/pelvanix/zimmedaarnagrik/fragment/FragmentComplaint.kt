/*
 * Fills a complaint list with fixed ItemComplaint entries written in code rather than fetched,
 * reusing the home screen layout with its pager section hidden. The adapter is created and loaded
 * with items first, and only then attached with a vertical LinearLayoutManager, so all entries are
 * present when the list first lays out.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.ComplaintAdapter
import com.pelvanix.zimmedaarnagrik.models.ItemComplaint

class FragmentComplaint : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{

        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        // fragment_home also holds a pager block; GONE, unlike INVISIBLE, also frees the space
        // that block took in the layout.
        view.findViewById<ConstraintLayout>(R.id.pager_layout).visibility = View.GONE
        val rvAdapter = ComplaintAdapter()
        // Each entry is six plain strings passed by position, with the date kept as free text such
        // as "3 Oct 2019" rather than a parsed date type.
        rvAdapter.addItem(
            ItemComplaint(
                "Ravi Mehta",
                "Street Light Repair",
                "JOB CARD PRINTED",
                "Road No 5, Sample Area",
                "New led set replace but this is not working", "3 Oct 2019"
            )
        )
        rvAdapter.addItem(
            ItemComplaint(
                "Sunil Verma",
                "Pipe Leakage",
                "JOB CARD PRINTED",
                "Lane No 7, Near Pole No 12",
                "Heavy pipe leakage at the main road from last 4 days", "5 Oct 2019"
            )
        )
        // These two calls repeat the first two with identical values, so the list shows four rows
        // made of two distinct complaints.
        rvAdapter.addItem(
            ItemComplaint(
                "Ravi Mehta",
                "Street Light Repair",
                "JOB CARD PRINTED",
                "Road No 5, Sample Area",
                "New led set replace but this is not working", "3 Oct 2019"
            )
        )
        rvAdapter.addItem(
            ItemComplaint(
                "Sunil Verma",
                "Pipe Leakage",
                "JOB CARD PRINTED",
                "Lane No 7, Near Pole No 12",
                "Heavy pipe leakage at the main road from last 4 days", "5 Oct 2019"
            )
        )

        view.findViewById<RecyclerView>(R.id.rv_home).adapter = rvAdapter
        view.findViewById<RecyclerView>(R.id.rv_home).layoutManager = LinearLayoutManager(context)

        return view
    }
}
