package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the PhonebookContactsFlow table: a number queued to be added to a phonebook group on the
 * server. The row is deleted once the server call for it finishes.
 */
public class PhonebookContactsFlow extends BaseModel {

    /**
     * Public because PhonebookContactsFlow_Table reads and writes it directly. It stays 0 until
     * the row is inserted and the assigned id is copied back.
     */
    public int id;

    private String businessId;

    private String groupId;

    private String number;

    public PhonebookContactsFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row.
     */
    public PhonebookContactsFlow(String number, String businessId, String groupId) {
        this.number = number;
        this.businessId = businessId;
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
