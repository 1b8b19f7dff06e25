/*
 * Builds one card per kitchen order, listing that order's unserved items with its token, order id,
 * phone number and an optional customer name, and lets staff mark items as served. Each bind
 * clears the card's item container through addFoodHeader, adds a header row, then appends one row
 * per unserved item through addNewFoodItems. Marking never edits itemList here: every Yes in a
 * confirmation dialog calls markServedApi or markItemServedApi on the owning fragment, so any
 * refresh of the cards depends on that fragment.
 */
package com.dalbero.adapter.kitchen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.fragment.kitchen.KitchenUnserverdOrderFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.kitchen.KOTModel;
import com.dalbero.model.kitchen.KitchenUnservedModel;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.viewholder.kitchen.KitchenUnservedViewHolder;

import java.util.List;

public class KitchenUnservedListAdapter extends RecyclerView.Adapter<KitchenUnservedViewHolder> {
    private static final String LOG_TAG = "TokenListAdapter";

    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder, so changes to it
     * appear only after the adapter is notified.
     */
    private List<KOTModel> itemList;
    Activity activity;
    private boolean isUser=false;
    private UenPreferences preferences;
    /**
     * Receives every served request from the dialogs, so it must be set before any Yes button can
     * be tapped.
     */
    private KitchenUnserverdOrderFragment unservedOrderFragment;
    public KitchenUnservedListAdapter(Activity activity, List<KOTModel> itemList,KitchenUnserverdOrderFragment unservedOrderFragment) {
        this.itemList = itemList;
        this.activity=activity;
        preferences = new UenPreferences(activity);
        this.unservedOrderFragment=unservedOrderFragment;
    }

