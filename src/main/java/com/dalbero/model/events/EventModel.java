/*
 * Carries one event's details, set partly through the eleven-argument constructor and partly
 * through setters for prices, taxes and source, and moves between components as a Parcel.
 * writeToParcel and the Parcel constructor must list the same fifteen fields in the same order,
 * because a Parcel holds values without names and any shift puts each value into the wrong field.
 * A new field has to be added at the same position in both.
 */
package com.dalbero.model.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of the business, built field by field from the events "view" reply. It is Parcelable
 * so the event can be handed to CreateEventActivity for editing.
 */
public class EventModel implements Parcelable {
    private String id;
    private String businessId;
    private String title;
    private String sDate;
    private String eDate;
    private String header_img;
    private String img;
    private String status;
    private String slug;
    private String contactNumber;
    private String description;
    private String mrp;
    private String sp;
    private String taxes;
    private String eventSource;

    /**
     * header_img is the banner's file name on the events image path.
     */
    public EventModel(String id, String businessId, String title, String sDate, String eDate,
                      String header_img, String img, String status, String slug,
                      String contactNumber, String description) {
        // mrp, sp, taxes and eventSource are not constructor arguments, so they stay null until
        // their setters run; a Parcel round trip keeps those nulls, since writeString accepts null
        // and readString returns it.
        this.id = id;
        this.businessId = businessId;
        this.title = title;
        this.sDate = sDate;
        this.eDate = eDate;
        this.header_img = header_img;
        this.img = img;
        this.status = status;
        this.slug = slug;
        this.contactNumber = contactNumber;
        this.description = description;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected EventModel(Parcel in) {
        id = in.readString();
        businessId = in.readString();
        title = in.readString();
        sDate = in.readString();
        eDate = in.readString();
        header_img = in.readString();
        img = in.readString();
        status = in.readString();
        slug = in.readString();
        contactNumber = in.readString();
        description = in.readString();
        mrp = in.readString();
        sp = in.readString();
        taxes = in.readString();
        eventSource = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the start date text as passed in; no parsing or validation happens in this class.
     */
    public String getsDate() {
        return sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getImg() {
        return img;
    }

    public String getSlug() {
        return slug;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Stores the value as given; no format check or conversion happens here or in the sibling
     * setters.
     */
    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    /**
     * "1" for a birthday, "2" for an anniversary; empty or anything else is a regular event.
     */
    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object, so renaming
     * or removing it breaks unparcelling.
     */
    public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel in) {
            return new EventModel(in);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeString(title);
        dest.writeString(sDate);
        dest.writeString(eDate);
        dest.writeString(header_img);
        dest.writeString(img);
        dest.writeString(status);
        dest.writeString(slug);
        dest.writeString(contactNumber);
        dest.writeString(description);
        // The four setter-only fields go last, after description, exactly where the Parcel
        // constructor reads them.
        dest.writeString(mrp);
        dest.writeString(sp);
        dest.writeString(taxes);
        dest.writeString(eventSource);
    }
}
