package com.dalbero.adapter.expenses;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.model.RouteModel;
import com.dalbero.model.expenses.ExpenseCategoryModel;

import java.util.List;

/**
 * Spinner adapter that shows each expense category's name. The same row layout serves both the
 * closed spinner and its drop-down list.
 */
public class ExpenseSpinnerAdapter extends ArrayAdapter<ExpenseCategoryModel> {
    // declaring our list of items
    private List<ExpenseCategoryModel> data;

    RouteModel tempValues=null;
    LayoutInflater inflater;
    private Context activity;
    public Resources res;

    /************  ExpenseSpinnerAdapter Constructor *****************/
    public ExpenseSpinnerAdapter(Context context, int resourceId, List<ExpenseCategoryModel> categories, Resources resLocal)
    {
        super(context, resourceId, categories);
        /********** Take passed values **********/
        activity = context;
        data    = categories;
        res = resLocal;

        /***********  Layout inflater used to build each row **********************/
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // Provides a view for an AdapterView (ListView, GridView, etc.)
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getView(int position, View convertView,ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    public int getCount()
    {
        // The count follows the list given to the constructor, so entries added to or removed from
        // that list show up after notifyDataSetChanged.
        return data.size();

    }

    // This function is called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        View row;

        // A new row is inflated on every call. attachToRoot is false because the AdapterView adds
        // the row itself.
        row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        /***** Get each Model object from the list ********/
        ExpenseCategoryModel tempValues = data.get(position);
        /*************  TextView  *************/
        TextView label = (TextView)row.findViewById(android.R.id.text1);

        // Only the category text is shown. Other fields of the model do not appear in the spinner.
        label.setText(tempValues.getCategory());
        return row;
    }
}
