package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row model for the `FloorFlow` table. Parcelable because SectionFlow writes its floor into the
 * parcel.
 */
public class FloorFlow extends BaseModel implements Parcelable {

    /**
     * Auto-increment key. It stays 0 until an insert assigns it, and exists() treats 0 or below as
     * not yet stored.
     */
    public int id;

    public int level;

    public String businessId;

    public FloorFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row.
     */
    public FloorFlow(int level, String businessId) {
        this.level = level;
        this.businessId = businessId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id, level and businessId back in this order.
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeString(businessId);
    }

    public FloorFlow(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        businessId = in.readString();
    }

    public static final Creator<FloorFlow> CREATOR = new Creator<FloorFlow>() {
        @Override
        public FloorFlow createFromParcel(Parcel in) {
            return new FloorFlow(in);
        }

        @Override
        public FloorFlow[] newArray(int size) {
            return new FloorFlow[size];
        }
    };
}
