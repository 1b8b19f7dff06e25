/*
 * Keeps one vendor as fifteen strings set once through the constructor; only id and vendorName can
 * be read back, so the address, tax and bank details stay inside the object.
 */
package com.dalbero.model.expenses;

/**
 * One vendor of addoExpenses/vendors, with its address, tax and bank details. The create-expense
 * form also builds a placeholder named "Select Vendor" with every other field empty.
 */
public class VendorModel {
    private String id;
    private String businessId;
    private String vendorName;
    private String address;
    private String gstin;
    private String state;
    private String accountHolder;
    private String accountNumber;
    private String bank;
    private String branch;
    private String ifsc;
    private String chequeImage;
    private String createdAt;
    private String updatedAt;
    private String status;

    /**
     * Parameters are positional Strings, and the bank fields accountHolder, accountNumber, bank,
     * branch and ifsc sit next to each other, so a swap among them compiles unnoticed.
     */
    public VendorModel(String id, String businessId, String vendorName, String address, String gstin,
                       String state, String accountHolder, String accountNumber, String bank, String branch,
                       String ifsc, String chequeImage, String createdAt, String updatedAt, String status) {
        this.id = id;
        this.businessId = businessId;
        this.vendorName = vendorName;
        this.address = address;
        this.gstin = gstin;
        this.state = state;
        this.accountHolder = accountHolder;
        this.accountNumber = accountNumber;
        this.bank = bank;
        this.branch = branch;
        this.ifsc = ifsc;
        this.chequeImage = chequeImage;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.status = status;
    }

    /**
     * Returns the empty string for the placeholder, which is how a caller can tell it from a real
     * vendor.
     */
    public String getId() {
        return id;
    }

    public String getVendorName() {
        return vendorName;
    }
}
