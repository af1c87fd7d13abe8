/*
 * Kotlin extension functions that give the complaint data classes getX and setX calls over their
 * properties; from Java each compiles to a static method of ComplaintModelAccessorsKt that takes
 * the object as its first argument. Each one reads or writes one property directly, with no checks
 * or conversion. The setters change the object in place: if that object is the one held in
 * ComplaintViewModel's postData or uiData, the LiveData observers are not told until it is passed
 * again to putPostData or setUIData, because LiveData only emits on setValue or postValue.
 */
package com.pelvanix.zimmedaarnagrik.complaintlog.ui

import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintLocation
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintZone
import com.pelvanix.zimmedaarnagrik.datamodels.ModelCustomerDetails
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.datamodels.UIUserData

// Getter/setter-style access to the complaint data classes, as the complaint steps call them.

fun ModelPostComplaint.getUserID() = userID
fun ModelPostComplaint.getCustomerType() = customerType
fun ModelPostComplaint.getJobCode() = jobCode
fun ModelPostComplaint.getDeptCode() = deptCode
fun ModelPostComplaint.getLocation() = location
/**
 * Each String setter stores its argument as is, null included, so passing null clears the field
 * rather than being ignored.
 */
fun ModelPostComplaint.setUserID(value: String?) { userID = value }
fun ModelPostComplaint.setCustomerType(value: String?) { customerType = value }
fun ModelPostComplaint.setBpNo(value: String?) { bpNo = value }
fun ModelPostComplaint.setReqPNo(value: String?) { reqPNo = value }
fun ModelPostComplaint.setSmsAlertNo(value: String?) { smsAlertNo = value }
fun ModelPostComplaint.setFinYear(value: String?) { finYear = value }
fun ModelPostComplaint.setCurrentMonth(value: String?) { currentMonth = value }
fun ModelPostComplaint.setReqAreaCode(value: String?) { reqAreaCode = value }
fun ModelPostComplaint.setImeiNo(value: String?) { imeiNo = value }
fun ModelPostComplaint.setDeptCode(value: String?) { deptCode = value }
fun ModelPostComplaint.setJobCode(value: String?) { jobCode = value }
fun ModelPostComplaint.setJobDesc(value: String?) { jobDesc = value }
fun ModelPostComplaint.setDirectComplaintLog(value: String?) { directComplaintLog = value }
fun ModelPostComplaint.setReqJobUnit(value: String?) { reqJobUnit = value }
fun ModelPostComplaint.setReqJobDuration(value: String?) { reqJobDuration = value }
/**
 * Unlike the other ModelPostComplaint setters, this one takes a non-null Boolean, so no null state
 * can be stored in outsideHouse through it.
 */
fun ModelPostComplaint.setOutsideHouse(value: Boolean) { outsideHouse = value }
fun ModelPostComplaint.setLocation(value: String?) { location = value }
fun ModelPostComplaint.setLocationDesc(value: String?) { locationDesc = value }
fun ModelPostComplaint.setAddress(value: String?) { address = value }
fun ModelPostComplaint.setZone(value: String?) { zone = value }
fun ModelPostComplaint.setSubZone(value: String?) { subZone = value }
fun ModelPostComplaint.setEstSrlNo(value: String?) { estSrlNo = value }
fun ModelPostComplaint.setEstUnitNo(value: String?) { estUnitNo = value }
fun ModelPostComplaint.setHouseType(value: String?) { houseType = value }
fun ModelPostComplaint.setHouseTypeCode(value: String?) { houseTypeCode = value }

/**
 * The UIUserData getters pair each chosen model (section, job, location, area) with its selected*
 * value. The models are declared nullable, so callers have to handle null before reading their
 * fields.
 */
fun UIUserData.getSection(): ModelComplaintSection? = section
fun UIUserData.getSelectedSection() = selectedSection
fun UIUserData.getJob(): ModelComplaintJob? = job
fun UIUserData.getSelectedJob() = selectedJob
fun UIUserData.getLocation(): ModelComplaintLocation? = location
fun UIUserData.getSelectedLocation() = selectedLocation
fun UIUserData.getOtherLocation() = otherLocation
fun UIUserData.getArea(): ModelComplaintZone? = area
fun UIUserData.getSelectedArea() = selectedArea
fun UIUserData.getSelectOption() = selectOption
fun UIUserData.getOtherAddress() = otherAddress
/**
 * These UIUserData setters write the chosen location and area and their selected* values as
 * separate properties. A caller that changes one has to set the other itself to keep them in step.
 */
fun UIUserData.setLocation(value: ModelComplaintLocation?) { location = value }
/**
 * The selected* setters and setSelectOption take a non-null Int, so these values can be changed
 * through them but never cleared to null.
 */
fun UIUserData.setSelectedLocation(value: Int) { selectedLocation = value }
fun UIUserData.setOtherLocation(value: String?) { otherLocation = value }
fun UIUserData.setArea(value: ModelComplaintZone?) { area = value }
fun UIUserData.setSelectedArea(value: Int) { selectedArea = value }
fun UIUserData.setDetails(value: ModelCustomerDetails?) { details = value }
fun UIUserData.setSelectOption(value: Int) { selectOption = value }
fun UIUserData.setOtherAddress(value: String?) { otherAddress = value }

/**
 * The job, location, zone and customer-details models get getters only. Each getter is the
 * property name with a get prefix, keeping the property's capitalisation exactly.
 */
fun ModelComplaintJob.getDepTCODE() = depTCODE
fun ModelComplaintJob.getJoBCODE() = joBCODE
fun ModelComplaintJob.getJoBDESC() = joBDESC
fun ModelComplaintJob.getDirecTCOMPLOG() = direcTCOMPLOG
fun ModelComplaintJob.getJoBCOMPLIANCEUNIT() = joBCOMPLIANCEUNIT
fun ModelComplaintJob.getJoBCOMPLIANCETIMEEMP() = joBCOMPLIANCETIMEEMP
fun ModelComplaintJob.getVisiblEADDS() = visiblEADDS

fun ModelComplaintLocation.getLoCID() = loCID

fun ModelComplaintZone.getZoneCode() = zoneCode
fun ModelComplaintZone.getZoneDescr() = zoneDescr

/**
 * Customer details carry two zone and sub-zone pairs, zonECODE/suBZONECODE and
 * zonECODEICS/suBZONECODEICS, each read through its own getter.
 */
fun ModelCustomerDetails.getAddress() = address
fun ModelCustomerDetails.getZonECODE() = zonECODE
fun ModelCustomerDetails.getSuBZONECODE() = suBZONECODE
fun ModelCustomerDetails.getZonECODEICS() = zonECODEICS
fun ModelCustomerDetails.getSuBZONECODEICS() = suBZONECODEICS
fun ModelCustomerDetails.getEsTSRLNO() = esTSRLNO
fun ModelCustomerDetails.getEsTUNITNO() = esTUNITNO
fun ModelCustomerDetails.getHousetype() = housetype
fun ModelCustomerDetails.getHousetypedescription() = housetypedescription
