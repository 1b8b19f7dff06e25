/*
 * Gson holder for feedback question settings, built on the BaseResponse fields. It holds the
 * sequence, smiley and customer-facing settings as raw strings, the question list under success,
 * and a nested marketing options object.
 */
package com.dalbero.model.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FeedbackQuestionModel extends BaseResponse implements Serializable {
    @SerializedName("feedback_sequence")
    @Expose
    private String feedback_sequence;

    @SerializedName("feedback_smileys")
    @Expose
    private String feedback_smileys;

    @SerializedName("customerFacingFeedback")
    @Expose
    private String customerFacingFeedback;

    /**
     * This is null when the response lacks the success key, so callers that iterate it must check
     * first.
     */
    @SerializedName("success")
    @Expose
    private List<FeedbackQuesSuccessModel> success;

    /**
     * This is parsed as a nested object, so the JSON value must be an object; a string or array
     * here makes Gson fail the whole parse.
     */
    @SerializedName("marketing_options")
    @Expose
    private FeedbackMarketingResponse marketing_options;

    public String getFeedback_smileys() {
        return feedback_smileys;
    }

    public void setFeedback_smileys(String feedback_smileys) {
        this.feedback_smileys = feedback_smileys;
    }

    public String getFeedback_sequence() {
        return feedback_sequence;
    }

    public void setFeedback_sequence(String feedback_sequence) {
        this.feedback_sequence = feedback_sequence;
    }

    public String getCustomerFacingFeedback() {
        return customerFacingFeedback;
    }

    public void setCustomerFacingFeedback(String customerFacingFeedback) {
        this.customerFacingFeedback = customerFacingFeedback;
    }

    public List<FeedbackQuesSuccessModel> getSuccess() {
        return success;
    }

    public void setSuccess(List<FeedbackQuesSuccessModel> success) {
        this.success = success;
    }

    public FeedbackMarketingResponse getMarketing_options() {
        return marketing_options;
    }

    public void setMarketing_options(FeedbackMarketingResponse marketing_options) {
        this.marketing_options = marketing_options;
    }
}
