package com.dalbero.adapter.expenses;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.model.RouteModel;
import com.dalbero.model.expenses.VendorModel;

import java.util.List;

/**
 * Spinner adapter that shows each vendor's name. Both the closed spinner and its drop-down list
 * use the same row.
 */
public class ExpensesVendorSpinnerAdapter extends ArrayAdapter<VendorModel> {
    // declaring our list of items
    private List<VendorModel> data;

    RouteModel tempValues=null;
    LayoutInflater inflater;
    private Context activity;
    public Resources res;

    /************  ExpensesVendorSpinnerAdapter Constructor *****************/
    public ExpensesVendorSpinnerAdapter(Context context, int resourceId, List<VendorModel> vendors, Resources resLocal)
    {
        super(context, resourceId, vendors);
        /********** Take passed values **********/
        activity = context;
        data    = vendors;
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
        // The row count is taken from the constructor's list, so that list and the spinner's
        // positions stay aligned.
        return data.size();

    }

    // This function is called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        View row;

        // A fresh row is inflated each time. attachToRoot stays false so the AdapterView can
        // attach the row itself.
        row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        /***** Get each Model object from the list ********/
        VendorModel tempValues = data.get(position);
        /*************  TextView  *************/
        TextView label = (TextView)row.findViewById(android.R.id.text1);

        // Only the vendor name is displayed for each entry.
        label.setText(tempValues.getVendorName());
        return row;
    }
}
