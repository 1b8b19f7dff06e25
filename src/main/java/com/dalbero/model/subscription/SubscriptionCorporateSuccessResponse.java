/*
 * Success payload holding two lists of SubscriptionCorporateModel, read from the JSON keys
 * "corporates" and "history". Both lists share one element type, so an entry carries the same
 * fields whichever list it comes from.
 */
package com.dalbero.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionCorporateSuccessResponse implements Serializable {

    @SerializedName("corporates")
    private List<SubscriptionCorporateModel> corporates;

    /**
     * A missing "history" key leaves this list null rather than empty.
     */
    @SerializedName("history")
    private List<SubscriptionCorporateModel> history;

    public List<SubscriptionCorporateModel> getHistory() {
        return history;
    }

    public void setHistory(List<SubscriptionCorporateModel> history) {
        this.history = history;
    }

    public List<SubscriptionCorporateModel> getCorporates() {
        return corporates;
    }

    public void setCorporates(List<SubscriptionCorporateModel> corporates) {
        this.corporates = corporates;
    }
}
