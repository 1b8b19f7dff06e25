package com.dalbero.model.food_ordering;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalbero.helper.CartViewTypeUtil;
import com.dalbero.helper.callbacks.IBaseModel;

/**
 * Delivery address of an online order, under the keys the order rows use. In a cart list it is
 * always shown in the address card.
 */
public class AddressModel implements IBaseModel {

    @SerializedName("addressLine1")
    @Expose
    private String address1;

    /**
     * Optional second line, shown after a comma when non-empty.
     */
    @SerializedName("addressLine2")
    @Expose
    private String address2;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    @Override
    public String getBaseViewType() {
        return CartViewTypeUtil.LAYOUT_CART_ADDRESS_CARD.getName();
    }
}
