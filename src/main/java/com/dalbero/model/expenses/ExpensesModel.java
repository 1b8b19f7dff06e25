/*
 * Holds one expense as thirteen strings fixed at construction, with getters only for the amounts,
 * the category name and the description shown on a row.
 */
package com.dalbero.model.expenses;

/**
 * One expense row of addoExpenses/list, built field by field from the keys of the same name.
 * Amounts stay the strings the server sends.
 */
public class ExpensesModel {
    private String id;
    private String businessId;
    private String userId;
    private String createdAt;
    private String updatedAt;
    private String subtotal;
    private String taxes;
    private String total;
    private String categoryId;
    private String vendorId;
    private String status;
    private String category;
    private String description;

    /**
     * All thirteen parameters are Strings taken by position, so swapped arguments such as subtotal
     * and total compile and silently show the wrong figures.
     */
    public ExpensesModel(String id, String businessId, String userId, String createdAt, String updatedAt,
                         String subtotal, String taxes, String total, String categoryId, String vendorId,
                         String status, String category, String description) {
        this.id = id;
        this.businessId = businessId;
        this.userId = userId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.subtotal = subtotal;
        this.taxes = taxes;
        this.total = total;
        this.categoryId = categoryId;
        this.vendorId = vendorId;
        this.status = status;
        this.category = category;
        this.description = description;
    }

    /**
     * Returned unparsed; a caller that adds rows or checks subtotal plus taxes against total must
     * convert each value and handle text that is not a number.
     */
    public String getSubtotal() {
        return subtotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Category name, shown on the row.
     */
    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }
}
