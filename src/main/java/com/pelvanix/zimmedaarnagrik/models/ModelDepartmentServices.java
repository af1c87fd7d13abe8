/*
 * Pairs a department service's text with its own code and its department's code, all held as
 * strings.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelDepartmentServices {

    private String DEPT_SERV;
    private String DEPT_SERV_CODE;
    private String DEPT_CODE;

    /**
     * The order is service text, then service code, then department code. All three are Strings,
     * so a swap still compiles.
     */
    public ModelDepartmentServices(String DEPT_SERV, String DEPT_SERV_CODE, String DEPT_CODE) {
        this.DEPT_SERV = DEPT_SERV;
        this.DEPT_SERV_CODE = DEPT_SERV_CODE;
        this.DEPT_CODE = DEPT_CODE;
    }

    public String getDEPT_SERV() {
        return DEPT_SERV;
    }

    public String getDEPT_SERV_CODE() {
        return DEPT_SERV_CODE;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }
}
