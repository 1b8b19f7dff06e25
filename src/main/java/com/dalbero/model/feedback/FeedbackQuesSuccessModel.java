/*
 * Holds one question's id, text, category id and image path as read by Gson from the keys in each
 * @SerializedName; with no setters or constructor declared, those values come only from parsing,
 * and an absent key leaves null.
 */
package com.dalbero.model.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feedback question, stored by FeedbackActivity as a FeedbackListFlow row.
 */
public class FeedbackQuesSuccessModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("categoryId")
    @Expose
    private String categoryId;

    @SerializedName("img_path")
    @Expose
    private String img_path;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getImg_path() {
        return img_path;
    }
}
