/*
 * A named template with seven day-selection flags that can be passed through a Parcel. Both
 * constructors start every day as unchecked.
 */
package com.dalbero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateModel  implements Parcelable {
    String id;
    String name;
    /**
     * The getter returns this array itself, so changes a caller makes to the returned array change
     * the model.
     */
    boolean[] daysChecked;

    /**
     * Reads id, then name, then the day flags, matching writeToParcel.
     */
    public TemplateModel(Parcel in) {
        // This default is replaced right away by the array read at the end. The restored array has
        // whatever length was written, and a null array written by writeBooleanArray reads back as
        // null.
        this.daysChecked= new boolean[]{false, false, false, false, false, false, false};
        this.id = in.readString();
        this.name = in.readString();
        this.daysChecked = in.createBooleanArray();
    }

    public TemplateModel(String id, String name) {
        // One false flag for each of the seven days, so a new template starts with no day checked.
        this.daysChecked= new boolean[]{false, false, false, false, false, false, false};
        this.id = id;
        this.name = name;
    }

    public boolean[] getDaysChecked() {
        return daysChecked;
    }

    /**
     * Stores the array the caller passes in as it is. Its length is not checked, so an array of a
     * length other than seven is accepted.
     */
    public void setDaysChecked(boolean[] daysChecked) {
        this.daysChecked = daysChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Id, name and the day flags go into the parcel, so a restored copy keeps its checked days.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeBooleanArray(this.daysChecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel needs this public static field named CREATOR to rebuild a TemplateModel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TemplateModel createFromParcel(Parcel source) {
            return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };
}
