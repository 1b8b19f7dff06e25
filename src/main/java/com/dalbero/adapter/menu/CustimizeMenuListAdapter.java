/*
 * Lists menu sections with buttons that act on each one. When the fragment is in result mode, a
 * select button returns the section's id to the calling activity and closes it. Two edit buttons
 * open the same options dialog, which either launches MenuHelperActivity to edit the section or
 * asks the fragment to remove it. A view button opens the section's item list in
 * MenuHelperActivity.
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
import com.dalbero.fragment.menu.CustomizeMenuListFragment;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.viewholder.menu.EditMenuCategoryViewHolder;

import java.util.List;

public class CustimizeMenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = CustimizeMenuListAdapter.class.getSimpleName();

    private List<MenuCategoryModel> itemList;
    Activity activity;
    private CustomizeMenuListFragment fragment;
    /**
     * Read once from the fragment in the constructor and sent as the "menu_count" extra, so later
     * changes in the fragment are not seen here.
     */
    private int menuCount=1;
    public CustimizeMenuListAdapter(Activity activity, List<MenuCategoryModel> itemList, CustomizeMenuListFragment fragment) {
        this.itemList = itemList;
        this.activity=activity;
        this.fragment=fragment;
        this.menuCount=fragment.getMenuCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.edit_menu_category_item_layout, viewGroup, false);
        EditMenuCategoryViewHolder vh = new EditMenuCategoryViewHolder(v,activity);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final EditMenuCategoryViewHolder holder=(EditMenuCategoryViewHolder)viewHolder;
        // The select button appears only when the fragment reports result mode; otherwise it takes
        // no space.
        if(fragment.isIs_result()){
            holder.getSelect_cat_txt().setVisibility(View.VISIBLE);
        }else {
            holder.getSelect_cat_txt().setVisibility(View.GONE);
        }
        holder.getNameTxt().setText(itemList.get(position).getName());

        holder.getSelect_cat_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section id goes back under "templateId" with result code 12, and finish
                // closes this screen so the caller receives it.
                Intent intent=new Intent();
                intent.putExtra("templateId",itemList.get(position).getId());
                activity.setResult(12,intent);
                activity.finish();
            }
        });
        // Option index 0 is the first entry of menu_section_edit_options and opens the editor,
        // index 1 removes the section, and any other index is ignored.
        holder.getEditTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog materialDialog=new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getName())
                        .items(R.array.menu_section_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        // The "route" extra selects the screen inside
                                        // MenuHelperActivity; passing the model as an extra
                                        // requires it to be Serializable or Parcelable.
                                        Intent intent = new Intent(activity, MenuHelperActivity.class);
                                        intent.putExtra("route", "create_menu_section");
                                        intent.putExtra("menu_category_model",itemList.get(position));
                                        intent.putExtra("is_customize",true);
                                        intent.putExtra("menu_count",menuCount);
                                        activity.startActivity(intent);
                                        break;
                                    case 1:
                                        // Removal goes through the fragment's menuSectionApi with
                                        // the "remove" action and the section model at this
                                        // position.
                                        fragment.menuSectionApi("remove", itemList.get(position));
                                        break;

                                }
                            }
                        })
                        .show();

            }
        });

        // Shows the same options dialog as the edit button, so both buttons lead to the same edit
        // and remove actions.
        holder.getEdit_cat_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog materialDialog=new MaterialDialog.Builder(activity)
                        .title(itemList.get(position).getName())
                        .items(R.array.menu_section_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        Intent intent = new Intent(activity, MenuHelperActivity.class);
                                        intent.putExtra("route", "create_menu_section");
                                        intent.putExtra("menu_category_model",itemList.get(position));
                                        intent.putExtra("is_customize",true);
                                        intent.putExtra("menu_count",menuCount);
                                        activity.startActivity(intent);
                                        break;
                                    case 1:
                                        fragment.menuSectionApi("remove", itemList.get(position));
                                        break;

                                }
                            }
                        })
                        .show();

            }
        });

        holder.getView_cat_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit path, the model goes under "menu_section_model" with a different
                // route, and no menu count is sent.
                Intent intent = new Intent(activity, MenuHelperActivity.class);
                intent.putExtra("route", "edit_menu_item_list");
                intent.putExtra("menu_section_model",itemList.get(position));
                intent.putExtra("is_customize",true);
                activity.startActivity(intent);
            }
        });

        // The empty listener makes the card take clicks while doing nothing.
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
