package com.dalbero.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu section (category). Built by hand from the addoMenuSections JSON, never by Gson. It is
 * Parcelable so sections can be passed in Bundles and Intents.
 */
public class MenuCategoryModel implements Parcelable {
    private String name;
    private double tax;
    private String createdAt;
    private String createdBy;
    private String id;
    private String businessId;
    private String status;
    /**
     * 1-based position of the section in the menu, as text.
     */
    private String sequence;
    /**
     * UI state of the category picker: whether the category was added, and the id of the view
     * that shows it.
     */
    private boolean added;
    private int enteredId;

    /**
     * Every field is left at its default. Callers fill only what they need, usually the id.
     */
    public MenuCategoryModel() {
    }

    /**
     * For categories made on the device before they have a server id.
     */
    public MenuCategoryModel(String name, double tax) {
        this.name = name;
        this.tax = tax;
    }

    public MenuCategoryModel(String name, double tax, String createdAt, String createdBy, String id, String businessId, String status) {
        this.name = name;
        this.tax = tax;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
        this.id = id;
        this.businessId = businessId;
        this.status = status;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected MenuCategoryModel(Parcel in) {
        name = in.readString();
        tax = in.readDouble();
        createdAt = in.readString();
        createdBy = in.readString();
        id = in.readString();
        businessId = in.readString();
        status = in.readString();
        sequence = in.readString();
        added = in.readByte() != 0;
        enteredId = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public int getEnteredId() {
        return enteredId;
    }

    public void setEnteredId(int enteredId) {
        this.enteredId = enteredId;
    }

    public static final Creator<MenuCategoryModel> CREATOR = new Creator<MenuCategoryModel>() {
        @Override
        public MenuCategoryModel createFromParcel(Parcel in) {
            return new MenuCategoryModel(in);
        }

        @Override
        public MenuCategoryModel[] newArray(int size) {
            return new MenuCategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the contract with the Parcel constructor. Keep both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(tax);
        dest.writeString(createdAt);
        dest.writeString(createdBy);
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeString(status);
        dest.writeString(sequence);
        dest.writeByte((byte) (added ? 1 : 0));
        dest.writeInt(enteredId);
    }
}
