/*
 * List item holding a promo code and whether it is applied. getBaseViewType and getCartViewType
 * both return the same view type string, which is set through setCartViewType.
 */
package com.dalbero.model.food_ordering;

import com.dalbero.helper.callbacks.IBaseModel;

public class PromoModel implements IBaseModel {
    private String cartViewType;
    private String promoCode;
    /**
     * Stays false until setApplied is called, so a new instance starts as not applied.
     */
    private boolean isApplied;

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public String getCartViewType() {
        return cartViewType;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    @Override
    public String getBaseViewType() {
        return cartViewType;
    }

    public void setCartViewType(String cartViewType) {
        this.cartViewType = cartViewType;
    }
}
