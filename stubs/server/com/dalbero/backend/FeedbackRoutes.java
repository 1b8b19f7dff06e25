/*
 * Backend stand-in: the routes of guest feedback, offers, loyalty and voucher redemption (questions, feedback, offers, vouchers; the staff list is AdminRoutes').
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Tables:
 * - "feedbackQuestions" (seeded): a business's rating questions {id, businessId, question, categoryId, img_path};
 *   "feedbackSettings" (seeded): per business feedback_sequence, feedback_smileys, customerFacingFeedback and
 *   marketing_options (the "about us" question and its answers).
 * - "feedback": one row per submitted feedback: id, businessId, contactName, mobileNo, gender, dob, email,
 *   married, anniversary, pax, staff_name, tableNo, comments, about_us_ans, feedback_values as sent
 *   ("questionId:rating;..."), ratings [{questionId, question, rating}], avgRating, createdAt and selfie (the
 *   photo's file name, its bytes in server.uploads). The contact history (ReservationRoutes) reads these
 *   rows, so a guest who gave feedback before comes back as a returning customer.
 * - "offers": a business's offers in the keys the offer list reads (promoCodeId is the id).
 * - "loyaltyBrands" (seeded): brand_color and welcomeMsg per business; "loyaltyOffers" (seeded): offerId,
 *   offerName, description per business; "availedOffers": the guests' avail forms.
 * - "voucherMerchants" (seeded): voucher-redemption logins (userId, userName, password, displayName, roleId,
 *   roleName); "vouchers" (seeded): their vouchers by merchant (mid); statusBit 0 or 1 unused, 2 used,
 *   3 cancelled. The merchant's calls carry md5(userName + md5(password)) and userId in the path.
 */
package com.dalbero.backend;

