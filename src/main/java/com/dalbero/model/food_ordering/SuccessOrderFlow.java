package com.dalbero.model.food_ordering;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the SuccessOrderFlow table: an online order this business has already handled
 * successfully.
 */
public class SuccessOrderFlow extends BaseModel {

    /**
     * Public because SuccessOrderFlow_Table reads and writes it directly. It stays 0 until the row
     * is inserted and the assigned id is copied back.
     */
    public int id;

    private String business_id;

    private String order_id;

    public SuccessOrderFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row.
     */
    public SuccessOrderFlow(String business_id, String order_id) {
        this.business_id = business_id;
        this.order_id = order_id;
    }

    public int getId() {
        return id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
