/*
 * Backend stand-in: the routes of menu management (menu sections, items, groups, customizations).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Tables: "menuSections" (type "1" a menu section, "2" a customization section) and "menuItems"
 * (a group or plain item has parentId "", a variant has its group's id; status "1" enabled,
 * "0" disabled; templateId/templateName link a customization section). The order screens read
 * the same tables.
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MenuRoutes {

    private static final String[] ITEM_FIELDS = {"itemName", "description", "mrp", "sp", "tax", "vegNonvegBoth"};

    private final BackendServer server;

    MenuRoutes(BackendServer server) {
        this.server = server;
        server.route(this::sections, "/addoapi/addoMenuSections/*");
        server.route(this::items, "/addoapi/addoMenuItems/*");
    }

    /** addoMenuSections/{view|add|update|remove}: the sections of one type of the signed-in business. */
    private JsonElement sections(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return error("Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        String type = request.param("type").isEmpty() ? "1" : request.param("type");
        String action = action(request);
        if (action.equals("view")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : server.table("menuSections")) {
                if (text(row, "businessId").equals(business) && text(row, "type").equals(type)) {
                    rows.add(row.getAsJsonObject());
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject row) -> number(text(row, "sequence")))
                    .thenComparingInt(row -> number(text(row, "id"))));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return success(list);
        }
        if (action.equals("add") || action.equals("update")) {
            if (request.param("sectionName").trim().isEmpty()) {
                return error("Please enter section name");
            }
            JsonObject row = action.equals("add") ? new JsonObject() : find("menuSections", business, request.param("sectionId"));
            if (row == null) {
                return error("Section not found");
            }
            row.addProperty("sectionName", request.param("sectionName"));
            row.addProperty("tax", request.param("tax"));
            row.addProperty("sequence", request.param("sequence").isEmpty() ? "1" : request.param("sequence"));
            if (action.equals("update")) {
                return success(new JsonPrimitive("Section updated"));
            }
            String id = String.valueOf(server.nextId("menuSections", "id"));
            row.addProperty("id", id);
            row.addProperty("businessId", business);
            row.addProperty("type", type);
            row.addProperty("status", "1");
            row.addProperty("createdAt", request.param("created_at"));
            row.addProperty("createdBy", user.get("userId").getAsString());
            server.table("menuSections").add(row);
            return success(new JsonPrimitive(id));
        }
        if (action.equals("remove")) {
            JsonObject row = find("menuSections", business, request.param("sectionId"));
            if (row == null) {
                return error("Section not found");
            }
            server.table("menuSections").remove(row);
            // Its items go with it; items that took it as their customization lose the link.
            JsonArray items = server.table("menuItems");
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (text(item, "sectionId").equals(text(row, "id"))) {
                    items.remove(i);
                } else if (text(item, "templateId").equals(text(row, "id"))) {
                    item.addProperty("templateId", "");
                    item.addProperty("templateName", "");
                }
            }
            return success(new JsonPrimitive("Section removed"));
        }
        return error("Unknown action " + action);
    }

    /**
     * addoMenuItems/{view|add|update|remove|enable|disable|add_template}. view lists a section's
     * groups and plain items, each with its variants.
     */
    private JsonElement items(BackendServer.Request request) {
        JsonObject user = server.account(request);
        String action = action(request);
        if (user == null) {
            // The item list is read into a typed reply whose "error" is an object, so it gets msg.
            return action.equals("view") ? server.reply(request, "success", null) : error("Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        JsonArray table = server.table("menuItems");
        if (action.equals("view")) {
            JsonArray list = new JsonArray();
            for (JsonElement row : table) {
                if (text(row, "businessId").equals(business) && text(row, "sectionId").equals(request.param("sectionId"))
                        && text(row, "parentId").isEmpty()) {
                    JsonObject item = row.getAsJsonObject().deepCopy();
                    JsonArray variants = new JsonArray();
                    for (JsonElement child : table) {
                        if (text(child, "parentId").equals(text(row, "id"))) {
                            variants.add(child);
                        }
                    }
                    item.add("variants", variants);
                    list.add(item);
                }
            }
            return success(list);
        }
        if (action.equals("add")) {
            if (request.param("itemName").trim().isEmpty()) {
                return error("Please enter item name");
            }
            if (find("menuSections", business, request.param("sectionId")) == null) {
                return error("Section not found");
            }
            String parentId = request.param("parentId");
            if (!parentId.isEmpty() && find("menuItems", business, parentId) == null) {
                return error("Item not found");
            }
            JsonObject row = new JsonObject();
            String id = String.valueOf(server.nextId("menuItems", "id"));
            row.addProperty("id", id);
            row.addProperty("businessId", business);
            row.addProperty("sectionId", request.param("sectionId"));
            row.addProperty("parentId", parentId);
            for (String field : ITEM_FIELDS) {
                row.addProperty(field, request.param(field));
            }
            row.addProperty("status", "1");
            row.addProperty("templateId", "");
            row.addProperty("templateName", "");
            row.addProperty("image", "");
            row.addProperty("createdAt", request.param("created_at"));
            row.addProperty("createdBy", user.get("userId").getAsString());
            row.addProperty("updatedAt", "");
            row.addProperty("updatedBy", "");
            table.add(row);
            return success(new JsonPrimitive(id));
        }
        JsonObject row = find("menuItems", business, request.param("itemId"));
        if (row == null) {
            return error("Item not found");
        }
        switch (action) {
            case "update":
                if (request.param("itemName").trim().isEmpty()) {
                    return error("Please enter item name");
                }
                for (String field : ITEM_FIELDS) {
                    row.addProperty(field, request.param(field));
                }
                row.addProperty("sectionId", request.param("sectionId"));
                row.addProperty("updatedAt", request.param("created_at"));
                row.addProperty("updatedBy", user.get("userId").getAsString());
                return success(new JsonPrimitive("Item updated"));
            case "remove":
                // A group goes with its variants.
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (table.get(i) == row || text(table.get(i), "parentId").equals(text(row, "id"))) {
                        table.remove(i);
                    }
                }
                return success(new JsonPrimitive("Item removed"));
            case "enable":
            case "disable":
                row.addProperty("status", action.equals("enable") ? "1" : "0");
                return success(new JsonPrimitive(action.equals("enable") ? "Item enabled" : "Item disabled"));
            case "add_template":
                JsonObject template = find("menuSections", business, request.param("templateId"));
                if (template == null || !text(template, "type").equals("2")) {
                    return error("Customization not found");
                }
                row.addProperty("templateId", text(template, "id"));
                row.addProperty("templateName", text(template, "sectionName"));
                return success(new JsonPrimitive("Customization added"));
            default:
                return error("Unknown action " + action);
        }
    }

    /** The row of the business with this id, or null. */
    private JsonObject find(String table, String business, String id) {
        for (JsonElement row : server.table(table)) {
            if (text(row, "businessId").equals(business) && text(row, "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String action(BackendServer.Request request) {
        return request.path.substring(request.path.lastIndexOf('/') + 1);
    }

    private static String text(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text) {
        return text.matches("\\d+") ? Integer.parseInt(text) : Integer.MAX_VALUE;
    }

    static JsonObject success(JsonElement value) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("success", value);
        return body;
    }

    static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("error", message);
        return body;
    }
}
