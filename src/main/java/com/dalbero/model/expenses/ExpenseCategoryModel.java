package com.dalbero.model.expenses;

/**
 * One expense category of addoExpenses/categories. The create-expense form also builds a
 * placeholder with an empty id and the text "Select Category" as its name.
 */
public class ExpenseCategoryModel {
    private String id;
    private String businessId;
    private String category;
    private String createdAt;
    private String status;

    public ExpenseCategoryModel(String id, String businessId, String category, String createdAt, String status) {
        this.id = id;
        this.businessId = businessId;
        this.category = category;
        this.createdAt = createdAt;
        this.status = status;
    }

    /**
     * Sent as categoryId when an expense is added.
     */
    public String getId() {
        return id;
    }

    /**
     * Category name, shown in the spinner.
     */
    public String getCategory() {
        return category;
    }
}
