/*
 * Gson maps one JSON object into this class. It holds eleven String fields: section and table ids
 * and names, a capacity, an allocation, a mobile number, a name, a gender and a last-update value.
 * Each field is tied by @SerializedName to a key that matches its Java name. Both constructors and
 * all setters only store values and do no conversion.
 */
package com.dalbero.model.response;

import com.google.gson.annotations.SerializedName;

public class AddoSuccessResponse {

    /**
     * The annotation fixes the JSON key, so the mapping holds even if a code shrinker renames the
     * field. Changing the annotation string breaks it.
     */
    @SerializedName("sectionId")
    private String sectionId;

    @SerializedName("businessId")
    private String businessId;

    @SerializedName("sectionName")
    private String sectionName;

    @SerializedName("tableId")
    private String tableId;

    @SerializedName("tableName")
    private String tableName;

    /**
     * Stored as a String. Gson's string adapter also accepts a JSON number, so 4 arrives here as
     * "4".
     */
    @SerializedName("capacity")
    private String capacity;

    @SerializedName("allocatedTo")
    private String allocatedTo;

    @SerializedName("mobileNo")
    private String mobileNo;

    @SerializedName("name")
    private String name;

    /**
     * Kept as the raw JSON string. Nothing here parses it as a time or compares it.
     */
    @SerializedName("lastTableUpdatedAt")
    private String lastTableUpdatedAt;

    @SerializedName("gender")
    private String gender;

    /**
     * Gson can build instances through this no-argument constructor. Every key missing from the
     * JSON leaves its field null.
     */
    public AddoSuccessResponse() {
    }

    /**
     * gender is the last parameter here, but its accessors come first in the class. All eleven
     * parameters are Strings, so misordered arguments compile without complaint.
     */
    public AddoSuccessResponse(String sectionId, String businessId, String sectionName, String tableId, String tableName, String capacity, String allocatedTo, String mobileNo, String name, String lastTableUpdatedAt, String gender) {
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
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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
}
