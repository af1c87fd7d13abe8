/*
 * Carries either a like or a comment on some item, keyed by an int type, a type ID and a user ID.
 * The constructor used decides whether the Like flag or the comment text is filled.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelLikeComment {

    int Type;

    /**
     * Sets only CommentID; Type stays 0, Like stays false and the strings stay null.
     */
    public ModelLikeComment(int CommentID) {
        this.CommentID = CommentID;
    }

    String TypeID;
    String UserID;
    boolean Like;
    String comment;
    int CommentID;

    public ModelLikeComment(int type, String typeID, String userID, String comment) {
        Type = type;
        TypeID = typeID;
        UserID = userID;
        this.comment = comment;
    }

    /**
     * Leaves comment null, while the comment constructor above leaves Like false; a reader can't
     * tell an unset flag from an explicit false.
     */
    public ModelLikeComment(int type, String typeID, String userID, boolean like) {
        Type = type;
        TypeID = typeID;
        UserID = userID;
        Like = like;
    }

    public int getType() {
        return Type;
    }

    public String getTypeID() {
        return TypeID;
    }

    public String getUserID() {
        return UserID;
    }

    public boolean isLike() {
        return Like;
    }
}
