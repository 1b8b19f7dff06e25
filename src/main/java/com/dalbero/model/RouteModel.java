/*
 * Route settings kept as strings, plus an optional list of SenderIdModel, sent between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. A marker byte tells whether the sender-id list is present. Null and empty lists
 * are restored as written.
 */
package com.dalbero.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RouteModel  implements Parcelable {
    String userId;
    String routeType;
    String snsCredits;
    String routeId;
    String senderIds;
    /**
     * Not set by the five-argument constructor, so it stays null until setSenderIdModelList is
     * called or the object is read from a Parcel that holds a list.
     */
    ArrayList<SenderIdModel> senderIdModelList;

    /**
     * Sets only the five string fields and leaves senderIdModelList null.
     */
    public RouteModel(String userId, String routeType, String snsCredits, String routeId, String senderIds) {
        this.userId = userId;
        this.routeType = routeType;
        this.snsCredits = snsCredits;
        this.routeId = routeId;
        this.senderIds = senderIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getSnsCredits() {
        return snsCredits;
    }

    public void setSnsCredits(String snsCredits) {
        this.snsCredits = snsCredits;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getSenderIds() {
        return senderIds;
    }

    public void setSenderIds(String senderIds) {
        this.senderIds = senderIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes must keep the same order as the five reads in the Parcel constructor,
        // or the values come back in the wrong fields.
        dest.writeString(this.userId);
        dest.writeString(this.routeType);
        dest.writeString(this.snsCredits);
        dest.writeString(this.routeId);
        dest.writeString(this.senderIds);
        // The flag byte lets a null list and an empty list round-trip separately. A null list
        // writes 0 and reads back as null. An empty list writes 1 and then a zero-length list, and
        // reads back as an empty ArrayList.
        if (senderIdModelList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(senderIdModelList);
        }
    }

    public RouteModel(Parcel in) {
        this.userId = in.readString();
        this.routeType = in.readString();
        this.snsCredits = in.readString();
        this.routeId = in.readString();
        this.senderIds = in.readString();
        // Any byte other than 1 is read as "no list", so the field becomes null.
        if (in.readByte() == 1) {
            senderIdModelList = new ArrayList<>();
            // readList adds elements to the list passed in, so the list must exist first. The
            // SenderIdModel class loader lets the parcel find that class's CREATOR for each
            // element.
            in.readList(this.senderIdModelList, SenderIdModel.class.getClassLoader());
        } else {
            senderIdModelList = null;
        }
    }

    /**
     * Parcel finds this static CREATOR field by name when it rebuilds a RouteModel, so the field
     * must stay public, static and named CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RouteModel createFromParcel(Parcel source) {
            return new RouteModel(source);
        }

        @Override
        public RouteModel[] newArray(int size) {
            return new RouteModel[size];
        }
    };

    public ArrayList<SenderIdModel> getSenderIdModelList() {
        return senderIdModelList;
    }

    public void setSenderIdModelList(ArrayList<SenderIdModel> senderIdModelList) {
        this.senderIdModelList = senderIdModelList;
    }
}
