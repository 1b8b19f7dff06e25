/*
 * Bundles nine String values about a redemption: coupon code, order id, name, mobile, two from/to
 * pairs and a date-range choice. It can pass between Android components as a Parcelable.
 * writeToParcel writes the fields one after another, and the Parcel constructor reads them back in
 * the same order. The platform rebuilds instances through CREATOR, which calls that constructor.
 */
package com.dalbero.model.redeem;

import android.os.Parcel;
import android.os.Parcelable;

public class RedemptionModel implements Parcelable {

    private String couponCode;
    private String orderId;
    private String name;
    private String mobile;
    private String redeemFrom;
    private String redeemTo;
    private String salesFrom;
    private String salesTo;
    private String dateRangeRadio;

    /**
     * Sets all nine fields as given. Null is accepted for any of them, because Parcel.writeString
     * and readString carry null through unchanged.
     */
    public RedemptionModel(String couponCode, String orderId, String name, String mobile,
                           String redeemFrom, String redeemTo, String salesFrom, String salesTo, String dateRangeRadio) {
        this.couponCode = couponCode;
        this.orderId = orderId;
        this.name = name;
        this.mobile = mobile;
        this.redeemFrom = redeemFrom;
        this.redeemTo = redeemTo;
        this.salesFrom = salesFrom;
        this.salesTo = salesTo;
        this.dateRangeRadio = dateRangeRadio;
    }

    /**
     * Sets only the coupon code and order id and leaves the other seven fields null. writeToParcel
     * still writes all nine, so the nulls survive a parcel round trip.
     */
    public RedemptionModel(String couponCode, String orderId) {
        this.couponCode = couponCode;
        this.orderId = orderId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRedeemFrom() {
        return redeemFrom;
    }

    public void setRedeemFrom(String redeemFrom) {
        this.redeemFrom = redeemFrom;
    }

    public String getRedeemTo() {
        return redeemTo;
    }

    public void setRedeemTo(String redeemTo) {
        this.redeemTo = redeemTo;
    }

    public String getSalesFrom() {
        return salesFrom;
    }

    public void setSalesFrom(String salesFrom) {
        this.salesFrom = salesFrom;
    }

    public String getSalesTo() {
        return salesTo;
    }

    public void setSalesTo(String salesTo) {
        this.salesTo = salesTo;
    }

    public String getDateRangeRadio() {
        return dateRangeRadio;
    }

    public void setDateRangeRadio(String dateRangeRadio) {
        this.dateRangeRadio = dateRangeRadio;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout inside the parcel. The Parcel constructor reads strings back by
        // position, so reordering, adding or removing a field on only one side shifts every later
        // value into the wrong field.
        dest.writeString(this.couponCode);
        dest.writeString(this.orderId);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.redeemFrom);
        dest.writeString(this.redeemTo);
        dest.writeString(this.salesFrom);
        dest.writeString(this.salesTo);
        dest.writeString(this.dateRangeRadio);
    }

    /**
     * Outside code can't call this constructor directly and goes through CREATOR instead. A
     * subclass can still chain to it.
     */
    protected RedemptionModel(Parcel in) {
        this.couponCode = in.readString();
        this.orderId = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.redeemFrom = in.readString();
        this.redeemTo = in.readString();
        this.salesFrom = in.readString();
        this.salesTo = in.readString();
        this.dateRangeRadio = in.readString();
    }

    /**
     * The platform finds this creator by the exact field name CREATOR. newArray only allocates an
     * array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<RedemptionModel> CREATOR = new Parcelable.Creator<RedemptionModel>() {
        @Override
        public RedemptionModel createFromParcel(Parcel source) {
            return new RedemptionModel(source);
        }

        @Override
        public RedemptionModel[] newArray(int size) {
            return new RedemptionModel[size];
        }
    };
}
