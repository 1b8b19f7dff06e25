/*
 * Lists menu categories, each with an Add or Added button whose look follows the model's isAdded
 * flag. Adding opens a tax dialog, and the chosen category is passed to the fragment's
 * addItemToFlowlayout, which returns an id stored on the model as enteredId. Removing hands that
 * id and the model back to removeItemFromFlowlayout, so the id must come from an earlier add.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.fragment.menu.NewCreateMenuCategoryFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.viewholder.menu.CreateMenuViewHolder;

import java.util.List;

public class CreateMenuAdapter extends RecyclerView.Adapter<CreateMenuViewHolder> {
    private static final String LOG_TAG = CreateMenuAdapter.class.getSimpleName();

    private List<MenuCategoryModel> itemList;
    Activity activity;
    private int selectedPos=0;
    private NewCreateMenuCategoryFragment createMenuCategoryFragment;
    public CreateMenuAdapter(Activity activity, List<MenuCategoryModel> itemList,NewCreateMenuCategoryFragment createMenuCategoryFragment) {
        this.itemList = itemList;
        this.activity=activity;
        this.createMenuCategoryFragment=createMenuCategoryFragment;
    }

    @Override
    public CreateMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.create_menu_list_item_layout, null);
        CreateMenuViewHolder vh = new CreateMenuViewHolder(v,activity);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CreateMenuViewHolder holder, final int position) {
        holder.nameTxt.setText(itemList.get(position).getName());
        // The button look is rebuilt from isAdded on every bind, so recycled holders never keep
        // another category's state.
        if(itemList.get(position).isAdded()){
            AppUtil.setCustomBackgroundDrawable(activity, holder.actionTxt, R.drawable.button_fb);
            holder.actionTxt.setTextColor(activity.getResources().getColor(R.color.White));
            holder.actionTxt.setText("Added");
        }else {
            AppUtil.setCustomBackgroundDrawable(activity, holder.actionTxt, R.drawable.button_app_color);
            holder.actionTxt.setTextColor(activity.getResources().getColor(R.color.app_color));
            holder.actionTxt.setText("Add");
        }

        // The listener reads isAdded at click time, not at bind time, so repeated taps alternate
        // between removing and adding.
        holder.actionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo path: the button reverts to Add, the flag is cleared and the flow-layout
                // entry is removed using the enteredId saved when it was added.
                if(itemList.get(position).isAdded()){
                    AppUtil.setCustomBackgroundDrawable(activity, holder.actionTxt, R.drawable.button_app_color);
                    holder.actionTxt.setTextColor(activity.getResources().getColor(R.color.app_color));
                    holder.actionTxt.setText("Add");
                    itemList.get(position).setAdded(false);
                    createMenuCategoryFragment.removeItemFromFlowlayout(itemList.get(position).getEnteredId(),itemList.get(position));
                }else {
                    // Adding opens a dialog holding tax_layout; Done requires a tax value, while
                    // Not Taxable adds the category with no tax.
                    MaterialDialog dialog=new MaterialDialog.Builder(activity)
                            .title(itemList.get(position).getName())
                            .customView(R.layout.tax_layout, true)
                            .positiveText("Done")
                            .negativeText("Not Taxable!")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    AppUtil.setCustomBackgroundDrawable(activity, holder.actionTxt, R.drawable.button_fb);
                                    holder.actionTxt.setTextColor(activity.getResources().getColor(R.color.White));
                                    holder.actionTxt.setText("Added");
                                    itemList.get(position).setAdded(true);
                                    // A new MenuCategoryModel built from the name with tax 0.0 is
                                    // added instead of the list item, so the list item's own tax
                                    // is untouched; the returned id is still saved on the list
                                    // item for later removal.
                                    int enteredId=createMenuCategoryFragment.addItemToFlowlayout(new MenuCategoryModel(itemList.get(position).getName(),0.0),true,false);
                                    itemList.get(position).setEnteredId(enteredId);
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    EditText tax_edit=(EditText)dialog.getCustomView().findViewById(R.id.tax_edt);
                                    // An empty tax field only shows a toast, so the flag stays
                                    // false and nothing is added to the flow layout.
                                    if(!tax_edit.getText().toString().isEmpty()){
                                        AppUtil.setCustomBackgroundDrawable(activity, holder.actionTxt, R.drawable.button_fb);
                                        holder.actionTxt.setTextColor(activity.getResources().getColor(R.color.White));
                                        holder.actionTxt.setText("Added");
                                        itemList.get(position).setAdded(true);
                                        // The flag and tax are set before the model itself is
                                        // passed to addItemToFlowlayout, so entering "5" hands the
                                        // fragment tax 5.0; a non-numeric entry such as "." throws
                                        // NumberFormatException.
                                        itemList.get(position).setTax(Double.parseDouble(tax_edit.getText().toString()));
                                        int enteredId=createMenuCategoryFragment.addItemToFlowlayout(itemList.get(position),true,false);
                                        itemList.get(position).setEnteredId(enteredId);
                                    }else {
                                        Toast.makeText(activity,"Please enter tax value",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            })
                            .show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
