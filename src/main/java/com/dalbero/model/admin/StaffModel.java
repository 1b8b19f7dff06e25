/*
 * A staff record read from JSON using the keys id, businessId, staff_name and status, which can
 * also be passed through a Parcel. writeToParcel and the protected Parcel constructor handle the
 * four strings in the same order. toString returns only the name, so any code that shows the
 * object as text shows the staff name.
 */
package com.dalbero.model.admin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StaffModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("businessId")
    private String businessId;
    /**
     * The JSON key and the field name are both staff_name, and the getter and setter keep that
     * underscore form.
     */
    @SerializedName("staff_name")
    private String staff_name;
    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, businessId, staff_name, status must match the reads in the Parcel
        // constructor. A mismatch would shift values into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.businessId);
        dest.writeString(this.staff_name);
        dest.writeString(this.status);
    }

    /**
     * Leaves all four fields null, including the name that toString returns.
     */
    public StaffModel() {
    }

    /**
     * Sets only the name; id, businessId and status stay null.
     */
    public StaffModel(String staff_name) {
        this.staff_name = staff_name;
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances through CREATOR
     * rather than calling this directly.
     */
    protected StaffModel(Parcel in) {
        this.id = in.readString();
        this.businessId = in.readString();
        this.staff_name = in.readString();
        this.status = in.readString();
    }

    /**
     * Typed Creator, so createFromParcel and newArray return StaffModel without a cast.
     */
    public static final Creator<StaffModel> CREATOR = new Creator<StaffModel>() {
        @Override
        public StaffModel createFromParcel(Parcel source) {
            return new StaffModel(source);
        }

        @Override
        public StaffModel[] newArray(int size) {
            return new StaffModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns null when no name was set, for example after the no-argument constructor.
        return staff_name;
    }
}
