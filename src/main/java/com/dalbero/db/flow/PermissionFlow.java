package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One row of the permission checklist. status is text: "1" for granted and "0" for missing.
 */
public class PermissionFlow extends BaseModel {

    /**
     * Held as a long; PermissionFlow_Table narrows it to int for its Integer id property.
     */
    long id;

    String title;

    String sub_title;

    String permission_name;

    String status;

    public PermissionFlow() {
    }

    /**
     * Leaves id at 0, so saving the result would insert a new row.
     */
    public PermissionFlow(String title, String sub_title, String permission_name, String status) {
        this.title = title;
        this.sub_title = sub_title;
        this.permission_name = permission_name;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
