/*
 * Holds one escalation request: CompNo, FinYear, JobDesc, CustomerMail, UserID and Remarks. The
 * constructor sets them once, and callers read them through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelEscalate {

    /**
     * DeptName is not a constructor parameter and has no setter, so getDeptName returns null for
     * objects built by the constructor.
     */
    private String DeptName;

    private String CompNo;
    private String FinYear;
    private String JobDesc;
    private String CustomerMail;
    private String UserID;
    private String Remarks;

    public ModelEscalate(String compNo, String finYear, String jobDesc, String customerMail, String userID, String remarks) {
        CompNo = compNo;
        FinYear = finYear;
        JobDesc = jobDesc;
        CustomerMail = customerMail;
        UserID = userID;
        Remarks = remarks;
    }

    public String getCompNo() {
        return CompNo;
    }

    public String getFinYear() {
        return FinYear;
    }

    public String getJobDesc() {
        return JobDesc;
    }

    public String getDeptName() {
        return DeptName;
    }

    public String getCustomerMail() {
        return CustomerMail;
    }

    public String getUserID() {
        return UserID;
    }

    public String getRemarks() {
        return Remarks;
    }


}
