package com.dalbero.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An open or closed order (or a token's group of orders) as the order, token and invoice screens
 * show it. Built by hand from the addoOrders JSON, never by Gson; amounts stay strings as sent.
 * It is Parcelable so it can be passed between Android components.
 */
public class OpenOrderModel implements Parcelable, Cloneable {
    /**
     * The order id, or a comma-separated list of order ids for a grouped token.
     */
    private String id;
    private String qty;
    private String subTotal;
    private String discount;
    private String taxes;
    private String total;
    private String mobileNo;
    private String customerName;
    private String startTime;
    private String tokenId;
    /**
     * "1" marks a subscriber.
     */
    private String subscriber;
    /**
     * The invoice label is month/finanacialYear/invoiceId. The spelling matches the JSON key.
     */
    private String finanacialYear;
    private String month;
    private String invoiceId;
    private String invoiceCode;
    private String corpId;
    private String tokenType;
    /**
     * Row kind in the review lists: 1 header, 2 order with its items, 3 footer. 0 until set.
     */
    private int orderViewType;
    /**
     * Checkbox state in the token lists.
     */
    private boolean selected;
    /**
     * Starts empty, because the review lists read its size for every order row. It is not written
     * to the Parcel, so a parcelled copy comes back with an empty list.
     */
    private List<MenuItemModel> menuItemModelList = new ArrayList<>();

    /**
     * Leaves every other field null, orderViewType 0 and selected false.
     */
    public OpenOrderModel(String id, String qty, String subTotal, String discount, String taxes, String total, String mobileNo, String customerName, String startTime, String tokenId) {
        this.id = id;
        this.qty = qty;
        this.subTotal = subTotal;
        this.discount = discount;
        this.taxes = taxes;
        this.total = total;
        this.mobileNo = mobileNo;
        this.customerName = customerName;
        this.startTime = startTime;
        this.tokenId = tokenId;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected OpenOrderModel(Parcel in) {
        id = in.readString();
        qty = in.readString();
        subTotal = in.readString();
        discount = in.readString();
        taxes = in.readString();
        total = in.readString();
        mobileNo = in.readString();
        customerName = in.readString();
        startTime = in.readString();
        tokenId = in.readString();
        subscriber = in.readString();
        finanacialYear = in.readString();
        month = in.readString();
        invoiceId = in.readString();
        invoiceCode = in.readString();
        corpId = in.readString();
        tokenType = in.readString();
        orderViewType = in.readInt();
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getQty() {
        return qty;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTotal() {
        return total;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(String subscriber) {
        this.subscriber = subscriber;
    }

    public String getFinanacialYear() {
        return finanacialYear;
    }

    public void setFinanacialYear(String finanacialYear) {
        this.finanacialYear = finanacialYear;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getOrderViewType() {
        return orderViewType;
    }

    public void setOrderViewType(int orderViewType) {
        this.orderViewType = orderViewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the held list itself. Callers may share one list between several orders.
     */
    public List<MenuItemModel> getMenuItemModelList() {
        return menuItemModelList;
    }

    public void setMenuItemModelList(List<MenuItemModel> menuItemModelList) {
        this.menuItemModelList = menuItemModelList;
    }

    public static final Creator<OpenOrderModel> CREATOR = new Creator<OpenOrderModel>() {
        @Override
        public OpenOrderModel createFromParcel(Parcel in) {
            return new OpenOrderModel(in);
        }

        @Override
        public OpenOrderModel[] newArray(int size) {
            return new OpenOrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(qty);
        dest.writeString(subTotal);
        dest.writeString(discount);
        dest.writeString(taxes);
        dest.writeString(total);
        dest.writeString(mobileNo);
        dest.writeString(customerName);
        dest.writeString(startTime);
        dest.writeString(tokenId);
        dest.writeString(subscriber);
        dest.writeString(finanacialYear);
        dest.writeString(month);
        dest.writeString(invoiceId);
        dest.writeString(invoiceCode);
        dest.writeString(corpId);
        dest.writeString(tokenType);
        dest.writeInt(orderViewType);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * A shallow copy: the copy shares the item list, so only fields set on it afterwards differ.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
