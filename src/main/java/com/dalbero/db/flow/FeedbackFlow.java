/*
 * A mutable DBFlow BaseModel that holds a question id, a float rating, a business id, a status and
 * a set of string fields for the customer's contact, visit and comment details. Data enters
 * through the five-argument constructor or through setters, and it moves between Android
 * components as a Parcelable. The Parcel constructor must read fields in the same order
 * writeToParcel writes them, because a Parcel is read by position. An out-of-order read would
 * shift every later value into the wrong field.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FeedbackFlow extends BaseModel implements Parcelable {

    /**
     * Package-private, unlike the other fields, so code in com.dalbero.db.flow can set it directly.
     */
    int id;

    private String quesId;

    /**
     * The only float field. It is written with writeFloat and read back with readFloat, which
     * keeps it at the same position in the parcel.
     */
    private float rating;

    private String values;

    private String businessId;

    private String mobileNo;

    private int status;
    /**
     * Leaves every string field null, rating at 0.0 and id and status at 0 until setters fill
     * them.
     */
    public FeedbackFlow()
    {

    }

    /**
     * The fields from here on have no constructor parameter, so they are set only through setters
     * or the Parcel constructor.
     */
    private String feedback_values;

    private String staff_name;

    private String pax;

    private String gender;

    private String contactName;

    private String dob;

    private String email;

    private String married;

    private String anniversary;

    private String comments;

    private String tableNo;

    private String aboutUs;


    public String getFeedback_values() {
        return feedback_values;
    }

    public void setFeedback_values(String feedback_values) {
        this.feedback_values = feedback_values;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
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

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Sets just these five fields; id stays 0 and every other string stays null until set
     * separately.
     */
    public FeedbackFlow(String quesId, float rating, String businessId, String mobileNo, int status) {
        this.quesId = quesId;
        this.rating = rating;
        this.businessId = businessId;
        this.mobileNo = mobileNo;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is quesId, rating, businessId, mobileNo and id first, then the detail
        // strings, and the Parcel constructor must keep the same sequence.
        dest.writeString(this.quesId);
        dest.writeFloat(this.rating);
        dest.writeString(this.businessId);
        dest.writeString(this.mobileNo);
        dest.writeInt(this.id);
        dest.writeString(this.feedback_values);
        dest.writeString(this.staff_name);
        dest.writeString(this.pax);
        dest.writeString(this.gender);
        dest.writeString(this.contactName);
        dest.writeString(this.dob);
        dest.writeString(this.email);
        dest.writeString(this.married);
        dest.writeString(this.anniversary);
        dest.writeString(this.comments);
        dest.writeString(this.tableNo);
        dest.writeString(this.aboutUs);
    }

    /**
     * Reads each value back in the sequence writeToParcel wrote it, so adding a field means
     * inserting it at the same position in both methods.
     */
    public FeedbackFlow(Parcel in) {
        this.quesId = in.readString();
        this.rating = in.readFloat();
        this.businessId = in.readString();
        this.mobileNo = in.readString();
        this.id = in.readInt();
        this.feedback_values = in.readString();
        this.staff_name = in.readString();
        this.pax = in.readString();
        this.gender = in.readString();
        this.contactName = in.readString();
        this.dob = in.readString();
        this.email = in.readString();
        this.married = in.readString();
        this.anniversary = in.readString();
        this.comments = in.readString();
        this.tableNo = in.readString();
        this.aboutUs = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild FeedbackFlow objects and arrays from a
     * Parcel.
     */
    public static final Creator<FeedbackFlow> CREATOR = new Creator<FeedbackFlow>() {
        @Override
        public FeedbackFlow createFromParcel(Parcel source) {
            return new FeedbackFlow(source);
        }

        @Override
        public FeedbackFlow[] newArray(int size) {
            return new FeedbackFlow[size];
        }
    };
}
