/*
 * Holds one job's status record: REQ_NO, JOBSTATUS_DESC, three date fields and FED_FEEDBACK. All
 * are strings set once by the constructor and read through getters. The dates stay raw text, so
 * sorting or comparing them needs parsing by the caller.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelDDJ {

    private String REQ_NO;
    private String JOBSTATUS_DESC;
    private String INSPECTIONDATETIME;
    private String COMPLIANCE_DT;
    private String COMPLETIONDATE;
    private String FED_FEEDBACK;

    /**
     * All six arguments are positional Strings, so swapping two dates compiles and stores them in
     * the wrong fields.
     */
    public ModelDDJ(String REQ_NO, String JOBSTATUS_DESC, String INSPECTIONDATETIME, String COMPLIANCE_DT, String COMPLETIONDATE, String FED_FEEDBACK) {
        this.REQ_NO = REQ_NO;
        this.JOBSTATUS_DESC = JOBSTATUS_DESC;
        this.INSPECTIONDATETIME = INSPECTIONDATETIME;
        this.COMPLIANCE_DT = COMPLIANCE_DT;
        this.COMPLETIONDATE = COMPLETIONDATE;
        this.FED_FEEDBACK = FED_FEEDBACK;
    }

    public String getREQ_NO() {
        return REQ_NO;
    }

    public String getJOBSTATUS_DESC() {
        return JOBSTATUS_DESC;
    }

    public String getINSPECTIONDATETIME() {
        return INSPECTIONDATETIME;
    }

    public String getCOMPLIANCE_DT() {
        return COMPLIANCE_DT;
    }

    public String getCOMPLETIONDATE() {
        return COMPLETIONDATE;
    }

    public String getFED_FEEDBACK() {
        return FED_FEEDBACK;
    }
}