import static com.dalbero.backend.MenuRoutes.error;
import static com.dalbero.backend.MenuRoutes.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class FeedbackRoutes {

    private static final String[] FEEDBACK_FIELDS = {"contactName", "mobileNo", "gender", "dob", "email", "married",
            "anniversary", "pax", "staff_name", "tableNo", "comments", "about_us_ans", "feedback_values"};
    private static final String[] OFFER_FIELDS = {"title", "discount_type", "discount_value", "max_discount_amount",
            "min_order_value", "valid_days", "description", "valid_till", "code", "customerType", "offerSms"};
    private static final String[] AVAIL_FIELDS = {"offerId", "customerName", "mobileNo", "email", "gender", "dob",
            "married", "anniversary"};

    private final BackendServer server;

    FeedbackRoutes(BackendServer server) {
        this.server = server;
        server.route(this::questions, "/addoapi/addoQuestions");
        server.route(this::submit, "/addoapi/submitAddoFeedback");
        server.route(this::selfie, "/addoapi/addoFeedBackSelfie");
        server.route(this::offers, "/addoapi/addoOffers/*");
        server.route(this::loyaltyOffers, "/loyalty/offerDetails");
        server.route(this::availOffer, "/loyalty/availOffer");
        server.route(this::merchantLogin, "/merchant/validatelogin/*");
        server.route(this::vouchers, "/merchant/getlistvouchersapi/*");
        server.route(this::redeem, "/merchant/setCouponToUsedApi/*");
    }

    /** addoQuestions: the business's questions under success, with its feedback settings. */
    private JsonElement questions(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return server.reply(request, "success", null);
        }
        JsonObject body = settingsWith("feedbackSettings", "feedbackQuestions", "success", user);
        body.addProperty("status", 1);
        return body;
    }

    /** submitAddoFeedback: stores the guest's feedback with a rating per question; success is its id. */
    private JsonElement submit(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return error("Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        if (request.param("mobileNo").trim().isEmpty()) {
            return error("Phone number is required");
        }
        JsonArray ratings = new JsonArray();
        double total = 0;
        for (String pair : request.param("feedback_values").split(";")) {
            String[] parts = pair.split(":");
            JsonObject question = parts.length == 2 ? server.rowOf("feedbackQuestions", business, "id", parts[0]) : null;
            if (question == null || !parts[1].matches("\\d+(\\.\\d+)?")) {
                return error("Please rate every question");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("questionId", parts[0]);
            rating.addProperty("question", text(question, "question"));
            rating.addProperty("rating", parts[1]);
            ratings.add(rating);
            total += Double.parseDouble(parts[1]);
        }
        JsonObject row = new JsonObject();
        String id = String.valueOf(server.nextId("feedback", "id"));
        row.addProperty("id", id);
        row.addProperty("businessId", business);
        for (String field : FEEDBACK_FIELDS) {
            row.addProperty(field, request.param(field));
        }
        row.add("ratings", ratings);
        row.addProperty("avgRating", String.format(Locale.US, "%.2f", total / ratings.size()));
        row.addProperty("createdAt", now("yyyy-MM-dd HH:mm:ss"));
        row.addProperty("selfie", "");
        server.table("feedback").add(row);
        return success(new JsonPrimitive(id));
    }

    /** addoFeedBackSelfie: keeps the photo sent (part selfie_image) on the feedback with feedbackId. */
    private JsonElement selfie(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return error("Invalid credentials");
        }
        JsonObject row = server.rowOf("feedback", user.get("businessId").getAsString(), "id", request.param("feedbackId"));
        String file = request.files.get("selfie_image");
        if (row == null || file == null) {
            return error(row == null ? "Feedback not found" : "Image is required");
        }
        row.addProperty("selfie", file);
        return success(new JsonPrimitive("Selfie uploaded"));
    }

    /** addoOffers/{list|add|update|remove}: the business's offers. */
    private JsonElement offers(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return error("Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (action.equals("list")) {
            JsonArray list = new JsonArray();
            server.rowsOf("offers", business).forEach(list::add);
            return success(list);
        }
        JsonObject row = action.equals("add") ? new JsonObject() : server.rowOf("offers", business, "promoCodeId", request.param("promoCodeId"));
        if (row == null) {
            return error("Offer not found");
        }
        if (action.equals("remove")) {
            server.table("offers").remove(row);
            return success(new JsonPrimitive("Offer removed"));
        }
        if (!action.equals("add") && !action.equals("update")) {
            return error("Unknown action " + action);
        }
        if (request.param("title").trim().isEmpty()) {
            return error("Offer name cannot be empty");
        }
        if (!request.param("discount_value").matches("\\d+") || !request.param("min_order_value").matches("\\d+")) {
            return error("Discount value and minimum billing amount must be numbers");
        }
        if (request.param("valid_till").isEmpty()) {
            return error("Please select valid till date");
        }
        for (String field : OFFER_FIELDS) {
            row.addProperty(field, request.param(field));
        }
        if (action.equals("update")) {
            return success(new JsonPrimitive("Offer updated"));
        }
        String id = String.valueOf(server.nextId("offers", "promoCodeId"));
        row.addProperty("promoCodeId", id);
        row.addProperty("businessId", business);
        row.addProperty("created_at", request.param("created_at"));
        row.addProperty("status", "1");
        row.addProperty("validity_type", "0");
        row.addProperty("validity_value", "0");
        row.addProperty("editable", "1");
        row.addProperty("target", "1");
        server.table("offers").add(row);
        return success(new JsonPrimitive(id));
    }

    /** loyalty/offerDetails: the business's brand colour, welcome message and loyalty offers. */
    private JsonElement loyaltyOffers(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return status("0", "Invalid credentials");
        }
        return settingsWith("loyaltyBrands", "loyaltyOffers", "offer", user);
    }

    /** loyalty/availOffer: keeps a guest's avail form for one of the business's loyalty offers. */
    private JsonElement availOffer(BackendServer.Request request) {
        JsonObject user = server.account(request);
        if (user == null) {
            return status("0", "Invalid credentials");
        }
        String business = user.get("businessId").getAsString();
        JsonObject offer = server.rowOf("loyaltyOffers", business, "offerId", request.param("offerId"));
        if (offer == null || request.param("customerName").isEmpty() || request.param("mobileNo").isEmpty()) {
            return status("0", offer == null ? "Offer not found" : "Name and mobile number are required");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.nextId("availedOffers", "id")));
        row.addProperty("businessId", business);
        row.addProperty("offerName", text(offer, "offerName"));
        for (String field : AVAIL_FIELDS) {
            row.addProperty(field, request.param(field));
        }
        row.addProperty("createdAt", now("yyyy-MM-dd HH:mm:ss"));
        server.table("availedOffers").add(row);
        return status("1", "Offer availed");
    }

    /** merchant/validatelogin: the voucher merchant with this user name and password (usrName, usrPasswd). */
    private JsonElement merchantLogin(BackendServer.Request request) {
        for (JsonElement element : server.table("voucherMerchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (text(merchant, "userName").equals(request.param("usrName"))
                    && text(merchant, "password").equals(request.param("usrPasswd"))) {
                JsonObject answer = merchant.deepCopy();
                answer.remove("password");
                JsonArray msg = new JsonArray();
                msg.add(answer);
                JsonObject body = new JsonObject();
                body.addProperty("status", "1");
                body.add("msg", msg);
                return body;
            }
        }
        return status("0", "Invalid username or password");
    }

    /** merchant/getlistvouchersapi/{hash}/{userId}/{page}/{entries}: the merchant's vouchers by coupon code or order id. */
    private JsonElement vouchers(BackendServer.Request request) {
        String[] path = segments(request, "/merchant/getlistvouchersapi/");
        JsonObject merchant = merchant(path);
        if (merchant == null || path.length < 4 || !path[2].matches("\\d+") || !path[3].matches("\\d+")) {
            return status("0", "Invalid merchant credentials");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.table("vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            if (text(voucher, "mid").equals(text(merchant, "userId"))
                    && (request.param("couponCode").isEmpty() || text(voucher, "couponCode").equalsIgnoreCase(request.param("couponCode").trim()))
                    && (request.param("orderId").isEmpty() || text(voucher, "orderId").equals(request.param("orderId").trim()))) {
                found.add(voucher);
            }
        }
        found.sort(Comparator.comparing(voucher -> text(voucher, "orderId")));
        int entries = Math.max(1, Integer.parseInt(path[3]));
        int from = (Math.max(1, Integer.parseInt(path[2])) - 1) * entries;
        JsonArray msg = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + entries); i++) {
            JsonObject voucher = found.get(i).deepCopy();
            voucher.remove("mid");
            msg.add(voucher);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "1");
        body.add("msg", msg);
        return body;
    }

    /** merchant/setCouponToUsedApi/{hash}/{userId}: marks the vouchers cdmId ("id1,id2") used, all or none. */
    private JsonElement redeem(BackendServer.Request request) {
        JsonObject merchant = merchant(segments(request, "/merchant/setCouponToUsedApi/"));
        if (merchant == null) {
            return status("0", "Invalid merchant credentials");
        }
        List<JsonObject> chosen = new ArrayList<>();
        String today = now("yyyy-MM-dd");
        for (String id : request.param("cdmId").split(",")) {
            JsonObject voucher = null;
            for (JsonElement element : server.table("vouchers")) {
                if (text(element, "id").equals(id.trim()) && text(element, "mid").equals(text(merchant, "userId"))) {
                    voucher = element.getAsJsonObject();
                }
            }
            if (voucher == null || !text(voucher, "statusBit").matches("[01]") || text(voucher, "expiryDate").compareTo(today) < 0) {
                return status("0", "Coupon " + (voucher == null ? id : text(voucher, "couponCode")) + " cannot be redeemed");
            }
            chosen.add(voucher);
        }
        for (JsonObject voucher : chosen) {
            voucher.addProperty("statusBit", "2");
            voucher.addProperty("status", "Used");
            voucher.addProperty("availDate", today);
            voucher.addProperty("availDateTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        return status("1", "Coupons redeemed");
    }

    /** The path segments after the prefix: hash, userId, ... */
    private static String[] segments(BackendServer.Request request, String prefix) {
        return request.path.substring(prefix.length()).split("/");
    }

    /** The merchant whose userId (second segment) and md5(userName + md5(password)) (first segment) match. */
    private JsonObject merchant(String[] path) {
        for (JsonElement element : server.table("voucherMerchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (path.length >= 2 && text(merchant, "userId").equals(path[1])
                    && md5(text(merchant, "userName") + md5(text(merchant, "password"))).equals(path[0])) {
                return merchant;
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in business's row of the settings table, with its rows of the list table under key. */
    private JsonObject settingsWith(String settings, String list, String key, JsonObject user) {
        List<JsonObject> rows = server.rowsOf(settings, user.get("businessId").getAsString());
        JsonObject body = rows.isEmpty() ? new JsonObject() : rows.get(0).deepCopy();
        body.remove("businessId");
        JsonArray items = new JsonArray();
        server.rowsOf(list, user.get("businessId").getAsString()).forEach(items::add);
        body.add(key, items);
        return body;
    }

    private static String text(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static JsonObject status(String status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", message);
        return body;
    }
}
