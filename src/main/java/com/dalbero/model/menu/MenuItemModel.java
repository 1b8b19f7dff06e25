package com.dalbero.model.menu;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A menu item, cached per section in the MenuItemModel table and also used as an order line.
 * quantity and itemType live only on the object and are never stored. Serializable so it can
 * travel in the "menu_item_model" extra.
 */
public class MenuItemModel extends BaseModel implements Serializable {

    /**
     * Local row id, read and written directly by MenuItemModel_Table. It stays 0 until the row is
     * inserted. The server's item id is itemId.
     */
    public int id;

    private String itemId;

    private String itemNo;

    private String itemName;

    /**
     * Prices are kept as the text the server sent. Order lines hold their line price here.
     */
    private String mrp;

    private String sp;

    /**
     * Tax rate in percent. 0 or below means no tax.
     */
    private double tax;

    private int status;

    private String sectionId;

    private String description;

    private String image;

    private String createdAt;

    private String createdBy;

    private String updatedAt;

    private String updatedBy;

    /**
     * Food type label from the server, e.g. "both" for veg and non-veg. Null or empty when not
     * given.
     */
    private String vegNonvegBoth;

    private int quantity;

    private int itemType;

    public MenuItemModel() {
    }

    /**
     * A full menu item. Leaves id at 0, so saving it inserts a new row; itemNo and vegNonvegBoth
     * stay null until set.
     */
    public MenuItemModel(String itemId, String itemName, String mrp, String sp, double tax, int status, String sectionId,
                         String description, String image, String createdAt, String createdBy, String updatedAt, String updatedBy) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.mrp = mrp;
        this.sp = sp;
        this.tax = tax;
        this.status = status;
        this.sectionId = sectionId;
        this.description = description;
        this.image = image;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
        this.updatedAt = updatedAt;
        this.updatedBy = updatedBy;
    }

    /**
     * An order line with just a name and its price, which is kept in mrp.
     */
    public MenuItemModel(String itemName, String mrp) {
        this.itemName = itemName;
        this.mrp = mrp;
    }

    public int getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getVegNonvegBoth() {
        return vegNonvegBoth;
    }

    public void setVegNonvegBoth(String vegNonvegBoth) {
        this.vegNonvegBoth = vegNonvegBoth;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 1 and 2 pick the type label color in the item list. Nothing sets it, so it stays 0.
     */
    public int getItemType() {
        return itemType;
    }
}
