/*
 * Pairs a zone code with its description, both fixed at construction because the fields are
 * private and have no setters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelZone {
    private String ZONE_CODE;
    private String ZONE_DESCR;

    public ModelZone(String ZONE_CODE, String ZONE_DESCR) {
        this.ZONE_CODE = ZONE_CODE;
        this.ZONE_DESCR = ZONE_DESCR;
    }

    public String getZONE_CODE() {
        return ZONE_CODE;
    }

    public String getZONE_DESCR() {
        return ZONE_DESCR;
    }
}
