/*
 * Binds menu items into RecyclerView rows that show name, description, prices, a veg/non-veg
 * marker and tax, and expands each item's variants into nested rows built by hand.
 * EditMenuItemListFragment supplies the list and the settings read while binding (customize flag,
 * business category id). It also receives every server action: removal through actionMenuItemApi,
 * enable or disable through toggleMenuItemApi, and customisation through handleMultiChoiceDialog.
 * Add and edit actions start MenuHelperActivity with route "create_menu_item" and an "a" extra of
 * "add" or "update". Because holders are recycled, binding sets visibility and paint flags on both
 * branches instead of relying on a fresh view.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.menu.MenuHelperActivity;
import com.dalbero.fragment.menu.EditMenuItemListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.response.AddoMenuItemModel;
import com.dalbero.viewholder.menu.EditMenuItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EditMenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "EditMenuItemAdapter";
    Activity activity;
    private List<AddoMenuItemModel> itemList;
    private EditMenuItemListFragment fragment;

    /**
     * Stores the caller's list reference. fragment must be non-null, because binding reads its
     * flags and every action calls it.
     */
    public EditMenuItemAdapter(Activity context, List<AddoMenuItemModel> itemList, EditMenuItemListFragment fragment) {
        this.itemList = itemList;
        activity = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_menu_item_layout, parent, false);
        return new EditMenuItemViewHolder(layoutView, activity);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns EditMenuItemViewHolder.
        final EditMenuItemViewHolder menuItemViewHolder = (EditMenuItemViewHolder) holder;
        menuItemViewHolder.getNameTxt().setText(itemList.get(position).getItemName());
        // Only a non-null, empty description hides the text. A null description takes the else
        // branch and leaves the view visible but empty. The variant check at the end of this
        // method sets this visibility again, so that later step decides.
        if (itemList.get(position).getDescription() != null && itemList.get(position).getDescription().isEmpty()) {
            menuItemViewHolder.getDescTxt().setVisibility(View.GONE);
        } else {
            menuItemViewHolder.getDescTxt().setVisibility(View.VISIBLE);
            menuItemViewHolder.getDescTxt().setText(itemList.get(position).getDescription());
        }

        BLog.e(LOG_TAG, "mrp - " + itemList.get(position).getMrp());
        BLog.e(LOG_TAG, "sp - " + itemList.get(position).getSp());

        // Prices are compared as strings, so "250" and "250.0" count as different. With mrp "300"
        // and sp "250" the row shows ₹300 struck through and ₹250 beside it; with both "250" it
        // shows ₹250 once. If either price is null this block is skipped and the price views keep
        // their earlier state.
        if (itemList.get(position).getMrp() != null && itemList.get(position).getSp() != null) {
            if (!itemList.get(position).getMrp().equals(itemList.get(position).getSp())) {
                menuItemViewHolder.getSpTxt().setVisibility(View.VISIBLE);
                menuItemViewHolder.getPriceTxt().setTextColor(activity.getResources().getColor(R.color.white));
                menuItemViewHolder.getPriceTxt().setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getMrp());
                // OR adds strike-through while keeping the view's other paint flags.
                menuItemViewHolder.getPriceTxt().setPaintFlags(menuItemViewHolder.getPriceTxt().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                menuItemViewHolder.getSpTxt().setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getSp());
            } else {
                menuItemViewHolder.getSpTxt().setVisibility(View.GONE);
                menuItemViewHolder.getPriceTxt().setTextColor(activity.getResources().getColor(R.color.white));
                menuItemViewHolder.getPriceTxt().setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getMrp());
                // Clearing the flag matters because a recycled holder may still carry
                // strike-through from an earlier item.
                menuItemViewHolder.getPriceTxt().setPaintFlags(menuItemViewHolder.getPriceTxt().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // Only "veg" or "non-veg", ignoring case, get an icon; "both" or any other value hides the
        // image.
        if (!TextUtils.isEmpty(itemList.get(position).getVegNonvegBoth())) {
            menuItemViewHolder.getFood_type_img().setVisibility(View.VISIBLE);
            if (itemList.get(position).getVegNonvegBoth().equalsIgnoreCase("veg")) {
                AppUtil.setCustomBackgroundDrawable(activity, menuItemViewHolder.getFood_type_img(), R.drawable.veg_ic);
            } else if (itemList.get(position).getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                AppUtil.setCustomBackgroundDrawable(activity, menuItemViewHolder.getFood_type_img(), R.drawable.non_veg_ic);
            } else {
                menuItemViewHolder.getFood_type_img().setVisibility(View.GONE);
            }
        } else {
            menuItemViewHolder.getFood_type_img().setVisibility(View.GONE);
        }

        // "both" is shown as "Veg/Non-veg"; any other non-empty value is shown as stored.
        if (itemList.get(position).getVegNonvegBoth() != null && !itemList.get(position).getVegNonvegBoth().isEmpty()) {
            menuItemViewHolder.getMenu_section_food_type().setVisibility(View.VISIBLE);
            if (itemList.get(position).getVegNonvegBoth().equalsIgnoreCase("both")) {
                menuItemViewHolder.getMenu_section_food_type().setText("Veg/Non-veg");
            } else {
                menuItemViewHolder.getMenu_section_food_type().setText(itemList.get(position).getVegNonvegBoth());
            }
        } else {
            menuItemViewHolder.getMenu_section_food_type().setVisibility(View.GONE);
        }
        // String concatenation prints a null tax as "Tax: null".
        menuItemViewHolder.getTaxTxt().setText("Tax: " + itemList.get(position).getTax());

        if (fragment.isIs_customize())
            menuItemViewHolder.getAdd_var_ll().setVisibility(View.VISIBLE);
        else {
            menuItemViewHolder.getAdd_var_ll().setVisibility(View.VISIBLE);
        }

        // Adding a variant reuses the item-create screen, passing this item's id as parentId along
        // with its section id and the fragment's customize flag.
        menuItemViewHolder.getAdd_var_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addVariantIntent = new Intent(activity, MenuHelperActivity.class);
                addVariantIntent.putExtra("route", "create_menu_item");
                addVariantIntent.putExtra("menu_category_id", itemList.get(position).getSectionId());
                addVariantIntent.putExtra("a", "add");
                addVariantIntent.putExtra("title", "Create new variant");
                addVariantIntent.putExtra("parentId", itemList.get(position).getId());
                addVariantIntent.putExtra("is_customize", fragment.isIs_customize());
                BLog.e(LOG_TAG, "test parentId - " + itemList.get(position).getId());
                activity.startActivity(addVariantIntent);
            }
        });

        menuItemViewHolder.getEditTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getItemName())
                        .items(R.array.menu_item_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which indexes menu_item_edit_options: 0 edits the item, 1
                                // removes it.
                                switch (which) {
                                    case 0: {
                                        Intent editMenuItemIntent = new Intent(activity, MenuHelperActivity.class);
                                        editMenuItemIntent.putExtra("route", "create_menu_item");
                                        editMenuItemIntent.putExtra("menu_item_model", itemList.get(position));
                                        editMenuItemIntent.putExtra("menu_category_id", itemList.get(position).getSectionId());
                                        editMenuItemIntent.putExtra("a", "update");
                                        editMenuItemIntent.putExtra("title", "Update item");
                                        activity.startActivity(editMenuItemIntent);
                                    }
                                    break;
                                    case 1: {
                                        // actionMenuItemApi takes a MenuCategoryModel, so a new
                                        // one is built that carries only the section id.
                                        MenuCategoryModel menuCategoryModel = new MenuCategoryModel();
                                        menuCategoryModel.setId(itemList.get(position).getSectionId());
                                        fragment.actionMenuItemApi("remove", menuCategoryModel, itemList.get(position).getId());
                                    }
                                    break;
                                }
                            }
                        })
                        .show();
            }
        });

        menuItemViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Business category id "11", compared as a string, hides the amount area for every item.
        // Otherwise the area shows only when sp is non-empty and not "0": sp "0" hides it, and sp
        // "120" shows it.
        if (fragment.getBusinessCategoryId() != null && fragment.getBusinessCategoryId().equals("11")) {
            menuItemViewHolder.getAmt_ll().setVisibility(View.GONE);
        } else if (itemList.get(position).getSp() != null && !itemList.get(position).getSp().isEmpty() && !itemList.get(position).getSp().equals("0")) {
            menuItemViewHolder.getAmt_ll().setVisibility(View.VISIBLE);
        } else {
            menuItemViewHolder.getAmt_ll().setVisibility(View.GONE);
        }

        // Items with variants hide their own amount, description and edit control, because each
        // nested variant row has its own price, description and edit action. This step overrides
        // the visibility chosen above.
        if (itemList.get(position).getVariants() != null && itemList.get(position).getVariants().size() > 0) {
            menuItemViewHolder.getAmt_ll().setVisibility(View.GONE);
            menuItemViewHolder.getDescTxt().setVisibility(View.GONE);
            menuItemViewHolder.getEditTxt().setVisibility(View.GONE);
            addVariantView(itemList.get(position).getVariants(), menuItemViewHolder.getVariant_ll());
        } else {
            // Clearing is needed because a recycled holder may still hold variant rows from
            // another item.
            menuItemViewHolder.getVariant_ll().removeAllViews();
            menuItemViewHolder.getEditTxt().setVisibility(View.VISIBLE);
            menuItemViewHolder.getDescTxt().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list.
        return itemList.size();
    }

    private void addVariantView(final List<AddoMenuItemModel> list, LinearLayout variant_ll) {
        // Rebuilding from scratch stops rows from piling up when the same holder is bound again.
        variant_ll.removeAllViews();
        // Set once the user touches a toggle, so programmatic setChecked calls don't trigger the API
        final boolean[] userClicked = {false};
        for (int i = 0; i < list.size(); i++) {
            // With a null parent the row's root XML layout params are not applied. The row is
            // attached by addView at the end of the loop.
            final View addView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.variant_item_layout, null);

            TextView variant_cust_txt = addView.findViewById(R.id.variant_cust_txt);
            TextView variant_name_txt = addView.findViewById(R.id.variant_name_txt);
            TextView variant_price_txt = addView.findViewById(R.id.variant_price_txt);
            TextView edit_variant_txt = addView.findViewById(R.id.edit_variant_txt);
            TextView variant_desc_txt = addView.findViewById(R.id.variant_desc_txt);
            ImageView food_type_img = addView.findViewById(R.id.food_type_img);
            Switch enable_toggle = addView.findViewById(R.id.enable_toggle);

            variant_name_txt.setText(list.get(i).getItemName());

            enable_toggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the switch still toggles
                    // normally.
                    userClicked[0] = true;
                    return false;
                }
            });

            // A final copy of i is needed because the lambda and the dialog listener run after the
            // loop has moved on.
            final int finalIdx = i;
            // A change updates the label and calls toggleMenuItemApi with the variant's id and
            // section id, but only once a touch has been recorded.
            CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
                if (userClicked[0]) {
                    if (isChecked) {
                        enable_toggle.setText("Enabled");
                        fragment.toggleMenuItemApi("enable", list.get(finalIdx).getId(), list.get(finalIdx).getSectionId());
                    } else {
                        enable_toggle.setText("Disabled");
                        fragment.toggleMenuItemApi("disable", list.get(finalIdx).getId(), list.get(finalIdx).getSectionId());
                    }
                }
            };
            // The listener is attached before the initial setChecked below, which fires it; the
            // userClicked guard keeps that first call from reaching the API.
            enable_toggle.setOnCheckedChangeListener(listener);
            // Only status "1" counts as enabled; any other value shows the switch off and labelled
            // Disabled.
            if (list.get(i).getStatus().equals("1")) {
                enable_toggle.setText("Enabled");
                enable_toggle.setChecked(true);
            } else {
                enable_toggle.setText("Disabled");
                enable_toggle.setChecked(false);
            }
            // Price rules: if both prices are null, ₹0 is shown. If sp is "0" or null, the mrp is
            // shown when present, so sp "0" with mrp "250" gives ₹250. Otherwise the sp is shown.
            if (list.get(i).getSp() == null && list.get(i).getMrp() == null) {
                variant_price_txt.setText(activity.getString(R.string.rupee_symbol) + "0");
            } else if ("0".equals(list.get(i).getSp()) && "0".equals(list.get(i).getMrp())) {
                variant_price_txt.setText(activity.getString(R.string.rupee_symbol) + list.get(i).getSp());
            } else if (list.get(i).getSp() == null || (list.get(i).getSp().equals("0") && list.get(i).getMrp() != null)) {
                variant_price_txt.setText(activity.getString(R.string.rupee_symbol) + list.get(i).getMrp());
            } else {
                variant_price_txt.setText(activity.getString(R.string.rupee_symbol) + list.get(i).getSp());
            }

            // TextUtils.isEmpty treats null and empty alike, so either one hides the variant
            // description.
            if (!TextUtils.isEmpty(list.get(i).getDescription())) {
                variant_desc_txt.setVisibility(View.VISIBLE);
                variant_desc_txt.setText(list.get(i).getDescription());
            } else {
                variant_desc_txt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(list.get(i).getVegNonvegBoth())) {
                food_type_img.setVisibility(View.VISIBLE);
                BLog.e(LOG_TAG, "getVegNonvegBoth - " + list.get(i).getVegNonvegBoth());
                if (list.get(i).getVegNonvegBoth().equalsIgnoreCase("veg")) {
                    AppUtil.setCustomBackgroundDrawable(activity, food_type_img, R.drawable.veg_ic);
                } else if (list.get(i).getVegNonvegBoth().equalsIgnoreCase("non-veg")) {
                    AppUtil.setCustomBackgroundDrawable(activity, food_type_img, R.drawable.non_veg_ic);
                } else {
                    food_type_img.setVisibility(View.GONE);
                }
            } else {
                food_type_img.setVisibility(View.GONE);
            }

            // variant_cust_txt shows only for a non-empty template name.
            if (list.get(i).getTemplateName() != null && !list.get(i).getTemplateName().isEmpty()) {
                variant_cust_txt.setVisibility(View.VISIBLE);
            } else {
                variant_cust_txt.setVisibility(View.GONE);
            }

            // The variant dialog uses menu_item_cust_options: 0 edits, 1 opens the fragment's
            // multi-choice dialog, and 2 removes.
            edit_variant_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(activity)
                            .title(list.get(finalIdx).getItemName())
                            .items(R.array.menu_item_cust_options)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    switch (which) {
                                        case 0: {
                                            Intent editMenuItemIntent = new Intent(activity, MenuHelperActivity.class);
                                            editMenuItemIntent.putExtra("route", "create_menu_item");
                                            editMenuItemIntent.putExtra("menu_item_model", list.get(finalIdx));
                                            editMenuItemIntent.putExtra("menu_category_id", list.get(finalIdx).getSectionId());
                                            editMenuItemIntent.putExtra("a", "update");
                                            editMenuItemIntent.putExtra("title", "Update variant");
                                            editMenuItemIntent.putExtra("is_customize", fragment.isIs_customize());
                                            // Unlike the top-level edit, this update also passes
                                            // the variant's parentId and the customize flag.
                                            editMenuItemIntent.putExtra("parentId", list.get(finalIdx).getParentId());
                                            activity.startActivity(editMenuItemIntent);
                                        }
                                        break;
                                        case 1: {
                                            List<String> availableChoices = new ArrayList<String>();
                                            availableChoices.add(list.get(finalIdx).getTemplateName());
                                            // The whole variant model is handed to the fragment.
                                            fragment.handleMultiChoiceDialog(list.get(finalIdx));
                                        }
                                        break;
                                        case 2: {
                                            // Removal builds a MenuCategoryModel that holds only
                                            // the section id, as for top-level items.
                                            MenuCategoryModel menuCategoryModel = new MenuCategoryModel();
                                            menuCategoryModel.setId(list.get(finalIdx).getSectionId());
                                            fragment.actionMenuItemApi("remove", menuCategoryModel, list.get(finalIdx).getId());
                                        }
                                        break;
                                    }
                                }
                            })
                            .show();
                }
            });
            // Rows are appended in list order.
            variant_ll.addView(addView);
        }
    }


}
