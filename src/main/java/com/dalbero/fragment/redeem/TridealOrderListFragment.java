/*
 * Lists the voucher orders for the redemption passed in the fragment arguments, one page at a
 * time, and submits the entries the user has chosen to a redeem endpoint. getOrderListApi is the
 * single loader: it runs from onCreateView, from swipe refresh (after resetting page to 1) and
 * from the scroll listener (after page++), and the shared fields page, isLoading and
 * isPaginationEnd keep those three triggers in step. Parsed entries are grouped by order id into
 * type 1 header rows and type 2 transaction rows in the list the adapter displays. Selection goes
 * through addToMasterList and removeFromMasterList into masterOrderList. The submit button joins
 * that list and calls redeemCouponApi, whose success dialog finishes the host activity.
 */
package com.dalbero.fragment.redeem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.redeem.TridealOrderListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.redeem.RedemptionModel;
import com.dalbero.model.redeem.TridealOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TridealOrderListFragment extends Fragment {

    private final static String LOG_TAG = TridealOrderListFragment.class.getSimpleName();

    private final String screenName = "Trideal Order List Screen";
    private Activity activity;

    /**
     * Rows shown by the adapter. The same list instance is handed to the adapter, so every change
     * here must be followed by notifyDataSetChanged. It is cleared only when page 1 arrives.
     */
    private List<TridealOrderModel> tridealOrderModelArrayList = new ArrayList<>();
    private TridealOrderListAdapter orderListAdapter;

    private View rootView;
    /**
     * page is 1-based. entries is the page size, sent both in the request path and as a separate
     * parameter.
     */
    private int page = 1, entries = 10;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout event_swipe_refresh;
    private TextView no_data, sub_cnt;
    private ProgressBar progressBar;
    /**
     * Layout metrics refreshed on each downward scroll and compared to decide when to fetch the
     * next page.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private UenPreferences mblPref;
    /**
     * isLoading stops the scroll listener from starting a second request while one is in flight.
     * isPaginationEnd starts true, so scrolling cannot load more until a non-empty page has
     * arrived. It turns false after a page with entries and true after an empty one.
     */
    private boolean isLoading = false, isPaginationEnd = true;
    /**
     * Models chosen for redemption. This is what the submit button sends, and it is cleared on a
     * page 1 reload.
     */
    private List<TridealOrderModel> masterOrderList = new ArrayList<>();
    /**
     * Order id of the last parsed entry. It survives across pages, so a page that continues the
     * previous page's last order adds no second header. It is reset to empty on page 1.
     */
    private String previousOrderId = "";

    private RedemptionModel passedRedemptionModel;
    private ProgressDialog progressDialog = null;
    /**
     * Reference to this fragment, passed to the adapter so it can reach the selection methods.
     */
    private TridealOrderListFragment tridealOrderListFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host application is not an AppController.
        AppController app = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views looked up in initViews must exist in this inflated layout.
        rootView = inflater.inflate(R.layout.new_contact_fragment_layout, container, false);
        tridealOrderListFragment = this;
        activity = getActivity();
        mblPref = new UenPreferences(getActivity());

        // Without a "redemption_model" parcelable, no initial request is made and the list stays
        // empty. The guard matters because getOrderListApi reads the coupon code and order id from
        // this model.
        Bundle bundle = getArguments();
        if (bundle != null) {
            passedRedemptionModel = bundle.getParcelable("redemption_model");
        }

        // Must run before getOrderListApi, because the loader touches the swipe layout, the
        // progress bar and the adapter created here.
        initViews();
        if (passedRedemptionModel != null)
            getOrderListApi();
        return rootView;
    }

    private void initViews() {
        sub_cnt = (TextView) rootView.findViewById(R.id.sub_cnt);
        event_swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarBottom);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        // Declared final so the scroll listener below can read its child count and positions.
        final LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);

        orderListAdapter = new TridealOrderListAdapter(getActivity(), tridealOrderModelArrayList, tridealOrderListFragment);

        recyclerView.setAdapter(orderListAdapter);

        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response handler clear the rows, the selections
                // and previousOrderId before adding the fresh page.
                page = 1;
                getOrderListApi();
            }
        });

        sub_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty selection only shows a toast, and no request is sent.
                if (masterOrderList.size() == 0) {
                    Toast.makeText(getActivity(), "Select coupon to redeem", Toast.LENGTH_SHORT).show();
                } else {
                    // TextUtils.join calls each model's toString(), so the server receives
                    // whatever TridealOrderModel.toString produces. Two selections a and b become
                    // "a,b".
                    String finalList = TextUtils.join(",", masterOrderList);
                    BLog.e(LOG_TAG, "finalList: " + finalList);
                    redeemCouponApi(finalList);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls and layout passes with
                // dy of 0 are ignored.
                if (dy > 0) {
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisibleItems = lLayout.findFirstVisibleItemPosition();
                    if (!isLoading && !isPaginationEnd) {
                        // Example: 4 children visible, the first at position 6, with 10 items in
                        // total. Then 4 + 6 = 10 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            BLog.i("...", "Last Item Wow !");
                            // page is advanced before the request. Every failure path in
                            // getOrderListApi steps it back, so the next scroll asks for the same
                            // page again.
                            page++;
                            getOrderListApi();
                        }
                    }
                }
            }
        });
    }

    private void addFragment(Fragment fragmentA) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The host layout must contain events_frame. The old fragment stays reachable through the
        // back stack entry.
        ft.replace(R.id.events_frame, fragmentA);
        ft.addToBackStack("EventListFragment");
        ft.commit();
    }

    private void getOrderListApi() {
        BLog.e(LOG_TAG, "getOrderListApi API - ");
        BLog.e(LOG_TAG, "page - " + page);

        // When offline, the page++ from the scroll listener is undone so a later scroll retries
        // the same page. Page 1 is never decremented. isLoading is left untouched because no
        // request starts.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            if (page > 1)
                page--;
            return;
        }
        isLoading = true;
        // The first page shows a blocking dialog, while later pages show only the bottom progress
        // bar. progressDialog keeps the dialog from the most recent page 1 load.
        if (page == 1) {
            progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing..", false);
            progressDialog.show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The swipe spinner is stopped at once because the dialog or the bottom bar now shows
        // progress.
        event_swipe_refresh.setRefreshing(false);

        // The request identifier is md5(userName + md5(password)), built from the stored user
        // data.
        String password = AppUtil.md5Java(mblPref.getTridealUserData().getPassword());
        String userName = AppUtil.md5Java(mblPref.getTridealUserData().getUserName() + password);

        // Page number and page size travel in the path. Coupon code and order id from the passed
        // redemption model go as parameters alongside the page size and user id.
        UenApiClient.create().tridealVoucherList("https://www.voucherhub.example/merchant/getlistvouchersapi/"
                + userName + "/" + mblPref.getTridealUserData().getUserId() + "/" + String.valueOf(page) + "/" + String.valueOf(entries)
                , passedRedemptionModel.getCouponCode()
                , passedRedemptionModel.getOrderId()
                , String.valueOf(entries)
                , mblPref.getTridealUserData().getUserId())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.l(LOG_TAG, "body - " + String.valueOf(response.body()));
                        // The URL path carries the auth hash, so only the host is logged
                        BLog.e(LOG_TAG, "url - " + call.request().url().host());
                        if (response.body() != null) {
                            try {
                                // A status of "1" means success, and any other value is treated as
                                // an error whose "msg" is shown. If "status" is absent, the
                                // resulting exception is caught below and handling moves on to the
                                // TDerror check.
                                String status = response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                                if (status.equals("1")) {

                                    // The adapter is notified right after clearing, so it never
                                    // holds positions for rows that are gone.
                                    if (page == 1) {
                                        tridealOrderModelArrayList.clear();
                                        previousOrderId = "";
                                        masterOrderList.clear();
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                    try {
                                        // "msg" must be an array here. Anything else throws, the
                                        // inner catch swallows it, and no rows are added.
                                        JsonArray response_arr = response.body().getAsJsonObject().getAsJsonArray("msg");
                                        if (response_arr != null && response_arr.size() > 0) {
                                            sub_cnt.setVisibility(View.VISIBLE);
                                            no_data.setVisibility(View.GONE);
                                            for (int i = 0; i < response_arr.size(); i++) {
                                                // Each field becomes an empty string when its JSON
                                                // value is null. Every key must still be present,
                                                // because a missing key throws and ends the loop for
                                                // the rest of the page.
                                                final TridealOrderModel newModel = new TridealOrderModel(
                                                        response_arr.get(i).getAsJsonObject().get("orderId").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("dealId").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("dealId").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("dealUri").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("dealUri").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("dealName").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("dealName").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("statusBit").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("statusBit").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("discountType").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("discountType").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("customerMobileNo").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("customerMobileNo").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("couponCode").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("couponCode").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("availDate").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("availDate").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("purchaseDate").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("purchaseDate").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("expiryDate").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("expiryDate").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("availDateTime").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("availDateTime").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("paidToMerchant").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("paidToMerchant").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("initialAdvance").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("initialAdvance").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("initialPayment").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("initialPayment").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("paymentType").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("paymentType").getAsString(),
                                                        response_arr.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : response_arr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString()
                                                );

                                                BLog.e(LOG_TAG, "previousOrderId - " + previousOrderId);
                                                BLog.e(LOG_TAG, "currentOrderId - " + newModel.getOrderId());

                                                // Example: entries with order ids A, A, B give the
                                                // rows A(type 1), A(type 2 copy), A(type 2), B(type
                                                // 1), B(type 2 copy). Each order gets one header
                                                // followed by one transaction row per entry.
                                                if (previousOrderId.equals(newModel.getOrderId())) {
                                                    //Add item to only transaction list
                                                    newModel.setType(2);
                                                    tridealOrderModelArrayList.add(newModel);
                                                } else {
                                                    //Add item to base coupon list
                                                    //also add corresponding item in transaction list
                                                    newModel.setType(1);
                                                    tridealOrderModelArrayList.add(newModel);

                                                    // The copy constructor gives the header and its
                                                    // first transaction row separate objects, so setting
                                                    // the child's type does not change the header.
                                                    TridealOrderModel childModel = new TridealOrderModel(newModel);
                                                    childModel.setType(2);
                                                    tridealOrderModelArrayList.add(childModel);
                                                }
                                                // Carried into the next entry and the next page so
                                                // grouping continues across page boundaries.
                                                previousOrderId = newModel.getOrderId();
                                            }
                                            orderListAdapter.notifyDataSetChanged();
                                            // A non-empty page re-enables scroll paging, even when
                                            // it held fewer than entries items.
                                            isPaginationEnd = false;
                                        } else {
                                            // An empty page stops further paging, and page keeps
                                            // its value. On page 1 the submit button is hidden and
                                            // the empty text shown. On later pages only a toast
                                            // appears.
                                            isPaginationEnd = true;
                                            if (page == 1) {
                                                sub_cnt.setVisibility(View.GONE);
                                                no_data.setVisibility(View.VISIBLE);
                                                no_data.setText("No Coupons Found!");

                                            } else
                                                Toast.makeText(activity, "No more results", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-success status undoes the page increment so the same
                                    // page can be requested again.
                                    if (page > 1)
                                        page--;
                                    String error_msg = response.body().getAsJsonObject().getAsJsonPrimitive("msg").getAsString();
                                    Toast.makeText(activity, "" + error_msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Checked after every non-null body, whatever the status. It only
                                // shows a toast when "TDerror" is present as a primitive;
                                // otherwise the exception is caught quietly.
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("TDerror").getAsString();
                                Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body, such as from a non-2xx HTTP reply, undoes the page
                            // increment just as a failure does.
                            BLog.e(LOG_TAG, "response - " + response);
                            if (page > 1)
                                page--;
                        }
                        // Runs on every onResponse path. Clearing isLoading lets the scroll
                        // listener trigger the next load, and all three loading indicators are
                        // reset.
                        isLoading = false;
                        event_swipe_refresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A network or conversion failure steps page back and resets the same
                        // flags and indicators as onResponse.
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url().host());
                        if (page > 1)
                            page--;
                        isLoading = false;
                        progressDialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        event_swipe_refresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Sends the comma-joined selection to the redeem endpoint. It does not touch the paging state
     * or the displayed list.
     */
    private void redeemCouponApi(String finalList) {
        BLog.e(LOG_TAG, "redeemCouponApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false))
            return;

        // A null or empty string is rejected locally with a toast before any dialog is shown.
        if (finalList == null || finalList.isEmpty()) {
            Toast.makeText(activity, "Coupons not found", Toast.LENGTH_SHORT).show();
            return;
        }

        // A local dialog, separate from the list's progressDialog. It is final so both callbacks
        // can dismiss it.
        final ProgressDialog PD = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        PD.show();

        UenApiInterface uenApiInterface = UenApiClient.create();

        String password = AppUtil.md5Java(mblPref.getTridealUserData().getPassword());
        // Same identifier derivation as the list request: md5(userName + md5(password)).
        String userName = AppUtil.md5Java(mblPref.getTridealUserData().getUserName() + password);

        // The identifier and user id go in the path, and the joined selection is the only other
        // argument.
        uenApiInterface.setCouponToUsed("https://www.voucherhub.example/merchant/setCouponToUsedApi/" + userName + "/"
                + mblPref.getTridealUserData().getUserId(), finalList)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url().host());
                        if (response.body() != null) {
                            try {
                                String status = response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                                // Only status "1" opens the success dialog. Other statuses toast
                                // the server's "msg" text.
                                if (status.equals("1")) {
                                    String msg = response.body().getAsJsonObject().getAsJsonPrimitive("msg").getAsString();
                                    showRedeemSuccessDialog(true);
                                } else {
                                    String error_msg = response.body().getAsJsonObject().getAsJsonPrimitive("msg").getAsString();
                                    Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Like TDerror in the list request, "error" is checked after every
                                // non-null body. It is shown only when present, and its absence is
                                // swallowed.
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BLog.e(LOG_TAG, "response - " + response);
                        }
                        // Runs on every onResponse path, so the dialog closes whatever the
                        // outcome.
                        PD.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url().host());
                        PD.dismiss();
                    }
                });

    }

    private void showRedeemSuccessDialog(boolean isValidOtp) {
        // The dialog cannot be cancelled by back or an outside touch, so OK is the only way out,
        // and it finishes the host activity.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        TridealOrderListFragment.this.getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false);

        MaterialDialog materialDialog = builder.show();

        View customView = materialDialog.getCustomView();
        // check_layout must contain a TextView with id dia_msg, or the setText below fails.
        TextView dia_msg = (TextView) customView.findViewById(R.id.dia_msg);

        dia_msg.setText("Coupon Redeemed successfully");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets paging so a later onCreateView on the same instance starts again from the first
        // page.
        page = 1;
    }

    /**
     * Appends without checking for duplicates. Each call adds one more entry to the list that
     * submit joins and sends.
     */
    public void addToMasterList(TridealOrderModel model) {
        masterOrderList.add(model);
    }

    public void removeFromMasterList(TridealOrderModel model) {
        // List.remove drops only the first element equal to model, as decided by
        // TridealOrderModel.equals.
        masterOrderList.remove(model);
    }
}
