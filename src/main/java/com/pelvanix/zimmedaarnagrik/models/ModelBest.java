/*
 * Holds one item with its id, title, description, picture path and full-article path, plus like
 * and comment totals and the ILIKED flag. The constructor sets every value once, and callers read
 * them back only through getters.
 */
package com.pelvanix.zimmedaarnagrik.models;

public class ModelBest {

    int JBP_ID;
    String JBP_TITLE;
    String JBP_DESC;
    String JBP_PIC_PATH;
    String JBP_FULL_ARTICLE_PATH;
    private int TOTAL_LIKES;
    private int TOTAL_COMMENTS;
    private boolean ILIKED;

    /**
     * The arguments are positional: the fifth string is stored in JBP_FULL_ARTICLE_PATH, followed
     * by likes, comments and the flag.
     */
    public ModelBest(int JBP_ID, String JBP_TITLE, String JBP_DESC, String JBP_PIC_PATH, String JBN_FULL_ARTICLE_PATH, int TOTAL_LIKES, int TOTAL_COMMENTS, boolean ILIKED) {
        this.JBP_ID = JBP_ID;
        this.JBP_TITLE = JBP_TITLE;
        this.JBP_DESC = JBP_DESC;
        this.JBP_PIC_PATH = JBP_PIC_PATH;
        this.JBP_FULL_ARTICLE_PATH = JBN_FULL_ARTICLE_PATH;
        this.TOTAL_LIKES = TOTAL_LIKES;
        this.TOTAL_COMMENTS = TOTAL_COMMENTS;
        this.ILIKED = ILIKED;
    }

    public int getJBP_ID() {
        return JBP_ID;
    }

    public String getJBP_TITLE() {
        return JBP_TITLE;
    }

    public String getJBP_DESC() {
        return JBP_DESC;
    }

    public String getJBP_PIC_PATH() {
        return JBP_PIC_PATH;
    }

    public String getJBP_FULL_ARTICLE_PATH() {
        return JBP_FULL_ARTICLE_PATH;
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
