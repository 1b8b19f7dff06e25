/*
 * Carries one SMS campaign record made of fourteen string fields, all set together by the public
 * constructor, and lets it pass between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order. The protected Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two lists must stay aligned. Every value, including
 * sent_count, is a string, and null is allowed throughout.
 */
package com.dalbero.model.campaign;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignModel implements Parcelable {
    private String id;
    private String businessId;
    private String uengageId;
    private String routeType;
    private String routeId;
    private String requestedBy;
    private String insertedAt;
    private String completedAt;
    private String senderId;
    private String smsText;
    private String segmentId;
    private String segmentValue;
    /**
     * The count is kept as text; nothing in this class parses it as a number.
     */
    private String sent_count;
    private String status;

    /**
     * Takes all fourteen values in the same order in which they are parceled. No argument is
     * checked, so any of them may be null.
     */
    public CampaignModel(String id, String businessId, String uengageId, String routeType, String routeId,
                         String requestedBy, String insertedAt, String completedAt, String senderId,
                         String smsText, String segmentId, String segmentValue, String sent_count, String status) {
        this.id = id;
        this.businessId = businessId;
        this.uengageId = uengageId;
        this.routeType = routeType;
        this.routeId = routeId;
        this.requestedBy = requestedBy;
        this.insertedAt = insertedAt;
        this.completedAt = completedAt;
        this.senderId = senderId;
        this.smsText = smsText;
        this.segmentId = segmentId;
        this.segmentValue = segmentValue;
        this.sent_count = sent_count;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUengageId() {
        return uengageId;
    }

    public void setUengageId(String uengageId) {
        this.uengageId = uengageId;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }

    public String getInsertedAt() {
        return insertedAt;
    }

    public void setInsertedAt(String insertedAt) {
        this.insertedAt = insertedAt;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public String getSegmentValue() {
        return segmentValue;
    }

    public void setSegmentValue(String segmentValue) {
        this.segmentValue = segmentValue;
    }

    public String getSent_count() {
        return sent_count;
    }

    public void setSent_count(String sent_count) {
        this.sent_count = sent_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Adding, removing or reordering a field here needs
        // the same change in the Parcel constructor, or every later field is read into the wrong
        // slot. writeString accepts null, and readString gives it back as null.
        dest.writeString(this.id);
        dest.writeString(this.businessId);
        dest.writeString(this.uengageId);
        dest.writeString(this.routeType);
        dest.writeString(this.routeId);
        dest.writeString(this.requestedBy);
        dest.writeString(this.insertedAt);
        dest.writeString(this.completedAt);
        dest.writeString(this.senderId);
        dest.writeString(this.smsText);
        dest.writeString(this.segmentId);
        dest.writeString(this.segmentValue);
        dest.writeString(this.sent_count);
        dest.writeString(this.status);
    }

    protected CampaignModel(Parcel in) {
        // Reads the strings back in exactly the order writeToParcel wrote them, so the first
        // string becomes id and the fourteenth becomes status.
        this.id = in.readString();
        this.businessId = in.readString();
        this.uengageId = in.readString();
        this.routeType = in.readString();
        this.routeId = in.readString();
        this.requestedBy = in.readString();
        this.insertedAt = in.readString();
        this.completedAt = in.readString();
        this.senderId = in.readString();
        this.smsText = in.readString();
        this.segmentId = in.readString();
        this.segmentValue = in.readString();
        this.sent_count = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild CampaignModel objects from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CampaignModel> CREATOR = new Parcelable.Creator<CampaignModel>() {
        @Override
        public CampaignModel createFromParcel(Parcel source) {
            return new CampaignModel(source);
        }

        @Override
        public CampaignModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new CampaignModel[size];
        }
    };
}
