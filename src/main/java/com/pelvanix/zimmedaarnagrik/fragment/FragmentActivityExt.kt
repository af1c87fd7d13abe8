package com.pelvanix.zimmedaarnagrik.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity the fragment is attached to (getActivity()), under the name these fragments use. */
val Fragment.lifecycleActivity: FragmentActivity? get() = activity
