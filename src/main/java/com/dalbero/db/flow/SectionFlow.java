/*
 * Holds one section record: plain fields for its name, status, creation time and two string ids,
 * plus a reference to the FloorFlow it belongs to, with a getter and setter over each. It extends
 * BaseModel so DBFlow can store it. It implements Parcelable so it can be passed between Android
 * components, writing and reading its fields in one fixed order.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SectionFlow extends BaseModel implements Parcelable {
    private final String LOG_TAG = "Section";

    public String name;

    public FloorFlow floor;

    /**
     * Database row id; the six-argument constructor leaves it at 0, which the table adapter treats
     * as not yet saved.
     */
    public int id;

    public int status;

    public String created_at;

    public String section_id;

    public String businessId;



    public SectionFlow(){}


    public SectionFlow(String name, String created_at,
                       String businessId, String section_id, int status,
                       FloorFlow floor) {
        this.name = name;
        this.created_at = created_at;
        this.floor = floor;
        this.status = status;
        this.businessId = businessId;
        this.section_id = section_id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public FloorFlow getFloor() {
        return floor;
    }

    public void setFloor(FloorFlow floor) {
        this.floor = floor;
    }


    /**
     * Android looks up this static field by name to rebuild objects from a Parcel; each call goes
     * through the Parcel constructor below.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SectionFlow createFromParcel(Parcel in) {
            return new SectionFlow(in);
        }

        @Override
        public SectionFlow[] newArray(int size) {
            return new SectionFlow[size];
        }
    };

    /**
     * Read order must mirror writeToParcel exactly: floor, id, status, name, created_at,
     * section_id, businessId. Changing one side alone shifts every later field.
     */
    public SectionFlow(Parcel in) {
        // The FloorFlow class loader is passed so the nested floor can be unmarshalled; a null
        // floor written by writeParcelable reads back as null.
        floor = in.readParcelable(FloorFlow.class.getClassLoader());
        id = in.readInt();
        status = in.readInt();
        name = in.readString();
        created_at = in.readString();
        section_id = in.readString();
        businessId = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The floor is written first to match the read order in the Parcel constructor.
        dest.writeParcelable(floor, flags);
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeString(created_at);
        dest.writeString(section_id);
        dest.writeString(businessId);
    }

}
