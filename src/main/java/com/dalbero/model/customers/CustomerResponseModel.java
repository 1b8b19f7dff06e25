package com.dalbero.model.customers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One customer visit in the addoCustomers list. rating is a whole number as a string; feedbackId
 * is empty when the visit left no feedback.
 */
public class CustomerResponseModel {

    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    @SerializedName("firstGuestName")
    @Expose
    private String firstGuestName;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("comments")
    @Expose
    private String comments;

    @SerializedName("source")
    @Expose
    private String source;

    @SerializedName("staff_name")
    @Expose
    private String staff_name;

    @SerializedName("tableNo")
    @Expose
    private String tableNo;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    @SerializedName("rating")
    @Expose
    private String rating;

    @SerializedName("feedbackId")
    @Expose
    private String feedbackId;

    /**
     * Whether the feedback answers are shown in the list; kept on the app side only.
     */
    private boolean quesExpanded;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getFirstGuestName() {
        return firstGuestName;
    }

    public String getGender() {
        return gender;
    }

    public String getComments() {
        return comments;
    }

    public String getSource() {
        return source;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getTableNo() {
        return tableNo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRating() {
        return rating;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public boolean isQuesExpanded() {
        return quesExpanded;
    }

    public void setQuesExpanded(boolean quesExpanded) {
        this.quesExpanded = quesExpanded;
    }
}
