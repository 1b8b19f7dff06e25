package com.dalbero.model.customers;

import java.io.Serializable;

/**
 * The customer list filters, passed to the filter screen and back as a Serializable extra. Empty
 * strings mean "no filter".
 */
public class FilterModel implements Serializable {

    private String date;
    private String gender;
    private String comments;
    private String rating;
    private String mobile;
    private String source;
    /**
     * Position of the source in the filter screen's spinner, so the screen can show it again.
     */
    private int sourcePosition;

    public FilterModel(String date, String gender, String comments, String rating, String mobile, String source, int sourcePosition) {
        this.date = date;
        this.gender = gender;
        this.comments = comments;
        this.rating = rating;
        this.mobile = mobile;
        this.source = source;
        this.sourcePosition = sourcePosition;
    }

    public String getDate() {
        return date;
    }

    public String getGender() {
        return gender;
    }

    public String getComments() {
        return comments;
    }

    public String getRating() {
        return rating;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSource() {
        return source;
    }

    public int getSourcePosition() {
        return sourcePosition;
    }
}
