/*
 * A Parcelable holder that groups a SectionFlow, a DineTableFlow, a TableAllocationModel, an int
 * type and a multiple-selection flag so the group can be passed as one object. Nothing here is
 * persisted; the class only carries state between callers. Its Parcel constructor reads fields in
 * the same order writeToParcel writes them, which is different from the order of the constructor
 * arguments.
 */
package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbero.model.table.TableAllocationModel;

public class DummyFlow implements Parcelable {


    private SectionFlow section;
    private DineTableFlow dineTable;
    /**
     * An int whose meaning is set entirely by callers; this class never interprets it.
     */
    private int type;
    /**
     * Defaults to false for objects built with the no-argument constructor.
     */
    private boolean isMultipleCheck = false;
    private TableAllocationModel tableAllocationModel;

    public TableAllocationModel getTableAllocationModel() {
        return tableAllocationModel;
    }

    public void setTableAllocationModel(TableAllocationModel tableAllocationModel) {
        this.tableAllocationModel = tableAllocationModel;
    }

    public boolean isMultipleCheck() {
        return isMultipleCheck;
    }

    public void setMultipleCheck(boolean multipleCheck) {
        isMultipleCheck = multipleCheck;
    }

    public SectionFlow getSection() {
        return section;
    }

    public void setSection(SectionFlow section) {
        this.section = section;
    }

    public DineTableFlow getDineTable() {
        return dineTable;
    }

    public void setDineTable(DineTableFlow dineTable) {
        this.dineTable = dineTable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DummyFlow() {
    }

    public DummyFlow(SectionFlow section, DineTableFlow dineTable, TableAllocationModel tableAllocationModel,int type, boolean isMultipleCheck) {
        this.section = section;
        this.dineTable = dineTable;
        this.type = type;
        this.isMultipleCheck = isMultipleCheck;
        this.tableAllocationModel = tableAllocationModel;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positional order: the three Parcelables come first, then type, then the flag. Null
        // references are written as null markers and read back as null.
        dest.writeParcelable(this.section, flags);
        dest.writeParcelable(this.dineTable, flags);
        dest.writeParcelable(this.tableAllocationModel, flags);
        dest.writeInt(this.type);
        // Parcel has no boolean method used here, so the flag is stored as byte 1 or 0 and read
        // back as true for any nonzero byte.
        dest.writeByte(this.isMultipleCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. Each nested object uses its
     * own class's loader.
     */
    protected DummyFlow(Parcel in) {
        this.section = in.readParcelable(SectionFlow.class.getClassLoader());
        this.dineTable = in.readParcelable(DineTableFlow.class.getClassLoader());
        this.tableAllocationModel = in.readParcelable(TableAllocationModel.class.getClassLoader());
        this.type = in.readInt();
        this.isMultipleCheck = in.readByte() != 0;
    }

    public static final Creator<DummyFlow> CREATOR = new Creator<DummyFlow>() {
        @Override
        public DummyFlow createFromParcel(Parcel source) {
            return new DummyFlow(source);
        }

        @Override
        public DummyFlow[] newArray(int size) {
            return new DummyFlow[size];
        }
    };
}
