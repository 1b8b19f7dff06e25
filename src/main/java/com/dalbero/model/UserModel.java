/*
 * Holds one account's profile and business settings as plain strings, filled either by Gson from
 * the JSON keys named in each @SerializedName or by the long constructor, then changed through
 * setters. Every field is a String, so numbers and coordinates arrive as text and any caller doing
 * arithmetic must parse them. No method checks or converts anything, so any value, including null,
 * is stored and returned as given. No serialVersionUID is declared, so Java derives one from the
 * class's members; adding, removing or retyping a field makes copies written before the change
 * fail to read back.
 */
package com.dalbero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One account of the logged-in user, as listed under "msg" in the login/addo reply. The password
 * is not part of that reply; the app fills it in from what the user typed. Serializable because
 * UenPreferences stores the account list with ObjectSerializer.
 */
public class UserModel implements Serializable {

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("roleId")
    @Expose
    private String roleId;

    @SerializedName("roleName")
    @Expose
    private String roleName;

    @SerializedName("u_name")
    @Expose
    private String u_name;

    /**
     * Not sent by the server; set from the password the user logged in with.
     */
    private String password;

    @SerializedName("businessId")
    @Expose
    private String businessId;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * Stored as text; Gson's String handling also accepts a JSON number and keeps its literal
     * text, so a value sent as 12.97 is held as "12.97".
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    /**
     * Sent under the JSON key "long", a Java keyword.
     */
    @SerializedName("long")
    @Expose
    private String lng;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("locality")
    @Expose
    private String locality;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("category_id")
    @Expose
    private String category_id;

    @SerializedName("contactNumber")
    @Expose
    private String contactNumber;

    @SerializedName("addoRole")
    @Expose
    private String addoRole;

    /**
     * Kept as text like the other amounts, so comparing it with a number needs parsing first, e.g.
     * "150" becomes 150.
     */
    @SerializedName("onlineOrdersMinValue")
    @Expose
    private String onlineOrdersMinValue;

    @SerializedName("onlineOrdersDeliveryCharges")
    @Expose
    private String onlineOrdersDeliveryCharges;

    @SerializedName("checkin_seated")
    @Expose
    private String checkin_seated;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("timezone")
    @Expose
    private String timezone;

    /**
     * Gson uses this no-argument constructor when one is present, so fields missing from the reply
     * stay null rather than taking any default.
     */
    public UserModel() {
    }

    /**
     * All arguments are strings in the order the login screens read them; lng is the "long"
     * value. currency and timezone are set afterwards through their setters.
     */
    public UserModel(String userId, String userName, String name, String roleId, String roleName,
                     String u_name, String password, String businessId, String category,
                     String logo, String lat, String lng, String city, String locality,
                     String address, String category_id, String contactNumber, String addoRole,
                     String onlineOrdersMinValue, String onlineOrdersDeliveryCharges,
                     String checkin_seated) {
        // Arguments are copied by position into the field of the same name; since all 21 are
        // Strings, a swap compiles without complaint, e.g. passing lat and lng the other way round
        // silently exchanges the coordinates.
        this.userId = userId;
        this.userName = userName;
        this.name = name;
        this.roleId = roleId;
        this.roleName = roleName;
        this.u_name = u_name;
        // password is the only constructor argument with no JSON key declared for it in this
        // class.
        this.password = password;
        this.businessId = businessId;
        this.category = category;
        this.logo = logo;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.locality = locality;
        this.address = address;
        this.category_id = category_id;
        this.contactNumber = contactNumber;
        this.addoRole = addoRole;
        this.onlineOrdersMinValue = onlineOrdersMinValue;
        this.onlineOrdersDeliveryCharges = onlineOrdersDeliveryCharges;
        this.checkin_seated = checkin_seated;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters replace the value outright and none checks for null or empty, so passing null clears
     * a field.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * An account parsed from the reply has password null until this is called, since the reply
     * carries no such key.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddoRole() {
        return addoRole;
    }

    public void setAddoRole(String addoRole) {
        this.addoRole = addoRole;
    }

    public String getOnlineOrdersMinValue() {
        return onlineOrdersMinValue;
    }

    public void setOnlineOrdersMinValue(String onlineOrdersMinValue) {
        this.onlineOrdersMinValue = onlineOrdersMinValue;
    }

    public String getOnlineOrdersDeliveryCharges() {
        return onlineOrdersDeliveryCharges;
    }

    public void setOnlineOrdersDeliveryCharges(String onlineOrdersDeliveryCharges) {
        this.onlineOrdersDeliveryCharges = onlineOrdersDeliveryCharges;
    }

    public String getCheckin_seated() {
        return checkin_seated;
    }

    public void setCheckin_seated(String checkin_seated) {
        this.checkin_seated = checkin_seated;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * currency and timezone are not constructor arguments, so an account built with the long
     * constructor keeps them null until these setters run.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
