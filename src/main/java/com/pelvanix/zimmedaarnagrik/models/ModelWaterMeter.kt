/*
 * Pairs an integer water unit count with its bill date, which is stored as text.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelWaterMeter(var WATERUNIT : Int, var BILL_DATE:String)
