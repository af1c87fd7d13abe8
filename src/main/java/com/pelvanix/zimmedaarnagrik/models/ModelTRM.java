/*
 * Holds one request record: job status, estimated and actual amounts, update date and job
 * description, optionally with request ID, number and date, occupant ID, address and three further
 * dates. The five-argument constructor fills only the first group and the thirteen-argument one
 * fills every field. All amounts and dates are Strings.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelTRM {
    private String REQ_ID;

    public String getREQ_ID() {
        return REQ_ID;
    }

    public String getREQ_NO() {
        return REQ_NO;
    }

    public String getREQ_DATE() {
        return REQ_DATE;
    }

    public String getOCCUPANTID() {
        return OCCUPANTID;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getJOBCARDPRINTDATE() {
        return JOBCARDPRINTDATE;
    }

    public String getCOMPLIANCE_DT() {
        return COMPLIANCE_DT;
    }

    public String getCOMPLETIONDATE() {
        return COMPLETIONDATE;
    }

    public String getJOBSTATUS_DESC() {
        return JOBSTATUS_DESC;
    }

    /**
     * Returns the amount as text. A caller that does arithmetic must parse it and handle null or
     * non-numeric values, since nothing here rejects them.
     */
    public String getESTIMATEDCOST() {
        return ESTIMATEDCOST;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public String getUPDATE_DT() {
        return UPDATE_DT;
    }

    public String getJOBDESC() {
        return JOBDESC;
    }

    private String REQ_NO;
    private String REQ_DATE;
    private String OCCUPANTID;
    private String ADDRESS;
    private String JOBCARDPRINTDATE;
    private String COMPLIANCE_DT;
    private String COMPLETIONDATE;

    private String JOBSTATUS_DESC;
    private String ESTIMATEDCOST;
    private String actual_amount;
    private String UPDATE_DT;
    private String JOBDESC;

    /**
     * Leaves REQ_ID, REQ_NO, REQ_DATE, OCCUPANTID, ADDRESS, JOBCARDPRINTDATE, COMPLIANCE_DT and
     * COMPLETIONDATE null.
     */
    public ModelTRM(String JOBSTATUS_DESC, String ESTIMATEDCOST, String actual_amount, String UPDATE_DT, String JOBDESC) {
        this.JOBSTATUS_DESC = JOBSTATUS_DESC;
        this.ESTIMATEDCOST = ESTIMATEDCOST;
        this.actual_amount = actual_amount;
        this.UPDATE_DT = UPDATE_DT;
        this.JOBDESC = JOBDESC;
    }

    /**
     * Starts with the same five parameters, in the same order, as the short constructor, then
     * takes the eight request fields. All thirteen are Strings, so an order mistake still
     * compiles.
     */
    public ModelTRM(String JOBSTATUS_DESC, String ESTIMATEDCOST, String actual_amount, String UPDATE_DT, String JOBDESC, String REQ_ID, String REQ_NO, String REQ_DATE, String OCCUPANTID, String ADDRESS, String JOBCARDPRINTDATE, String COMPLIANCE_DT, String COMPLETIONDATE) {
        this.JOBSTATUS_DESC = JOBSTATUS_DESC;
        this.ESTIMATEDCOST = ESTIMATEDCOST;
        this.actual_amount = actual_amount;
        this.UPDATE_DT = UPDATE_DT;
        this.JOBDESC = JOBDESC;
        this.REQ_ID = REQ_ID;
        this.REQ_NO = REQ_NO;
        this.REQ_DATE = REQ_DATE;
        this.OCCUPANTID = OCCUPANTID;
        this.ADDRESS = ADDRESS;
        this.JOBCARDPRINTDATE = JOBCARDPRINTDATE;
        this.COMPLIANCE_DT = COMPLIANCE_DT;
        this.COMPLETIONDATE = COMPLETIONDATE;
    }
}
