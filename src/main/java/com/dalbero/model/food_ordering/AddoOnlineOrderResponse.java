/*
 * Gson holder for a list of online orders, made of a status code, a total row count and the rows
 * as AddoOnlineOrderModel items.
 */
package com.dalbero.model.food_ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddoOnlineOrderResponse implements Serializable {


    @SerializedName("status")
    private int status;

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }

    /**
     * The count is read from the JSON, not counted from rows. Because status and total_rows are
     * primitives, they read 0 when their keys are absent.
     */
    @SerializedName("total_rows")
    private int total_rows;


         @SerializedName("rows")
    private List<AddoOnlineOrderModel> rows;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AddoOnlineOrderModel> getRows() {
        return rows;
    }

    public void setRows(List<AddoOnlineOrderModel> rows) {
        this.rows = rows;
    }
}
