/*
 * Mutable property reference tied to a MeterVideoReadingActivity, giving get and set access to its
 * spinnerAdapter through the receiver passed in.
 */
package com.pelvanix.zimmedaarnagrik.activities

import com.pelvanix.zimmedaarnagrik.adapter.ScheduleSpinnerAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MeterVideoReadingActivityOnItemSelectedSpinnerAdapterProperty(activity: MeterVideoReadingActivity) : MutablePropertyReference0Impl(activity,
        MeterVideoReadingActivity::class.java, "spinnerAdapter",
        "getSpinnerAdapter()Lcom/pelvanix/zimmedaarnagrik/adapter/ScheduleSpinnerAdapter;", 0) {
    override fun get(): Any {
        return (this.receiver as MeterVideoReadingActivity).spinnerAdapter
    }

    override fun set(value: Any?) {
        (this.receiver as MeterVideoReadingActivity).spinnerAdapter = value as ScheduleSpinnerAdapter
    }

}
