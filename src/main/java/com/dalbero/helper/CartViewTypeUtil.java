/*
 * Maps cart card layouts to a numeric index and a name and converts in either direction. Both
 * lookups scan every constant and fall back to LAYOUT_DEFAULT_TYPE when nothing matches. For
 * example, fromIndex(9) and fromName("unknown") both return the default.
 */
package com.dalbero.helper;

public enum CartViewTypeUtil {

    LAYOUT_DEFAULT_TYPE(-1, "pdp_default_card"),
    LAYOUT_CART_MENU_ITEM_CARD(0, "cart_menu_items"),
    LAYOUT_CART_PRICING_CARD(1, "cart_pricing"),
    LAYOUT_CART_ADDRESS_CARD(2, "cart_address"),
    LAYOUT_CART_PROMO_CARD(3, "cart_promo"),
    LAYOUT_CART_SPECIAL_INSTRUCTION(4,"cart_special_ins"),
    LAYOUT_CART_ORDER_TYPE(5,"cart_order_type"),
    LAYOUT_CART_PAYMENT_MODE(6,"cart_payment_mode"),
    LAYOUT_CART_CUSTOMER_INFO(7,"customer_info");
    private int mIndex;
    private String mName;


    CartViewTypeUtil(int index, String name) {
        mIndex = index;
        mName = name;
    }

    /**
     * Because the indices are unique, the first match is the only match; fromIndex(-1) also
     * returns the default, since that is its own index.
     */
    public static CartViewTypeUtil fromIndex(int index) {
        for (CartViewTypeUtil type : CartViewTypeUtil.values()) {
            if (type.mIndex == index) {
                return type;
            }
        }
        return LAYOUT_DEFAULT_TYPE;
    }

    /**
     * The match ignores case, so "CART_PROMO" returns LAYOUT_CART_PROMO_CARD; a null name never
     * matches and yields the default.
     */
    public static CartViewTypeUtil fromName(String name) {
        for (CartViewTypeUtil type : CartViewTypeUtil.values()) {
            if (type.mName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return LAYOUT_DEFAULT_TYPE;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }
}
