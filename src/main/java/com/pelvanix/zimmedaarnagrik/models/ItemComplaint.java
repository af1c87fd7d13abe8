/*
 * Holds the text of one complaint card as strings: user, title, status, area, complaint body and
 * timing. The constructor sets each of them once, and there are no setters. The constructor does
 * not take profileImage, so getProfileImage returns null for any object built through it.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ItemComplaint {

    String profileImage;
    String tvUser;
    String tvTitle;
    String tvStatus;
    String tvArea;
    String tvComplaint;
    String tvTiming;


    public String getProfileImage() {
        return profileImage;
    }

    public String getTvUser() {
        return tvUser;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public String getTvStatus() {
        return tvStatus;
    }

    public String getTvArea() {
        return tvArea;
    }

    public String getTvComplaint() {
        return tvComplaint;
    }

    public String getTvTiming() {
        return tvTiming;
    }

    public ItemComplaint( String tvUser, String tvTitle, String tvStatus, String tvArea, String tvComplaint, String tvTiming) {

        this.tvUser = tvUser;
        this.tvTitle = tvTitle;
        this.tvStatus = tvStatus;
        this.tvArea = tvArea;
        this.tvComplaint = tvComplaint;
        this.tvTiming = tvTiming;
    }
}
