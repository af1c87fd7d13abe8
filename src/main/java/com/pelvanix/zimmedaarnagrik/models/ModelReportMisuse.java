/*
 * Gathers a misuse report: address, remarks, name, type, mobile, area, landmark, user ID, ImeiNo
 * and an image string, all set in one constructor. There are no getters, so the values can be read
 * only through reflection, for example by a serializer that reads private fields.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelReportMisuse {

    private String Address;
    private String Remarks;
    private String Name;
    private String Type;
    private String Mobile;
    private String Area;
    private String Landmark;
    private String UserID;
    private String ImeiNo;
    private String ImageString;

    public ModelReportMisuse(String address, String remarks, String name, String type, String mobile, String area, String landmark, String userID, String imeiNo, String imageString) {
        Address = address;
        Remarks = remarks;
        Name = name;
        Type = type;
        Mobile = mobile;
        Area = area;
        Landmark = landmark;
        UserID = userID;
        ImeiNo = imeiNo;
        ImageString = imageString;
    }
}
