/*
 * Backend stand-in: the routes of profile and diagnostics (profile, log out, notifications, speed test, invoice web view).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Table riderLogouts: one row per log out (riderId, businessId, latitude, longitude).
 * Table diagnostics: one row per diagnostic report, the fields the app sends (password left out).
 * Table speedTestUploads: one row per speed test upload (bytes received).
 * The speed test downloads /speedtest/addo.dat, a file of DOWNLOAD_SIZE bytes.
 * /addo/invoice/<invoiceCode> is the invoice page the web view shows, from the orders store (OrderRoutes) or hourHistory;
 * sending it and its discount are OrderRoutes' send_invoice and invoice_discount.
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

final class ProfileRoutes {

    private static final int DOWNLOAD_SIZE = 1000000;

    private final BackendServer server;

    ProfileRoutes(BackendServer server) {
        this.server = server;
        server.route(this::logout, "/uen_rider/riderLogout");
        server.route(this::diagnostics, "/addoapi/addoDiagnostics/add");
        server.route(this::speedTestUpload, "/");
        server.staticFiles.put("/speedtest/addo.dat", new byte[DOWNLOAD_SIZE]);
        server.page(this::invoicePage, "/addo/invoice/*");
    }

    /** The invoice page: the lines and totals of the orders billed under this invoice code. */
    private String invoicePage(BackendServer.Request request) {
        String code = request.path.substring(request.path.lastIndexOf('/') + 1);
        StringBuilder lines = new StringBuilder();
        BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        String[] fields = {"subTotal", "taxes", "discount", "total"};
        for (JsonElement element : server.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!code.isEmpty() && order.has("invoiceCode") && order.get("invoiceCode").getAsString().equals(code)) {
                OrderRoutes.recompute(order);
                for (JsonElement line : order.getAsJsonArray("items")) {
                    JsonObject item = line.getAsJsonObject();
                    lines.append(row(item.get("itemName").getAsString() + " x " + item.get("qty").getAsString(), item.get("itemPrice").getAsString()));
                }
                for (int i = 0; i < fields.length; i++) {
                    totals[i] = totals[i].add(new BigDecimal(order.get(fields[i]).getAsString()));
                }
            }
        }
        if (lines.length() == 0) {
            return hoursInvoicePage(code);
        }
        for (int i = 0; i < fields.length; i++) {
            lines.append(row(fields[i], totals[i].toPlainString()));
        }
        return page("Invoice " + code, "<table>" + lines + "</table>");
    }

    /** The invoice page of hours bought: the customer, the hours and the amounts of the hourHistory entry. */
    private String hoursInvoicePage(String code) {
        for (JsonElement element : server.table("hourHistory")) {
            JsonObject entry = element.getAsJsonObject();
            if (!code.isEmpty() && entry.get("invoiceCode").getAsString().equals(code)) {
                JsonObject customer = server.rowOf("corporates", entry.get("businessId").getAsString(), "id", entry.get("corporateId").getAsString());
                String name = customer.get("company").getAsString().isEmpty() ? customer.get("mobileNo").getAsString() : customer.get("company").getAsString();
                return page("Invoice " + code, "<p>" + name + "</p><table>" + row(entry.get("hours_bought").getAsString() + " hrs", entry.get("subTotal").getAsString())
                        + row("taxes", entry.get("taxes").getAsString()) + row("total", entry.get("total").getAsString()) + "</table>");
            }
        }
        return page("Invoice not found", "");
    }

    static String page(String heading, String content) {
        return "<html><body><h1>" + heading + "</h1>" + content + "</body></html>";
    }

    private static String row(String name, String amount) {
        return "<tr><td>" + name + "</td><td>" + amount + "</td></tr>";
    }

    /** riderLogout: keeps where the rider logged out; status 1, or status 0 with msg for wrong credentials. */
    private JsonElement logout(BackendServer.Request request) {
        JsonObject body = server.reply(request, "msg", new JsonPrimitive("Logged out"));
        if (server.account(request) != null) {
            JsonObject row = new JsonObject();
            row.addProperty("riderId", request.param("riderId"));
            row.addProperty("businessId", request.param("businessId"));
            row.addProperty("latitude", request.param("latitude"));
            row.addProperty("longitude", request.param("longitude"));
            server.table("riderLogouts").add(row);
        }
        return body;
    }

    /** addoDiagnostics/add: keeps the report; {"success": ...} or {"error": ...}. */
    private JsonElement diagnostics(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (!field.getKey().equals("password")) {
                row.addProperty(field.getKey(), field.getValue());
            }
        }
        server.table("diagnostics").add(row);
        return answer("success", "Report submitted");
    }

    /** The speed test's upload: takes a POST's bytes and answers how many arrived. */
    private JsonElement speedTestUpload(BackendServer.Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("bytes", request.body.length);
        if ("POST".equals(request.method)) {
            server.table("speedTestUploads").add(row);
        }
        return row;
    }
}
