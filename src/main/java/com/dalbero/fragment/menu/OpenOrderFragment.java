/*
 * Fetches either the open or the closed orders for the signed-in user from a remote endpoint and
 * shows them in a two-column grid. `onCreateView` reads the "t" argument to pick `apiAction`, and
 * `initViews` prepares the grid. `onResume`, and `onActivityResult` for `KILL_REQUEST_ID`, build
 * the URL from `apiAction` and call `openOrderApi`. That method posts stored credentials through
 * Retrofit and, in the asynchronous callback, rebuilds `openOrderModelList` and binds a fresh
 * adapter. The adapter is handed this fragment, so it can call back here, for example through
 * `getTarget`.
 */
package com.dalbero.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.menu.OpenOrderAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenOrderFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private OpenOrderAdapter openOrderAdapter;
    private final static String LOG_TAG = "OpenOrderFragment";
    private List<OpenOrderModel> openOrderModelList = new ArrayList<>();
    private UenPreferences preferences;
    private TextView no_data;
    /**
     * Holds this fragment so the anonymous Retrofit callback, where `this` is the callback, can
     * pass the fragment to the adapter.
     */
    private OpenOrderFragment openOrderFragment;
    /**
     * Defaults apply when no arguments are given. `target` "open" pairs with `apiAction`
     * "open_orders", and "closed" pairs with "closed_orders".
     */
    private String target = "open";
    /**
     * Used both as the last URL path segment and as the key of the array read under "success" in
     * the response.
     */
    private String apiAction = "open_orders";

    final String screenName = "OpenOrders Screen";
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.open_order_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        openOrderFragment = this;
        Bundle bundle = this.getArguments();
        // A target other than "open" or "closed" leaves `apiAction` at "open_orders" while
        // `target` keeps the given value.
        if (bundle != null) {
            target = bundle.getString("t");
            if (target.equals("open")) {
                apiAction = "open_orders";
            }
            else if (target.equals("closed")) {
                apiAction = "closed_orders";
            }
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.open_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Two columns per row.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void openOrderApi(String url) {
        BLog.e(LOG_TAG, "openOrderApi API - ");

        // With no connection the method returns before the spinner is shown, so no request is made
        // and the current list stays on screen.
        if( !AppUtil.check_internet(getActivity(), true, false)  ){
            return ;
        }

        progressBar.setVisibility(View.VISIBLE);

        // Sends the user id, password and business id from preferences, followed by twelve empty
        // strings. Retrofit on Android delivers the callback on the main thread, which lets it
        // touch views directly.
        UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "", "", "", "", "", "", "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A null body, for example on a non-2xx response, only logs and leaves the list
                // untouched.
                if (response.body() != null) {
                    // The list is cleared and the adapter notified before parsing, so old rows
                    // disappear even if parsing then fails.
                    openOrderModelList.clear();
                    if (openOrderAdapter != null) {
                        openOrderAdapter.notifyDataSetChanged();
                    }
                    OpenOrderModel tmpOpenOrderModel;
                    try {
                        // Expects a shape like {"success": {"open_orders": [ ... ]}}. If "success"
                        // is absent, the chained call throws into the catch below, leaving the
                        // list empty and `no_data` unchanged.
                        JsonArray array = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray(apiAction);
                        if (array != null && array.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            for (int i = 0; i < array.size(); i++) {
                                // A JSON null becomes "" for text fields and "0" for numeric ones,
                                // so a row with "qty": null gets qty "0". A key that is missing
                                // altogether makes `get` return null and the exception ends the
                                // loop in the catch. The ninth argument is always "".
                                tmpOpenOrderModel = new OpenOrderModel(array.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                        array.get(i).getAsJsonObject().get("qty").isJsonNull() ? "0" : array.get(i).getAsJsonObject().getAsJsonPrimitive("qty").getAsString(),
                                        array.get(i).getAsJsonObject().get("subTotal").isJsonNull() ? "0" : array.get(i).getAsJsonObject().getAsJsonPrimitive("subTotal").getAsString(),
                                        array.get(i).getAsJsonObject().get("discount").isJsonNull() ? "0" : array.get(i).getAsJsonObject().getAsJsonPrimitive("discount").getAsString(),
                                        array.get(i).getAsJsonObject().get("taxes").isJsonNull() ? "0" : array.get(i).getAsJsonObject().getAsJsonPrimitive("taxes").getAsString(),
                                        array.get(i).getAsJsonObject().get("total").isJsonNull() ? "0" : array.get(i).getAsJsonObject().getAsJsonPrimitive("total").getAsString(),
                                        array.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                        array.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                        "",
                                        array.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());
                                openOrderModelList.add(tmpOpenOrderModel);
                            }
                            BLog.e(LOG_TAG, "list size - " + openOrderModelList.size());
                            // A new adapter is built on each response, wrapping the same list
                            // instance that was just filled.
                            openOrderAdapter = new OpenOrderAdapter(getActivity(),openOrderModelList,openOrderFragment);
                            recyclerView.setAdapter(openOrderAdapter);

                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Open Orders Found!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Read independently of "success". When "error" is absent, the exception is
                    // swallowed, so the toast appears only if the server sends that field.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }

                // Reached on both the null and non-null body paths, because both parse blocks
                // catch their own exceptions.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // On network or conversion failure the list is left as it was and only the spinner
                // is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
 }

 @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      BLog.e(LOG_TAG, "onActivityResult - " + requestCode);
      // Only this request code reloads; other results are only logged.
      if (requestCode == AppConstants.KILL_REQUEST_ID) {
          String url = "https://orders.example/addoapi/addoOrders/" + apiAction;
          openOrderApi(url);
      }
  }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
        String url = "https://orders.example/addoapi/addoOrders/" + apiAction;
        openOrderApi(url);
    }

    /**
     * Returns the value from the "t" argument, or "open" when there were none.
     */
    public String getTarget() {
        return target;
    }
}
