/*
 * Maps one event record from JSON through Gson; each @SerializedName gives the exact JSON key for
 * its field. Three more fields hold the like total, the comment total and the ILIKED flag. Objects
 * come either from Gson or from one of two constructors, which differ only in whether those three
 * extra values are supplied. Every value is read back through getters and nothing changes after
 * construction.
 */
package com.pelvanix.zimmedaarnagrik.models;

import com.google.gson.annotations.SerializedName;

public class ModelEvents {

    @SerializedName("id")
    private int ID;

    /**
     * The keys keep the JSON's exact mixed casing, as in infO_NAME. Gson matches key names
     * case-sensitively, so a key spelled INFO_NAME would not fill this field.
     */
    @SerializedName("infO_NAME")
    private String INFO_NAME;

    @SerializedName("caT_DESC")
    private String CAT_DESC;

    @SerializedName("infO_TITLE")
    private String INFO_TITLE;

    @SerializedName("infO_LOCATION")
    private String INFO_LOCATION;

    @SerializedName("infO_AREA")
    private String INFO_AREA;

    @SerializedName("starT_DATE")
    private String START_DATE;

    @SerializedName("enD_DATE")
    private String END_DATE;

    @SerializedName("infO_DESC")
    private String INFO_DESC;

    @SerializedName("infO_BANNER_PATH")
    private String INFO_BANNER_PATH;

    @SerializedName("infO_GALLERY_PATH")
    private String INFO_GALLERY_PATH;

    @SerializedName("infO_GALLERY_IMGS_NAME")
    private String INFO_GALLERY_IMGS_NAME;

    /**
     * Held as a double, so a JSON priority of 2 reads back as 2.0.
     */
    @SerializedName("infO_PRIORITY")
    private double INFO_PRIORITY;

    private int TOTAL_LIKES;
    private int TOTAL_COMMENTS;
    private boolean ILIKED;


    /**
     * Leaves TOTAL_LIKES and TOTAL_COMMENTS at 0 and ILIKED at false, the Java defaults, so such
     * an event reports 0 likes and 0 comments.
     */
    public ModelEvents(int ID, String INFO_NAME, String CAT_DESC, String INFO_TITLE, String INFO_LOCATION, String INFO_AREA, String START_DATE, String END_DATE, String INFO_DESC, String INFO_BANNER_PATH, String INFO_GALLERY_PATH, String INFO_GALLERY_IMGS_NAME, double INFO_PRIORITY) {
        this.ID = ID;
        this.INFO_NAME = INFO_NAME;
        this.CAT_DESC = CAT_DESC;
        this.INFO_TITLE = INFO_TITLE;
        this.INFO_LOCATION = INFO_LOCATION;
        this.INFO_AREA = INFO_AREA;
        this.START_DATE = START_DATE;
        this.END_DATE = END_DATE;
        this.INFO_DESC = INFO_DESC;
        this.INFO_BANNER_PATH = INFO_BANNER_PATH;
        this.INFO_GALLERY_PATH = INFO_GALLERY_PATH;
        this.INFO_GALLERY_IMGS_NAME = INFO_GALLERY_IMGS_NAME;
        this.INFO_PRIORITY = INFO_PRIORITY;
    }

    /**
     * Works like the thirteen-argument form, except the last three arguments fill the two totals
     * and the flag.
     */
    public ModelEvents(int ID, String INFO_NAME, String CAT_DESC, String INFO_TITLE, String INFO_LOCATION, String INFO_AREA, String START_DATE, String END_DATE, String INFO_DESC, String INFO_BANNER_PATH, String INFO_GALLERY_PATH, String INFO_GALLERY_IMGS_NAME, double INFO_PRIORITY, int TOTAL_LIKES, int TOTAL_COMMENTS, boolean ILIKED) {
        this.ID = ID;
        this.INFO_NAME = INFO_NAME;
        this.CAT_DESC = CAT_DESC;
        this.INFO_TITLE = INFO_TITLE;
        this.INFO_LOCATION = INFO_LOCATION;
        this.INFO_AREA = INFO_AREA;
        this.START_DATE = START_DATE;
        this.END_DATE = END_DATE;
        this.INFO_DESC = INFO_DESC;
        this.INFO_BANNER_PATH = INFO_BANNER_PATH;
        this.INFO_GALLERY_PATH = INFO_GALLERY_PATH;
        this.INFO_GALLERY_IMGS_NAME = INFO_GALLERY_IMGS_NAME;
        this.INFO_PRIORITY = INFO_PRIORITY;
        this.TOTAL_LIKES = TOTAL_LIKES;
        this.TOTAL_COMMENTS = TOTAL_COMMENTS;
        this.ILIKED = ILIKED;
    }

    public String getINFO_NAME() {
        return INFO_NAME;
    }

    public String getCAT_DESC() {
        return CAT_DESC;
    }

    public String getINFO_TITLE() {
        return INFO_TITLE;
    }

    public String getINFO_LOCATION() {
        return INFO_LOCATION;
    }

    public String getINFO_AREA() {
        return INFO_AREA;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public String getINFO_DESC() {
        return INFO_DESC;
    }

    public String getINFO_BANNER_PATH() {
        return INFO_BANNER_PATH;
    }

    public String getINFO_GALLERY_PATH() {
        return INFO_GALLERY_PATH;
    }

    public double getINFO_PRIORITY() {
        return INFO_PRIORITY;
    }

    public String getINFO_GALLERY_IMGS_NAME() {
        return INFO_GALLERY_IMGS_NAME;
    }

    public int getID() {
        return ID;
    }

    public int getTOTAL_LIKES() {
        return TOTAL_LIKES;
    }

    public int getTOTAL_COMMENTS() {
        return TOTAL_COMMENTS;
    }

    public boolean isILIKED() {
        return ILIKED;
    }
}
