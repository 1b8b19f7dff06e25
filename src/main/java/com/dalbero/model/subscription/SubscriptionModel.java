/*
 * Carries one subscription package between screens as a Parcelable. The public constructor builds
 * it from package API values, writeToParcel flattens the eight strings, and CREATOR rebuilds them
 * through the protected Parcel constructor. The field order in writing and reading is the contract
 * that keeps values in their own fields.
 */
package com.dalbero.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscription package offered by the business. Prices and tax are text as the packages API
 * sends them; tax is a percentage.
 */
public class SubscriptionModel implements Parcelable {

    private String itemName;
    private String description;
    private String itemId;
    /**
     * Selling price.
     */
    private String sp;
    private String tax;
    private String mrp;
    private String image;
    private String packageValidityDays;

    public SubscriptionModel(String itemName, String description, String itemId, String sp, String tax, String mrp,
                             String image, String packageValidityDays) {
        this.itemName = itemName;
        this.description = description;
        this.itemId = itemId;
        this.sp = sp;
        this.tax = tax;
        this.mrp = mrp;
        this.image = image;
        this.packageValidityDays = packageValidityDays;
    }

    /**
     * Must read in exactly the order writeToParcel writes: itemName, description, itemId, sp, tax,
     * mrp, image, packageValidityDays. Because every field is a String, swapping two reads fails
     * silently and moves values between fields.
     */
    protected SubscriptionModel(Parcel in) {
        this.itemName = in.readString();
        this.description = in.readString();
        this.itemId = in.readString();
        this.sp = in.readString();
        this.tax = in.readString();
        this.mrp = in.readString();
        this.image = in.readString();
        this.packageValidityDays = in.readString();
    }

    public String getItemName() {
        return itemName;
    }

    public String getDescription() {
        return description;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSp() {
        return sp;
    }

    public String getTax() {
        return tax;
    }

    public String getMrp() {
        return mrp;
    }

    public String getPackageValidityDays() {
        return packageValidityDays;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.description);
        dest.writeString(this.itemId);
        dest.writeString(this.sp);
        dest.writeString(this.tax);
        dest.writeString(this.mrp);
        // image is written and read back like the others, so it survives the trip even though no
        // getter returns it.
        dest.writeString(this.image);
        dest.writeString(this.packageValidityDays);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android finds this through the public static final field named CREATOR when it rebuilds the
     * object, so the name and modifiers must stay.
     */
    public static final Creator<SubscriptionModel> CREATOR = new Creator<SubscriptionModel>() {
        @Override
        public SubscriptionModel createFromParcel(Parcel source) {
            return new SubscriptionModel(source);
        }

        @Override
        public SubscriptionModel[] newArray(int size) {
            return new SubscriptionModel[size];
        }
    };
}
