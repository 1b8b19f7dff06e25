/*
 * Accumulates a guest's feedback form as fourteen mutable strings, each null until the step that
 * owns it calls its setter, and is then read back field by field. No setter checks or reformats
 * its input, so whatever text the form produced is what gets read later. Fields do not depend on
 * one another; call order matters only in that reading a field before it is set gives null.
 */
package com.dalbero.model.feedback;

/**
 * Answers of one guest's feedback, filled page by page in FeedbackActivity and sent in one
 * submit call. feedback_values holds the ratings as "quesId:rating" pairs joined by ";".
 */
public class FeedbackMainModel {

    private String feedback_values;
    private String staff_name;
    private String tableNo;
    private String pax;
    private String mobileNo;
    private String contactName;
    private String gender;
    private String dob;
    private String email;
    private String married;
    private String anniversary;
    private String comments;
    private String aboutUs;
    private String businessId;

    public String getFeedback_values() {
        return feedback_values;
    }

    /**
     * Stores the joined string as given; for a rating of 4 on question 12 and 5 on question 13 the
     * value is "12:4;13:5", and reading it back means splitting on ";" and then on ":".
     */
    public void setFeedback_values(String feedback_values) {
        this.feedback_values = feedback_values;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getPax() {
        return pax;
    }

    /**
     * Kept as text, so a head count must be parsed before any arithmetic.
     */
    public void setPax(String pax) {
        this.pax = pax;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMarried() {
        return married;
    }

    /**
     * married and anniversary are set independently, and nothing here requires one to match the
     * other.
     */
    public void setMarried(String married) {
        this.married = married;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    /**
     * Nothing sets it, so it stays null; the offline copy in FeedbackFlow gets null too.
     */
    public String getBusinessId() {
        return businessId;
    }
}
