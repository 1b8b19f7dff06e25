/*
 * Shows a cart made of mixed item kinds in one RecyclerView. getItemViewType turns each item's
 * base view type name into a CartViewTypeUtil index, and onCreateViewHolder turns that index back
 * into a type for CartViewHolderFactory. onBindViewHolder then hands the item to the holder
 * through UpdateViewHolder.
 */
package com.dalbero.adapter.food_ordering;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.helper.CartViewTypeUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.viewholder.food_ordering.CartViewHolderFactory;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = CartAdapter.class.getSimpleName();
    private ArrayList<IBaseModel> itemList;
    private Activity activity;
    private UenPreferences preferences;
    public CartAdapter(Activity activity, ArrayList<IBaseModel> itemList) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CartViewTypeUtil cartViewType = CartViewTypeUtil.fromIndex(viewType);
        return CartViewHolderFactory.getViewHolder(activity, parent, cartViewType);
    }

    /**
     * The cast requires every holder the factory builds to implement UpdateViewHolder; the holder
     * fills itself from the item it is given.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UpdateViewHolder)holder).updateViewHolder(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        final CartViewTypeUtil type = CartViewTypeUtil.fromName(getBaseViewType(position));
        // A null or unknown name, or a position past the end of the list, yields -1, which
        // onCreateViewHolder then passes to fromIndex.
        if (type == null) {
            return -1;
        }
        return type.getIndex();
    }

    private String getBaseViewType(final int position) {
        if (itemList == null || position >= itemList.size()) {
            return null;
        }

        return itemList.get(position).getBaseViewType();
    }
}
