package com.dalbero.db.flow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the ImageUploadFlow table: a contact's image file waiting to be uploaded. Rows with
 * status 1 are the ones DatabaseUtil.getAllContactImages returns.
 */
public class ImageUploadFlow extends BaseModel {

    /**
     * Public because ImageUploadFlow_Table reads and writes it directly. It stays 0 until the row
     * is inserted and the assigned id is copied back.
     */
    public int id;

    private String businessId;

    private String filePath;

    private String contact;

    private int status;

    public ImageUploadFlow() {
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
