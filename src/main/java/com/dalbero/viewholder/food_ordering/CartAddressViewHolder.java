/*
 * Shows the delivery address of an order inside a cart list row. The adapter passes an IBaseModel
 * through updateViewHolder. Only an AddressModel is rendered, as one line in delivery_txt. The
 * constructor caches the row's views and gives the change-address text a click listener.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.AddressModel;
import com.dalbero.model.food_ordering.ModelModel;

import java.util.ArrayList;

public class CartAddressViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private Activity activity;
    private ArrayList<ModelModel> cartModelArrayList;
    private LinearLayout cart_menu_ll;
    private TextView delivery_txt;
    private TextView cart_change_add_txt;

    public CartAddressViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        cart_menu_ll = itemView.findViewById(R.id.cart_menu_ll);
        delivery_txt = itemView.findViewById(R.id.delivery_txt);
        cart_change_add_txt = itemView.findViewById(R.id.cart_change_add_txt);

        // Attaching a listener makes the text clickable. The listener body takes no action when
        // tapped.
        cart_change_add_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Any model that is not an AddressModel, null included, leaves delivery_txt as it was. A
     * recycled holder would then keep the text from its previous bind.
     */
    @Override
    public void updateViewHolder(IBaseModel model) {

        if (model instanceof AddressModel) {
            AddressModel addressModel = (AddressModel) model;
            if (addressModel != null) {
                // The second line is appended only when it is non-empty. For example, address1 "12
                // Main St" with address2 "Apt 4" shows "12 Main St, Apt 4". With address2 null or
                // "", only "12 Main St" shows.
                if (!TextUtils.isEmpty(addressModel.getAddress2())) {
                    delivery_txt.setText(addressModel.getAddress1() + ", " + addressModel.getAddress2());
                } else {
                    delivery_txt.setText(addressModel.getAddress1());
                }

            }

        }

    }


}
