/*
 * Customer list response made of the BaseResponse fields plus a success list of
 * CustomerResponseModel items; the list is null when the key is missing.
 */
package com.dalbero.model.customers;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.util.List;

public class CustResponse extends BaseResponse {

    @SerializedName("success")
    private List<CustomerResponseModel> success;

    public List<CustomerResponseModel> getSuccess() {
        return success;
    }

    public void setSuccess(List<CustomerResponseModel> success) {
        this.success = success;
    }
}
