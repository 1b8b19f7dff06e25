/*
 * Holds one discount offer as a DBFlow model that can also be passed between Android components as
 * a Parcel. The constructor and setters fill plain fields, and OffersFlow_Table reads them back
 * through the getters (and through id directly) when it saves or loads rows, so only some of these
 * fields reach the database. writeToParcel and the Parcel constructor work as a pair that must
 * list the same values in the same order. CREATOR is how Android rebuilds an instance from that
 * stream.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class OffersFlow extends BaseModel implements Parcelable {

    /**
     * Row key assigned by SQLite. It is public because OffersFlow_Table writes it directly after
     * an insert and reads it directly for updates, deletes and exists checks; a value of 0 or less
     * means the offer is not yet stored.
     */
    public int id;

    /**
     * This is not one of the columns in OffersFlow_Table. Like businessId, customerType, offerSms
     * and code, it survives a parcel round trip but is lost on a save and reload.
     */
    private String server_id;

    private String businessId;

    private String offer_id;

    private String customerType;

    private String name;

    private int discountType;

    private int discountValue;

    private int minimumBillingAmount;

    private String terms;

    private String daysValidOn;

    private String created_at;

    private String activeTill;

    private int validityType;
    private int validityValue;
    private int status;
    private String offerSms;
    /**
     * Kept as a String and stored in a TEXT column, unlike the integer discountValue and
     * minimumBillingAmount.
     */
    private String maxDiscount;

    /**
     * Neither this nor editable is a table column or part of the parcel, so both exist only on the
     * in-memory instance.
     */
    private String target;

    private String editable;

    private String code;


    /**
     * No-argument constructor used by OffersFlow_Table.newInstance; loadFromCursor then fills the
     * fields from a row.
     */
    public OffersFlow() {
    }

    /**
     * Builds an offer that is not yet stored. id stays 0, so OffersFlow_Table.exists reports it
     * absent without querying. offer_id, code, target and editable stay null until their setters
     * are called.
     */
    public OffersFlow(String server_id,String businessId, String name, int discountType, int discountValue, int minimumBillingAmount
    , String terms,String daysValidOn,String activeTill,String maxDiscount,String created_at,int status,int validityType,int validityValue,String customerType,String offerSms) {
        this.server_id = server_id;
        this.name = name;
        this.discountType = discountType;
        this.discountValue = discountValue;
        this.minimumBillingAmount = minimumBillingAmount;
        this.terms = terms;
        this.daysValidOn = daysValidOn;
        this.activeTill = activeTill;
        this.created_at = created_at;
        this.maxDiscount = maxDiscount;
        this.status=status;
        this.validityType=validityType;
        this.validityValue=validityValue;
        this.businessId=businessId;
        this.customerType=customerType;
        this.offerSms=offerSms;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getOfferSms() {
        return offerSms;
    }

    public void setOfferSms(String offerSms) {
        this.offerSms = offerSms;
    }

    public int getValidityType() {
        return validityType;
    }

    public void setValidityType(int validityType) {
        this.validityType = validityType;
    }

    public int getValidityValue() {
        return validityValue;
    }

    public void setValidityValue(int validityValue) {
        this.validityValue = validityValue;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getActiveTill() {
        return activeTill;
    }

    public void setActiveTill(String activeTill) {
        this.activeTill = activeTill;
    }

    public String getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    /**
     * Returns the same value as the public id field; OffersFlow_Table bypasses this getter and
     * setter and uses the field itself.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(int discountValue) {
        this.discountValue = discountValue;
    }

    public int getMinimumBillingAmount() {
        return minimumBillingAmount;
    }

    public void setMinimumBillingAmount(int minimumBillingAmount) {
        this.minimumBillingAmount = minimumBillingAmount;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getDaysValidOn() {
        return daysValidOn;
    }

    public void setDaysValidOn(String daysValidOn) {
        this.daysValidOn = daysValidOn;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 19 values, with ints and strings mixed. The Parcel constructor must read them in
     * exactly this order and with the same types; otherwise every later field would be read from
     * the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.server_id);
        dest.writeString(this.businessId);
        dest.writeString(this.offer_id);
        dest.writeString(this.name);
        dest.writeInt(this.discountType);
        dest.writeInt(this.discountValue);
        dest.writeInt(this.minimumBillingAmount);
        dest.writeString(this.terms);
        dest.writeString(this.daysValidOn);
        dest.writeString(this.created_at);
        dest.writeString(this.activeTill);
        dest.writeString(this.maxDiscount);
        dest.writeInt(this.validityType);
        dest.writeInt(this.validityValue);
        dest.writeInt(this.status);
        dest.writeString(this.customerType);
        dest.writeString(this.offerSms);
        dest.writeString(this.code);
    }

    /**
     * Mirror of writeToParcel: each read matches the write at the same position. For example, the
     * fourth value is offer_id in both, and the sixth is the int discountType.
     */
    protected OffersFlow(Parcel in) {
        this.id = in.readInt();
        this.server_id = in.readString();
        this.businessId = in.readString();
        this.offer_id = in.readString();
        this.name = in.readString();
        this.discountType = in.readInt();
        this.discountValue = in.readInt();
        this.minimumBillingAmount = in.readInt();
        this.terms = in.readString();
        this.daysValidOn = in.readString();
        this.created_at = in.readString();
        this.activeTill = in.readString();
        this.maxDiscount = in.readString();
        this.validityType = in.readInt();
        this.validityValue = in.readInt();
        this.status = in.readInt();
        this.customerType = in.readString();
        this.offerSms = in.readString();
        this.code = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of the given size, with every slot
     * null.
     */
    public static final Creator<OffersFlow> CREATOR = new Creator<OffersFlow>() {
        @Override
        public OffersFlow createFromParcel(Parcel source) {
            return new OffersFlow(source);
        }

        @Override
        public OffersFlow[] newArray(int size) {
            return new OffersFlow[size];
        }
    };
}
