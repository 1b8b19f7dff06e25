/*
 * Holds one table's place within a section of a business together with the guest assigned to it,
 * and can be passed between Android components as a Parcelable. The public constructor fills ten
 * string fields, while the allocation flag and gender are set only through their setters.
 * writeToParcel and the Parcel constructor must write and read the same twelve fields in the same
 * order, since a Parcel carries values by position, not by name.
 */
package com.dalbero.model.table;

import android.os.Parcel;
import android.os.Parcelable;

public class TableAllocationModel implements Parcelable {
    private String sectionId;
    private String businessId;
    private String sectionName;
    private String tableId;
    private String tableName;
    private String capacity;
    private String allocatedTo;
    private String mobileNo;
    private String name;
    private String lastTableUpdatedAt;
    /**
     * Boxed, so it can hold null as well as true or false. It starts false for objects built by
     * the public constructor, but a parcelled null comes back as null, so callers that unbox
     * getAllocated() must allow for that.
     */
    private Boolean allocated = false;
    private String gender;


    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, with each read taking the next
     * value. Adding or reordering a read here without the same change in writeToParcel shifts
     * every later field; for example, gender would then be read from where the allocated flag was
     * written.
     */
    protected TableAllocationModel(Parcel in) {
        sectionId = in.readString();
        businessId = in.readString();
        sectionName = in.readString();
        tableId = in.readString();
        tableName = in.readString();
        capacity = in.readString();
        allocatedTo = in.readString();
        mobileNo = in.readString();
        name = in.readString();
        lastTableUpdatedAt = in.readString();
        // Pairs with dest.writeValue(allocated), which tags the value with its type, so a written
        // null is read back as null rather than false.
        allocated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gender = in.readString();
    }

    /**
     * Gender stays null and allocated stays at its default false; set them afterwards when needed.
     */
    public TableAllocationModel(String sectionId, String businessId, String sectionName, String tableId, String tableName, String capacity, String allocatedTo, String mobileNo, String name, String lastTableUpdatedAt) {
        this.sectionId = sectionId;
        this.businessId = businessId;
        this.sectionName = sectionName;
        this.tableId = tableId;
        this.tableName = tableName;
        this.capacity = capacity;
        this.allocatedTo = allocatedTo;
        this.mobileNo = mobileNo;
        this.name = name;
        this.lastTableUpdatedAt = lastTableUpdatedAt;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getAllocated() {
        return allocated;
    }

    public void setAllocated(Boolean allocated) {
        this.allocated = allocated;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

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

    public String getLastTableUpdatedAt() {
        return lastTableUpdatedAt;
    }

    public void setLastTableUpdatedAt(String lastTableUpdatedAt) {
        this.lastTableUpdatedAt = lastTableUpdatedAt;
    }

    /**
     * Android uses this to recreate instances and typed arrays from a Parcel; newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<TableAllocationModel> CREATOR = new Creator<TableAllocationModel>() {
        @Override
        public TableAllocationModel createFromParcel(Parcel in) {
            return new TableAllocationModel(in);
        }

        @Override
        public TableAllocationModel[] newArray(int size) {
            return new TableAllocationModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionId);
        dest.writeString(businessId);
        dest.writeString(sectionName);
        dest.writeString(tableId);
        dest.writeString(tableName);
        dest.writeString(capacity);
        dest.writeString(allocatedTo);
        dest.writeString(mobileNo);
        dest.writeString(name);
        dest.writeString(lastTableUpdatedAt);
        // Uses writeValue rather than a primitive write so a null flag survives the round trip. It
        // must stay the eleventh value written to match the reading constructor.
        dest.writeValue(allocated);
        dest.writeString(gender);
    }
}
