/*
 * Bundles a suggestion submission: type, area and department codes, mobile number, remarks, a
 * photo string, a voice string and the user ID. All of them are set in one constructor and read
 * through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelPostSuggestion {

    private String TypeCode;
    private String AreaCode;
    private String DeptCode;
    private String MobileNo;
    private String Remarks;
    private String PicString;
    private String voiceString;

    /**
     * The parameter photo is stored in PicString and UserId in UserID, so a search for one name
     * won't find the other. All eight arguments are positional Strings, so their order must match.
     */
    public ModelPostSuggestion(String TypeCode, String areaCode, String deptCode, String mobileNo, String remarks, String photo, String voiceString, String UserId) {
        this.TypeCode = TypeCode;
        AreaCode = areaCode;
        DeptCode = deptCode;
        MobileNo = mobileNo;
        Remarks = remarks;
        PicString = photo;
        this.voiceString = voiceString;
        UserID = UserId;
    }

    public String getVoiceString() {
        return voiceString;
    }


    private String UserID;

    public String getTypeCode() {
        return TypeCode;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getPicString() {
        return PicString;
    }

    public String getUserID() {
        return UserID;
    }
}
