package com.dalbero.activity.food_ordering;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.Gson;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.food_ordering.CartAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.CartViewTypeUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.order_action.OrderDetailsModel;
import com.dalbero.model.order_action.OrderRows;
import com.dalbero.model.order_action.ViewOrderResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only view of one online order, opened with the extras "orderId" and "deliveryStatus". The
 * order is loaded from onlineOrder/view and shown as cart cards: items, customer, payment mode and
 * pricing.
 */
public class CartActivity extends BaseActivity {

    private static final String LOG_TAG = "CartActivity";
    private UenPreferences preferences;
    private RecyclerView cartRecycler;
    private ProgressBar progressBar;
    private TextView no_data;
    private CartAdapter cartAdapter;
    private ArrayList<IBaseModel> cartItems = new ArrayList<>();
    private String orderId = "";
    private String deliveryStatus = "";
    /**
     * "1" delivery or "2" self pick-up. The order view carries no order type, so it stays empty
     * and no order-type card is added.
     */
    private String currentOrderType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        preferences = new UenPreferences(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId", "");
            deliveryStatus = extras.getString("deliveryStatus", "");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Order #" + orderId);
            getSupportActionBar().setSubtitle(getStatusLabel(deliveryStatus));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        cartRecycler = findViewById(R.id.cart_recycler);
        progressBar = findViewById(R.id.progressBar);
        no_data = findViewById(R.id.no_data_open);

        cartAdapter = new CartAdapter(this, cartItems);
        cartRecycler.setLayoutManager(new LinearLayoutManager(this));
        cartRecycler.setAdapter(cartAdapter);

        getViewOrder("https://www.example/orderapi/onlineOrder/view");
    }

    public String getCurrentOrderType() {
        return currentOrderType;
    }

    /**
     * Labels as the order lists show them; an unknown status gives null, which leaves no subtitle.
     */
    private String getStatusLabel(String status) {
        switch (status) {
            case "0":
                return "New!";
            case "1":
                return "In Kitchen";
            case "2":
                return "Out for delivery";
            case "3":
                return "Delivered";
            case "4":
                return "Rejected by merchant";
            case "5":
                return "Rejected by customer";
            default:
                return null;
        }
    }

    private void getViewOrder(String url) {
        BLog.e(LOG_TAG, "getViewOrder orderId - " + orderId);
        if (!AppUtil.check_internet(this, true, false)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        no_data.setVisibility(View.GONE);

        UenApiClient.create().getViewAddoOnlineOrder(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                orderId).enqueue(new Callback<ViewOrderResponse>() {
            @Override
            public void onResponse(Call<ViewOrderResponse> call, Response<ViewOrderResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                progressBar.setVisibility(View.GONE);

                OrderRows rows = response.body() != null ? response.body().getRows() : null;
                // The item card reads the order id from the first summary, so an order without
                // one is not shown.
                if (rows == null || rows.getOrderDetails() == null || rows.getOrderDetails().isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                    no_data.setText("Order details not found!");
                    return;
                }
                showOrder(rows);
            }

            @Override
            public void onFailure(Call<ViewOrderResponse> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                no_data.setText(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds the card list. Each card needs its own item, so the order and its summary are copied
     * into card items that name their card; the summary feeds three cards.
     */
    private void showOrder(OrderRows rows) {
        Gson gson = new Gson();
        OrderDetailsModel details = rows.getOrderDetails().get(0);

        cartItems.clear();
        cartItems.add(gson.fromJson(gson.toJsonTree(rows), OrderRowsCard.class));
        cartItems.add(detailsCard(gson, details, CartViewTypeUtil.LAYOUT_CART_CUSTOMER_INFO));
        cartItems.add(detailsCard(gson, details, CartViewTypeUtil.LAYOUT_CART_PAYMENT_MODE));
        cartItems.add(detailsCard(gson, details, CartViewTypeUtil.LAYOUT_CART_PRICING_CARD));
        cartAdapter.notifyDataSetChanged();
    }

    private OrderDetailsCard detailsCard(Gson gson, OrderDetailsModel details, CartViewTypeUtil cartViewType) {
        OrderDetailsCard card = gson.fromJson(gson.toJsonTree(details), OrderDetailsCard.class);
        card.cartViewType = cartViewType.getName();
        return card;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order shown in the item card.
     */
    private static class OrderRowsCard extends OrderRows implements IBaseModel {
        @Override
        public String getBaseViewType() {
            return CartViewTypeUtil.LAYOUT_CART_MENU_ITEM_CARD.getName();
        }
    }

    /**
     * The order summary shown in the card cartViewType names.
     */
    private static class OrderDetailsCard extends OrderDetailsModel implements IBaseModel {
        private transient String cartViewType;

        @Override
        public String getBaseViewType() {
            return cartViewType;
        }
    }
}
