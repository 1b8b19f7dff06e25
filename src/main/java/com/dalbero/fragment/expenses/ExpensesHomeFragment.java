/*
 * Lists the business's expenses in a RecyclerView and reloads them from the server each time the
 * fragment resumes. The request sends the stored user id, password and business id through the
 * Retrofit client. Each entry of the "details" array under "success" is read into an
 * ExpensesModel, with JSON nulls turned into empty strings. The list is then shown through a fresh
 * adapter over the same shared list. An empty array, a parse failure or an "error" string is
 * reported in the no-data text view. A floating button opens CreateExpenseActivity, and returning
 * from it triggers onResume and therefore a reload.
 */
package com.dalbero.fragment.expenses;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.expense.CreateExpenseActivity;
import com.dalbero.adapter.expenses.ExpensesListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.expenses.ExpensesModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpensesHomeFragment extends Fragment {
    private View rootView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private FloatingActionButton recurringfab;
    private TextView no_data;
    private ExpensesListAdapter expensesListAdapter;
    /**
     * The list is shared with the adapter and is cleared and refilled in place on each load, so
     * the adapter always sees the same list instance.
     */
    private List<ExpensesModel> expensesModelList = new ArrayList<>();

    private UenPreferences preferences;
    /**
     * Holds this fragment so the adapter receives the fragment as its third argument. It is set in
     * onCreateView before initViews builds the first adapter.
     */
    private ExpensesHomeFragment expensesHomeFragment;
    private static final String LOG_TAG = ExpensesHomeFragment.class.getSimpleName();


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on first display and again whenever the screen comes back. This
        // keeps the list current after an expense is added elsewhere.
        addoExpenseApi("https://api.example/addoapi/addoExpenses/list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.expenses_home_fragment_layout, container, false);
        expensesHomeFragment = this;
        // Created before initViews and before onResume's request, both of which depend on it.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.token_recycler);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recurringfab = rootView.findViewById(R.id.recurring_fab);
        // The first adapter wraps the still-empty list so the RecyclerView has an adapter before
        // any data arrives.
        expensesListAdapter = new ExpensesListAdapter(getActivity(), expensesModelList, expensesHomeFragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(expensesListAdapter);
        recurringfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CreateExpenseActivity.class);
                // Passes an int extra named target with value 2 to the launched activity.
                i.putExtra("target", 2);
                startActivity(i);
            }
        });

    }

    /**
     * Fetches the expense list from the given endpoint and rebuilds the screen in the callback. It
     * returns without a request when the connectivity check fails.
     */
    private void addoExpenseApi(String endPoint) {

        BLog.e(LOG_TAG, "addoExpenseApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        // The dialog is final so both callbacks can dismiss it.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading..", "Please wait while we add package to your order...", false);
        progressDialog.show();

        UenApiInterface apiInterface = UenApiClient.create();
        // After the three credentials, the five trailing arguments are sent as empty strings.
        Call<JsonElement> call = apiInterface.addoExpenseApiV2(endPoint,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "","","","","");
        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so views can be updated directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    // Old rows are removed and the no-data text is hidden before parsing, so each
                    // load starts from a clean state.
                    expensesModelList.clear();
                    expensesListAdapter.notifyDataSetChanged();
                    no_data.setVisibility(View.GONE);
                    // A malformed entry aborts the whole list and is reported as an error
                    try {
                        // If "success" is missing, getAsJsonObject returns null and the next call
                        // throws. For a body of only {"error":"X"}, this path first shows
                        // "Something went wrong!", and the error block below then replaces the
                        // text with "X".
                        JsonArray jsonElements = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("details");
                        // A present but empty array takes the else branch and shows "No Expenses
                        // Found!".
                        if (jsonElements != null && jsonElements.size() > 0) {
                            for (int i = 0; i < jsonElements.size(); i++) {
                                // For each key, a JSON null becomes "" and any other primitive
                                // becomes its string form, e.g. a numeric total 120.5 becomes
                                // "120.5". A key that is absent makes get() return null, and
                                // isJsonNull() then throws.
                                String id = jsonElements.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString();
                                String businessId = jsonElements.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString();
                                String userId = jsonElements.get(i).getAsJsonObject().get("userId").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString();
                                String createdAt = jsonElements.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                String updatedAt = jsonElements.get(i).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString();
                                String subtotal = jsonElements.get(i).getAsJsonObject().get("subtotal").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("subtotal").getAsString();
                                String taxes = jsonElements.get(i).getAsJsonObject().get("taxes").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("taxes").getAsString();
                                String total = jsonElements.get(i).getAsJsonObject().get("total").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("total").getAsString();
                                String categoryId = jsonElements.get(i).getAsJsonObject().get("categoryId").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("categoryId").getAsString();
                                String vendorId = jsonElements.get(i).getAsJsonObject().get("vendorId").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("vendorId").getAsString();
                                String status = jsonElements.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                                String category = jsonElements.get(i).getAsJsonObject().get("category").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("category").getAsString();
                                String description = jsonElements.get(i).getAsJsonObject().get("description").isJsonNull() ? "" : jsonElements.get(i).getAsJsonObject().getAsJsonPrimitive("description").getAsString();
                                // The constructor arguments follow the order the fields are read
                                // above, from id to description.
                                ExpensesModel expensesModel = new ExpensesModel(id, businessId, userId, createdAt, updatedAt, subtotal, taxes, total, categoryId, vendorId, status, category, description);
                                expensesModelList.add(expensesModel);
                            }
                            // A new adapter is built over the same filled list and set on the
                            // RecyclerView, which redraws all rows. For three entries the log
                            // shows list size 3.
                            expensesListAdapter = new ExpensesListAdapter(getActivity(), expensesModelList, expensesHomeFragment);
                            recyclerView.setAdapter(expensesListAdapter);
                            BLog.e(LOG_TAG, "list size - " + expensesModelList.size());
                        } else {
                            no_data.setText("No Expenses Found!");
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        no_data.setText("Something went wrong!");
                        no_data.setVisibility(View.VISIBLE);
                    }
                    // The server reports failures under an "error" key
                    try {
                        // Runs even after a successful parse. When the body has no "error" key the
                        // chained call throws and the catch ignores it, leaving the list as built.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                        // The server's error text overrides whatever the no-data view showed from
                        // the parse step.
                        no_data.setText(error);
                        no_data.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Retrofit leaves the body null for non-2xx or empty responses. The list and
                    // no-data view then keep their previous state.
                    BLog.e(LOG_TAG, "response - " + response);
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures only log and close the progress dialog, and the
                // displayed list is left unchanged.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }
}
