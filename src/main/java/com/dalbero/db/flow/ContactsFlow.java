package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the ContactsFlow table: one checked-in guest. noOfGuests is the only INTEGER column apart
 * from id.
 */
public class ContactsFlow extends BaseModel {

    /**
     * Public because ContactsFlow_Table reads and writes it directly. It stays 0 until the row is
     * inserted and the assigned id is copied back.
     */
    public int id;

    private String businessId;

    private String number;

    private String name;

    private int noOfGuests;

    private String createdAt;

    private String queue;

    private String gender;

    public ContactsFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row. queue stays null until set.
     */
    public ContactsFlow(String businessId, String number, String name, int noOfGuests, String createdAt, String gender) {
        this.businessId = businessId;
        this.number = number;
        this.name = name;
        this.noOfGuests = noOfGuests;
        this.createdAt = createdAt;
        this.gender = gender;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoOfGuests() {
        return noOfGuests;
    }

    public void setNoOfGuests(int noOfGuests) {
        this.noOfGuests = noOfGuests;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
