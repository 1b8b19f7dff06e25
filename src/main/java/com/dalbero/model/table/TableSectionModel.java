package com.dalbero.model.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of addoTableAllocation. The endpoint returns a row per table, so the same section
 * appears on consecutive rows; only the section part is mapped here.
 */
public class TableSectionModel implements Serializable {

    @SerializedName("sectionId")
    @Expose
    private String sectionId;

    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    @SerializedName("businessId")
    @Expose
    private String businessId;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getBusinessId() {
        return businessId;
    }
}
