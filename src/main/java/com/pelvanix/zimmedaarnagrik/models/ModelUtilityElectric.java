/*
 * Carries four electricity figures as unparsed strings, set once by the constructor and read
 * through getters. The fields have package access, so other classes in the models package can read
 * or change them directly. Any arithmetic on the readings or the total is left to the caller.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelUtilityElectric {
    String ELAST_READING;
    String ECURRENT_READING;
    String EMETER_STATUS;
    String ETOTAL;

    public ModelUtilityElectric(String ELAST_READING, String ECURRENT_READING, String EMETER_STATUS, String ETOTAL) {
        this.ELAST_READING = ELAST_READING;
        this.ECURRENT_READING = ECURRENT_READING;
        this.EMETER_STATUS = EMETER_STATUS;
        this.ETOTAL = ETOTAL;
    }

    public String getELAST_READING() {
        return ELAST_READING;
    }

    public String getECURRENT_READING() {
        return ECURRENT_READING;
    }

    public String getEMETER_STATUS() {
        return EMETER_STATUS;
    }

    public String getETOTAL() {
        return ETOTAL;
    }
}
