/*
 * Pairs a reason id with its reason text; the constructor sets both strings once and getters read
 * them back.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelIdDesc {

    private String REASON_ID;
    private String REASON;

    public ModelIdDesc(String REASON_ID, String REASON) {
        this.REASON_ID = REASON_ID;
        this.REASON = REASON;
    }

    public String getREASON_ID() {
        return REASON_ID;
    }

    public String getREASON() {
        return REASON;
    }
}
