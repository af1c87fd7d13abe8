/*
 * Holds one meter reading: card number, last and current readings with their dates, consumption
 * and month, plus further identifier and value fields when the long constructor is used. The short
 * constructor fills six fields and the long one fills all fourteen. Numeric values are boxed
 * Integers, so any of them may be null.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelMeterReading {
    private String PERNO;

    public String getPERNO() {
        return PERNO;
    }

    public String getPYRL() {
        return PYRL;
    }

    public String getMETERCARDNO() {
        return METERCARDNO;
    }

    /**
     * Returns a boxed Integer. Assigning it to an int unboxes it and throws NullPointerException
     * when the constructor received null.
     */
    public Integer getLASTREADING() {
        return LASTREADING;
    }

    public String getHOUSECODE() {
        return HOUSECODE;
    }

    public String getPRIVREADINGDT() {
        return PRIVREADINGDT;
    }

    public Integer getCURRREADING() {
        return CURRREADING;
    }

    public String getCURRDATE() {
        return CURRDATE;
    }

    public String getEMPOLDBPCREDITPOCVAL() {
        return EMPOLDBPCREDITPOCVAL;
    }

    public Integer getEMPISUBILLEDUNIT() {
        return EMPISUBILLEDUNIT;
    }

    public Integer getCONSUMPTIONVAL() {
        return CONSUMPTIONVAL;
    }

    public String getEMPNEWBPCREDITPOCVAL() {
        return EMPNEWBPCREDITPOCVAL;
    }

    public String getMONTH() {
        return MONTH;
    }

    private String PYRL;
    private String METERCARDNO;
    private Integer LASTREADING;
    private String HOUSECODE;
    private String PRIVREADINGDT;
    private Integer CURRREADING;
    private String CURRDATE;
    private String EMPOLDBPCREDITPOCVAL;
    private Integer EMPISUBILLEDUNIT;
    private Integer CONSUMPTIONVAL;
    private String EMPNEWBPCREDITPOCVAL;

    private String MONTH;

    /**
     * Argument order differs from field order: date first, then current reading, last reading,
     * consumption and month, with the card number last. The other eight fields, EMPL included,
     * stay null. CONSUMPTIONVAL is stored as given and not computed from the two readings, so it
     * need not equal CURRREADING minus LASTREADING.
     */
    public ModelMeterReading(String CURRDATE, Integer CURRREADING, Integer LASTREADING, Integer CONSUMPTIONVAL, String MONTH,String METERCARDNO){

        this.METERCARDNO = METERCARDNO;
        this.LASTREADING = LASTREADING;
        this.CURRREADING = CURRREADING;
        this.CURRDATE = CURRDATE;
        this.CONSUMPTIONVAL = CONSUMPTIONVAL;
        this.MONTH = MONTH;
    }


    public ModelMeterReading(String PERNO, String PYRL, String METERCARDNO, Integer LASTREADING, String HOUSECODE, String PRIVREADINGDT, Integer CURRREADING, String CURRDATE, String EMPOLDBPCREDITPOCVAL, Integer EMPISUBILLEDUNIT, Integer CONSUMPTIONVAL, String EMPNEWBPCREDITPOCVAL, String MONTH, String EMPL) {
        this.PERNO = PERNO;
        this.PYRL = PYRL;
        this.METERCARDNO = METERCARDNO;
        this.LASTREADING = LASTREADING;
        this.HOUSECODE = HOUSECODE;
        this.PRIVREADINGDT = PRIVREADINGDT;
        this.CURRREADING = CURRREADING;
        this.CURRDATE = CURRDATE;
        this.EMPOLDBPCREDITPOCVAL = EMPOLDBPCREDITPOCVAL;
        this.EMPISUBILLEDUNIT = EMPISUBILLEDUNIT;
        this.CONSUMPTIONVAL = CONSUMPTIONVAL;
        this.EMPNEWBPCREDITPOCVAL = EMPNEWBPCREDITPOCVAL;
        this.MONTH = MONTH;
        this.EMPL = EMPL;
    }

    public String getEMPL() {
        return EMPL;
    }

    /**
     * Only the fourteen-argument constructor assigns this.
     */
    private String EMPL;
}
