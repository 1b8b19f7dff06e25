/*
 * Gson target for a response whose JSON key "success" holds the list of table sections. The getter
 * returns the list Gson filled, or null if the key was absent.
 */
package com.dalbero.model.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TableResponseModel implements Serializable {
    @SerializedName("success")
    @Expose
    private List<TableSectionModel> success;

    public List<TableSectionModel> getSuccess() {
        return success;
    }

    public void setSuccess(List<TableSectionModel> table_list) {
        this.success = table_list;
    }
}
