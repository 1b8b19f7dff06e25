/*
 * Click handler tied to one category's layout: on click it logs that layout's id, then passes the
 * id and its category to the owning fragment's removeItemFromFlowlayout.
 */
package com.dalbero.fragment.menu;

import android.view.View;
import android.widget.LinearLayout;

import bluthumb.common.logs.BLog;

import com.dalbero.model.menu.MenuCategoryModel;

class CategoryItemClickListener implements View.OnClickListener {
    final LinearLayout layout;
    final CreateMenuCategoryFragment fragment;
    final MenuCategoryModel model;

    CategoryItemClickListener(CreateMenuCategoryFragment fragment, LinearLayout ll, MenuCategoryModel model) {
        this.fragment = fragment;
        this.layout = ll;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        BLog.e("CreateMenuCategoryFragment", "ll id - " + layout.getId());
        // The layout id is read at click time, so the value set on the layout then is what gets
        // passed.
        fragment.removeItemFromFlowlayout(layout.getId(), model);

    }
}
