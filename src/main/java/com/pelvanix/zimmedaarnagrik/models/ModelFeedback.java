/*
 * Holds one feedback submission: code, reason, remark, PNo, CompNo, FinYear, customer type and
 * department code. The constructor sets them once, and callers read them through getters. Under
 * Gson, fields without @SerializedName use their own spelling as JSON keys, such as FeedbackCode
 * and PNo.
 */
package com.pelvanix.zimmedaarnagrik.models;

import com.google.gson.annotations.SerializedName;

public class ModelFeedback {

    private String FeedbackCode;
    private String Reason;
    private String Remark;
    private String PNo;
    private String CompNo;
    private String FinYear;
    /**
     * This is the only renamed field: Gson writes and reads it as custType, although the field is
     * named cusType.
     */
    @SerializedName("custType")
    private String cusType;
    private String deptCode;

    public ModelFeedback(String feedbackCode, String reason, String remark, String PNo, String compNo, String finYear, String cusType, String deptCode) {
        FeedbackCode = feedbackCode;
        Reason = reason;
        Remark = remark;
        this.PNo = PNo;
        CompNo = compNo;
        FinYear = finYear;
        this.cusType = cusType;
        this.deptCode = deptCode;
    }

    public String getFeedbackCode() {
        return FeedbackCode;
    }

    public String getReason() {
        return Reason;
    }

    public String getRemark() {
        return Remark;
    }

    public String getPNo() {
        return PNo;
    }

    public String getCompNo() {
        return CompNo;
    }

    public String getFinYear() {
        return FinYear;
    }

    public String getCusType() {
        return cusType;
    }

    public String getDeptCode() {
        return deptCode;
    }
}
