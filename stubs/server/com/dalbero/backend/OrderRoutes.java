/*
 * Backend stand-in: the routes of orders and kitchen (the orders store: open and closed orders, items, payment, kitchen).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Table "orders", one row per order: id, businessId, mobileNo, customerName, tableId, tokenId,
 * tokenType, corpId, profession, subscription ("1" a subscription), state ("open"; "unpaid" billed
 * but not paid; "closed" paid; "cancelled"), paymentMode, discountType ("1" percent, "2" amount,
 * "3" overwrite total) with discountValue, startTime, and once billed invoiceCode, invoiceId,
 * month and finanacialYear; items [{orderItemId, itemId, itemName, itemDescription, itemPrice,
 * tax, qty, served "0"/"1"}]; and the totals qty, subTotal, taxes, discount and total, worked out
 * again on every change from the items' prices and tax (the menu store's "menuItems", the
 * section's tax when the item has none; for a subscription, SubscriptionRoutes' "packages").
 * Both path families are served: /addoapi/addoOrders/<action> and /api/orders/<action>.
 */
package com.dalbero.backend;

import static com.dalbero.backend.MenuRoutes.error;
import static com.dalbero.backend.MenuRoutes.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    /** Request fields a new order keeps when they are sent (tokens and subscriptions). */
    private static final String[] ORDER_FIELDS = {"tokenType", "corpId", "profession", "subscription", "dob", "occupation",
            "companyName", "gstNo", "startDate"};

    private final BackendServer server;

    OrderRoutes(BackendServer server) {
        this.server = server;
        server.route(this::orders, "/addoapi/addoOrders/*", "/api/orders/*");
    }

    private JsonElement orders(BackendServer.Request request) {
        JsonObject user = server.account(request);
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (user == null) {
            return error("Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        for (JsonElement order : server.table("orders")) {
            recompute(order.getAsJsonObject());
        }
        switch (action) {
            case "open_orders":
            case "unpaid_orders":
            case "closed_orders":
                return list(business, action, request.param("mobile_group").equals("1"));
            case "unserved_orders":
                return unserved(business);
            case "add":
            case "update":
                return addItem(business, action, request);
            case "view":
            case "review":
                return review(business, request);
            case "close":
                return close(business, request);
            case "cancel":
                return cancel(business, request);
            case "apply_discount":
                return applyDiscount(business, request);
            case "item_served":
                return served(business, request);
            case "send_invoice":
            case "invoice_discount":
                return invoice(business, action, request);
            default:
                return error("Unknown action " + action);
        }
    }

    /**
     * open_orders, unpaid_orders: one row per order, or per customer with the orders under
     * "orders" when mobile_group is 1. closed_orders: one row per invoice (billed, paid or not).
     */
    private JsonElement list(String business, String action, boolean byCustomer) {
        JsonArray list = new JsonArray();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            String state = text(order, "state");
            if (text(order, "businessId").equals(business) && (action.equals("closed_orders")
                    ? state.equals("unpaid") || state.equals("closed") : action.equals(state + "_orders"))) {
                rows.add(0, order);
            }
        }
        for (JsonObject order : rows) {
            JsonObject row = summary(order);
            if (action.equals("closed_orders")) {
                String key = text(order, "invoiceCode");
                if (groups.containsKey(key)) {
                    JsonObject invoice = groups.get(key);
                    String ids = text(invoice, "orderIds") + "," + text(order, "id");
                    invoice.addProperty("orderIds", ids);
                    invoice.addProperty("id", ids);
                    putTotals(invoice, findAll(business, ids), null, null);
                    continue;
                }
                row.addProperty("orderIds", text(order, "id"));
                putTotals(row, List.of(order), null, null);
                groups.put(key, row);
                list.add(row);
            } else if (byCustomer) {
                String key = text(order, "mobileNo").isEmpty() ? "#" + text(order, "id") : text(order, "mobileNo");
                JsonObject group = groups.get(key);
                if (group == null) {
                    group = new JsonObject();
                    for (String field : new String[]{"mobileNo", "customerName", "subscriber"}) {
                        group.add(field, row.get(field));
                    }
                    group.add("orders", new JsonArray());
                    groups.put(key, group);
                    list.add(group);
                }
                group.getAsJsonArray("orders").add(row);
            } else {
                list.add(row);
            }
        }
        JsonObject success = new JsonObject();
        success.add(action, list);
        return success(success);
    }

    /** An order's fields without its items, as the lists read them ("" for an optional field not sent). */
    private static JsonObject summary(JsonObject order) {
        JsonObject row = order.deepCopy();
        row.remove("items");
        for (String field : ORDER_FIELDS) {
            row.addProperty(field, text(order, field));
        }
        row.addProperty("subscriber", text(order, "subscription").equals("1") ? "1" : "0");
        return row;
    }

    /** unserved_orders: one kitchen ticket per open order that has items not yet served. */
    private JsonElement unserved(String business) {
        JsonArray tickets = new JsonArray();
        for (JsonElement element : server.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!text(order, "businessId").equals(business) || !text(order, "state").equals("open")) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement line : order.getAsJsonArray("items")) {
                if (!text(line, "served").equals("1")) {
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"itemId", "itemName", "qty", "orderItemId"}) {
                        item.add(field, line.getAsJsonObject().get(field));
                    }
                    item.add("orderId", order.get("id"));
                    item.add("tokenId", order.get("tokenId"));
                    items.add(item);
                }
            }
            if (items.size() > 0) {
                JsonObject ticket = new JsonObject();
                for (String field : new String[]{"mobileNo", "customerName", "tableId", "tokenId"}) {
                    ticket.add(field, order.get(field));
                }
                ticket.add("orderId", order.get("id"));
                ticket.add("items", items);
                tickets.add(ticket);
            }
        }
        JsonObject success = new JsonObject();
        success.add("unserved_orders", tickets);
        return success(success);
    }

    /**
     * add: a new order, with its first item when itemId is sent (a token is an order without
     * items); update: one more item for the open order orderId. An item still in the kitchen gets
     * the quantity sent; itemId -1 is an item outside the menu (description, mrp, tax, quantity).
     */
    private JsonElement addItem(String business, String action, BackendServer.Request request) {
        JsonObject order = null;
        if (action.equals("update")) {
            order = find(business, request.param("orderId"));
            if (order == null || !text(order, "state").equals("open")) {
                return error("Order not found");
            }
        }
        JsonObject line = null;
        String itemId = request.param("itemId");
        if (!itemId.isEmpty()) {
            line = line(business, request);
            if (line.has("error")) {
                return line;
            }
        } else if (order != null) {
            return error("Please choose an item");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("id", String.valueOf(server.nextId("orders", "id")));
            order.addProperty("businessId", business);
            for (String field : new String[]{"mobileNo", "customerName", "tableId"}) {
                order.addProperty(field, request.param(field));
            }
            order.addProperty("tokenId", request.params.containsKey("token_qty") ? String.valueOf(nextToken(business)) : "");
            for (String field : ORDER_FIELDS) {
                if (!request.param(field).isEmpty()) {
                    order.addProperty(field, request.param(field));
                }
            }
            order.addProperty("state", "open");
            order.addProperty("paymentMode", "");
            order.addProperty("discountType", "");
            order.addProperty("discountValue", "");
            order.addProperty("startTime", now("yyyy-MM-dd HH:mm:ss"));
            for (String field : new String[]{"invoiceCode", "invoiceId", "month", "finanacialYear"}) {
                order.addProperty(field, "");
            }
            order.add("items", new JsonArray());
            server.table("orders").add(order);
        }
        if (line != null) {
            JsonObject same = null;
            for (JsonElement existing : order.getAsJsonArray("items")) {
                if (!itemId.equals("-1") && text(existing, "itemId").equals(itemId) && !text(existing, "served").equals("1")) {
                    same = existing.getAsJsonObject();
                }
            }
            if (same != null) {
                same.add("qty", line.get("qty"));
            } else {
                int next = 1;
                for (JsonElement other : server.table("orders")) {
                    for (JsonElement item : other.getAsJsonObject().getAsJsonArray("items")) {
                        next = Math.max(next, Integer.parseInt(text(item, "orderItemId")) + 1);
                    }
                }
                line.addProperty("orderItemId", String.valueOf(next));
                order.getAsJsonArray("items").add(line);
            }
        }
        recompute(order);
        JsonObject data = new JsonObject();
        data.add("orderId", order.get("id"));
        data.add("qty", order.get("qty"));
        data.add("tax", order.get("taxes"));
        data.add("total", order.get("total"));
        data.add("tokenId", order.get("tokenId"));
        JsonObject body = success(new JsonPrimitive(action.equals("add") ? "Order #" + text(order, "id") + " created"
                : "Order #" + text(order, "id") + " updated"));
        body.add("order_data", data);
        return body;
    }

    /** The order line the request asks for, priced from the menu store, or an error reply. */
    private JsonObject line(String business, BackendServer.Request request) {
        String itemId = request.param("itemId");
        String qty = itemId.equals("-1") && !request.param("quantity").isEmpty() ? request.param("quantity") : request.param("qty");
        if (!qty.matches("\\d+") || Integer.parseInt(qty) == 0) {
            return error("Please enter quantity");
        }
        JsonObject item = itemId.equals("-1") ? null : row(request.param("subscription").equals("1") ? "packages" : "menuItems", business, itemId);
        if (item == null && request.param("mrp").isEmpty()) {
            return error("Item not found");
        }
        String price = !request.param("mrp").isEmpty() ? request.param("mrp") : !text(item, "sp").isEmpty() ? text(item, "sp") : text(item, "mrp");
        String tax = !request.param("tax").isEmpty() || item == null ? request.param("tax") : text(item, "tax");
        if (tax.isEmpty() && item != null) {
            JsonObject section = row("menuSections", business, text(item, "sectionId"));
            tax = section == null ? "" : text(section, "tax");
        }
        if (number(price) == null || !tax.isEmpty() && number(tax) == null) {
            return error("Please enter a valid price");
        }
        JsonObject line = new JsonObject();
        line.addProperty("itemId", itemId);
        line.addProperty("itemName", item == null ? request.param("description") : text(item, "itemName"));
        line.addProperty("itemDescription", item == null ? request.param("description") : text(item, "description"));
        line.addProperty("itemPrice", price);
        line.addProperty("tax", tax.isEmpty() ? "0" : tax);
        line.addProperty("qty", String.valueOf(Integer.parseInt(qty)));
        line.addProperty("served", "0");
        return line;
    }

    /**
     * view, review: the orders orderId names (several comma-separated), each with its items, and
     * their totals together; review shows them with the discount discountType/discountValue when
     * one is sent (it is kept only on close).
     */
    private JsonElement review(String business, BackendServer.Request request) {
        List<JsonObject> orders = findAll(business, request.param("orderId"));
        if (orders.isEmpty()) {
            return error("Order not found");
        }
        JsonObject first = orders.get(0);
        JsonObject data = new JsonObject();
        for (String field : new String[]{"mobileNo", "customerName", "startTime", "tokenId", "state", "invoiceCode",
                "invoiceId", "month", "finanacialYear"}) {
            data.addProperty(field, text(first, field));
        }
        putTotals(data, orders, request.param("discountType"), request.param("discountValue"));
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject row = new JsonObject();
            row.add("orderId", order.get("id"));
            row.add("tokenId", order.get("tokenId"));
            JsonArray items = new JsonArray();
            for (JsonElement line : order.getAsJsonArray("items")) {
                JsonObject item = line.getAsJsonObject().deepCopy();
                for (String field : new String[]{"finanacialYear", "month", "invoiceId"}) {
                    item.add(field, order.get(field));
                }
                items.add(item);
            }
            row.add("items", items);
            list.add(row);
        }
        JsonObject success = new JsonObject();
        success.add("order_data", data);
        success.add("orders", list);
        return success(success);
    }

    /** Sums the orders' totals into the row under both key sets the screens read. */
    private static void putTotals(JsonObject row, List<JsonObject> orders, String discountType, String discountValue) {
        double qty = 0;
        double subTotal = 0;
        double taxes = 0;
        double discount = 0;
        List<String> ids = new ArrayList<>();
        for (JsonObject order : orders) {
            ids.add(text(order, "id"));
            qty += number(text(order, "qty"));
            subTotal += number(text(order, "subTotal"));
            taxes += number(text(order, "taxes"));
            discount += number(text(order, "discount"));
        }
        if (discountType != null && !discountType.isEmpty()) {
            discount = discount(discountType, discountValue, subTotal, taxes);
        }
        String[][] values = {{"qty", money(qty)}, {"subTotal", money(subTotal)}, {"taxes", money(taxes)},
                {"discount", money(discount)}, {"total", money(subTotal + taxes - discount)}};
        row.addProperty("orderId", String.join(",", ids));
        for (String[] value : values) {
            String name = value[0];
            row.addProperty("order_" + (name.equals("subTotal") ? "subtotal" : name), value[1]);
            row.addProperty("order" + Character.toUpperCase(name.charAt(0)) + name.substring(1), value[1]);
            if (row.has(name)) {
                row.addProperty(name, value[1]);
            }
        }
    }

    /**
     * close: bills the orders orderId names, "unpaid" when status says so, else paid (with
     * paymentMode); a discountType/discountValue sent is kept. Orders billed together share one
     * new invoice; an order billed before keeps its own.
     */
    private JsonElement close(String business, BackendServer.Request request) {
        List<JsonObject> orders = findAll(business, request.param("orderId"));
        if (orders.isEmpty()) {
            return error("Order not found");
        }
        for (JsonObject order : orders) {
            if (!text(order, "state").equals("open") && !text(order, "state").equals("unpaid")) {
                return error("Order #" + text(order, "id") + " is already " + text(order, "state"));
            }
        }
        if (!request.param("discountType").isEmpty()) {
            String problem = keepDiscount(orders, request.param("discountType"), request.param("discountValue"));
            if (problem != null) {
                return error(problem);
            }
        }
        String code = "";
        boolean unpaid = request.param("status").equals("unpaid");
        for (JsonObject order : orders) {
            if (text(order, "invoiceCode").isEmpty()) {
                if (code.isEmpty()) {
                    int id = 1;
                    for (JsonElement other : server.table("orders")) {
                        if (text(other, "businessId").equals(business) && number(text(other, "invoiceId")) != null) {
                            id = Math.max(id, number(text(other, "invoiceId")).intValue() + 1);
                        }
                    }
                    code = "INV" + business + "-" + id;
                    order.addProperty("invoiceId", String.valueOf(id));
                } else {
                    order.add("invoiceId", orders.get(0).get("invoiceId"));
                }
                order.addProperty("invoiceCode", code);
                order.addProperty("month", now("MM"));
                int year = Integer.parseInt(now("yyyy")) - (Integer.parseInt(now("MM")) < 4 ? 1 : 0);
                order.addProperty("finanacialYear", year + "-" + String.valueOf(year + 1).substring(2));
            }
            order.addProperty("state", unpaid ? "unpaid" : "closed");
            if (!unpaid) {
                order.addProperty("paymentMode", request.param("paymentMode"));
            }
        }
        JsonObject body = success(new JsonPrimitive(unpaid ? "Bill generated" : "Order closed"));
        body.addProperty("invoiceCode", code.isEmpty() ? text(orders.get(0), "invoiceCode") : code);
        return body;
    }

    /** cancel: the open orders orderId names are cancelled. */
    private JsonElement cancel(String business, BackendServer.Request request) {
        List<JsonObject> orders = findAll(business, request.param("orderId"));
        for (JsonObject order : orders) {
            if (!text(order, "state").equals("open")) {
                orders.clear();
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg", orders.isEmpty() ? "Only open orders can be cancelled" : "Cancelled");
        if (orders.isEmpty()) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.add("error", message);
            return body;
        }
        for (JsonObject order : orders) {
            order.addProperty("state", "cancelled");
        }
        return success(message);
    }

    /** apply_discount: discountType "0" (or no value) takes the open order's discount off. */
    private JsonElement applyDiscount(String business, BackendServer.Request request) {
        JsonObject order = find(business, request.param("orderId"));
        if (order == null || !text(order, "state").equals("open")) {
            return error("Order not found");
        }
        String type = request.param("discountType");
        boolean remove = type.equals("0") || type.isEmpty() || request.param("discountValue").isEmpty();
        String problem = keepDiscount(List.of(order), remove ? "" : type, remove ? "" : request.param("discountValue"));
        return problem != null ? error(problem) : success(new JsonPrimitive(remove ? "Discount removed" : "Discount applied"));
    }

    /**
     * Keeps the discount on the orders (an empty type takes it off); orders discounted together
     * share it by their amounts. The reason when the value can't be used, else null.
     */
    private static String keepDiscount(List<JsonObject> orders, String type, String value) {
        if (!type.isEmpty() && (!type.matches("[123]") || number(value) == null || number(value) < 0)) {
            return "Please enter a valid discount";
        }
        double subTotal = 0;
        double taxes = 0;
        for (JsonObject order : orders) {
            order.addProperty("discountType", "");
            recompute(order);
            subTotal += number(text(order, "subTotal"));
            taxes += number(text(order, "taxes"));
        }
        double discount = discount(type, value, subTotal, taxes);
        boolean shared = orders.size() > 1 && !type.isEmpty();
        for (JsonObject order : orders) {
            order.addProperty("discountType", shared ? "2" : type);
            order.addProperty("discountValue", !shared ? value
                    : money(subTotal + taxes == 0 ? 0 : discount * number(text(order, "total")) / (subTotal + taxes)));
            recompute(order);
        }
        return null;
    }

    /**
     * item_served: with itemId, the order's line orderItemId is served; without, every line of
     * the order.
     */
    private JsonElement served(String business, BackendServer.Request request) {
        JsonObject order = find(business, request.param("orderId"));
        if (order == null) {
            return error("Order not found");
        }
        boolean one = !request.param("itemId").isEmpty();
        int count = 0;
        for (JsonElement line : order.getAsJsonArray("items")) {
            if (!one || text(line, "orderItemId").equals(request.param("orderItemId"))) {
                line.getAsJsonObject().addProperty("served", "1");
                count++;
            }
        }
        if (one && count == 0) {
            return error("Item not found");
        }
        return success(new JsonPrimitive(one ? "Item served" : "All items served"));
    }

    /**
     * send_invoice (to mobileNo and/or invoiceEmail) and invoice_discount (discountType 1 a new
     * total, 2 percent, 3 amount; discountAmount) for the orders of invoiceCode (the review screen
     * sends its order's id there).
     */
    private JsonElement invoice(String business, String action, BackendServer.Request request) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement order : server.table("orders")) {
            if (text(order, "businessId").equals(business) && !request.param("invoiceCode").isEmpty()
                    && (text(order, "invoiceCode").equals(request.param("invoiceCode")) || text(order, "id").equals(request.param("invoiceCode")))) {
                orders.add(order.getAsJsonObject());
            }
        }
        if (orders.isEmpty()) {
            return error("Invoice not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("invoiceCode", request.param("invoiceCode"));
        if (action.equals("send_invoice")) {
            if (request.param("mobileNo").isEmpty() && request.param("invoiceEmail").isEmpty()) {
                return error("Mobile Number or Email is required");
            }
            for (JsonObject order : orders) {
                order.addProperty("invoiceMobileNo", request.param("mobileNo"));
                order.addProperty("invoiceEmail", request.param("invoiceEmail"));
            }
            answer.addProperty("msg", "Invoice sent");
            return success(answer);
        }
        String type = Map.of("1", "3", "2", "1", "3", "2").getOrDefault(request.param("discountType"), "");
        if (type.isEmpty()) {
            return error("Please choose a discount type");
        }
        String problem = keepDiscount(orders, type, request.param("discountAmount"));
        if (problem != null) {
            return error(problem);
        }
        putTotals(answer, orders, null, null);
        answer.addProperty("msg", "Discount applied");
        return success(answer);
    }

    /** Works out the order's totals again from its items and discount. */
    static void recompute(JsonObject order) {
        int qty = 0;
        double subTotal = 0;
        double taxes = 0;
        for (JsonElement line : order.getAsJsonArray("items")) {
            int count = Integer.parseInt(text(line, "qty"));
            double amount = number(text(line, "itemPrice")) * count;
            qty += count;
            subTotal += amount;
            taxes += amount * number(text(line, "tax")) / 100;
        }
        double discount = discount(text(order, "discountType"), text(order, "discountValue"), subTotal, taxes);
        order.addProperty("qty", String.valueOf(qty));
        order.addProperty("subTotal", money(subTotal));
        order.addProperty("taxes", money(taxes));
        order.addProperty("discount", money(discount));
        order.addProperty("total", money(subTotal + taxes - discount));
    }

    /** The discount of this type and value on these amounts, at most the whole bill. */
    private static double discount(String type, String value, double subTotal, double taxes) {
        Double amount = number(value);
        if (amount == null) {
            return 0;
        }
        double discount = type.equals("1") ? subTotal * amount / 100 : type.equals("2") ? amount
                : type.equals("3") ? subTotal + taxes - amount : 0;
        return Math.max(0, Math.min(discount, subTotal + taxes));
    }

    private int nextToken(String business) {
        int next = 1;
        for (JsonElement order : server.table("orders")) {
            if (text(order, "businessId").equals(business) && number(text(order, "tokenId")) != null) {
                next = Math.max(next, number(text(order, "tokenId")).intValue() + 1);
            }
        }
        return next;
    }

    /** The business's orders with these comma-separated ids, in that order. */
    private List<JsonObject> findAll(String business, String ids) {
        List<JsonObject> orders = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject order = find(business, id.trim());
            if (order != null && !orders.contains(order)) {
                orders.add(order);
            }
        }
        return orders;
    }

    private JsonObject find(String business, String id) {
        return row("orders", business, id);
    }

    private JsonObject row(String table, String business, String id) {
        for (JsonElement row : server.table(table)) {
            if (text(row, "businessId").equals(business) && text(row, "id").equals(id) && !id.isEmpty()) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String text(JsonElement row, String field) {
        JsonElement value = row == null ? null : row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Double number(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An amount as the screens show it: at most two decimals, none when whole. */
    private static String money(double amount) {
        return new BigDecimal(Math.round(amount * 100)).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
