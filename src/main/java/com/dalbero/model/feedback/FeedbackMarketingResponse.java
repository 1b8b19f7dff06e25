package com.dalbero.model.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Marketing question of the feedback form (the "about" spinner) with its answer choices. values
 * is null when the key is absent.
 */
public class FeedbackMarketingResponse implements Serializable {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("values")
    @Expose
    private List<String> values;

    public String getQuestion() {
        return question;
    }

    public List<String> getValues() {
        return values;
    }
}
