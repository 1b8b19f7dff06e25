/*
 * List item for a cart-style view that groups menu items. It reports its view type through
 * IBaseModel.getBaseViewType, which returns the value given to setCartViewType.
 */
package com.dalbero.model.food_ordering;

import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.model.menu.MenuItemModel;

import java.util.ArrayList;

public class ModelModel implements IBaseModel {

    /**
     * The list starts empty, so the getter returns a list rather than null unless a setter passes
     * null.
     */
    private ArrayList<MenuItemModel> menuModelArrayList = new ArrayList<>();
    private String cartViewType;

    public ArrayList<MenuItemModel> getMenuModelArrayList() {
        return menuModelArrayList;
    }

    public void setMenuModelArrayList(ArrayList<MenuItemModel> menuModelArrayList) {
        this.menuModelArrayList = menuModelArrayList;
    }

    @Override
    public String getBaseViewType() {
        return cartViewType;
    }

    public void setCartViewType(String cartViewType) {
        this.cartViewType = cartViewType;
    }
}
