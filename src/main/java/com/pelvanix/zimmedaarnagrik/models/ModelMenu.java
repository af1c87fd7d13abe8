/*
 * Describes one menu entry with ID, name, icon path and sequence, plus its drawer and home
 * placement held in two parallel forms: int fields DRAWER and HOME, and boolean fields drawer and
 * home. Each constructor fills only one form, so callers must read the getters that match the
 * constructor that built the object.
 */
package com.pelvanix.zimmedaarnagrik.models;

import com.google.gson.annotations.SerializedName;

public class ModelMenu {

    /**
     * Gson maps the JSON key menU_ID to this field, and the next three annotated fields follow the
     * same pattern. DRAWER, HOME and the boolean fields carry no annotation, so Gson uses their
     * field names as keys.
     */
    @SerializedName("menU_ID")
    int MENU_ID;
    @SerializedName("menU_NAME")
    String MENU_NAME;
    @SerializedName("menU_ICON_PATH")
    String MENU_ICON_PATH;
    @SerializedName("menU_SEQ")
    int MENU_SEQ;
    int DRAWER;
    int HOME;
    boolean alert;
    boolean drawer;
    boolean home;

    public int getMENU_ID() {
        return MENU_ID;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public String getMENU_ICON_PATH() {
        return MENU_ICON_PATH;
    }

    public int getMENU_SEQ() {
        return MENU_SEQ;
    }

    public int getDRAWER() {
        return DRAWER;
    }

    public int getHOME() {
        return HOME;
    }

    /**
     * Fills the int placement fields. drawer and home stay false, so isDrawer and isHome return
     * false whatever DRAWER and HOME hold.
     */
    public ModelMenu(int MENU_ID, String MENU_NAME, String MENU_ICON_PATH, int MENU_SEQ, int DRAWER, int HOME, boolean alert) {
        this.MENU_ID = MENU_ID;
        this.MENU_NAME = MENU_NAME;
        this.MENU_ICON_PATH = MENU_ICON_PATH;
        this.MENU_SEQ = MENU_SEQ;
        this.DRAWER = DRAWER;
        this.HOME = HOME;
        this.alert = alert;
    }

    /**
     * Fills the boolean placement fields; DRAWER and HOME stay 0.
     */
    public ModelMenu(int MENU_ID, String MENU_NAME, String MENU_ICON_PATH, int MENU_SEQ,boolean DRAWER,boolean HOME, boolean alert) {
        this.MENU_ID = MENU_ID;
        this.MENU_NAME = MENU_NAME;
        this.MENU_ICON_PATH = MENU_ICON_PATH;
        this.MENU_SEQ = MENU_SEQ;
        this.drawer = DRAWER;
        this.home = HOME;
        this.alert = alert;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isDrawer() {
        return drawer;
    }

    public boolean isHome() {
        return home;
    }

    /**
     * Changes only the int field; isDrawer still returns whatever the boolean holds.
     */
    public void setDRAWER(int DRAWER) {
        this.DRAWER = DRAWER;
    }

    public void setHOME(int HOME) {
        this.HOME = HOME;
    }
}
