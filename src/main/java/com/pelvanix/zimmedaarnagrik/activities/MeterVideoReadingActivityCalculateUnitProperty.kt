/*
 * Mutable property reference bound to one MeterVideoReadingActivity that reads and writes its
 * spinnerAdapter. The receiver is cast back to that activity on each access.
 */
package com.pelvanix.zimmedaarnagrik.activities

import com.pelvanix.zimmedaarnagrik.adapter.ScheduleSpinnerAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MeterVideoReadingActivityCalculateUnitProperty(activity: MeterVideoReadingActivity): MutablePropertyReference0Impl(activity,
        MeterVideoReadingActivity::class.java, "spinnerAdapter",
        "getSpinnerAdapter()Lcom/pelvanix/zimmedaarnagrik/adapter/ScheduleSpinnerAdapter;", 0) {
    override fun get(): Any {
        return (this.receiver as MeterVideoReadingActivity).spinnerAdapter
    }
    override fun set(value: Any?) {
        (this.receiver as MeterVideoReadingActivity).spinnerAdapter = value as ScheduleSpinnerAdapter
    }
}
