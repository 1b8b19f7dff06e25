/*
 * Backend stand-in: the routes of subscriptions and hours (packages, subscribers, corporates, hours).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Tables: packages (a business's subscription packages: id, the itemId of their orders' lines,
 * itemName, description, sp, tax, mrp, image, packageValidityDays); corporates (its hour customers: id, company, gst,
 * email_domain, admin_email, mobileNo, corpType "0" corporate or "1" individual, hours_bought,
 * hours_consumed, status, insertedAt); hourHistory (hours added or consumed: corporateId, mode
 * "added" with hours_bought or "consumed" with hours_consumed, orderId, invoiceCode, timelineId,
 * timelineHours, subTotal, taxes, total, insertedAt).
 * Subscriptions are the orders of the orders store (OrderRoutes, table "orders") with
 * subscription "1"; subscribers, recent subscriptions and the dashboard are worked out from them,
 * each subscription valid from its startDate (else the day it was made) for its package's days.
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;
import static com.dalbero.backend.MenuRoutes.error;
import static com.dalbero.backend.MenuRoutes.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class SubscriptionRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** GST on hours sold, in percent. */
    private static final BigDecimal HOURS_TAX = new BigDecimal("18");
    /** A subscription is expiring when it ends within this many days. */
    private static final int EXPIRING_DAYS = 7;

    private final BackendServer server;

    SubscriptionRoutes(BackendServer server) {
        this.server = server;
        server.route(this::packages, "/addoapi/addoSubscriptions/packages");
        server.route(this::subscribers, "/addoapi/addoSubscriptions/subscribers");
        server.route(this::subscriberDetails, "/addoapi/addoSubscriptions/subscriber_details");
        server.route(this::recent, "/addoapi/addoSubscriptions/recent");
        server.route(this::dashboard, "/ueapi/addoDashboard/subscription/", "/ueapi/addoDashboard/subscription");
        server.route(this::corporates, "/addoapi/addoCorporates/corporates");
        server.route(this::history, "/addoapi/addoCorporates/history");
        server.route(this::addHours, "/addoapi/addoCorporates/add", "/addoapi/addoCorporates/update");
    }

    /** One subscription order with its package and its validity. */
    private static final class Subscription {
        JsonObject order;
        JsonObject line;
        JsonObject pack;
        LocalDate from;
        LocalDate till;
    }

    /** The error shape the typed replies (and the subscriber search) read: {"error": {"msg": ...}}. */
    private static JsonObject errorMsg(String message) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg", message);
        return answer("error", msg);
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim().split(" ")[0], DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The rows of this table that belong to this business. */
    private JsonArray ofBusiness(String table, String business) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.table(table)) {
            if (text(row.getAsJsonObject(), "businessId").equals(business)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject row(String table, String business, String field, String value) {
        for (JsonElement row : ofBusiness(table, business)) {
            if (text(row.getAsJsonObject(), field).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private String business(BackendServer.Request request) {
        JsonObject user = server.account(request);
        return user == null ? null : text(user, "businessId");
    }

    /** packages: the business's subscription packages. */
    private JsonElement packages(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return error("Invalid credentials");
        }
        JsonArray packages = new JsonArray();
        for (JsonElement row : ofBusiness("packages", business)) {
            JsonObject pack = row.getAsJsonObject().deepCopy();
            pack.add("itemId", pack.remove("id"));
            packages.add(pack);
        }
        return success(answer("packages", packages));
    }

    /** The business's subscriptions (not cancelled), oldest first. */
    private List<Subscription> subscriptions(String business) {
        List<Subscription> list = new ArrayList<>();
        for (JsonElement element : ofBusiness("orders", business)) {
            JsonObject order = element.getAsJsonObject();
            if (!text(order, "subscription").equals("1") || text(order, "state").equals("cancelled")) {
                continue;
            }
            Subscription subscription = new Subscription();
            subscription.order = order;
            JsonArray items = order.getAsJsonArray("items");
            subscription.line = items == null || items.size() == 0 ? null : items.get(0).getAsJsonObject();
            subscription.pack = row("packages", business, "id", text(subscription.line, "itemId"));
            LocalDate start = day(text(order, "startDate"));
            subscription.from = start != null ? start : day(text(order, "startTime"));
            BigDecimal days = number(text(subscription.pack, "packageValidityDays"));
            subscription.till = subscription.from == null ? null
                    : subscription.from.plusDays(Math.max(1, days == null ? 1 : days.intValue()) - 1);
            list.add(subscription);
        }
        list.sort((a, b) -> text(a.order, "startTime").compareTo(text(b.order, "startTime")));
        return list;
    }

    /** The subscriptions grouped by subscriber (mobile number), in the order each first subscribed. */
    private List<List<Subscription>> bySubscriber(String business) {
        List<List<Subscription>> subscribers = new ArrayList<>();
        for (Subscription subscription : subscriptions(business)) {
            List<Subscription> same = null;
            for (List<Subscription> subscriber : subscribers) {
                if (text(subscriber.get(0).order, "mobileNo").equals(text(subscription.order, "mobileNo"))) {
                    same = subscriber;
                }
            }
            if (same == null) {
                same = new ArrayList<>();
                subscribers.add(same);
            }
            same.add(subscription);
        }
        return subscribers;
    }

    /** A subscriber's number, last given name and first and last subscription times. */
    private static JsonObject subscriber(List<Subscription> subscriptions) {
        JsonObject row = new JsonObject();
        row.addProperty("mobileNo", text(subscriptions.get(0).order, "mobileNo"));
        String name = "";
        for (Subscription subscription : subscriptions) {
            name = text(subscription.order, "customerName").isEmpty() ? name : text(subscription.order, "customerName");
        }
        row.addProperty("customerName", name);
        row.addProperty("firstInteraction", text(subscriptions.get(0).order, "startTime"));
        row.addProperty("recentInteraction", text(subscriptions.get(subscriptions.size() - 1).order, "startTime"));
        return row;
    }

    /** Whether this subscriber matches the search: the number and the name each contain what was typed. */
    private static boolean matches(JsonObject subscriber, BackendServer.Request request) {
        return text(subscriber, "mobileNo").contains(request.param("mobileNo").trim())
                && text(subscriber, "customerName").toLowerCase().contains(request.param("customerName").trim().toLowerCase());
    }

    /** subscribers: the subscribers whose number and name contain the mobileNo and customerName sent. */
    private JsonElement subscribers(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return errorMsg("Invalid credentials");
        }
        if (request.param("mobileNo").trim().isEmpty() && request.param("customerName").trim().isEmpty()) {
            return errorMsg("Please enter a phone number or a name");
        }
        JsonArray found = new JsonArray();
        for (List<Subscription> subscriptions : bySubscriber(business)) {
            JsonObject subscriber = subscriber(subscriptions);
            if (matches(subscriber, request)) {
                subscriber.remove("recentInteraction");
                found.add(subscriber);
            }
        }
        return success(answer("subscribers", found));
    }

    /** A billed order's invoice as the lists show it: month/financial year/number. */
    private static String invoice(JsonObject order) {
        return text(order, "month") + "/" + text(order, "finanacialYear") + "/" + text(order, "invoiceId");
    }

    /**
     * subscriber_details: the subscriber with this number (or, without one, this name), with the
     * last day of their latest subscription and the invoices of their billed subscriptions.
     */
    private JsonElement subscriberDetails(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return error("Invalid credentials");
        }
        for (List<Subscription> subscriptions : bySubscriber(business)) {
            JsonObject subscriber = subscriber(subscriptions);
            boolean same = request.param("mobileNo").isEmpty()
                    ? text(subscriber, "customerName").equalsIgnoreCase(request.param("customerName"))
                    : text(subscriber, "mobileNo").equals(request.param("mobileNo"));
            if (!same) {
                continue;
            }
            List<String> invoices = new ArrayList<>();
            List<String> orderIds = new ArrayList<>();
            LocalDate till = null;
            for (Subscription subscription : subscriptions) {
                if (!text(subscription.order, "invoiceId").isEmpty()) {
                    invoices.add(invoice(subscription.order));
                    orderIds.add(text(subscription.order, "id"));
                }
                if (subscription.till != null && (till == null || subscription.till.isAfter(till))) {
                    till = subscription.till;
                }
            }
            subscriber.addProperty("invoices", String.join(",", invoices));
            subscriber.addProperty("orderIds", String.join(",", orderIds));
            subscriber.addProperty("subscriptionValidTill", till == null ? "" : till.toString());
            JsonArray details = new JsonArray();
            details.add(subscriber);
            return success(answer("details", details));
        }
        return error("Subscriber not found");
    }

    /** recent: the business's subscriptions, newest first, each with its package and validity. */
    private JsonElement recent(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return error("Invalid credentials");
        }
        List<Subscription> subscriptions = subscriptions(business);
        JsonArray list = new JsonArray();
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            Subscription subscription = subscriptions.get(i);
            JsonObject order = subscription.order;
            JsonObject row = new JsonObject();
            row.addProperty("orderId", text(order, "id"));
            for (String field : new String[]{"finanacialYear", "month", "invoiceId", "customerName", "mobileNo"}) {
                row.addProperty(field, text(order, field));
            }
            row.addProperty("mappingId", text(subscription.line, "orderItemId"));
            row.addProperty("createdAt", text(order, "startTime"));
            row.addProperty("itemName", subscription.pack != null ? text(subscription.pack, "itemName") : text(subscription.line, "itemName"));
            row.addProperty("packageValidityDays", text(subscription.pack, "packageValidityDays"));
            row.addProperty("validFrom", subscription.from == null ? "" : subscription.from.toString());
            row.addProperty("validTill", subscription.till == null ? "" : subscription.till.toString());
            row.addProperty("corpType", "");
            list.add(row);
        }
        return success(answer("subscriptions", list));
    }

    private static JsonObject figure(String msg, String cnt) {
        JsonObject figure = new JsonObject();
        figure.addProperty("msg", msg);
        figure.addProperty("cnt", cnt);
        return figure;
    }

    /**
     * addoDashboard/subscription: of the subscriptions made in the period "days" names (1 today,
     * 2 yesterday, 3 this week, 4 last week, 5 this month, 6 last month, 7 or none all time), how
     * many there are, how many are valid today, how many of those end within a week, and what
     * they came to.
     */
    private JsonElement dashboard(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return error("Invalid credentials");
        }
        String days = request.param("days");
        if (!days.isEmpty() && !days.matches("[1-7]")) {
            return error("Invalid period");
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate[][] periods = {
                {today, today}, {today.minusDays(1), today.minusDays(1)}, {monday, today},
                {monday.minusWeeks(1), monday.minusDays(1)}, {today.withDayOfMonth(1), today},
                {today.minusMonths(1).withDayOfMonth(1), today.withDayOfMonth(1).minusDays(1)}};
        LocalDate[] period = days.isEmpty() || days.equals("7") ? null : periods[Integer.parseInt(days) - 1];
        int total = 0;
        int active = 0;
        int expiring = 0;
        BigDecimal revenue = BigDecimal.ZERO;
        for (Subscription subscription : subscriptions(business)) {
            LocalDate made = day(text(subscription.order, "startTime"));
            if (period != null && (made == null || made.isBefore(period[0]) || made.isAfter(period[1]))) {
                continue;
            }
            total++;
            if (subscription.from != null && !subscription.from.isAfter(today) && !subscription.till.isBefore(today)) {
                active++;
                if (subscription.till.isBefore(today.plusDays(EXPIRING_DAYS))) {
                    expiring++;
                }
            }
            BigDecimal amount = number(text(subscription.order, "total"));
            revenue = amount == null ? revenue : revenue.add(amount);
        }
        JsonObject figures = new JsonObject();
        figures.add("total_subscriptions", figure("Total Subscriptions", String.valueOf(total)));
        figures.add("active_subscriptions", figure("Active Subscriptions", String.valueOf(active)));
        figures.add("expiring_subscriptions", figure("Expiring in " + EXPIRING_DAYS + " days", String.valueOf(expiring)));
        figures.add("monthly_revenue", figure("Revenue", revenue.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        return success(figures);
    }

    /** corporates: the business's hour customers, corporates and individuals. */
    private JsonElement corporates(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return errorMsg("Invalid credentials");
        }
        return success(answer("corporates", ofBusiness("corporates", business)));
    }

    /** history: every hours entry of the business (or of the customer corporateId names), newest first. */
    private JsonElement history(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return errorMsg("Invalid credentials");
        }
        String corporateId = request.param("corporateId");
        JsonArray entries = ofBusiness("hourHistory", business);
        JsonArray list = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            JsonObject customer = row("corporates", business, "id", text(entry, "corporateId"));
            if (customer == null || !corporateId.isEmpty() && !corporateId.equals(text(entry, "corporateId"))) {
                continue;
            }
            JsonObject row = customer.deepCopy();
            row.remove("hours_bought");
            row.remove("hours_consumed");
            for (String field : entry.keySet()) {
                row.add(field, entry.get(field));
            }
            list.add(row);
        }
        if (!corporateId.isEmpty() && row("corporates", business, "id", corporateId) == null) {
            return errorMsg("Customer not found");
        }
        return success(answer("history", list));
    }

    /**
     * add: a new corporate ("0") or individual ("1") customer with the hours bought; update: the
     * hours are added to the customer corporateId names, whose details are kept as sent. Either
     * raises an invoice for the hours at per_hour_price plus tax, kept in hourHistory.
     */
    private JsonElement addHours(BackendServer.Request request) {
        String business = business(request);
        if (business == null) {
            return errorMsg("Invalid credentials");
        }
        boolean update = request.path.endsWith("/update");
        JsonObject customer = update ? row("corporates", business, "id", request.param("corporateId")) : null;
        BigDecimal hours = number(request.param("hours_bought"));
        BigDecimal price = number(request.param("per_hour_price"));
        String corpType = request.param("corpType");
        if (update && customer == null) {
            return errorMsg("Customer not found");
        } else if (request.param("mobileNo").trim().isEmpty()) {
            return errorMsg("Phone number is required");
        } else if (hours == null || hours.signum() <= 0) {
            return errorMsg("Please enter the hours");
        } else if (price == null || price.signum() < 0) {
            return errorMsg("Please enter a valid price");
        } else if (!corpType.equals("0") && !corpType.equals("1")) {
            return errorMsg("Please choose corporate or individual");
        } else if (corpType.equals("0") && request.param("admin_email").trim().isEmpty()) {
            return errorMsg("Email is required");
        }
        String now = LocalDateTime.now().format(SERVER);
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("id", String.valueOf(server.nextId("corporates", "id")));
            customer.addProperty("businessId", business);
            customer.addProperty("parentBusinessId", business);
            customer.addProperty("hours_bought", "0");
            customer.addProperty("hours_consumed", "0");
            customer.addProperty("status", "1");
            customer.addProperty("insertedAt", now);
            server.table("corporates").add(customer);
        }
        for (String field : new String[]{"company", "gst", "email_domain", "admin_email", "mobileNo", "corpType"}) {
            customer.addProperty(field, request.param(field).trim());
        }
        BigDecimal bought = number(text(customer, "hours_bought"));
        customer.addProperty("hours_bought", (bought == null ? hours : bought.add(hours)).stripTrailingZeros().toPlainString());

        String orderId = String.valueOf(server.nextId("hourHistory", "orderId"));
        BigDecimal subTotal = hours.multiply(price).setScale(2, RoundingMode.HALF_UP);
        BigDecimal taxes = subTotal.multiply(HOURS_TAX).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(server.nextId("hourHistory", "id")));
        entry.addProperty("businessId", business);
        entry.add("corporateId", customer.get("id"));
        entry.addProperty("mode", "added");
        entry.addProperty("hours_bought", hours.stripTrailingZeros().toPlainString());
        entry.addProperty("orderId", orderId);
        entry.addProperty("invoiceCode", "HRS" + business + "-" + orderId);
        entry.addProperty("timelineId", "");
        entry.addProperty("timelineHours", "");
        entry.addProperty("subTotal", subTotal.toPlainString());
        entry.addProperty("taxes", taxes.toPlainString());
        entry.addProperty("total", subTotal.add(taxes).toPlainString());
        entry.addProperty("insertedAt", now);
        server.table("hourHistory").add(entry);

        JsonObject invoice = new JsonObject();
        invoice.addProperty("msg", (update ? "Hours updated" : "Hours added") + " and invoice generated");
        invoice.add("invoiceCode", entry.get("invoiceCode"));
        return success(invoice);
    }
}
