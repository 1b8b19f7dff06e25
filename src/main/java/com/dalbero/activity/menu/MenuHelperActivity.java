package com.dalbero.activity.menu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.fragment.menu.CreateMenuItemFragment;
import com.dalbero.fragment.menu.EditMenuItemListFragment;
import com.dalbero.fragment.menu.NewCreateMenuCategoryFragment;

/**
 * Opens one menu management screen chosen by the "route" extra: "create_menu_section" (create or,
 * with "menu_category_model", edit a section), "edit_menu_item_list" (the items of
 * "menu_section_model") or "create_menu_item" (add or update an item, group or variant). The
 * screen gets all the intent extras as its arguments. It is a MenuManagementActivity, so it shares
 * that screen's frame, toolbar ("title" extra), back handling and result forwarding, which the
 * menu fragments rely on.
 */
public class MenuHelperActivity extends MenuManagementActivity {

    private static final String LOG_TAG = "MenuHelperActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;

        Bundle bundle = getIntent().getExtras();
        String route = bundle == null ? null : bundle.getString("route");
        BLog.e(LOG_TAG, "route - " + route);

        Fragment fragment = null;
        if ("create_menu_section".equals(route)) {
            fragment = new NewCreateMenuCategoryFragment();
        } else if ("edit_menu_item_list".equals(route)) {
            fragment = new EditMenuItemListFragment();
        } else if ("create_menu_item".equals(route)) {
            fragment = new CreateMenuItemFragment();
        }

        // An unknown or missing route leaves the frame empty.
        if (fragment != null) {
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }
}
