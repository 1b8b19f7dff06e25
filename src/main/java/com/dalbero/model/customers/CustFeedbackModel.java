/*
 * Serializable Gson holder that pairs a feedback question with its answer value, both kept as
 * strings from the JSON keys question and questionValue. CustFeedbackResponse uses it as its list
 * element.
 */
package com.dalbero.model.customers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustFeedbackModel implements Serializable {

    @SerializedName("question")
    private String question;

    @SerializedName("questionValue")
    private String questionValue;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionValue() {
        return questionValue;
    }

    public void setQuestionValue(String questionValue) {
        this.questionValue = questionValue;
    }
}
