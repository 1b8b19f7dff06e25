/*
 * Feedback response made of the BaseResponse fields plus the list under the JSON key success, with
 * one CustFeedbackModel for each question and answer.
 */
package com.dalbero.model.customers;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.util.List;

public class CustFeedbackResponse extends BaseResponse {

    @SerializedName("success")
    private List<CustFeedbackModel> success;

    public List<CustFeedbackModel> getSuccess() {
        return success;
    }

    public void setSuccess(List<CustFeedbackModel> success) {
        this.success = success;
    }
}
