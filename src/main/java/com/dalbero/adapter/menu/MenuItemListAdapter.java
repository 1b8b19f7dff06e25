/*
 * Binds menu items to rows that either offer edit actions (target "write") or let the user pick a
 * quantity, and passes quantity changes to the owning MenuListFragment. Three controls change the
 * quantity. A minus button steps the item's quantity down. A 0 to 10 spinner splits its selections
 * into bind-time and user-driven ones with the shared isSelection and isUserAction flags. An
 * Add/Update button commits the spinner value. The fragment tracks chosen items through
 * addItemToSuperList and removeItemFromSuperList and sends orders through addoOrdersApi; the edit
 * dialog either opens MenuManagementActivity or asks the fragment to remove the item.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.menu.MenuManagementActivity;
import com.dalbero.fragment.menu.MenuListFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.response.AddoMenuItemModel;
import com.dalbero.viewholder.menu.MenuItemListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MenuItemListAdapter extends RecyclerView.Adapter<MenuItemListViewHolder> {

    private static final String LOG_TAG = "MenuItemListAdapter";

    Activity activity;
    private List<MenuItemModel> itemList;
    private MenuListFragment menuListFragment;
    private final int SHORT_VIB = 10;
    private final int MEDIUM_VIB = 40;
    private UenPreferences preferences;
    private Vibrator vibrator;
    private boolean vibratorIsPresent;
    /**
     * Held by the adapter, not per row: any bind sets it true and the next spinner callback from
     * any row clears it, so that callback places no order.
     */
    private boolean isSelection = false;
    /**
     * True once a spinner has been touched; each bind clears it before setting the selection.
     */
    private Boolean isUserAction = false;

    /**
     * The listeners read itemList and write its items' quantities in place; menuListFragment
     * supplies the mode (getTarget, isUpdate), the shown quantity and the order calls.
     */
    public MenuItemListAdapter(Activity activity, List<MenuItemModel> itemList, MenuListFragment menuListFragment){
        this.itemList=itemList;
        this.activity=activity;
        this.menuListFragment = menuListFragment;
        preferences = new UenPreferences(activity);

    }

    @Override
    public MenuItemListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mainGroup = mInflater.inflate(R.layout.menu_list_item_layout, null);
        return new MenuItemListViewHolder(mainGroup,activity);
    }

    @Override
    public void onBindViewHolder(final MenuItemListViewHolder holder, final int position) {

        BLog.e(LOG_TAG,"target - " + menuListFragment.getTarget());
        // getTarget() must be non-null; any value other than "write" hides the edit option and
        // shows the quantity controls.
        if(menuListFragment.getTarget().equals("write")) {
            holder.editItemTxt.setVisibility(View.VISIBLE);
            holder.qty_ll.setVisibility(View.GONE);
        }
        else{
            holder.editItemTxt.setVisibility(View.GONE);
            holder.qty_ll.setVisibility(View.VISIBLE);
        }

        holder.itemNoTxt.setVisibility(View.GONE);

        holder.nameTxt.setText(itemList.get(position).getItemName());

        // A null or empty type hides the label; "both" is shown as "Veg/Non-veg" and any other
        // value as stored.
        if(itemList.get(position).getVegNonvegBoth() != null && !itemList.get(position).getVegNonvegBoth().isEmpty()){
            holder.food_type_txt.setVisibility(View.VISIBLE);
            if(itemList.get(position).getVegNonvegBoth().equals("both")){
                holder.food_type_txt.setText("Veg/Non-veg");
            }
            else{
                holder.food_type_txt.setText(itemList.get(position).getVegNonvegBoth());
            }
        }
        else{
            holder.food_type_txt.setVisibility(View.GONE);
        }

        // getMrp() must be non-null. If MRP 120 and selling price 100, "120" is struck through
        // beside "100"; if they are equal, only MRP shows and the strike flag is cleared, since a
        // recycled view keeps its paint flags.
        if(!itemList.get(position).getMrp().equals(itemList.get(position).getSp())) {
            holder.spTxt.setVisibility(View.VISIBLE);
            holder.mrpTxt.setTextColor(activity.getResources().getColor(R.color.text_color_home));
            holder.mrpTxt.setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getMrp());
            holder.mrpTxt.setPaintFlags(holder.mrpTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.spTxt.setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getSp());
        }
        else{
            holder.spTxt.setVisibility(View.GONE);
            holder.mrpTxt.setTextColor(activity.getResources().getColor(R.color.app_color));
            holder.mrpTxt.setText(activity.getString(R.string.rupee_symbol) + itemList.get(position).getMrp());
            holder.mrpTxt.setPaintFlags( holder.mrpTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The shown count comes from the fragment's getQuantityIfExists, not from the item's own
        // quantity that the minus button and spinner change.
        holder.itValueTxt.setText(String.valueOf(menuListFragment.getQuantityIfExists(itemList.get(position))));

        if(itemList.get(position).getTax() > 0) {
            holder.taxTxt.setVisibility(View.VISIBLE);
            holder.taxTxt.setText("Tax: " + itemList.get(position).getTax() + "%");
        }
        else{
            holder.taxTxt.setVisibility(View.GONE);
        }

        // Types 1 and 2 pick a color; any other value leaves the text color as it was.
        if(itemList.get(position).getItemType() == 1){
            holder.typeTxt.setTextColor(activity.getResources().getColor(R.color.app_color));
        }
        else if(itemList.get(position).getItemType() == 2){
            holder.typeTxt.setTextColor(activity.getResources().getColor(R.color.red_light));
        }

        // Entries "0" to "10", 11 in all, so a spinner index equals a quantity. The quantity must
        // be 0 to 10 for setSelection(quantity) to match an entry.
        List<String> qtyList = new ArrayList<>();
        for(int x = 0; x<=10;x++){
            qtyList.add(""+x);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_text_guest, qtyList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.qtySpinner.setAdapter(spinnerArrayAdapter);

        holder.cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the opacity of con_ll is animated; its visibility and layout stay the same,
                // so it keeps its place while transparent.
                holder.con_ll.animate().alpha(0.0f);
            }
        });

        holder.confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.con_ll.animate().alpha(1.0f);
            }
        });


        holder.itTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the item's own quantity down by one and never below 0. At 2 it becomes 1
                // and the item is re-added; at 1 it becomes 0 and the item is removed from the
                // fragment's list; at 0 a tap does nothing.
                int value = itemList.get(position).getQuantity();
                if(value > 0){
                    value--;
                    itemList.get(position).setQuantity(value);
                    holder.itValueTxt.setText(String.valueOf(itemList.get(position).getQuantity()));
                    if(value == 0){
                        menuListFragment.removeItemFromSuperList(itemList.get(position));
                    }
                    else {
                        menuListFragment.addItemToSuperList(itemList.get(position));
                    }
                }
            }
        });



        holder.editItemTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getItemName())
                        .items(R.array.menu_item_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Index 0 edits and index 1 removes, following the order of
                                // menu_item_edit_options; other indices do nothing.
                                switch (which){
                                    case 0:
                                        Intent intent = new Intent(activity,MenuManagementActivity.class);
                                        // The item form reads an AddoMenuItemModel, whose "id" is the server's item id.
                                        JsonObject itemJson = new Gson().toJsonTree(itemList.get(position)).getAsJsonObject();
                                        itemJson.addProperty("id", itemList.get(position).getItemId());
                                        intent.putExtra("menu_item_model", new Gson().fromJson(itemJson, AddoMenuItemModel.class));
                                        intent.putExtra("menu_category_id",itemList.get(position).getSectionId());
                                        intent.putExtra("a","update");
                                        intent.putExtra("t","item");
                                        activity.startActivity(intent);
                                        break;
                                    case 1:
                                        // Removal is left to the fragment's server call with the
                                        // item id; this adapter's list is not changed here.
                                        menuListFragment.menuItemApi("remove",null,itemList.get(position).getItemId());
                                        break;
                                }
                            }
                        }).show();
            }
        });

        int quantity = itemList.get(position).getQuantity();

        BLog.e(LOG_TAG,"sw - "+ quantity);
        // Cleared before setSelection so the selection made by binding is not taken as a user's
        // choice.
        isUserAction = false;
        holder.qtySpinner.setSelection(quantity);
        // Marks the next selection callback as coming from the binding, not the user
        isSelection = true;

        holder.qtySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isUserAction = true;
                return false;
            }
        });

        holder.qtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                BLog.e(LOG_TAG,"onItemSelected");
                // Choosing 0 removes the item from the fragment's list but leaves its stored
                // quantity unchanged.
                if(pos == 0){
                    menuListFragment.removeItemFromSuperList(itemList.get(position));
                }
                else{
                    // Every non-zero selection stores the quantity, the bind-time one included. An
                    // order call goes out only after a touch and outside update mode; in update
                    // mode the change waits for the button.
                    itemList.get(position).setQuantity(pos);
                    BLog.e(LOG_TAG,"sw 2 - "+ itemList.get(position).getQuantity());
                    if(!isSelection) {
                        if (isUserAction && !menuListFragment.isUpdate()) {
                            menuListFragment.addoOrdersApi(menuListFragment.isUpdate() ? "update" : "add", itemList.get(position));
                        }
                    }
                }

                // Cleared after every callback, so only the first callback after a bind counts as
                // bind-time.
                isSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The button is always visible; only its label follows the fragment's mode.
        if(menuListFragment.isUpdate()){
            holder.update_qty_txt.setText("Update");
            holder.update_qty_txt.setVisibility(View.VISIBLE);
        }
        else {
            holder.update_qty_txt.setText("Add");
            holder.update_qty_txt.setVisibility(View.VISIBLE);
        }

        holder.update_qty_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits whatever the spinner shows: entry 0 removes the item, and entry 4 stores
                // quantity 4 and sends "update" or "add" by mode.
                int pos = holder.qtySpinner.getSelectedItemPosition();
                if(pos == 0){
                    menuListFragment.removeItemFromSuperList(itemList.get(position));
                }
                else{
                    itemList.get(position).setQuantity(pos);
                    menuListFragment.addoOrdersApi(menuListFragment.isUpdate() ? "update" : "add", itemList.get(position));
                }

                isSelection = false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
