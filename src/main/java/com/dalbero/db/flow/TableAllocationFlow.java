/*
 * Holds one allocation of a table: its table id, a phone number, a status, a row id and two combo
 * strings, each with a getter and setter. It extends DBFlow's BaseModel and implements Parcelable,
 * writing and reading all six fields in the same order so an instance survives being passed
 * between Android components.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TableAllocationFlow extends BaseModel implements Parcelable {

    public int table_id;

    public String phone_number;

    public int status;

    public int id;

    public String table_id_combo;

    public String real_table_id_combo;


    public String getReal_table_id_combo() {
        return real_table_id_combo;
    }

    public void setReal_table_id_combo(String real_table_id_combo) {
        this.real_table_id_combo = real_table_id_combo;
    }

    public String getTable_id_combo() {
        return table_id_combo;
    }

    public void setTable_id_combo(String table_id_combo) {
        this.table_id_combo = table_id_combo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TableAllocationFlow(){}


    /**
     * Sets only three fields; id stays 0 and both combo strings stay null until set.
     */
    public TableAllocationFlow(int table_id, String phone_number, int status) {
        this.table_id = table_id;
        this.phone_number = phone_number;
        this.status = status;
    }

   public int getTable_id() {
        return table_id;
    }

    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TableAllocationFlow createFromParcel(Parcel in) {
            return new TableAllocationFlow(in);
        }

        @Override
        public TableAllocationFlow[] newArray(int size) {
            return new TableAllocationFlow[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order id, table_id, phone_number, table_id_combo, real_table_id_combo, status must
        // match the reads below; writeString accepts null and the matching read returns null.
        dest.writeInt(id);
        dest.writeInt(table_id);
        dest.writeString(phone_number);
        dest.writeString(table_id_combo);
        dest.writeString(real_table_id_combo);
        dest.writeInt(status);
    }
    /**
     * Reads in exactly the write order; swapping two reads of the same type would silently
     * exchange their values rather than fail.
     */
    public TableAllocationFlow(Parcel in) {

        id  = in.readInt();
        table_id  = in.readInt();
        phone_number  = in.readString();
        table_id_combo  = in.readString();
        real_table_id_combo  = in.readString();
        status  = in.readInt();
    }

}
