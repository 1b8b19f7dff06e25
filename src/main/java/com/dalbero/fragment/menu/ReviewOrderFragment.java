/*
 * Shows a single order for review and lets staff close it or change its discount. onResume fetches
 * the order by id, and the reply fills in the totals, customer fields, token, invoice label and a
 * list of read-only item rows. The string field orderType ("open", "unpaid" or "closed") decides
 * which sections and buttons are visible. handleViewAsPerOrderType and handleDiscountView read it
 * together with passedOpenOrderModel, which is replaced whenever a view reply carries order data.
 * Closing an order or applying or removing a discount posts a request and then reloads through
 * onResume. Camera and ID-card upload methods save a photo to shared picture storage and post it
 * as multipart form data.
 */
package com.dalbero.fragment.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs an "open_order_model" parcel in its arguments to load anything. onResume re-fetches the
 * order every time the fragment becomes visible, so each screen state is rebuilt from the server's
 * reply and not from local edits.
 */
public class ReviewOrderFragment extends Fragment {

    private static final String LOG_TAG = "ReviewOrderFragment";
    private View rootView;
    private LinearLayout order_ll, foodLL, token_ll;
    private EditText dis_value_edt;
    private TextView grandTotalTxt, orderIdTxt, totalItemsTxt, taxesTxt, sub_total_txt, token_id, invoice_id,
            name_txt, phn_no_txt, add_more_items_txt, apply_dis_txt, discount_value_txt, finan_time, remove_discount_txt, orderTimeTxt;
    private LinearLayout add_more_items_ll, bill_ll, discount_ll, discount_main_ll, discount_value_ll;
    private View discount_value_divider;
    private RadioGroup discount_rg;
    /**
     * Rebuilt from the items array of each view reply that has at least one item. addNewFoodItems
     * renders it read-only. The plus and minus handlers in addFoodItems change quantities on these
     * same objects in place.
     */
    private List<MenuItemModel> menuItemModelList = new ArrayList<>();
    private UenPreferences preferences;
    /**
     * Starts as the parcel passed in the arguments. It is replaced by the model parsed from
     * order_data after each view reply that has that object. The close, discount and add-more
     * handlers all read the id and discount from this field.
     */
    private OpenOrderModel passedOpenOrderModel = null;
    /**
     * orderType defaults to "open" and is overwritten by the "order_type" argument or by a close
     * reply. Only the values "open", "unpaid" and "closed" change any visibility.
     */
    private String from = "", discountType = "percentage", orderType = "open";
    private Activity activity;
    private ProgressDialog progressDialog;
    private Button generateBillBtn, billPaidBtn;
    private ScrollView scroll_view_review;
    private TextView order_error_txt;
    /**
     * cameraPicFile is the content Uri that the camera app writes into. imageFile first points at
     * the picture folder and then at the jpg file inside it.
     */
    private Uri cameraPicFile = null;
    private File imageFile = null;
    /**
     * Each view reply appends one OpenOrderModel per item. Every one of them is given the same
     * menuItemModelList instance. addNewView reads this list.
     */
    private List<OpenOrderModel> newOpenOrderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because every findViewById there goes
        // through rootView.
        rootView = inflater.inflate(R.layout.review_order_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        // Cached so the currency-symbol lookups can pass a Context without calling getActivity
        // each time.
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            passedOpenOrderModel = bundle.getParcelable("open_order_model");
            from = bundle.getString("from");
            // A missing or empty "order_type" falls back to "open". With no arguments bundle at
            // all, the field keeps its "open" default. Either way handleDiscountView can call
            // equals on it later.
            orderType = bundle.getString("order_type");
            if (orderType == null || orderType.isEmpty()) {
                orderType = "open";
            }
        }
        initViews();
        return rootView;
    }

    /**
     * Binds all views, wires the generate-bill, bill-paid, apply-discount, add-more and
     * remove-discount handlers, and then applies the visibility rules for the current orderType.
     * It must run after rootView is inflated.
     */
    private void initViews() {
        order_ll = rootView.findViewById(R.id.order_ll);
        invoice_id = rootView.findViewById(R.id.invoice_id);
        finan_time = rootView.findViewById(R.id.finan_time);
        token_ll = rootView.findViewById(R.id.token_ll);
        token_id = rootView.findViewById(R.id.token_id);
        bill_ll = rootView.findViewById(R.id.bill_ll);
        billPaidBtn = rootView.findViewById(R.id.bill_paid);
        discount_value_divider = rootView.findViewById(R.id.discount_value_divider);
        discount_value_txt = rootView.findViewById(R.id.discount_txt);
        remove_discount_txt = rootView.findViewById(R.id.remove_discount_txt);
        discount_value_ll = rootView.findViewById(R.id.discount_value_ll);
        discount_main_ll = rootView.findViewById(R.id.discount_main_ll);

        name_txt = rootView.findViewById(R.id.name_txt);
        phn_no_txt = rootView.findViewById(R.id.phn_no_txt);
        add_more_items_ll = rootView.findViewById(R.id.add_more_items_ll);
        add_more_items_txt = rootView.findViewById(R.id.add_more_items_txt);
        sub_total_txt = rootView.findViewById(R.id.sub_total_txt);
        dis_value_edt = rootView.findViewById(R.id.dis_value_edt);
        apply_dis_txt = rootView.findViewById(R.id.apply_dis_txt);
        discount_rg = rootView.findViewById(R.id.discount_rg);
        discount_ll = rootView.findViewById(R.id.discount_ll);
        scroll_view_review = rootView.findViewById(R.id.scroll_view_review);
        order_error_txt = rootView.findViewById(R.id.order_error_txt);
        generateBillBtn = rootView.findViewById(R.id.generate_bill);
        orderIdTxt = rootView.findViewById(R.id.order_id);
        orderTimeTxt = rootView.findViewById(R.id.order_time);
        foodLL = rootView.findViewById(R.id.food_ll);
        totalItemsTxt = rootView.findViewById(R.id.total_items_txt);
        grandTotalTxt = rootView.findViewById(R.id.grand_total_txt);
        taxesTxt = rootView.findViewById(R.id.taxes);
        discount_ll.setVisibility(View.VISIBLE);
        // Hidden here and shown again only when handleViewAsPerOrderType finds orderType "open".
        generateBillBtn.setVisibility(View.GONE);
        generateBillBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm dialog sends a close request with status "unpaid". The close branch
                // of the reply handler then turns orderType into "unpaid". The order id comes from
                // the current passedOpenOrderModel.
                new MaterialDialog.Builder(getActivity())
                        .title("Generate Bill (Unpaid)")
                        .content("Are you sure you want to close this order?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                addoOrdersApi("https://orders.example/api/orders/close", passedOpenOrderModel.getId(), "Please wait while we generate bill..", "close", "unpaid");
                            }
                        })
                        .show();
            }
        });
        billPaidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close request, but with an empty status. The reply handler maps any status
                // other than "unpaid" to orderType "closed".
                new MaterialDialog.Builder(getActivity())
                        .title("Bill Paid")
                        .content("Are you sure you want to close this order?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                addoOrdersApi("https://orders.example/api/orders/close", passedOpenOrderModel.getId(), "Please wait while we generate bill..", "close", "");
                            }
                        })
                        .show();
            }
        });
        apply_dis_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry only shows a toast. Nothing is sent, and the typed text is sent
                // unchanged and unparsed otherwise.
                if (dis_value_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter discount value", Toast.LENGTH_SHORT).show();
                } else {
                    int discountFlag;
                    // The flag tells the server whether a discount already exists. A stored
                    // discount of "50" gives flag 0. A stored discount of "0", an empty one, null,
                    // or no model at all gives flag 1.
                    if (passedOpenOrderModel != null && passedOpenOrderModel.getDiscount() != null &&
                            !passedOpenOrderModel.getDiscount().isEmpty() && !passedOpenOrderModel.getDiscount().equals("0")) {
                        discountFlag = 0;
                    } else {
                        discountFlag = 1;
                    }
                    addoApplyDiscountApi("https://orders.example/api/orders/apply_discount", "" + discountFlag, dis_value_edt.getText().toString(), passedOpenOrderModel);
                }
            }
        });
        add_more_items_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened from the menu screen, finishing returns to that screen. Any other caller
                // opens FoodOrderActivity with the current model, so the new items attach to this
                // order. The reload in onResume then shows them on return.
                if (from != null && from.equals("from_menu_items")) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), FoodOrderActivity.class);
                    intent.putExtra("open_order_model", passedOpenOrderModel);
                    startActivity(intent);
                }
            }
        });
        remove_discount_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends flag "0" with an empty value for the current order. With no model loaded,
                // the tap does nothing.
                if (passedOpenOrderModel != null) {
                    addoApplyDiscountApi("https://orders.example/api/orders/apply_discount", "0", "", passedOpenOrderModel);
                }
            }
        });
        // Applies visibility for the orderType read from the arguments before any server data
        // arrives.
        handleViewAsPerOrderType("");
    }

    /**
     * "closed" hides the add-more and bill sections. "open" shows add-more, the generate-bill
     * button and the bill section. "unpaid" hides add-more and generate-bill but keeps the bill
     * section. Any other value leaves visibility as it was. The discount and token views are
     * refreshed in every case, because handleDiscountView is called unconditionally.
     */
    private void handleViewAsPerOrderType(String type) {
        BLog.e(LOG_TAG, "handleViewAsPerOrderType - " + orderType);
        if (orderType != null && !orderType.isEmpty()) {
            if (orderType.equals("closed")) {
                add_more_items_ll.setVisibility(View.GONE);
                bill_ll.setVisibility(View.GONE);
            } else if (orderType.equals("open")) {
                add_more_items_ll.setVisibility(View.VISIBLE);
                generateBillBtn.setVisibility(View.VISIBLE);
                bill_ll.setVisibility(View.VISIBLE);
            } else if (orderType.equals("unpaid")) {
                add_more_items_ll.setVisibility(View.GONE);
                generateBillBtn.setVisibility(View.GONE);
                bill_ll.setVisibility(View.VISIBLE);
            }
        }
        // Discount section
        handleDiscountView();
    }

    /**
     * Does nothing without a model. A null or empty discount leaves the discount views untouched,
     * but the token and invoice views are still updated. A discount of "0" hides the value row and
     * the remove link, and shows the entry section only for orders that are neither closed nor
     * unpaid. Any other discount hides the entry section, shows the value with the currency
     * symbol, and offers the remove link only on open-type orders.
     */
    private void handleDiscountView() {
        if (passedOpenOrderModel != null) {
            if (passedOpenOrderModel.getDiscount() != null && !passedOpenOrderModel.getDiscount().isEmpty()) {
                if (passedOpenOrderModel.getDiscount().equals("0")) {
                    BLog.e(LOG_TAG, "zero");
                    remove_discount_txt.setVisibility(View.GONE);
                    discount_value_ll.setVisibility(View.GONE);
                    discount_value_divider.setVisibility(View.GONE);
                    // A closed or unpaid order cannot take a new discount, so the whole entry
                    // section is hidden.
                    if (orderType.equals("closed") || orderType.equals("unpaid")) {
                        discount_main_ll.setVisibility(View.GONE);
                        remove_discount_txt.setVisibility(View.GONE);
                    } else {
                        discount_main_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    BLog.e(LOG_TAG, "non-zero");
                    discount_main_ll.setVisibility(View.GONE);
                    // Removal is offered only while the order is still editable.
                    if (orderType.equals("closed") || orderType.equals("unpaid")) {
                        remove_discount_txt.setVisibility(View.GONE);
                    } else {
                        remove_discount_txt.setVisibility(View.VISIBLE);
                    }
                    discount_value_ll.setVisibility(View.VISIBLE);
                    discount_value_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + passedOpenOrderModel.getDiscount());
                    discount_value_divider.setVisibility(View.VISIBLE);
                }
            }
            // Token Id
            if (passedOpenOrderModel.getTokenId() != null && !passedOpenOrderModel.getTokenId().isEmpty()) {
                token_ll.setVisibility(View.VISIBLE);
                token_id.setText("Token #" + passedOpenOrderModel.getTokenId());
            } else {
                token_ll.setVisibility(View.GONE);
            }
            // Invoice id
            BLog.e(LOG_TAG, "getFinanacialYear - " + passedOpenOrderModel.getFinanacialYear());
            BLog.e(LOG_TAG, "getMonth - " + passedOpenOrderModel.getMonth());
            BLog.e(LOG_TAG, "getInvoiceId - " + passedOpenOrderModel.getInvoiceId());
            // All three parts must be non-empty. The label then reads "Invoice <month>/<financial
            // year>/<invoice id>". Nothing here hides the label again after it has been shown.
            if (passedOpenOrderModel.getFinanacialYear() != null && !passedOpenOrderModel.getFinanacialYear().isEmpty() &&
                    passedOpenOrderModel.getMonth() != null && !passedOpenOrderModel.getMonth().isEmpty() &&
                    passedOpenOrderModel.getInvoiceId() != null && !passedOpenOrderModel.getInvoiceId().isEmpty()) {
                invoice_id.setText("Invoice " + passedOpenOrderModel.getMonth() + "/" +
                        passedOpenOrderModel.getFinanacialYear() + "/" +
                        passedOpenOrderModel.getInvoiceId());
                invoice_id.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one card per collected order entry and skips entries whose id is the empty string.
     * That is the value the parser stores when orderId is JSON null.
     */
    private void addNewView() {
        for (int i = 0; i < newOpenOrderList.size(); i++) {
            if (!newOpenOrderList.get(i).getId().equals("")) {
                addNewOrderCard(newOpenOrderList.get(i));
            }
        }
    }

    /**
     * Inflates a card, appends it to order_ll, and puts a header row into the card's own food_ll.
     * It then hands order_ll and the order's items to addNewFoodItems, which clears whatever
     * container it receives before adding rows.
     */
    private void addNewOrderCard(OpenOrderModel openOrderModel) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.review_order_main_item_layout2, null);

        LinearLayout food_ll = convertView.findViewById(R.id.food_ll);
        order_ll.addView(convertView);
        addFoodHeader(food_ll);
        addNewFoodItems(order_ll, openOrderModel.getMenuItemModelList());
    }

    private void addFoodHeader(LinearLayout food_ll) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.review_order_header_item_layout, null);
        food_ll.addView(convertView);
    }

    /**
     * Clears the container and adds one read-only row per item with its name, quantity and unit
     * price. The price is the mrp string prefixed with the currency symbol, not multiplied by the
     * quantity. A null container does nothing, and an empty list leaves the container empty.
     */
    private void addNewFoodItems(LinearLayout food_ll, List<MenuItemModel> menuItemModelList) {
        if (food_ll != null) {
            food_ll.removeAllViews();
            for (int i = 0; i < menuItemModelList.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.review_order_new_item, null);
                TextView new_item_name = convertView.findViewById(R.id.new_item_name);
                TextView new_item_qty = convertView.findViewById(R.id.new_item_qty);
                TextView new_item_price = convertView.findViewById(R.id.new_item_price);

                new_item_name.setText(menuItemModelList.get(i).getItemName());
                new_item_qty.setText("" + menuItemModelList.get(i).getQuantity());
                new_item_price.setText(AppUtil.getCurrencySymbol(activity, preferences) + menuItemModelList.get(i).getMrp());

                food_ll.addView(convertView);
            }
        }
    }

    /**
     * Builds editable rows in foodLL whose quantity buttons change the shared menuItemModelList
     * directly. Each handler captures its row's index at creation time as finalI.
     */
    private void addFoodItems() {
        for (int i = 0; i < menuItemModelList.size(); i++) {
            final int finalI = i;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View convertView = inflater.inflate(R.layout.review_order_item_layout, null);
            TextView food_name_txt = convertView.findViewById(R.id.food_name_txt);
            final TextView food_price_txt = convertView.findViewById(R.id.food_price_txt);
            final TextView minusTxt = convertView.findViewById(R.id.it_1);
            final TextView it_value = convertView.findViewById(R.id.it_value);
            final TextView plusTxt = convertView.findViewById(R.id.it_2);

            food_name_txt.setText(menuItemModelList.get(i).getItemName());
            food_price_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + menuItemModelList.get(i).getMrp());
            it_value.setText(String.valueOf(menuItemModelList.get(i).getQuantity()));

            minusTxt.setId(i);
            plusTxt.setId(i);
            minusTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemCount = menuItemModelList.get(finalI).getQuantity();
                    // The quantity never drops below 1 through this button. At 1 the item is
                    // removed from the list and its row from foodLL. The shown price is mrp times
                    // quantity: for example, mrp "120.5" at quantity 3 shows 361.5. A non-numeric
                    // mrp makes Double.parseDouble throw.
                    if (itemCount > 1) {
                        itemCount--;
                        menuItemModelList.get(finalI).setQuantity(itemCount);
                        it_value.setText(String.valueOf(menuItemModelList.get(finalI).getQuantity()));
                        double food_price = Double.parseDouble(menuItemModelList.get(finalI).getMrp()) * menuItemModelList.get(finalI).getQuantity();
                        food_price_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + String.valueOf(food_price));
                    } else {
                        menuItemModelList.remove(menuItemModelList.get(finalI));
                        foodLL.removeView(convertView.findViewWithTag(v.getId()));
                    }
                }
            });
            plusTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemCount = menuItemModelList.get(finalI).getQuantity();
                    // The quantity is capped at 20. At 20 a tap changes nothing. Below it the same
                    // mrp-times-quantity price is recomputed.
                    if (itemCount < 20) {
                        itemCount++;
                        menuItemModelList.get(finalI).setQuantity(itemCount);
                        it_value.setText(String.valueOf(menuItemModelList.get(finalI).getQuantity()));
                        double food_price = Double.parseDouble(menuItemModelList.get(finalI).getMrp()) * menuItemModelList.get(finalI).getQuantity();
                        food_price_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + String.valueOf(food_price));
                    }
                }
            });
            // The row tag is the lookup key the minus handler uses to remove this row.
            convertView.setTag(i);
            foodLL.addView(convertView);
        }
    }

    /**
     * Runs on every resume, including the return from FoodOrderActivity. The close success dialog
     * and a successful discount request also call it directly to reload the order. Without a
     * model, only a toast appears and no request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (passedOpenOrderModel != null) {
            addoOrdersApi("https://orders.example/api/orders/view", passedOpenOrderModel.getId(), "Please wait while we get the order..", "view", "");
        } else {
            Toast.makeText(getActivity(), "Order ID missing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the order's totals, id, time and customer fields into the bill views, prefixing money
     * values with the currency symbol. A null model changes nothing. Name or phone views are
     * hidden when the value is null or empty. Nothing here makes them visible again.
     */
    private void setBillData(OpenOrderModel openOrderModel) {
        if (openOrderModel != null) {
            BLog.e(LOG_TAG, "setBillData - " + openOrderModel.getSubTotal());
            String name = openOrderModel.getCustomerName();
            String phn_no = openOrderModel.getMobileNo();
            totalItemsTxt.setText(openOrderModel.getQty());
            grandTotalTxt.setText(AppUtil.getCurrencySymbol(activity, preferences) + openOrderModel.getTotal());
            taxesTxt.setText(AppUtil.getCurrencySymbol(activity, preferences) + openOrderModel.getTaxes());
            orderIdTxt.setText("Order #" + openOrderModel.getId());
            // A start time that DateUtil cannot convert is ignored, and the time view keeps its
            // previous text.
            try {
                if (openOrderModel.getStartTime() != null && !openOrderModel.getStartTime().isEmpty()) {
                    orderTimeTxt.setText(DateUtil.convertToReadableDate(openOrderModel.getStartTime()));
                } else {
                    orderTimeTxt.setText("");
                }
            } catch (Exception e) {
                // Not needed
            }
            sub_total_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + openOrderModel.getSubTotal());
            name_txt.setText(openOrderModel.getCustomerName());
            phn_no_txt.setText(openOrderModel.getMobileNo());
            if (name == null || name.isEmpty()) {
                name_txt.setVisibility(View.GONE);
            }
            if (phn_no == null || phn_no.isEmpty()) {
                phn_no_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by the view and close actions. action picks how the reply is handled. status is sent
     * to the server and, for close, picks the next orderType. When AppUtil.check_internet returns
     * false, the method returns before any dialog or request. The progress dialog is kept in a
     * field so both callbacks can dismiss it.
     */
    public void addoOrdersApi(String url, String orderId, String msg, final String action, String status) {
        BLog.e(LOG_TAG, "addoOrdersApi");
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", msg, false);
        progressDialog.show();
        // Only orderId and status vary between calls; every other form field is sent empty
        // for both view and close.
        UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "", "", orderId, "", status, "", "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Retrofit delivers these callbacks on the Android main thread, so the views can
                // be updated directly here.
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A null body, which Retrofit gives for a non-2xx response, skips all parsing.
                // Only the progress dialog is dismissed at the end.
                if (response.body() != null) {
                    if (action.equals("view")) {
                        scroll_view_review.setVisibility(View.VISIBLE);
                        order_error_txt.setVisibility(View.GONE);
                        // Visibility is refreshed with the old model before parsing.
                        // handleDiscountView runs again after the new model is stored.
                        handleViewAsPerOrderType("");
                        try {
                            // The expected shape is
                            // {"success":{"order_data":{...},"items":[...]}}. Without a "success"
                            // object, obj is null and the next line throws. The catch below then
                            // shows "Something went wrong!", and the error block further down may
                            // replace that text with the server's own "error" message.
                            JsonObject obj = response.body().getAsJsonObject().getAsJsonObject("success");
                            JsonObject orderObj = obj.getAsJsonObject().getAsJsonObject("order_data");
                            JsonArray itemsObj = obj.getAsJsonArray("items");
                            BLog.e(LOG_TAG, "orderObj - " + orderObj);
                            if (orderObj != null) {
                                // Each field becomes "" when its JSON value is null, and otherwise
                                // its string form. A key that is missing altogether makes get
                                // return null and isJsonNull throw. The whole parse then falls
                                // into the catch that shows the error screen.
                                OpenOrderModel openOrderModel = new OpenOrderModel(
                                        orderObj.getAsJsonObject().get("orderId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                        orderObj.getAsJsonObject().get("order_qty").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString(),
                                        orderObj.getAsJsonObject().get("order_subtotal").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString(),
                                        orderObj.getAsJsonObject().get("order_discount").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString(),
                                        orderObj.getAsJsonObject().get("order_taxes").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString(),
                                        orderObj.getAsJsonObject().get("order_total").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_total").getAsString(),
                                        orderObj.getAsJsonObject().get("mobileNo").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                        orderObj.getAsJsonObject().get("customerName").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                        orderObj.getAsJsonObject().get("startTime").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                        orderObj.getAsJsonObject().get("tokenId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());
                                // Invoice fields are optional. A missing key throws inside this
                                // inner try, so the setters before it keep their values and the
                                // rest are skipped without failing the reply.
                                try {
                                    openOrderModel.setFinanacialYear(orderObj.getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                    openOrderModel.setMonth(orderObj.getAsJsonObject().get("month").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                    openOrderModel.setInvoiceId(orderObj.getAsJsonObject().get("invoiceId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                } catch (Exception e) {

                                }
                                // Later taps on close, discount and add-more use this fresh model,
                                // including its current discount value.
                                passedOpenOrderModel = openOrderModel;
                                setBillData(openOrderModel);
                                handleDiscountView();
                            }
                            // An absent or empty items array leaves both the previous list and its
                            // rendered rows unchanged.
                            if (itemsObj != null && itemsObj.size() > 0) {
                                menuItemModelList.clear();
                                for (int i = 0; i < itemsObj.size(); i++) {
                                    // Item objects are read with the same order keys as
                                    // order_data, so each item must carry all of them or the reply
                                    // fails into the catch below.
                                    OpenOrderModel openOrderModel = new OpenOrderModel(itemsObj.get(i).getAsJsonObject().get("orderId").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("order_qty").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("order_subtotal").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("order_discount").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("order_taxes").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("order_total").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("order_total").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("startTime").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                            itemsObj.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());
                                    // The description is used only when the item name cannot be read
                                    String item_name = "";
                                    // An itemName that is present but JSON null leaves the name as
                                    // "" without trying the description. Only an exception, such
                                    // as a missing key, leads to the fallback.
                                    try {
                                        if (!itemsObj.get(i).getAsJsonObject().get("itemName").isJsonNull())
                                            item_name = itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("itemName").getAsString();
                                    } catch (Exception e) {
                                        try {
                                            if (!itemsObj.get(i).getAsJsonObject().get("itemDescription").isJsonNull())
                                                item_name = itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("itemDescription").getAsString();
                                        } catch (Exception e2) {
                                            // Do nothing
                                        }
                                    }
                                    // The price is kept as the raw itemPrice string. A JSON null
                                    // becomes "", which addFoodItems could not parse as a number.
                                    MenuItemModel menuItemModel = new MenuItemModel(
                                            item_name,
                                            itemsObj.get(i).getAsJsonObject().get("itemPrice").isJsonNull() ? "" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("itemPrice").getAsString());
                                    // A null qty becomes "0", so the quantity is 0. A value such
                                    // as "2.0" makes Integer.parseInt throw, and the whole reply
                                    // then shows the error screen.
                                    menuItemModel.setQuantity(Integer.parseInt(itemsObj.get(i).getAsJsonObject().get("qty").isJsonNull() ? "0" : itemsObj.get(i).getAsJsonObject().getAsJsonPrimitive("qty").getAsString()));
                                    menuItemModelList.add(menuItemModel);
                                    // Every item entry is given the same list instance, so each
                                    // one ends up holding all the items of this reply.
                                    openOrderModel.setMenuItemModelList(menuItemModelList);
                                    newOpenOrderList.add(openOrderModel);
                                }
                                // Reply items are shown as read-only rows in foodLL. The editable
                                // rows of addFoodItems are not used for this path.
                                addNewFoodItems(foodLL, menuItemModelList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            order_error_txt.setVisibility(View.VISIBLE);
                            scroll_view_review.setVisibility(View.GONE);
                            bill_ll.setVisibility(View.GONE);
                            order_error_txt.setText("Something went wrong!");
                        }
                    } else if (action.equals("close")) {
                        // Handles the close reply. A readable "success" string switches orderType
                        // and refreshes visibility before the confirmation dialog appears.
                        scroll_view_review.setVisibility(View.VISIBLE);
                        order_error_txt.setVisibility(View.GONE);
                        // Generate Bill sends "unpaid" and Bill Paid sends an empty status; the status
                        // decides whether the screen switches to the unpaid or the closed layout.
                        try {
                            // If "success" is missing or not a primitive, this throws. orderType
                            // then stays as it was, and only the error block below reports
                            // anything.
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            if (status.equals("unpaid")) {
                                orderType = "unpaid";
                            } else {
                                orderType = "closed";
                            }
                            handleViewAsPerOrderType("");
                            BLog.e(LOG_TAG, "error - " + success);
                            // Dismissed here so the progress dialog does not sit behind the result
                            // dialog. The second dismiss at the end has no further effect on a
                            // dialog that is no longer shown.
                            progressDialog.dismiss();
                            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                    .title("")
                                    .customView(R.layout.check_layout, true)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // OK reloads the order, so the screen is redrawn from
                                            // the server's state under the new orderType.
                                            onResume();
                                        }
                                    })
                                    .positiveText("OK")
                                    .show();
                            // The dialog's custom layout has no text of its own. The server's
                            // success message goes into its dia_msg view.
                            TextView textView = dialog.getCustomView().findViewById(R.id.dia_msg);
                            textView.setText(success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after either action whenever the body is present. With no "error"
                    // primitive, the exception is only printed. A view error replaces the content
                    // with the message. A close error appears as a toast.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (action.equals("view")) {
                            order_error_txt.setVisibility(View.VISIBLE);
                            scroll_view_review.setVisibility(View.GONE);
                            bill_ll.setVisibility(View.GONE);
                            order_error_txt.setText(error);
                        } else {
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every delivered response, including a null body, so the dialog does
                // not stay on screen.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the order id, the flag and the value, each as a string, and uses its own local
     * progress dialog. Only the "success" and "error" members of the reply are read.
     */
    private void addoApplyDiscountApi(String url, String removeFlag, String value, OpenOrderModel openOrderModel) {
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Applying discount..", false);
        progressDialog.show();
        UenApiClient.create().addoOrdersApplyDiscountV2(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "" + openOrderModel.getId(), "" + removeFlag, "" + value).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean isSuccess = false;
                    // On success, the toast shows the server text, the entry field is cleared, and
                    // onResume reloads the order so the new discount and totals appear. The reload
                    // opens its own progress dialog.
                    try {
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        isSuccess = true;
                        dis_value_edt.setText("");
                        onResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply without "success" dismisses the dialog at once. Its "error"
                        // message is shown below.
                        progressDialog.dismiss();
                    }
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        // An error toast is shown only when no success was read, so a reply with
                        // both members produces a single toast.
                        if (!isSuccess) {
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                // Reached for every delivered response, including a null body. Dismissing twice
                // has no further effect.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    private void addMainOrderLayout() {

    }

    /**
     * Creates the target file first, then grants read and write access on its content Uri to every
     * activity that can handle the capture intent. The camera app needs that access to write
     * through a FileProvider Uri. Request code 100 is the value onActivityResult checks.
     */
    private void openCamera() {
        if (AppUtil.deviceHasCamera(getActivity())) {
            try {
                cameraPicFile = getImageFileUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, cameraPicFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicFile);
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Device does not have camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picture is read from imageFile and not from data, because the camera wrote it to the
     * EXTRA_OUTPUT location. It is then re-encoded as JPEG at quality 50 and written back over the
     * same file, so a later upload sends the smaller file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            BLog.e(LOG_TAG, "uri - " + cameraPicFile);
            if (cameraPicFile != null) {
                Bitmap bitmap = null;
                // If plain decoding throws, a second attempt uses inSampleSize 8. That decodes at
                // one eighth of the width and height, which is one sixty-fourth of the pixels.
                try {
                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                } catch (Exception e) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    } catch (Exception e2) {
                        Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // decodeFile returns null rather than throwing when the file cannot be decoded.
                // Stopping here keeps compress from running on a null bitmap.
                if (bitmap == null) {
                    Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 50 is on the 0–100 scale that Bitmap.compress uses for JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                byte[] bitmapdata = stream.toByteArray();
                BLog.e(LOG_TAG, "bitmapdata - " + bitmapdata.length);
                // write the bytes in file
                FileOutputStream fos = null;
                // If writing fails, the file keeps the camera's original bytes. The error is only
                // printed.
                try {
                    fos = new FileOutputStream(imageFile);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    BLog.e(LOG_TAG, "imageFile - " + imageFile);
                    if (imageFile == null) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * imageFile first names the picture folder, then the new jpg inside it. If the folder cannot
     * be created, the method returns null and imageFile still points at the folder. Names follow
     * yyyyMMdd_HHmmss, so two shots within the same second share one file.
     */
    private Uri getImageFileUri() {
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Addo");
        if (!imageFile.exists()) {
            if (!imageFile.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = new File(imageFile, "Addo_" + timeStamp + ".jpg");
        // An existing file of the same name is reused rather than replaced. A failed create is
        // only printed, and the Uri is still built.
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BLog.e(LOG_TAG, "image - " + image);
        imageFile = image;
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if no FileProvider with that authority covers this path.
        Uri cameraPicFile = FileProvider.getUriForFile(getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                image);
        return cameraPicFile;
    }

    /**
     * Uploads imageFile as the "id_card" part, with the stored credentials, the given phone number
     * and the current timestamp as text parts. fileLength is used only for the log and the dialog
     * title. A null or empty number gets an "Invalid Phone Number" toast. A missing file stops
     * with a generic toast.
     */
    private void uploadIdCardApi(String number, int fileLength) {
        BLog.e(LOG_TAG, "uploadIdCardApi API - " + number);
        BLog.e(LOG_TAG, "Image Size: " + AppUtil.getFileSize(fileLength));
        // The offline check here passes false as its last argument, unlike the order and discount
        // calls, which pass true.
        if (!AppUtil.check_internet(getActivity(), true, false))
            return;
        if (number != null && !number.isEmpty()) {
            if (imageFile == null) {
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Uploading " + AppUtil.getFileSize(fileLength), "Please wait while we upload id..", false);
            progressDialog.show();
            RequestBody image_file_body = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("id_card", imageFile.getName(), image_file_body);
            RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
            RequestBody passwordBody = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
            RequestBody bus_id_body = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
            RequestBody cust_phone_body = RequestBody.create(MediaType.parse("text/plain"), number);
            RequestBody time_stamp_body = RequestBody.create(MediaType.parse("text/plain"), DateUtil.getCurrentTimeStamp());

            UenApiClient.create().uploadClubIdCard(fileToUpload, userIdBody, passwordBody,
                    bus_id_body, cust_phone_body, time_stamp_body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean isSuccess = false;
                    JsonObject obj = null;
                    try {
                        // A null body, which Retrofit gives for a non-2xx response, throws here
                        // and is only printed. The dialog is still dismissed at the end.
                        String result = response.body().string();
                        BLog.e(LOG_TAG, result);
                        obj = AppUtil.StringToJsonObject(result);
                        BLog.e(LOG_TAG, "obj - " + obj);
                        if (obj != null) {
                            // The value is read only to confirm that a "success" primitive exists.
                            // If it is missing, this throws before isSuccess is set, so the error
                            // toast below can appear.
                            obj.getAsJsonPrimitive("success").getAsString();
                            isSuccess = true;
                            // ADD MORE reopens the camera for another picture. DONE closes this
                            // dialog and shows the final confirmation. The dialog cannot be
                            // cancelled by back or an outside tap.
                            new MaterialDialog.Builder(getActivity())
                                    .content("Image Successfully Uploaded")
                                    .title("Uploading Finished")
                                    .cancelable(false)
                                    .positiveText("ADD MORE")
                                    .negativeText("DONE")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            showUploadSuccessDialog(true);
                                        }
                                    })
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            openCamera();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An "error" message is toasted only when no success was read. A reply without
                    // "error" just prints the exception.
                    if (obj != null) {
                        try {
                            String error = obj.getAsJsonPrimitive("error").getAsString();
                            if (!isSuccess) {
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            }
                            BLog.e(LOG_TAG, "error - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    BLog.e(LOG_TAG, "failure - " + call.request().url());
                    progressDialog.dismiss();
                    AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                }
            });
        } else {
            Toast.makeText(getActivity(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the check layout with a fixed upload message in its dia_msg view. The dialog cannot be
     * cancelled by back or an outside tap, so OK is the way to close it.
     */
    private void showUploadSuccessDialog(boolean isGoBack) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
        TextView textView = dialog.getCustomView().findViewById(R.id.dia_msg);
        textView.setText("Image Successfully Upload");
    }

}
