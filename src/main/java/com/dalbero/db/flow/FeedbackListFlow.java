package com.dalbero.db.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One stored feedback question, handed to its rating page as a Parcelable. FeedbackListFlow_Table
 * reads and writes id through getId/setId and the other columns as fields.
 */
public class FeedbackListFlow extends BaseModel implements Parcelable {

    private int id;

    String ques;

    String quesId;

    String categoryId;

    String imagePath;

    /**
     * Integer rather than int, so a row stored before the column existed reads back as null.
     */
    Integer totalPages;

    public FeedbackListFlow() {
    }

    /**
     * Leaves id at 0, so saving the result inserts a new row. totalPages stays null until set.
     */
    public FeedbackListFlow(String ques, String quesId, String categoryId, String imagePath) {
        this.ques = ques;
        this.quesId = quesId;
        this.categoryId = categoryId;
        this.imagePath = imagePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQues() {
        return ques;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these in the same order. writeValue keeps a null
        // totalPages null.
        dest.writeInt(this.id);
        dest.writeString(this.ques);
        dest.writeString(this.quesId);
        dest.writeString(this.categoryId);
        dest.writeString(this.imagePath);
        dest.writeValue(this.totalPages);
    }

    protected FeedbackListFlow(Parcel in) {
        this.id = in.readInt();
        this.ques = in.readString();
        this.quesId = in.readString();
        this.categoryId = in.readString();
        this.imagePath = in.readString();
        this.totalPages = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<FeedbackListFlow> CREATOR = new Creator<FeedbackListFlow>() {
        @Override
        public FeedbackListFlow createFromParcel(Parcel source) {
            return new FeedbackListFlow(source);
        }

        @Override
        public FeedbackListFlow[] newArray(int size) {
            return new FeedbackListFlow[size];
        }
    };
}
