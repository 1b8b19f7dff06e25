/*
 * Binds invoices to list rows that show the invoice number, customer phone and name, the total
 * with its currency symbol, the start time and a subscriber badge. Phone, name and badge collapse
 * with GONE when their value is null, empty or, for the badge, not "1". Tapping the view-invoice
 * control opens CustomWebviewActivity on an invoice page built from the invoice code.
 */
package com.dalbero.adapter.invoices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.fragment.invoices.InvoicesHomeFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.viewholder.invoices.InvoicesListViewHolder;

import java.util.List;

public class InvoicesListAdapter extends RecyclerView.Adapter<InvoicesListViewHolder> {
    private static final String LOG_TAG = "ExpensesListAdapter";
    Activity activity;
    /**
     * Held by reference from the caller; rows and the item count read it directly.
     */
    private List<OpenOrderModel> itemList;
    private UenPreferences preferences;
    private boolean isUser = false;
    private InvoicesHomeFragment invoicesHomeFragment;

    public InvoicesListAdapter(Activity activity, List<OpenOrderModel> itemList, InvoicesHomeFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.invoicesHomeFragment = fragment;
    }

    @Override
    public InvoicesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        // Inflating with the parent and false applies the row's layout params from the
        // RecyclerView without attaching the view, since the RecyclerView attaches rows itself.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoices_list_item_layout, parent, false);

        InvoicesListViewHolder rcv = new InvoicesListViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(InvoicesListViewHolder holder, int position) {
        final OpenOrderModel openOrderModel = itemList.get(position);
        if (openOrderModel != null) {
            holder.getInvoiceTxt().setText("Invoice " + openOrderModel.getInvoiceId());
            if (openOrderModel.getMobileNo() != null && !openOrderModel.getMobileNo().isEmpty()) {
                holder.getPhnTxt().setVisibility(View.VISIBLE);
                holder.getPhnTxt().setText(openOrderModel.getMobileNo() + "");
            } else {
                holder.getPhnTxt().setVisibility(View.GONE);
            }

            if (openOrderModel.getCustomerName() != null && !openOrderModel.getCustomerName().isEmpty()) {
                holder.getNameTxt().setVisibility(View.VISIBLE);
                holder.getNameTxt().setText(openOrderModel.getCustomerName());
            } else {
                holder.getNameTxt().setVisibility(View.GONE);
            }

            // The currency symbol comes from AppUtil using the stored preferences and is joined to
            // the total with no space between them.
            holder.getValid_days_txt().setText(AppUtil.getCurrencySymbol(activity, preferences) + openOrderModel.getTotal());
            holder.getValid_txt().setText(DateUtil.convertToReadableDate(openOrderModel.getStartTime()));
            // Full label that replaces the text set above; for example, month 4, financial year 24
            // and id 17 give "Invoice 4/24/17".
            holder.getInvoiceTxt().setText("Invoice " + openOrderModel.getMonth() + "/" + openOrderModel.getFinanacialYear() + "/" + openOrderModel.getInvoiceId());
            holder.getView_invoice_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the mobile number along with the code; the activity receives the page
                    // URL, mobileNo and invoiceCode as extras.
                    openCustomWebview(openOrderModel.getMobileNo(), openOrderModel.getInvoiceCode());
                }
            });

            if (openOrderModel.getSubscriber() != null && !openOrderModel.getSubscriber().isEmpty() && openOrderModel.getSubscriber().equals("1")) {
                holder.getSubs_txt().setVisibility(View.VISIBLE);
            } else {
                holder.getSubs_txt().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    /**
     * Builds the page URL by appending the invoice code to a fixed invoice path, and also sends
     * the raw code and the mobile number as separate extras.
     */
    private void openCustomWebview(String mobileNo, String invoiceCode) {
        Intent intent = new Intent(activity, CustomWebviewActivity.class);
        intent.putExtra("url", "https://app.example/addo/invoice/" + invoiceCode);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("invoiceCode", invoiceCode);
        activity.startActivity(intent);
    }

    /**
     * Opens the same invoice page in a Custom Tab with a toolbar in the app colour, a back arrow
     * as the close icon and a URL bar that hides while scrolling.
     */
    private void openChromeTab(String invoiceCode) {
        CustomTabsIntent.Builder tabsBuilder = new CustomTabsIntent.Builder();
        tabsBuilder.setToolbarColor(activity.getResources().getColor(R.color.app_color));
        Bitmap backArrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back);
        tabsBuilder.setCloseButtonIcon(backArrow);
        tabsBuilder.enableUrlBarHiding();
        CustomTabsIntent customTabsIntent = tabsBuilder.build();
        customTabsIntent.launchUrl(activity, Uri.parse("https://app.example/addo/invoice/" + invoiceCode));

    }
}
