/*
 * Stores a location's ID and description, optionally with department and section codes, all read
 * back through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelLocation {

    private String LOC_ID;
    private String LOC_DESC;
    private String DEPTCODE;
    private String SECCODE;

    public String getLOC_ID() {
        return LOC_ID;
    }

    public String getLOC_DESC() {
        return LOC_DESC;
    }

    public ModelLocation(String LOC_ID, String LOC_DESC, String DEPTCODE, String SECCODE) {
        this.LOC_ID = LOC_ID;
        this.LOC_DESC = LOC_DESC;
        this.DEPTCODE = DEPTCODE;
        this.SECCODE = SECCODE;
    }

    /**
     * Leaves DEPTCODE and SECCODE null, so getDEPTCODE and getSECCODE return null for instances
     * built here.
     */
    public ModelLocation(String LOC_ID, String LOC_DESC) {
        this.LOC_ID = LOC_ID;
        this.LOC_DESC = LOC_DESC;
    }

    public String getDEPTCODE() {
        return DEPTCODE;
    }

    public String getSECCODE() { return SECCODE; }
}
