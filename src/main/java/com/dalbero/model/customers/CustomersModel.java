/*
 * Parcelable customer record for passing between Android components. Only the id, mobile number
 * and creation time go into the parcel, so on the receiving side the other fields are left unset.
 */
package com.dalbero.model.customers;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomersModel implements Parcelable {
    /**
     * CREATOR rebuilds each instance through the protected Parcel constructor, and newArray sizes
     * the arrays that Parcel uses when reading arrays.
     */
    public static final Creator<CustomersModel> CREATOR = new Creator<CustomersModel>() {
        @Override
        public CustomersModel createFromParcel(Parcel in) {
            return new CustomersModel(in);
        }

        @Override
        public CustomersModel[] newArray(int size) {
            return new CustomersModel[size];
        }
    };
    private String id;

    private String mobileNo;
    private String firstGuestName;
    private String createdAt;

    private String rating;
    private String comments;
    private String gender;


    public CustomersModel(String id, String mobileNo, String createdAt) {
        this.id = id;
        this.mobileNo = mobileNo;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, mobileNo, createdAt must match the read order in
        // CustomersModel(Parcel); changing only one side silently mixes up the values.
        dest.writeString(id);
        dest.writeString(mobileNo);
        dest.writeString(createdAt);
    }

    protected CustomersModel(Parcel in) {
        id = in.readString();
        mobileNo = in.readString();
        createdAt = in.readString();
    }
}
