/*
 * Backend stand-in: the routes of online food orders (order lists by stage, status moves, search).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Orders live in the table "onlineOrders", one row per order of a business with its customer,
 * items (itemName, itemPrice, qty, subItems) and charges (taxes, deliveryCharges, discount);
 * item and order totals are worked out from the items when an order is viewed.
 * deliveryStatus moves 0 new -> 1 accepted (in kitchen) -> 2 prepared (out for delivery) ->
 * 3 delivered; 4 is rejected by the merchant (kept with cancelReason and markCustomer). The
 * "past" stage 3 lists delivered and rejected orders.
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class OnlineOrderRoutes {

    private static final String TABLE = "onlineOrders";
    private final BackendServer server;

    OnlineOrderRoutes(BackendServer server) {
        this.server = server;
        server.route(this::list, "/addoapi/addoOnlineOrder/list");
        server.route(this::search, "/addoapi/addoOnlineOrder/view");
        server.route(this::view, "/orderapi/onlineOrder/view");
        server.route(this::updateDeliveryStatus, "/addoapi/addoUpdateDeliveryStatus");
    }

    /** addoOnlineOrder/list: the orders of one stage, newest first, a page of limit rows. */
    private JsonElement list(BackendServer.Request request) {
        String stage = request.param("delivery_status");
        return page(request, order -> stage.isEmpty() || stage.equals(status(order))
                || stage.equals("3") && status(order).matches("[45]"));
    }

    /** addoOnlineOrder/view: the orders whose number is q, or whose name or phone holds q. */
    private JsonElement search(BackendServer.Request request) {
        String q = request.param("q").trim().replaceFirst("^#", "").toLowerCase(Locale.US);
        return page(request, order -> order.get("orderId").getAsString().equals(q)
                || order.get("customerName").getAsString().toLowerCase(Locale.US).contains(q)
                || order.get("mobileNo").getAsString().contains(q));
    }

    private JsonElement page(BackendServer.Request request, Predicate<JsonObject> filter) {
        JsonObject body = new JsonObject();
        JsonObject user = server.account(request);
        if (user == null) {
            body.addProperty("status", 0);
            body.addProperty("msg", "Invalid credentials");
            return body;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : server.table(TABLE)) {
            JsonObject order = row.getAsJsonObject();
            if (order.get("businessId").equals(user.get("businessId")) && filter.test(order)) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.get("invoicedAt").getAsString().compareTo(a.get("invoicedAt").getAsString()));
        int limit = number(request.param("limit"), 10);
        int from = (Math.max(number(request.param("page"), 1), 1) - 1) * limit;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + limit, found.size()); i++) {
            JsonObject row = found.get(i).deepCopy();
            row.remove("items");
            rows.add(row);
        }
        body.addProperty("status", 1);
        body.addProperty("total_rows", found.size());
        body.add("rows", rows);
        return body;
    }

    /** onlineOrder/view: one order's summary with its totals, and its items. */
    private JsonElement view(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        JsonObject rows = new JsonObject();
        JsonArray details = new JsonArray();
        JsonArray items = new JsonArray();
        JsonObject order = find(request);
        if (order != null) {
            double subTotal = 0;
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                double price = item.get("itemPrice").getAsDouble();
                if (item.has("subItems")) {
                    for (JsonElement sub : item.getAsJsonArray("subItems")) {
                        price += sub.getAsJsonObject().get("itemPrice").getAsDouble();
                    }
                }
                double itemTotal = price * item.get("qty").getAsInt();
                item.addProperty("subTotal", amount(itemTotal));
                items.add(item);
                subTotal += itemTotal;
            }
            JsonObject summary = order.deepCopy();
            summary.remove("items");
            summary.addProperty("subTotal", amount(subTotal));
            summary.addProperty("totalAmt", amount(subTotal + order.get("taxes").getAsDouble()
                    + order.get("deliveryCharges").getAsDouble() - order.get("discount").getAsDouble()));
            details.add(summary);
        }
        body.addProperty("status", order == null ? 0 : 1);
        if (order == null) {
            body.addProperty("msg", "Order not found");
        }
        rows.add("orderDetails", details);
        rows.add("orderItemDetails", items);
        body.add("rows", rows);
        return body;
    }

    /** addoUpdateDeliveryStatus: moves an order one stage on, or rejects it with a reason. */
    private JsonElement updateDeliveryStatus(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        JsonObject order = find(request);
        String next = request.param("deliveryStatus");
        String reason = request.param("cancelReason");
        String message;
        if (server.account(request) == null) {
            message = "Invalid credentials";
        } else if (order == null) {
            message = "Order not found";
        } else if (!(next.equals("4") ? status(order).matches("[012]")
                : next.matches("[123]") && Integer.parseInt(next) == Integer.parseInt(status(order)) + 1)) {
            message = "Order #" + order.get("orderId").getAsString() + " can't be moved to that stage now";
        } else if (next.equals("4") && reason.trim().isEmpty()) {
            message = "Please select a reason";
        } else {
            order.addProperty("deliveryStatus", next);
            order.addProperty("updatedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            if (next.equals("4")) {
                order.addProperty("cancelReason", reason);
                order.addProperty("markCustomer", request.param("markCustomer"));
            }
            body.addProperty("status", 1);
            body.addProperty("msg", new String[] {"", "Order accepted", "Order marked as prepared", "Order delivered",
                    "Order rejected"}[Integer.parseInt(next)]);
            return body;
        }
        body.addProperty("status", 0);
        body.addProperty("msg", message);
        return body;
    }

    /** The signed-in business's order named by the orderId parameter, or null. */
    private JsonObject find(BackendServer.Request request) {
        JsonObject user = server.account(request);
        for (JsonElement row : server.table(TABLE)) {
            JsonObject order = row.getAsJsonObject();
            if (user != null && order.get("businessId").equals(user.get("businessId"))
                    && order.get("orderId").getAsString().equals(request.param("orderId"))) {
                return order;
            }
        }
        return null;
    }

    private static String status(JsonObject order) {
        return order.get("deliveryStatus").getAsString();
    }

    private static int number(String text, int fallback) {
        return text.matches("\\d+") ? Integer.parseInt(text) : fallback;
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
