/*
 * Mutable property reference bound to a MeterVideoReadingActivity that reads and writes its
 * spinnerTypeAdapterView.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.widget.ArrayAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MeterVideoReadingActivityOnItemSelectedSpinnerTypeAdapterProperty(activity: MeterVideoReadingActivity) : MutablePropertyReference0Impl(activity,
        MeterVideoReadingActivity::class.java, "spinnerTypeAdapterView",
        "getSpinnerTypeAdapterView()Landroid/widget/ArrayAdapter;", 0) {
    override fun get(): Any {
        return (this.receiver as MeterVideoReadingActivity).spinnerTypeAdapterView
    }
    override fun set(value: Any?) {
        (this.receiver as MeterVideoReadingActivity).spinnerTypeAdapterView = value as ArrayAdapter<String>
    }
}
