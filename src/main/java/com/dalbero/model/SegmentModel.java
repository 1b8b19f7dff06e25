package com.dalbero.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One campaign segment: the customers a campaign is sent to. It travels between the campaign
 * screens as a Parcelable, and the campaign form reads back the picked one.
 */
public class SegmentModel implements Parcelable {

    private String id;
    /**
     * Empty until a date segment is given its date in the segment list.
     */
    private String date;
    private String header;
    /**
     * Decides how the segment is picked: "date", "checkbox", or a type starting with "hidden"
     * that is picked as it is.
     */
    private String inputType;
    /**
     * Comma-separated values a "checkbox" segment offers, or the value a "hidden" one sends.
     */
    private String inputValues;
    /**
     * "1" when the segment stands for a phonebook group, otherwise empty.
     */
    private String group;

    public SegmentModel(String id, String date, String header, String inputType, String inputValues, String group) {
        this.id = id;
        this.date = date;
        this.header = header;
        this.inputType = inputType;
        this.inputValues = inputValues;
        this.group = group;
    }

    protected SegmentModel(Parcel in) {
        this.id = in.readString();
        this.date = in.readString();
        this.header = in.readString();
        this.inputType = in.readString();
        this.inputValues = in.readString();
        this.group = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeader() {
        return header;
    }

    public String getInputType() {
        return inputType;
    }

    public String getInputValues() {
        return inputValues;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.date);
        dest.writeString(this.header);
        dest.writeString(this.inputType);
        dest.writeString(this.inputValues);
        dest.writeString(this.group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SegmentModel> CREATOR = new Creator<SegmentModel>() {
        @Override
        public SegmentModel createFromParcel(Parcel source) {
            return new SegmentModel(source);
        }

        @Override
        public SegmentModel[] newArray(int size) {
            return new SegmentModel[size];
        }
    };
}
