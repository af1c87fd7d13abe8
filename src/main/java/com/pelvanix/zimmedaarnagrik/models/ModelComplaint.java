/*
 * Gathers every value of one complaint request into a single holder of 38 String fields. One
 * constructor sets them all, and each field has a getter. There are no setters and no checks.
 * Codes, numbers, dates and the picture are all kept as text, so any parsing or validation has to
 * happen where the values are produced or used. Because every argument is a String, the compiler
 * cannot catch two arguments swapped in the long constructor call.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelComplaint {

    /**
     * Fields are declared in the constructor's parameter order, so this list also shows each
     * argument's position.
     */
    private String tempID;
    private String userID;
    private String reqPNo;
    private String bpNo;
    private String jobCode;
    private String deptCode;
    /**
     * qty is a String like the other numeric-looking values, so arithmetic on it needs an explicit
     * parse, which can throw NumberFormatException on bad text.
     */
    private String qty;
    private String reqJobUnit;
    private String reqJobDuration;
    private String remarks;
    /**
     * finYear and currentMonth are free text; nothing here ties them together or checks their
     * format.
     */
    private String finYear;
    private String currentMonth;
    private String address;
    private String zone;
    private String subZone;
    private String hoCode;
    private String qType;
    private String hType;
    private String smsAlertNo;
    /**
     * picString is stored exactly as passed, and any image encoding is done where the object is
     * built.
     */
    private String picString;
    private String reqAreaCode;
    private String landmark;
    private String imeiNo;
    private String jobDesc;
    private String othersComplaintType;
    private String directComplaintLog;
    private String reqVisibleSocialMedia;
    private String section;
    private String service;

    /**
     * This second group, from locationDesc down, fills constructor positions 30 to 38.
     */
    private String locationDesc;
    private String location;
    private String repeat;
    private String customerType;
    private String estUnitNo;
    private String estSrlNo;
    private String houseTypeCode;
    private String houseType;
    private String outsideHouse;

    /**
     * Takes all 38 values by position in field order. A null for any of them is accepted and
     * simply stored, since nothing here checks the values.
     */
    public ModelComplaint(String tempID, String userID, String reqPNo, String bpNo, String jobCode, String deptCode, String qty, String reqJobUnit, String reqJobDuration, String remarks, String finYear, String currentMonth, String address,
                          String zone, String subZone, String hoCode, String qType, String hType, String smsAlertNo, String picString, String reqAreaCode, String landmark, String imeiNo, String jobDesc, String othersComplaintType, String directComplaintLog, String reqVisibleSocialMedia,
                          String section, String service, String locationDesc, String location, String repeat, String customerType, String estUnitNo, String estSrlNo, String houseTypeCode, String houseType, String outsideHouse) {
        this.tempID = tempID;
        this.userID = userID;
        this.reqPNo = reqPNo;
        this.bpNo = bpNo;
        this.jobCode = jobCode;
        this.deptCode = deptCode;
        this.qty = qty;
        this.reqJobUnit = reqJobUnit;
        this.reqJobDuration = reqJobDuration;
        this.remarks = remarks;
        this.finYear = finYear;
        this.currentMonth = currentMonth;
        this.address = address;
        this.zone = zone;
        this.subZone = subZone;
        this.hoCode = hoCode;
        this.qType = qType;
        this.hType = hType;
        this.smsAlertNo = smsAlertNo;
        this.picString = picString;
        this.reqAreaCode = reqAreaCode;
        this.landmark = landmark;
        this.imeiNo = imeiNo;
        this.jobDesc = jobDesc;
        this.othersComplaintType = othersComplaintType;
        this.directComplaintLog = directComplaintLog;
        this.reqVisibleSocialMedia = reqVisibleSocialMedia;
        this.section = section;
        this.service = service;
        this.locationDesc = locationDesc;
        this.location = location;
        this.repeat = repeat;
        this.customerType = customerType;
        this.estUnitNo = estUnitNo;
        this.estSrlNo = estSrlNo;
        this.houseTypeCode = houseTypeCode;
        this.houseType = houseType;
        this.outsideHouse = outsideHouse;
    }

    /**
     * Getters only return the stored references, and with no setters a built complaint cannot be
     * changed.
     */
    public String getTempID() {
        return tempID;
    }

    public String getUserID() {
        return userID;
    }

    public String getReqPNo() {
        return reqPNo;
    }

    public String getBpNo() {
        return bpNo;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getQty() {
        return qty;
    }

    public String getReqJobUnit() {
        return reqJobUnit;
    }

    public String getReqJobDuration() {
        return reqJobDuration;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getFinYear() {
        return finYear;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public String getAddress() {
        return address;
    }

    public String getZone() {
        return zone;
    }

    public String getSubZone() {
        return subZone;
    }

    public String getHoCode() {
        return hoCode;
    }

    /**
     * getqType and gethType keep the fields' lowercase first letter, so callers must use these
     * exact spellings.
     */
    public String getqType() {
        return qType;
    }

    public String gethType() {
        return hType;
    }

    public String getSmsAlertNo() {
        return smsAlertNo;
    }

    public String getPicString() {
        return picString;
    }

    public String getReqAreaCode() {
        return reqAreaCode;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public String getOthersComplaintType() {
        return othersComplaintType;
    }

    public String getDirectComplaintLog() {
        return directComplaintLog;
    }

    public String getReqVisibleSocialMedia() {
        return reqVisibleSocialMedia;
    }

    public String getSection() {
        return section;
    }

    public String getService() {
        return service;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getEstUnitNo() {
        return estUnitNo;
    }

    public String getEstSrlNo() {
        return estSrlNo;
    }

    public String getHouseTypeCode() {
        return houseTypeCode;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getOutsideHouse() {
        return outsideHouse;
    }
}
