/*
 * Wraps one sender id string as a Parcelable. It writes that single string, and the Parcel
 * constructor reads it back. RouteModel's readList uses the CREATOR below to rebuild each element
 * of its sender-id list.
 */
package com.dalbero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SenderIdModel implements Parcelable {
    String senderId;

    public SenderIdModel(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderId);
    }

    public SenderIdModel(Parcel in) {
        this.senderId = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR, because Parcel looks it up by that name when it
     * reads list elements.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SenderIdModel createFromParcel(Parcel source) {
            return new SenderIdModel(source);
        }

        @Override
        public SenderIdModel[] newArray(int size) {
            return new SenderIdModel[size];
        }
    };
}
