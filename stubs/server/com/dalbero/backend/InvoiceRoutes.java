/*
 * Backend stand-in: the routes of invoices and expenses (invoices, expenses, expense categories, vendors).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Keeps a business's expense categories in the table "expenseCategories" (id, businessId, category,
 * createdAt, status), its vendors with their bank details in "vendors" (id, businessId, vendorName,
 * address, gstin, state, accountHolder, accountNumber, bank, branch, ifsc, chequeImage, createdAt,
 * updatedAt, status) and its expenses in "expenses" (id, businessId, userId, createdAt, updatedAt,
 * subtotal, taxes, total, categoryId, vendorId, status, description; listed with the category's
 * name). Answers carry {"success": ...} or {"error": "message"}, as the expense screens read them.
 * Invoices are the billed orders of OrderRoutes' store (closed_orders; a one-off invoice is an
 * order with itemId -1, added and closed there).
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;

final class InvoiceRoutes {

    private static final String[] VENDOR_FIELDS = {"vendorName", "address", "gstin", "state", "accountHolder",
            "accountNumber", "bank", "branch", "ifsc"};

    private final BackendServer server;

    InvoiceRoutes(BackendServer server) {
        this.server = server;
        server.route(signedIn(this::expenses), "/addoapi/addoExpenses/list");
        server.route(signedIn((request, businessId) -> details(rows("expenseCategories", businessId))),
                "/addoapi/addoExpenses/categories");
        server.route(signedIn((request, businessId) -> details(rows("vendors", businessId))), "/addoapi/addoExpenses/vendors");
        server.route(signedIn(this::addExpense), "/addoapi/addoExpenses/add");
        server.route(signedIn(this::addCategory), "/addoapi/addoExpenses/add_expenses_category");
        server.route(signedIn(this::addVendor), "/addoapi/addoExpenses/add_vendor");
    }

    /** The handler, given the business of the signed-in account; {"error": ...} otherwise. */
    private Function<BackendServer.Request, JsonElement> signedIn(BiFunction<BackendServer.Request, String, JsonElement> handler) {
        return request -> server.account(request) == null ? error("Invalid credentials")
                : handler.apply(request, request.param("businessId"));
    }

    private static JsonObject error(String message) {
        return answer("error", message);
    }

    private static JsonObject success(JsonElement value) {
        return answer("success", value);
    }

    private static JsonObject details(JsonArray rows) {
        JsonObject details = new JsonObject();
        details.add("details", rows);
        return success(details);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The rows of this business in the table, in the order they were added. */
    private JsonArray rows(String table, String businessId) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table(table)) {
            if (element.getAsJsonObject().get("businessId").getAsString().equals(businessId)) {
                rows.add(element);
            }
        }
        return rows;
    }

    /** The row of this business in the table with this id, or null. */
    private JsonObject find(String table, String businessId, String id) {
        for (JsonElement element : rows(table, businessId)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new row of this business with the next id and its creation time. */
    private JsonObject newRow(String table, String businessId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.nextId(table, "id")));
        row.addProperty("businessId", businessId);
        row.addProperty("createdAt", now());
        return row;
    }

    /** addoExpenses/list: the business's expenses, newest first (of one category when categoryId is given), with the category's name. */
    private JsonElement expenses(BackendServer.Request request, String businessId) {
        JsonArray rows = new JsonArray();
        JsonArray stored = rows("expenses", businessId);
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject expense = stored.get(i).getAsJsonObject().deepCopy();
            String categoryId = expense.get("categoryId").getAsString();
            if (request.param("categoryId").isEmpty() || request.param("categoryId").equals(categoryId)) {
                JsonObject category = find("expenseCategories", businessId, categoryId);
                expense.add("category", category == null ? JsonNull.INSTANCE : category.get("category"));
                rows.add(expense);
            }
        }
        return details(rows);
    }

    /** addoExpenses/add: an expense of a known category, its total the sub-total plus taxes. */
    private JsonElement addExpense(BackendServer.Request request, String businessId) {
        if (find("expenseCategories", businessId, request.param("categoryId")) == null) {
            return error("Please select a valid category");
        }
        double subTotal;
        double taxes;
        try {
            subTotal = Double.parseDouble(request.param("subTotal"));
            taxes = request.param("taxes").trim().isEmpty() ? 0 : Double.parseDouble(request.param("taxes"));
        } catch (NumberFormatException e) {
            return error("Please enter valid amounts");
        }
        if (subTotal <= 0 || taxes < 0) {
            return error("Please enter valid amounts");
        }
        JsonObject expense = newRow("expenses", businessId);
        expense.addProperty("userId", request.param("userId"));
        expense.addProperty("updatedAt", expense.get("createdAt").getAsString());
        expense.addProperty("subtotal", String.format(Locale.US, "%.2f", subTotal));
        expense.addProperty("taxes", String.format(Locale.US, "%.2f", taxes));
        expense.addProperty("total", String.format(Locale.US, "%.2f", subTotal + taxes));
        expense.addProperty("categoryId", request.param("categoryId"));
        expense.addProperty("vendorId", request.param("vendorId"));
        expense.addProperty("status", "1");
        expense.addProperty("description", request.param("description"));
        server.table("expenses").add(expense);
        return success(expense);
    }

    /** addoExpenses/add_expenses_category: a category with a name the business doesn't have yet. */
    private JsonElement addCategory(BackendServer.Request request, String businessId) {
        String name = request.param("categoryName").trim();
        if (name.isEmpty()) {
            return error("Category Name is required");
        }
        for (JsonElement element : rows("expenseCategories", businessId)) {
            if (element.getAsJsonObject().get("category").getAsString().equalsIgnoreCase(name)) {
                return error("Category " + name + " already exists");
            }
        }
        JsonObject category = newRow("expenseCategories", businessId);
        category.addProperty("category", name);
        category.addProperty("status", "1");
        server.table("expenseCategories").add(category);
        return success(category);
    }

    /** addoExpenses/add_vendor: a vendor with its address, tax and bank details. */
    private JsonElement addVendor(BackendServer.Request request, String businessId) {
        if (request.param("vendorName").trim().isEmpty()) {
            return error("Vendor Name is required");
        }
        JsonObject vendor = newRow("vendors", businessId);
        for (String field : VENDOR_FIELDS) {
            vendor.addProperty(field, request.param(field).trim());
        }
        vendor.addProperty("chequeImage", "");
        vendor.addProperty("updatedAt", vendor.get("createdAt").getAsString());
        vendor.addProperty("status", "1");
        server.table("vendors").add(vendor);
        return success(vendor);
    }
}
