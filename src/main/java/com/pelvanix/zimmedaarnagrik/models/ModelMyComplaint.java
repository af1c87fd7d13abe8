/*
 * Carries one complaint: its number, several dates, ticket, job and status descriptions, picture
 * path, remarks and reply, and zone, section and department codes. All twenty fields are Strings
 * set once by the single constructor and exposed through getters, with no setters. Implementing
 * Serializable lets Java serialization write out and restore a whole instance.
 */
package com.pelvanix.zimmedaarnagrik.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and a stream written before the change can no longer be read
 * back.
 */
public class ModelMyComplaint implements Serializable {
    private String REQCOMPNO;

    public String getREQCOMPNO() {
        return REQCOMPNO;
    }

    /**
     * Dates are kept as the text received. Nothing here parses or checks them, so their format is
     * whatever the caller supplied.
     */
    public String getCOMPDATE() {
        return COMPDATE;
    }

    public String getNEWCOMPDATE() {
        return NEWCOMPDATE;
    }

    public String getCOMPLIANCEDATE() {
        return COMPLIANCEDATE;
    }

    public String getTICKETNO() {
        return TICKETNO;
    }

    public String getJOBDESC() {
        return JOBDESC;
    }

    public String getCLOSEDT() {
        return CLOSEDT;
    }

    public String getSLG() {
        return SLG;
    }

    public String getSTADESC() {
        return STADESC;
    }

    public String getFEEDDESC() {
        return FEEDDESC;
    }

    public String getPICPATH() {
        return PICPATH;
    }

    public String getFINYEAR() {
        return FINYEAR;
    }

    public String getCUSTREMARK() {
        return CUSTREMARK;
    }

    public String getSTATUSREMARKS() {
        return STATUSREMARKS;
    }

    public String getREPLY() {
        return REPLY;
    }

    public String getREQ_ZONE_CD() {
        return REQ_ZONE_CD;
    }

    public String getREQ_SEC_CD() {
        return REQ_SEC_CD;
    }

    public String getREQ_DEPT_CODE() {
        return REQ_DEPT_CODE;
    }

    public String getDEPT_REMARK() {
        return DEPT_REMARK;
    }

    public String getDEPT_DESC() {
        return DEPT_DESC;
    }

    private String COMPDATE;

    /**
     * Takes twenty String parameters in a fixed order. Because all share one type, a swapped pair
     * still compiles and lands in the wrong field, so call sites must follow this order exactly.
     */
    public ModelMyComplaint(String REQCOMPNO, String COMPDATE, String NEWCOMPDATE, String COMPLIANCEDATE, String TICKETNO, String JOBDESC, String CLOSEDT, String SLG, String STADESC, String FEEDDESC, String PICPATH, String FINYEAR, String CUSTREMARK, String STATUSREMARKS, String REPLY, String REQ_ZONE_CD, String REQ_SEC_CD, String REQ_DEPT_CODE, String DEPT_REMARK, String DEPT_DESC) {
        this.REQCOMPNO = REQCOMPNO;
        this.COMPDATE = COMPDATE;
        this.NEWCOMPDATE = NEWCOMPDATE;
        this.COMPLIANCEDATE = COMPLIANCEDATE;
        this.TICKETNO = TICKETNO;
        this.JOBDESC = JOBDESC;
        this.CLOSEDT = CLOSEDT;
        this.SLG = SLG;
        this.STADESC = STADESC;
        this.FEEDDESC = FEEDDESC;
        this.PICPATH = PICPATH;
        this.FINYEAR = FINYEAR;
        this.CUSTREMARK = CUSTREMARK;
        this.STATUSREMARKS = STATUSREMARKS;
        this.REPLY = REPLY;
        this.REQ_ZONE_CD = REQ_ZONE_CD;
        this.REQ_SEC_CD = REQ_SEC_CD;
        this.REQ_DEPT_CODE = REQ_DEPT_CODE;
        this.DEPT_REMARK = DEPT_REMARK;
        this.DEPT_DESC = DEPT_DESC;
    }

    private String NEWCOMPDATE;
    private String COMPLIANCEDATE;
    private String TICKETNO;
    private String JOBDESC;
    private String CLOSEDT;
    private String SLG;
    private String STADESC;
    private String FEEDDESC;
    private String PICPATH;
    private String FINYEAR;
    private String CUSTREMARK;
    private String STATUSREMARKS;
    private String REPLY;
    private String REQ_ZONE_CD;
    private String REQ_SEC_CD;
    private String REQ_DEPT_CODE;
    private String DEPT_REMARK;
    private String DEPT_DESC;

}
