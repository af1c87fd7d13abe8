/*
 * Holds three charge values as unparsed strings set by the constructor; the fields are
 * package-private, so classes in the same package can bypass the getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelUtilityOther {
    String ORENT;
    String MC_CC;
    String MISC_CHARGE;

    public ModelUtilityOther(String ORENT, String MC_CC, String MISC_CHARGE) {
        this.ORENT = ORENT;
        this.MC_CC = MC_CC;
        this.MISC_CHARGE = MISC_CHARGE;
    }

    public String getORENT() {
        return ORENT;
    }

    public String getMC_CC() {
        return MC_CC;
    }

    public String getMISC_CHARGE() {
        return MISC_CHARGE;
    }
}
