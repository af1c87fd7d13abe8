/*
 * Carries one comment: its id, author id and name, text and time, plus userImage, cmnt_image and
 * about_me. Every field is marked @Expose, so Gson includes it even when Gson is set to skip
 * unmarked fields. Serializable lets the object go through Java serialization.
 */
package com.pelvanix.zimmedaarnagrik.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ModelComments implements Serializable {

    @Expose
    int id;

    @Expose
    String users_id;

    @Expose
    String user;

    @Expose
    String comment;

    @Expose
    String comment_time;

    @Expose
    String userImage;

    @Expose
    String cmnt_image;

    @Expose
    String about_me;

    /**
     * Leaves userImage, cmnt_image and about_me null; they stay null unless Gson fills them while
     * reading JSON.
     */
    public ModelComments(int id, String users_id, String user, String comment, String comment_time) {
        this.id = id;
        this.users_id = users_id;
        this.user = user;
        this.comment = comment;
        this.comment_time = comment_time;
    }

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_time() {
        return comment_time;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getCmnt_image() {
        return cmnt_image;
    }

    public String getAbout_me() {
        return about_me;
    }
}
