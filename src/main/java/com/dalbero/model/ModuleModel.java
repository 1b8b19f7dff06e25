/*
 * Holds one module record as parsed from JSON. Each field is a String bound by Gson to the key in
 * its @SerializedName. Gson can fill an instance through the no-argument constructor. Code can
 * also build one in full with the eleven-argument constructor and then change single values
 * through the setters.
 */
package com.dalbero.model;

import com.google.gson.annotations.SerializedName;

public class ModuleModel {

    /**
     * The annotation fixes the JSON key, so renaming a Java field does not change which key it
     * reads or writes.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("quickInfo")
    private String quickInfo;
    @SerializedName("icon")
    private String icon;
    /**
     * Kept as the raw string from the payload; nothing in this class parses or checks it.
     */
    @SerializedName("subModule")
    private String subModule;
    /**
     * Like removeFields, this is stored as an unparsed string, and the class does not interpret
     * its contents.
     */
    @SerializedName("addFields")
    private String addFields;
    @SerializedName("removeFields")
    private String removeFields;
    @SerializedName("theme")
    private String theme;
    @SerializedName("baseColor")
    private String baseColor;
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("selfie")
    private String selfie;

    /**
     * Gives Gson a plain way to create the object before it sets the fields; fields with no
     * matching key stay null.
     */
    public ModuleModel() {
    }

    /**
     * All eleven parameters are Strings, so the compiler cannot catch two swapped arguments. The
     * order must follow this signature exactly; base_color goes into baseColor and category_id
     * into categoryId.
     */
    public ModuleModel(String id, String moduleName, String quickInfo, String icon, String subModule, String addFields, String removeFields, String theme, String base_color, String category_id, String selfie) {
        this.id = id;
        this.moduleName = moduleName;
        this.quickInfo = quickInfo;
        this.icon = icon;
        this.subModule = subModule;
        this.addFields = addFields;
        this.removeFields = removeFields;
        this.theme = theme;
        this.baseColor = base_color;
        this.categoryId = category_id;
        this.selfie = selfie;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    public String getAddFields() {
        return addFields;
    }

    public void setAddFields(String addFields) {
        this.addFields = addFields;
    }

    public String getRemoveFields() {
        return removeFields;
    }

    public void setRemoveFields(String removeFields) {
        this.removeFields = removeFields;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(String baseColor) {
        this.baseColor = baseColor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubModule() {
        return subModule;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
