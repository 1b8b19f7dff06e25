/*
 * Holds the eleven group fields as strings, set all at once by the public constructor or read back
 * from a Parcel. writeToParcel and the Parcel constructor are a pair: both handle the same eleven
 * strings in the same order, and CREATOR lets Android rebuild the object from an Intent or Bundle
 * extra. After construction only groupName can change, through its setter.
 */
package com.dalbero.model.phonebook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phonebook group as the groups API lists it. It is passed between the phonebook screens as a
 * Parcelable extra.
 */
public class PhonebookGroupModel implements Parcelable {

    private String groupId;
    private String businessId;
    private String groupName;
    /**
     * Number of contacts in the group, as text.
     */
    private String cnt;
    private String status;
    private String type;
    private String createdBy;
    private String updatedBy;
    private String createdAt;
    private String updatedAt;
    /**
     * "1" when the group's numbers are masked.
     */
    private String masked;

    public PhonebookGroupModel(String groupId, String businessId, String groupName, String cnt, String status, String type,
                               String createdBy, String updatedBy, String createdAt, String updatedAt, String masked) {
        this.groupId = groupId;
        this.businessId = businessId;
        this.groupName = groupName;
        this.cnt = cnt;
        this.status = status;
        this.type = type;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.masked = masked;
    }

    /**
     * Reads back in writeToParcel's order. Adding, removing or reordering a field on one side
     * without the other shifts every later value into the wrong field.
     */
    protected PhonebookGroupModel(Parcel in) {
        this.groupId = in.readString();
        this.businessId = in.readString();
        this.groupName = in.readString();
        this.cnt = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.createdBy = in.readString();
        this.updatedBy = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.masked = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returned as sent. Integer.parseInt is needed before any arithmetic, and it throws on null or
     * non-numeric text.
     */
    public String getCnt() {
        return cnt;
    }

    /**
     * Returned as given and possibly null, so a comparison such as "1".equals(getMasked()) avoids
     * a NullPointerException.
     */
    public String getMasked() {
        return masked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.businessId);
        dest.writeString(this.groupName);
        dest.writeString(this.cnt);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.createdBy);
        dest.writeString(this.updatedBy);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.masked);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public
     * static final under this name.
     */
    public static final Creator<PhonebookGroupModel> CREATOR = new Creator<PhonebookGroupModel>() {
        @Override
        public PhonebookGroupModel createFromParcel(Parcel source) {
            return new PhonebookGroupModel(source);
        }

        @Override
        public PhonebookGroupModel[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new PhonebookGroupModel[size];
        }
    };
}
