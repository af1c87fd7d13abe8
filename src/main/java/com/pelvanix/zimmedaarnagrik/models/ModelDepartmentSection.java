/*
 * Pairs a section code with its description, optionally tagged with a department code.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelDepartmentSection {

    private String SEC_CODE;
    private String SEC_DESC;
    private String DEPT_CODE;

    /**
     * Takes DEPT_CODE first, unlike the field order.
     */
    public ModelDepartmentSection(String DEPT_CODE, String SEC_CODE, String SEC_DESC) {
        this.DEPT_CODE = DEPT_CODE;
        this.SEC_CODE = SEC_CODE;
        this.SEC_DESC = SEC_DESC;
    }

    /**
     * Leaves DEPT_CODE null, so getDEPT_CODE returns null for sections built this way.
     */
    public ModelDepartmentSection(String SEC_CODE, String SEC_DESC) {
        this.SEC_CODE = SEC_CODE;
        this.SEC_DESC = SEC_DESC;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public String getSEC_CODE() {
        return SEC_CODE;
    }

    public String getSEC_DESC() {
        return SEC_DESC;
    }
}
