/*
 * Shows a bottom-sheet dialog whose layout holds one vertical comment list, fed by a
 * CommentAdapter that is built with the value from SharedPrefManager(context).getUSERID().
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.CommentAdapter
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

class FragmentComment : BottomSheetDialogFragment() {
    /**
     * Public and nullable; it stays null until onCreateView runs and is replaced by a new adapter
     * each time the view is created.
     */
    var commentAdapter: CommentAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_comments, container, false)

        // dialog is non-null here because a dialog fragment builds its dialog before inflating its
        // view; the !! throws if this fragment is ever added as a plain embedded fragment.
        dialog!!.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog

            d.findViewById<View>(com.pelvanix.zimmedaarnagrik.R.id.design_bottom_sheet)

        }

        commentAdapter = CommentAdapter(CommentAdapter.ImageClick{ pid, adapterPosition ->


        },SharedPrefManager(context).getUSERID())

        v.findViewById<RecyclerView>(R.id.recycle_cmnt).adapter = commentAdapter
        v.findViewById<RecyclerView>(R.id.recycle_cmnt).layoutManager = LinearLayoutManager(context)

        return v
    }
}
