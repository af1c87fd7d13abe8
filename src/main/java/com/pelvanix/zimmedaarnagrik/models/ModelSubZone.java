/*
 * Pairs a sub-zone code with its description, both fixed at construction and read through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelSubZone {

    private String SUB_ZONE_CODE;
    private String SUB_ZONE_DESCR;

    public ModelSubZone(String SUB_ZONE_CODE, String SUB_ZONE_DESCR) {

        this.SUB_ZONE_CODE = SUB_ZONE_CODE;
        this.SUB_ZONE_DESCR = SUB_ZONE_DESCR;
    }

    public String getSUB_ZONE_CODE() {
        return SUB_ZONE_CODE;
    }

    public String getSUB_ZONE_DESCR() {
        return SUB_ZONE_DESCR;
    }


}