    @Override
    public KitchenUnservedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView, which attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kitchen_unserved_item_layout, parent, false);
        KitchenUnservedViewHolder vh = new KitchenUnservedViewHolder(v,activity);
        return vh;
    }

    @Override
    public void onBindViewHolder(final KitchenUnservedViewHolder holder, final int position) {

        final KOTModel kotModel=itemList.get(position);
        if(kotModel!=null){
            final List<KitchenUnservedModel> kitchenUnservedModels=kotModel.getKitchenUnservedModelList();
            // Only a non-empty item list rebuilds the card; the else branch blanks every field so
            // a recycled holder shows nothing from the order it last displayed.
            if(kitchenUnservedModels!=null && kitchenUnservedModels.size()>0){
                // addFoodHeader removes all existing rows first, so rows from an earlier binding
                // of this recycled holder do not pile up.
                addFoodHeader(holder.getFoodLL());
                BLog.e(LOG_TAG,"item size - "+kitchenUnservedModels.size());
                for(int i=0;i<kitchenUnservedModels.size();i++){
                    BLog.e(LOG_TAG,"item name - "+kitchenUnservedModels.get(i).getItemName());
                    // This MenuItemModel only carries the item id, name and quantity into
                    // addNewFoodItems; concatenating with an empty string turns a null name into
                    // the text "null".
                    MenuItemModel menuItemModel=new MenuItemModel(""+kitchenUnservedModels.get(i).getItemId(),""+kitchenUnservedModels.get(i).getItemName(),"","",0.0,1,"-1","","","","","","");
                    // getQty is parsed as an int, so a quantity such as "2" shows 2, while a
                    // non-numeric value throws NumberFormatException during binding.
                    menuItemModel.setQuantity(Integer.parseInt(kitchenUnservedModels.get(i).getQty()));
                    addNewFoodItems(holder.getFoodLL(),menuItemModel,kitchenUnservedModels.get(i).getOrderId(),kitchenUnservedModels.get(i).getOrderItemId());
                    // The card's token and order id come from the first item only, so they are
                    // written once per bind however many items follow.
                    if(i==0){
                        holder.getTokenTxt().setText(kitchenUnservedModels.get(i).getTokenId());
                        holder.getOrderTxt().setText("Order ID #"+kitchenUnservedModels.get(i).getOrderId());
                    }
                }
                // Concatenating with an empty string turns the mobile number into text whatever
                // its type.
                holder.getPhn_txt().setText("" + kotModel.getMobileNo());
                // The name line is hidden when the name is null or empty, so no blank line takes
                // space on the card.
                if (kotModel.getCustomerName() != null && !kotModel.getCustomerName().isEmpty()) {
                    holder.getName_txt().setVisibility(View.VISIBLE);
                    holder.getName_txt().setText(kotModel.getCustomerName());
                } else {
                    holder.getName_txt().setVisibility(View.GONE);
                }
            } else {
                holder.getFoodLL().removeAllViews();
                holder.getTokenTxt().setText("");
                holder.getOrderTxt().setText("");
                holder.getPhn_txt().setText("");
                holder.getName_txt().setVisibility(View.GONE);
            }


            // Replaced on every bind so the listener captures this position's item list; Yes sends
            // only the first item's order id and order item id to markServedApi.
            holder.getMark_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialDialog materialDialog=new MaterialDialog.Builder(activity)
                            .title("Warning")
                            .content("Are you sure you want to mark all items as served?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The captured list can be null or empty when the card was
                                    // bound through the blank branch, and then Yes does nothing.
                                    if(kitchenUnservedModels!=null && kitchenUnservedModels.size()>0){
                                        unservedOrderFragment.markServedApi("https://orders.example/api/orders/item_served",kitchenUnservedModels.get(0).getOrderId(),kitchenUnservedModels.get(0).getOrderItemId());
                                    }
                                }
                            }).show();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // One card per KOTModel, including null entries, which bind without setting or clearing
        // any field.
        return itemList.size();
    }


    /**
     * Inflates one item row and fills the name into both the label and the checkbox, plus the
     * quantity, with the price hidden. The row offers two routes to markItemServedApi, the mark
     * text and the checkbox, each behind a confirmation, and both send the item id, order id and
     * order item id. Nothing is added when foodLL is null.
     */
    private void addNewFoodItems(LinearLayout foodLL, final MenuItemModel menuItemModel, final String orderId, final String orderItemId) {
        if (foodLL != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View mainView = inflater.inflate(R.layout.review_order_new_item, null);

            final CheckBox item_name_chk = (CheckBox) mainView.findViewById(R.id.new_item_name_chk);
            final TextView mark_item_txt = (TextView) mainView.findViewById(R.id.mark_item_txt);
            mark_item_txt.setVisibility(View.VISIBLE);

            final TextView item_name_txt = (TextView) mainView.findViewById(R.id.new_item_name);
            final TextView item_qty_txt = (TextView) mainView.findViewById(R.id.new_item_qty);
            final TextView item_price_txt = (TextView) mainView.findViewById(R.id.new_item_price);


            item_name_txt.setText(menuItemModel.getItemName());
            item_name_chk.setText(menuItemModel.getItemName());
            item_qty_txt.setText("" + menuItemModel.getQuantity());
            item_price_txt.setVisibility(View.GONE);

            mark_item_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog materialDialog=new MaterialDialog.Builder(activity)
                            .title(menuItemModel.getItemName()+" - ("+menuItemModel.getQuantity()+")")
                            .content("Are you sure you want to mark as served?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    unservedOrderFragment.markItemServedApi("https://orders.example/api/orders/item_served",menuItemModel.getItemId(),orderId,orderItemId);

                                }
                            }).show();
                }
            });

            // Only checking the box opens the dialog; the dialog cannot be cancelled, so the user
            // must answer Yes or No.
            item_name_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if(isChecked){
                        BLog.e(LOG_TAG,"itemId - "+menuItemModel.getItemId());
                        MaterialDialog materialDialog=new MaterialDialog.Builder(activity)
                                .cancelable(false)
                                .title("Warning")
                                .content("Are you sure you want to mark as served?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        unservedOrderFragment.markItemServedApi("https://orders.example/api/orders/item_served",menuItemModel.getItemId(),orderId,orderItemId);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Unchecking fires this listener again with isChecked
                                        // false, which does nothing, so the box returns to its
                                        // unchecked state without a second dialog; after Yes it
                                        // stays checked.
                                        item_name_chk.setChecked(false);
                                    }
                                })
                                .show();
                    }

                }
            });


            foodLL.addView(mainView);
        }
    }

    /**
     * Clears all rows before adding the column header, so each bind starts from an empty
     * container; the price column is hidden to match the item rows.
     */
    private void addFoodHeader(LinearLayout foodLL) {
        foodLL.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mainView = inflater.inflate(R.layout.review_order_header_item_layout, null);
        final TextView item_price_txt = (TextView) mainView.findViewById(R.id.new_item_price);
        item_price_txt.setVisibility(View.GONE);
        foodLL.addView(mainView);
    }

}
