/*
 * Gson reads a reply into this class, holding a list of AddoMenuItemModel entries under the JSON
 * key "success" next to whatever BaseResponse holds.
 */
package com.dalbero.model.menu.response;

import com.google.gson.annotations.SerializedName;
import com.dalbero.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AddoMenuItemResponse extends BaseResponse implements Serializable {
    /**
     * Stays null when the JSON has no "success" key, because Gson leaves absent fields untouched.
     */
    @SerializedName("success")
    private List<AddoMenuItemModel> success;

    public List<AddoMenuItemModel> getSuccess() {
        return success;
    }

    public void setSuccess(List<AddoMenuItemModel> success) {
        this.success = success;
    }
}
