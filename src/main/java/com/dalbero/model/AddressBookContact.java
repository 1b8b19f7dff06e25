package com.dalbero.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device contact with one phone number, and whether the user has ticked it in the contact list.
 * It is Parcelable because the ticked contacts go back to the caller as a parcelable list extra.
 */
public class AddressBookContact implements Parcelable {

    private long id;
    private String name;
    private String phoneNumber;
    private boolean checked;

    /**
     * A contact read from the address book by its contact id. The number is filled in later
     * through setPhoneNumber. The resources are not kept.
     */
    public AddressBookContact(long id, String name, Resources res) {
        this.id = id;
        this.name = name;
    }

    public AddressBookContact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AddressBookContact(Parcel in) {
        id = in.readLong();
        name = in.readString();
        phoneNumber = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<AddressBookContact> CREATOR = new Creator<AddressBookContact>() {
        @Override
        public AddressBookContact createFromParcel(Parcel in) {
            return new AddressBookContact(in);
        }

        @Override
        public AddressBookContact[] newArray(int size) {
            return new AddressBookContact[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
