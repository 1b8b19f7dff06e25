/*
 * Lists menu categories as tappable names and loads the chosen category's items into a detail
 * frame. Each bind highlights the row at selectedPos. It also attaches a tap handler that moves
 * the highlight, builds a MenuListFragment and hands it to MenuCategoryFragment.changeFragment for
 * frame_menu_detail. The new fragment's arguments hold the category plus the host fragment's "t",
 * open order, mobile number and table id. The first category loads without a tap through
 * switchFragment, gated by selectedPos and by the isUserAction flag that a tap sets and a later
 * bind clears.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.menu.MenuCategoryFragment;
import com.dalbero.fragment.menu.MenuListFragment;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.MenuFragmentModel;
import com.dalbero.viewholder.menu.MenuCategoryViewHolder;

import java.util.List;

public class MenuCategoryAdapter extends RecyclerView.Adapter<MenuCategoryViewHolder> {

    private static final String LOG_TAG = "MenuCategoryAdapter";

    Activity activity;
    private List<MenuFragmentModel> itemList;
    private List<MenuCategoryModel> menuCategoryModelList;
    private MenuCategoryFragment menuCategoryFragment;
    /**
     * Index of the highlighted row; it starts at 0, so the first category is highlighted and
     * auto-loaded before any tap.
     */
    private int selectedPos = 0;
    /**
     * Set true by a tap; any bind that does not call switchFragment resets it to false.
     */
    private boolean isUserAction = false;

    /**
     * The host fragment must have non-null arguments, since both fragment builders read them;
     * menuCategoryModelList drives the row count and contents.
     */
    public MenuCategoryAdapter(Activity activity, List<MenuFragmentModel> itemList, MenuCategoryFragment menuCategoryFragment, List<MenuCategoryModel> menuCategoryModelList){
        this.itemList=itemList;
        this.activity=activity;
        this.menuCategoryFragment = menuCategoryFragment;
        this.menuCategoryModelList = menuCategoryModelList;
    }

    @Override
    public MenuCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mainGroup = mInflater.inflate(R.layout.menu_category_item_layout, null);
        return new MenuCategoryViewHolder(mainGroup,activity);
    }

    @Override
    public void onBindViewHolder(final MenuCategoryViewHolder holder, final int position) {

        // Both branches set colors because a recycled holder keeps the colors of the row it showed
        // before.
        if (selectedPos == position) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.app_color));
            holder.nameTxt.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.nameTxt.setTextColor(Color.BLACK);
        }

        holder.nameTxt.setText(menuCategoryModelList.get(position).getName());

        holder.nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserAction = true;
                BLog.e(LOG_TAG, "name selected - " + selectedPos);
                // Repaints the old row before selectedPos moves and the new row after; for
                // example, tapping row 3 while row 1 is selected rebinds rows 1 and 3.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                MenuListFragment menuListFragment = new MenuListFragment();
                Bundle bundle = new Bundle();
                // The listener captured position at bind time, so the category and tab_position
                // come from the row as it was bound.
                bundle.putParcelable("menu_category_model",menuCategoryModelList.get(position));
                bundle.putBoolean("isTab", true);
                bundle.putInt("tab_position", position);
                // "t" falls back to "read" when the host arguments lack it; the other values are
                // copied as they are, null included.
                bundle.putString("t", menuCategoryFragment.getArguments().getString("t", "read"));
                bundle.putParcelable("open_order_model", menuCategoryFragment.getPassedOpenOrderModel());
                bundle.putString("user_mobile_no", menuCategoryFragment.getArguments().getString("user_mobile_no"));
                bundle.putString("user_table_id", menuCategoryFragment.getArguments().getString("user_table_id"));
                menuListFragment.setArguments(bundle);
                menuCategoryFragment.changeFragment(menuListFragment,R.id.frame_menu_detail);
            }
        });

        // Show the first category automatically unless the rebind came from a user tap or
        // another category is selected
        if (position == 0 && !isUserAction && selectedPos == 0) {
            switchFragment(position);
        } else {
            isUserAction = false;
        }
    }

    @Override
    public int getItemCount() {
        return menuCategoryModelList.size();
    }


    /**
     * Builds the same MenuListFragment as a tap, but without tab_position; only onBindViewHolder
     * calls it, for row 0.
     */
    private void switchFragment(int position){
        BLog.e(LOG_TAG,"switchFragment");
        MenuListFragment menuListFragment = new MenuListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu_category_model",menuCategoryModelList.get(position));
        bundle.putBoolean("isTab",true);
        bundle.putString("t", menuCategoryFragment.getArguments().getString("t", "read"));
        bundle.putParcelable("open_order_model", menuCategoryFragment.getPassedOpenOrderModel());
        bundle.putString("user_mobile_no", menuCategoryFragment.getArguments().getString("user_mobile_no"));
        bundle.putString("user_table_id", menuCategoryFragment.getArguments().getString("user_table_id"));
        menuListFragment.setArguments(bundle);
        menuCategoryFragment.changeFragment(menuListFragment,R.id.frame_menu_detail);
    }
}
