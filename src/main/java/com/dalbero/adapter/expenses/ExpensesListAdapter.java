/*
 * Binds a list of expense records into RecyclerView rows: each row is inflated from the expense
 * item layout into an ExpensesListViewHolder, then filled with the record's description, category
 * and three currency amounts. The currency symbol comes from AppUtil, using the preferences
 * created once in the constructor. The row count follows the list passed in, so callers must
 * notify the adapter after changing that list.
 */
package com.dalbero.adapter.expenses;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.expenses.ExpensesHomeFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.expenses.ExpensesModel;
import com.dalbero.viewholder.expenses.ExpensesListViewHolder;

import java.util.List;

public class ExpensesListAdapter extends RecyclerView.Adapter<ExpensesListViewHolder> {
    private static final String LOG_TAG = ExpensesListAdapter.class.getSimpleName();
    private List<ExpensesModel> itemList;
    Activity activity;
    private boolean isUser = false;
    private UenPreferences preferences;
    private ExpensesHomeFragment expensesHomeFragment;
    public ExpensesListAdapter(Activity activity, List<ExpensesModel> itemList,ExpensesHomeFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.expensesHomeFragment = fragment;
    }

    @Override
    public ExpensesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the RecyclerView's
        // layout params while RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expenses_list_item_layout, parent, false);
        ExpensesListViewHolder rcv = new ExpensesListViewHolder(layoutView,activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final ExpensesListViewHolder holder, int position) {
        final ExpensesModel model = itemList.get(position);
        if(model != null){
            if(model.getDescription() != null && !model.getDescription().isEmpty()){
                holder.getExpenseNameTxt().setVisibility(View.VISIBLE);
                holder.getExpenseNameTxt().setText(model.getDescription());
            } else {
                // GONE rather than INVISIBLE, so a row without a description takes no space for
                // the name line; both branches set visibility because holders are reused across
                // rows.
                holder.getExpenseNameTxt().setVisibility(View.GONE);
            }
            holder.getCategoryTxt().setText(model.getCategory());
            // Symbol and amount are joined by plain string concatenation with no formatting, so
            // with symbol "$" and a total of 12.5 the text is "$12.5".
            holder.getTotalTxt().setText(AppUtil.getCurrencySymbol(activity,preferences)+model.getTotal());
            holder.getSubtotalTxt().setText("Sub-Total: "+AppUtil.getCurrencySymbol(activity,preferences)+model.getSubtotal());
            holder.getTaxesTxt().setText("Taxes: "+AppUtil.getCurrencySymbol(activity,preferences)+model.getTaxes());
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
}
