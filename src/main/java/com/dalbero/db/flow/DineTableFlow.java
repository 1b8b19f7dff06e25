/*
 * A restaurant-table record for DBFlow, which holds a table's capacity, type, number, allocation
 * text, guest details, status and an optional SectionFlow. DineTableFlow_Table reads and writes
 * its fields directly to map it to SQLite rows. The record can also cross Android component
 * boundaries as a Parcelable. The Parcel constructor reads values back in exactly the order
 * writeToParcel writes them, so the two methods must change together.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DineTableFlow extends BaseModel implements Parcelable {

    public int id;

    public String table_id;

    public int capacity;

    public int table_type;

    public int table_number;

    /**
     * Package-private, not public, yet DineTableFlow_Table in the same package still binds and
     * loads these two fields directly.
     */
    String isAllocated;

    String created_at;

    public String allocatedTo;

    public String mobileNo;

    public String name;

    public int status;

    /**
     * Stored in the database only as its id in the section_id column, and rebuilt by a separate
     * query when a row is loaded.
     */
    public SectionFlow section;

    public String getAllocatedTo() {
        return allocatedTo;
    }

    public void setAllocatedTo(String allocatedTo) {
        this.allocatedTo = allocatedTo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTable_id() {
        return table_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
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

    /**
     * Returns the raw stored text, not a boolean, so callers must compare the string themselves.
     */
    public String isAllocated() {
        return isAllocated;
    }

    public void setAllocated(String allocated) {
        isAllocated = allocated;
    }

    /**
     * Used by DineTableFlow_Table.newInstance, which then fills every column through
     * loadFromCursor.
     */
    public DineTableFlow() {

    }

    /**
     * Leaves id at 0, so the adapter's exists check reports the row as new, and table_id,
     * allocatedTo, mobileNo and name stay null.
     */
    public DineTableFlow(int capacity, int table_type, int table_number, String isAllocated, String created_at, int status, SectionFlow section) {
        this.capacity = capacity;
        this.table_type = table_type;
        this.table_number = table_number;
        this.section = section;
        this.isAllocated = isAllocated;
        this.created_at = created_at;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getTable_type() {
        return table_type;
    }

    public void setTable_type(int table_type) {
        this.table_type = table_type;
    }

    public int getTable_number() {
        return table_number;
    }

    public void setTable_number(int table_number) {
        this.table_number = table_number;
    }

    public SectionFlow getSection() {
        return section;
    }

    public void setSection(SectionFlow section) {
        this.section = section;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional: section goes first as a nested Parcelable, and a null section
        // is written as a null marker that readParcelable returns as null.
        dest.writeParcelable(this.section, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.capacity);
        dest.writeInt(this.table_type);
        dest.writeString(this.isAllocated);
        dest.writeInt(this.table_number);
        dest.writeString(this.table_id);
        dest.writeString(this.created_at);
        dest.writeInt(this.status);
        dest.writeString(this.allocatedTo);
        dest.writeString(this.mobileNo);
        dest.writeString(this.name);
    }

    /**
     * Mirrors writeToParcel field for field. SectionFlow's class loader is passed so the nested
     * section can be rebuilt.
     */
    public DineTableFlow(Parcel in) {
        this.section = in.readParcelable(SectionFlow.class.getClassLoader());
        this.id = in.readInt();
        this.capacity = in.readInt();
        this.table_type = in.readInt();
        this.isAllocated = in.readString();
        this.table_number = in.readInt();
        this.table_id = in.readString();
        this.created_at = in.readString();
        this.status = in.readInt();
        this.allocatedTo = in.readString();
        this.mobileNo = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild DineTableFlow instances and arrays
     * from a Parcel.
     */
    public static final Creator<DineTableFlow> CREATOR = new Creator<DineTableFlow>() {
        @Override
        public DineTableFlow createFromParcel(Parcel source) {
            return new DineTableFlow(source);
        }

        @Override
        public DineTableFlow[] newArray(int size) {
            return new DineTableFlow[size];
        }
    };
}
