/*
 * Binds menu categories (sections) into RecyclerView rows that show each name and offer edit,
 * remove and view actions. The hosting fragment supplies the list, a menu count read once at
 * construction, and the remove call, while the adapter only displays data and routes clicks.
 * Editing and viewing both start MenuHelperActivity, which picks its screen from the "route" extra
 * and receives the tapped category model. Removal goes back to the fragment's menuSectionApi with
 * "remove". Every row uses edit_menu_category_item_layout through EditMenuCategoryViewHolder.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.menu.MenuHelperActivity;
import com.dalbero.fragment.menu.EditMenuCategoryListFragment;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.viewholder.menu.EditMenuCategoryViewHolder;

import java.util.List;

public class EditMenuCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "EditMenuCategoryAdapter";
    Activity activity;
    private List<MenuCategoryModel> itemList;
    /**
     * Starts at 1 but the constructor overwrites it from the fragment; as a copied int it does not
     * follow later changes to the fragment's count.
     */
    private int menuCount = 1;
    private EditMenuCategoryListFragment fragment;

    /**
     * Keeps the caller's list reference rather than a copy, so binds and getItemCount read the
     * list as it stands then. fragment must be non-null, since its menu count is read here.
     */
    public EditMenuCategoryAdapter(Activity context, List<MenuCategoryModel> itemList, EditMenuCategoryListFragment fragment) {
        this.itemList = itemList;
        activity = context;
        this.fragment = fragment;
        menuCount = this.fragment.getMenuCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_menu_category_item_layout, parent, false);
        // viewType is ignored, so every row uses this one layout and holder class.
        return new EditMenuCategoryViewHolder(layoutView, activity);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns EditMenuCategoryViewHolder.
        final EditMenuCategoryViewHolder menuCategoryViewHolder = (EditMenuCategoryViewHolder) holder;
        menuCategoryViewHolder.getNameTxt().setText(itemList.get(position).getName());

        // The listeners capture position at bind time and read itemList at that index when tapped.
        menuCategoryViewHolder.getEditTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getName())
                        .items(R.array.menu_section_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which indexes menu_section_edit_options: 0 opens the section
                                // editor, 1 removes, and any other index does nothing.
                                switch (which) {
                                    case 0: {
                                        Intent editMenuSectionIntent = new Intent(activity, MenuHelperActivity.class);
                                        editMenuSectionIntent.putExtra("route", "create_menu_section");
                                        editMenuSectionIntent.putExtra("menu_count", menuCount);
                                        // Putting the model in the Intent compiles only because
                                        // MenuCategoryModel is Serializable or Parcelable.
                                        editMenuSectionIntent.putExtra("menu_category_model", itemList.get(position));
                                        activity.startActivity(editMenuSectionIntent);
                                    }
                                    break;
                                    case 1: {
                                        // Removal is left to the fragment; the adapter does not
                                        // change itemList itself.
                                        fragment.menuSectionApi("remove", itemList.get(position));
                                    }
                                    break;
                                }
                            }
                        })
                        .show();
            }
        });

        // Offers the same dialog and actions as the edit text above, so a change to one should be
        // made to both.
        menuCategoryViewHolder.getEdit_cat_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getName())
                        .items(R.array.menu_section_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0: {
                                        Intent editMenuSectionIntent = new Intent(activity, MenuHelperActivity.class);
                                        editMenuSectionIntent.putExtra("route", "create_menu_section");
                                        editMenuSectionIntent.putExtra("menu_count", menuCount);
                                        editMenuSectionIntent.putExtra("menu_category_model", itemList.get(position));
                                        activity.startActivity(editMenuSectionIntent);
                                    }
                                    break;
                                    case 1: {
                                        fragment.menuSectionApi("remove", itemList.get(position));
                                    }
                                    break;
                                }
                            }
                        })
                        .show();
            }
        });

        menuCategoryViewHolder.getView_cat_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMenuSectionIntent = new Intent(activity, MenuHelperActivity.class);
                // The model goes under "menu_section_model" here, not "menu_category_model" as in
                // the edit path.
                viewMenuSectionIntent.putExtra("route", "edit_menu_item_list");
                viewMenuSectionIntent.putExtra("menu_section_model", itemList.get(position));
                activity.startActivity(viewMenuSectionIntent);
            }
        });
        menuCategoryViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // Row count follows the shared list, so the fragment has to notify the adapter after
        // changing it.
        return itemList.size();
    }
}
