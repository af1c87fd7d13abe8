/*
 * Holds one job or service code entry: a code and its description, two integer counts, a unit
 * string and a set of string-valued flags and options, all fixed at construction and read only
 * through getters. Instances come either from the two-argument constructor, which fills only code
 * and description, or from the fifteen-argument one, which fills every field.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelJobServiceCode {

    private String JOB_CODE;
    private String JOB_DESC;
    /**
     * Primitive int, so an instance built with the two-argument constructor reports 0 here and in
     * JOB_NONEMP_NUM rather than null.
     */
    private int JOB_EMP_NUM;
    private int JOB_NONEMP_NUM;
    private String JOB_UNIT;
    /**
     * The VISIBLE_* fields, DIRECT_COMP_LOG, QUANTITY and REPEAT are kept as raw strings. Nothing
     * here turns them into booleans or numbers, so callers must compare or parse the text
     * themselves.
     */
    private String VISIBLE_EMP;
    private String VISIBLE_ADDS;
    private String VISIBLE_LA;
    private String VISIBLE_BA;
    private String VISIBLE_GC;
    private String VISIBLE_JSK;
    private String DIRECT_COMP_LOG;
    private String VISIBLE_SOCIAL_MEDIA;
    private String QUANTITY;
    private String REPEAT;

    public String getJOB_CODE() {
        return JOB_CODE;
    }

    public String getJOB_DESC() {
        return JOB_DESC;
    }

    public int getJOB_EMP_NUM() {
        return JOB_EMP_NUM;
    }

    public int getJOB_NONEMP_NUM() {
        return JOB_NONEMP_NUM;
    }

    public String getJOB_UNIT() {
        return JOB_UNIT;
    }

    public String getVISIBLE_EMP() {
        return VISIBLE_EMP;
    }

    public String getVISIBLE_ADDS() {
        return VISIBLE_ADDS;
    }

    public String getVISIBLE_LA() {
        return VISIBLE_LA;
    }

    public String getVISIBLE_BA() {
        return VISIBLE_BA;
    }

    public String getVISIBLE_GC() {
        return VISIBLE_GC;
    }

    public String getVISIBLE_JSK() {
        return VISIBLE_JSK;
    }

    public String getDIRECT_COMP_LOG() {
        return DIRECT_COMP_LOG;
    }

    public String getVISIBLE_SOCIAL_MEDIA() {
        return VISIBLE_SOCIAL_MEDIA;
    }

    public String getQUANTITY() {
        return QUANTITY;
    }

    /**
     * Fills only code and description. Every other String field stays null and both counts stay 0,
     * so a caller reading flags from such an instance must handle null.
     */
    public ModelJobServiceCode(String JOB_CODE, String JOB_DESC){
        this.JOB_CODE = JOB_CODE;
        this.JOB_DESC = JOB_DESC;

    }

    /**
     * Arguments are positional and most share the String type, so swapping two of them still
     * compiles and stores each value in the wrong field; keep call sites in the same order as this
     * parameter list.
     */
    public ModelJobServiceCode(String JOB_CODE, String JOB_DESC, int JOB_EMP_NUM, int JOB_NONEMP_NUM, String JOB_UNIT, String VISIBLE_EMP,
                               String VISIBLE_ADDS, String VISIBLE_LA, String VISIBLE_BA, String VISIBLE_GC, String VISIBLE_JSK, String DIRECT_COMP_LOG,
                               String VISIBLE_SOCIAL_MEDIA, String QUANTITY, String REPEAT){
        this.JOB_CODE = JOB_CODE;
        this.JOB_DESC = JOB_DESC;
        this.JOB_EMP_NUM = JOB_EMP_NUM;
        this.JOB_NONEMP_NUM = JOB_NONEMP_NUM;
        this.JOB_UNIT = JOB_UNIT;
        this.VISIBLE_EMP = VISIBLE_EMP;
        this.VISIBLE_ADDS = VISIBLE_ADDS;
        this.VISIBLE_LA = VISIBLE_LA;
        this.VISIBLE_BA = VISIBLE_BA;
        this.VISIBLE_GC = VISIBLE_GC;
        this.VISIBLE_JSK = VISIBLE_JSK;
        this.DIRECT_COMP_LOG = DIRECT_COMP_LOG;
        this.VISIBLE_SOCIAL_MEDIA = VISIBLE_SOCIAL_MEDIA;
        this.QUANTITY = QUANTITY;
        this.REPEAT = REPEAT;
    }

    public String getREPEAT() {
        return REPEAT;
    }
}
