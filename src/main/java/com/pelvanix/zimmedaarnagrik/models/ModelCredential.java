/*
 * Holds login details for one user: userID, mobileNo, imeiNo, userName and otpPin. Three
 * constructors fill different subsets of these fields. Only userID, mobileNo and imeiNo have
 * getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelCredential {

    private String userID;
    private String mobileNo;
    private String imeiNo;
    private String userName;
    private String otpPin;

    public ModelCredential(String userID, String mobileNo, String imeiNo) {
        this.userID = userID;
        this.mobileNo = mobileNo;
        this.imeiNo = imeiNo;
    }

    /**
     * Overwrites userID, mobileNo and otpPin but keeps imeiNo and userName. Called on an object
     * from the three-argument constructor, it leaves id, mobile, imeiNo and otpPin all set.
     */
    public void setOptCredentials(String userID, String mobileNo, String otpPin) {
        this.userID = userID;
        this.mobileNo = mobileNo;
        this.otpPin = otpPin;
    }

    public ModelCredential() {
    }

    public ModelCredential(String userID, String userName, String mobileNo, String imeiNo, String otpPin) {
        this.userID = userID;
        this.userName = userName;
        this.mobileNo = mobileNo;
        this.imeiNo = imeiNo;
        this.otpPin = otpPin;
    }

    public String getUserID() {
        return userID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getImeiNo() {
        return imeiNo;
    }
}
