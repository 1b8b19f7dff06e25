package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the NotificationFlow table: one call shown on the notification screen. type is the call
 * direction the list shows (1 outgoing, 2 incoming, 3 missed).
 */
public class NotificationFlow extends BaseModel {

    /**
     * Read and written directly by NotificationFlow_Table. It stays 0 until the row is inserted
     * and the assigned id is copied back.
     */
    public int id;

    String phone;

    String businessId;

    String notificationTime;

    String callTime;

    String name;

    int type;

    int status;

    public NotificationFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row. The message type goes into status;
     * type, notificationTime and callTime keep their defaults until set.
     */
    public NotificationFlow(String businessId, String phone, String name, int status) {
        this.businessId = businessId;
        this.phone = phone;
        this.name = name;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
