/*
 * Groups a customer's open orders under their mobile number, name and subscriber value, along with
 * a selection flag and one order kept apart as the top order, and carries all of it across Android
 * components as a Parcelable. Fields are written and read back by position, so writeToParcel and
 * the Parcel constructor must keep the same order.
 */
package com.dalbero.model.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

public class TokenModel2 implements Parcelable {
    private String mobileNo;
    private String customerName;
    private String subscriber;
    private boolean isAllSelected = false;
    private OpenOrderModel topOpenOrderModel;
    /**
     * Starts as an empty list for objects from the public constructor. The getter returns this
     * same list, so adding to it changes this object.
     */
    private List<OpenOrderModel> openOrderModelList = new ArrayList<>();

    protected TokenModel2(Parcel in) {
        mobileNo = in.readString();
        customerName = in.readString();
        subscriber = in.readString();
        // The flag travels as a byte written by writeByte, 1 for true and 0 for false; any
        // non-zero byte reads as true.
        isAllSelected = in.readByte() != 0;
        // readParcelable resolves the class name that writeParcelable recorded; a null top order
        // is written as null and read back as null.
        topOpenOrderModel = in.readParcelable(OpenOrderModel.class.getClassLoader());
        // Builds a new list of OpenOrderModel through its CREATOR. If a null list was written it
        // returns null, so after unparcelling the field can be null even though it starts
        // non-null.
        openOrderModelList = in.createTypedArrayList(OpenOrderModel.CREATOR);
    }

    /**
     * topOpenOrderModel stays null, isAllSelected false and the order list empty.
     */
    public TokenModel2(String mobile_no, String customer_name, String subscriber) {
        this.mobileNo = mobile_no;
        this.customerName = customer_name;
        this.subscriber = subscriber;
    }

    public OpenOrderModel getTopOpenOrderModel() {
        return topOpenOrderModel;
    }

    public void setTopOpenOrderModel(OpenOrderModel topOpenOrderModel) {
        this.topOpenOrderModel = topOpenOrderModel;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public List<OpenOrderModel> getOpenOrderModelList() {
        return openOrderModelList;
    }

    public void setOpenOrderModelList(List<OpenOrderModel> openOrderModelList) {
        this.openOrderModelList = openOrderModelList;
    }


    public static final Creator<TokenModel2> CREATOR = new Creator<TokenModel2>() {
        @Override
        public TokenModel2 createFromParcel(Parcel in) {
            return new TokenModel2(in);
        }

        @Override
        public TokenModel2[] newArray(int size) {
            return new TokenModel2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileNo);
        dest.writeString(customerName);
        dest.writeString(subscriber);
        dest.writeByte((byte) (isAllSelected ? 1 : 0));
        dest.writeParcelable(topOpenOrderModel, flags);
        // writeTypedList writes the count and then each element without class names, which is why
        // the reader must supply OpenOrderModel.CREATOR.
        dest.writeTypedList(openOrderModelList);
    }
}
