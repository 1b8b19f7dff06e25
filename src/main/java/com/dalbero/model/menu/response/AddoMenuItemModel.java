package com.dalbero.model.menu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One menu item of addoMenuItems/view. Prices, tax and status stay strings as sent (the app
 * compares them as text, e.g. status "1" means enabled). Serializable so it can travel in the
 * "menu_item_model" extra.
 */
public class AddoMenuItemModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("parentId")
    @Expose
    private String parentId;

    @SerializedName("sectionId")
    @Expose
    private String sectionId;

    @SerializedName("itemName")
    @Expose
    private String itemName;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("mrp")
    @Expose
    private String mrp;

    @SerializedName("sp")
    @Expose
    private String sp;

    /**
     * Kept as text: the server may send it quoted or empty.
     */
    @SerializedName("tax")
    @Expose
    private String tax;

    @SerializedName("vegNonvegBoth")
    @Expose
    private String vegNonvegBoth;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("templateId")
    @Expose
    private String templateId;

    @SerializedName("templateName")
    @Expose
    private String templateName;

    /**
     * Child items of a group; null when the key is absent.
     */
    @SerializedName("variants")
    @Expose
    private List<AddoMenuItemModel> variants;

    /**
     * Client-side flag for the customization chooser; never part of the JSON.
     */
    private boolean templateSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getDescription() {
        return description;
    }

    public String getMrp() {
        return mrp;
    }

    public String getSp() {
        return sp;
    }

    public String getTax() {
        return tax;
    }

    public String getVegNonvegBoth() {
        return vegNonvegBoth;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<AddoMenuItemModel> getVariants() {
        return variants;
    }

    public boolean isTemplateSelected() {
        return templateSelected;
    }

    public void setTemplateSelected(boolean templateSelected) {
        this.templateSelected = templateSelected;
    }
}
