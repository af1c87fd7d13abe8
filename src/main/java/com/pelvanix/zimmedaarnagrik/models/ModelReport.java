/*
 * Holds one call record: its ID, date, remarks, picture path and any reply remarks and date, read
 * through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelReport {
    /**
     * No constructor assigns NAME, AREA, PICID or CALLTYPE, so their getters return null on
     * instances built here.
     */
    private String NAME;

    public String getNAME() {
        return NAME;
    }

    public String getAREA() {
        return AREA;
    }

    public String getCALLTYPE() {
        return CALLTYPE;
    }

    private String AREA;
    private String PICID;

    public String getPICID() {
        return PICID;
    }

    public String getREPLYREMARKS() {
        return REPLYREMARKS;
    }

    public String getREPLYDATE() {
        return REPLYDATE;
    }

    public String getPICPATH() {
        return PICPATH;
    }

    private String CALLTYPE;

    /**
     * Boxed Integer that may be null if the caller passed null, so unboxing it to int needs a
     * check first.
     */
    public Integer getCALLID() {
        return CALLID;
    }

    public String getCALLDATE() {
        return CALLDATE;
    }

    public String getCALLREMARKS() {
        return CALLREMARKS;
    }

    private Integer CALLID;
    private String CALLDATE;
    private String CALLREMARKS;
    private String REPLYREMARKS;
    private String REPLYDATE;
    private String PICPATH;

    public ModelReport(Integer CALLID, String CALLDATE, String CALLREMARKS,
                       String PICPATH,
                       String REPLYREMARKS,
                       String REPLYDATE) {
        this.CALLID = CALLID;
        this.CALLDATE = CALLDATE;
        this.CALLREMARKS = CALLREMARKS;
        this.PICPATH = PICPATH;
        this.REPLYREMARKS = REPLYREMARKS;
        this.REPLYDATE = REPLYDATE;
    }
}
