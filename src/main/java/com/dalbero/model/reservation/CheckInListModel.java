package com.dalbero.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest from the check-in list: name and phone number. Parcelable, because it is passed to
 * the add-guest screen in its arguments ("checkin_list_model") to prefill a queue entry.
 */
public class CheckInListModel implements Parcelable {

    private String name;
    private String phone;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CheckInListModel(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<CheckInListModel> CREATOR = new Creator<CheckInListModel>() {
        @Override
        public CheckInListModel createFromParcel(Parcel in) {
            return new CheckInListModel(in);
        }

        @Override
        public CheckInListModel[] newArray(int size) {
            return new CheckInListModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
