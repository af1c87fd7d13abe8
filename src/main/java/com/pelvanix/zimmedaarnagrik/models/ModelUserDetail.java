/*
 * Holds one user's record as plain strings, set through one of four constructors and read back
 * through getters, with no checking or conversion of any value. Each constructor sets only its own
 * subset of fields, and every field it skips stays null. A caller must therefore expect null from
 * a getter, depending on which constructor built the object. ADDRESS and EST_UNIT_NO are public
 * and can be reassigned after construction; the other fields are private and have no setters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelUserDetail {
    /**
     * None of the four constructors assigns BP_NO, CON_NO, DEPT_DESC_APPS, DEPT_SERV_CODE or
     * MESSAGE, so their getters return null for any object built by these constructors.
     */
    private String BP_NO;
    private String CON_NO;
    private String DEPT_DESC_APPS;
    private String DEPT_SERV_CODE;
    private String MESSAGE;
    private String CUST_NAME;
    /**
     * Public, unlike most of its neighbours, so callers can read or overwrite it without the
     * getter; EST_UNIT_NO below is public too.
     */
    public String ADDRESS;
    private String ZONE_CODE;
    private String SUB_ZONE_CODE;
    private String EMP_PERNO;
    public String EST_UNIT_NO;
    private String DEPT;
    private String CUST_TYPE;
    private String HOUSETYPE;
    private String HOUSETYPEDESCRIPTION;
    private String EST_SRL_NO;
    /**
     * Only the thirteen-argument constructor sets this and SUB_ZONE_CODE_ICS; the other three
     * constructors leave both ICS codes null.
     */
    private String ZONE_CODE_ICS;
    private String SUB_ZONE_CODE_ICS;

    /**
     * Fills the eleven core fields and leaves the two ICS zone codes null, which is the only
     * difference from the next constructor.
     */
    public ModelUserDetail(String EMP_PERNO, String CUST_NAME, String EST_UNIT_NO, String DEPT, String ZONE_CODE, String SUB_ZONE_CODE, String ADDRESS, String CUST_TYPE, String HOUSETYPE, String HOUSETYPEDESCRIPTION, String EST_SRL_NO) {
        this.EMP_PERNO = EMP_PERNO;
        this.CUST_NAME = CUST_NAME;
        this.EST_UNIT_NO = EST_UNIT_NO;
        this.DEPT = DEPT;
        this.ZONE_CODE = ZONE_CODE;
        this.SUB_ZONE_CODE = SUB_ZONE_CODE;
        this.ADDRESS = ADDRESS;
        this.CUST_TYPE = CUST_TYPE;
        this.HOUSETYPE = HOUSETYPE;
        this.HOUSETYPEDESCRIPTION = HOUSETYPEDESCRIPTION;
        this.EST_SRL_NO = EST_SRL_NO;
    }

    public ModelUserDetail(String EMP_PERNO, String CUST_NAME, String EST_UNIT_NO, String DEPT, String ZONE_CODE, String SUB_ZONE_CODE, String ADDRESS, String CUST_TYPE, String HOUSETYPE, String HOUSETYPEDESCRIPTION, String EST_SRL_NO, String ZONE_CODE_ICS, String SUB_ZONE_CODE_ICS) {
        this.EMP_PERNO = EMP_PERNO;
        this.CUST_NAME = CUST_NAME;
        this.EST_UNIT_NO = EST_UNIT_NO;
        this.DEPT = DEPT;
        this.ZONE_CODE = ZONE_CODE;
        this.SUB_ZONE_CODE = SUB_ZONE_CODE;
        this.ADDRESS = ADDRESS;
        this.CUST_TYPE = CUST_TYPE;
        this.HOUSETYPE = HOUSETYPE;
        this.HOUSETYPEDESCRIPTION = HOUSETYPEDESCRIPTION;
        this.EST_SRL_NO = EST_SRL_NO;
        this.ZONE_CODE_ICS = ZONE_CODE_ICS;
        this.SUB_ZONE_CODE_ICS = SUB_ZONE_CODE_ICS;
    }

    /**
     * Sets only the name and address, so the zone codes, department and every other getter return
     * null.
     */
    public ModelUserDetail(String CUST_NAME, String ADDRESS) {
        this.CUST_NAME = CUST_NAME;
        this.ADDRESS = ADDRESS;
    }

    /**
     * ADDRESS is the second parameter, before the two zone codes. Every parameter is a String, so
     * arguments passed in the wrong order still compile.
     */
    public ModelUserDetail(String CUST_NAME, String ADDRESS, String ZONE_CODE, String SUB_ZONE_CODE) {
        this.CUST_NAME = CUST_NAME;
        this.ZONE_CODE = ZONE_CODE;
        this.SUB_ZONE_CODE = SUB_ZONE_CODE;
        this.ADDRESS = ADDRESS;
    }

    public String getDEPT() {
        return DEPT;
    }

    public String getDEPT_DESC_APPS() {
        return DEPT_DESC_APPS;
    }

    public String getDEPT_SERV_CODE() {
        return DEPT_SERV_CODE;
    }

    public String getZONE_CODE() {
        return ZONE_CODE;
    }

    public String getSUB_ZONE_CODE() {
        return SUB_ZONE_CODE;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public String getCUST_TYPE() {
        return CUST_TYPE;
    }

    public String getBP_NO() {
        return BP_NO;
    }

    public String getCON_NO() {
        return CON_NO;
    }

    public String getEST_SRL_NO() {
        return EST_SRL_NO;
    }

    public String getEMP_PERNO() {
        return EMP_PERNO;
    }

    public String getEST_UNIT_NO() {
        return EST_UNIT_NO;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getHOUSETYPE() {
        return HOUSETYPE;
    }

    public String getHOUSETYPEDESCRIPTION() {
        return HOUSETYPEDESCRIPTION;
    }

    public String getZONE_CODE_ICS() {
        return ZONE_CODE_ICS;
    }

    public String getSUB_ZONE_CODE_ICS() {
        return SUB_ZONE_CODE_ICS;
    }
}
