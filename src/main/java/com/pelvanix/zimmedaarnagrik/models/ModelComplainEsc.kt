/*
 * Groups a complaint's number, year, job, department, section and zone codes, dates, contact,
 * remarks and attachment as reassignable strings.
 */
package com.pelvanix.zimmedaarnagrik.models

data class ModelComplainEsc(
    var CompNo: String,
    var FinYear: String,
    var JobCode: String,
    var JobDesc: String,
    var DeptCode: String,
    var SecCode: String,
    var ZoneCode: String,
    var ComplaintDate: String,
    var ExpComplainceDate: String,
    var CustomerMail: String,
    var UserID: String,
    var Remarks: String,
    var Attachment: String,
    var CustType: String,
    var PicPath: String
)
