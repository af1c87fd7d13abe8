/*
 * Carries one job entry's customer, job, site-visit payment and picture-path data in mutable
 * properties, and a no-argument constructor creates an empty instance that can be filled in later.
 */
package com.pelvanix.zimmedaarnagrik.utilityservicerequest.models

data class JobLogModel(var ujE_ADDRESS: String,
                       var ujE_AREA: String?,
                       var ujE_BP_NO: String,
                       var ujE_CUST_EMAIL: String,
                       var ujE_CUST_MOBILE_NO: String,
                       var ujE_CUST_REMARKS: String,
                       var ujE_CUST_TYPE: String,
                       var ujE_JOB_CODE: String,
                       var ujE_JOB_DESC: String,
                       var ujE_SITE_VISIT_AMT: Double,
                       var ujE_SITE_VISIT_PYMT_FLAG: Boolean,
                       var ujE_SITE_VISIT_PYMT_REFNO: String,
                       var useR_ID: String,
                       var ujE_PIC_PATH:String)
{
    /**
     * Only ujE_AREA defaults to null; every other string starts empty, the amount starts at 0.0
     * and the payment flag starts false.
     */
    constructor() : this("",null,"","","","","","","",0.0,false,"","","")

}
