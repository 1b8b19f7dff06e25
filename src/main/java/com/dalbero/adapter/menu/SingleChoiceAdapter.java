/*
 * Shows menu item templates as a single-choice RecyclerView list and reports the picked one to
 * EditMenuItemListFragment. Each tap stores the row position, switches from the models' own
 * selected flags to that position, redraws every row and then asks the fragment to add the
 * template for that item's section.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.menu.EditMenuItemListFragment;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.response.AddoMenuItemModel;
import com.dalbero.viewholder.menu.SingleChoiceViewHolder;

import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "EditMenuItemAdapter";

    private List<AddoMenuItemModel> itemList;
    Activity activity;
    private EditMenuItemListFragment fragment;
    /**
     * Row checked after a user tap; the starting 0 has no effect while hasUserChecked is false.
     */
    private int lastCheckedPosition = 0;
    /**
     * Becomes true on the first tap and never resets here, after which isTemplateSelected is no
     * longer read.
     */
    private boolean hasUserChecked = false;

    public SingleChoiceAdapter(Activity activity, List<AddoMenuItemModel> itemList,
                               EditMenuItemListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView1 = inflater.inflate(R.layout.single_choice_item_layout, parent, false);
        viewHolder = new SingleChoiceViewHolder(itemView1, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SingleChoiceViewHolder viewHolder = (SingleChoiceViewHolder) holder;
        viewHolder.getChoice_txt().setText(itemList.get(position).getTemplateName());
        viewHolder.getChoice_txt().setChecked(position == lastCheckedPosition);
        // Until the user taps a row, the model's isTemplateSelected flag sets the checked state.
        // After a tap, the tapped row is the checked one.
        if (hasUserChecked) {
            viewHolder.getChoice_txt().setChecked(position == lastCheckedPosition);
        } else if (itemList.get(position).isTemplateSelected()) {
            viewHolder.getChoice_txt().setChecked(true);
        } else {
            viewHolder.getChoice_txt().setChecked(false);
        }
        viewHolder.getChoice_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, which unchecks the row tapped before;
                // position is the index captured when this row was bound.
                lastCheckedPosition = position;
                hasUserChecked = true;
                notifyDataSetChanged();
                fragment.setTemplateId(itemList.get(position).getTemplateId());
                // MenuCategoryModel is built only to carry the item's section id into
                // addTemplateApi along with the item id and template id; the fragment's template
                // id is set just before.
                MenuCategoryModel menuCategoryModel = new MenuCategoryModel();
                menuCategoryModel.setId(itemList.get(position).getSectionId());
                fragment.addTemplateApi(menuCategoryModel.getId(), itemList.get(position).getId(), itemList.get(position).getTemplateId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
