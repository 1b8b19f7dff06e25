/*
 * Shows subscription packages as pages of a swipeable pager, one SubscriptionPackageFragment per
 * package. onCreate wires the views and immediately requests the package list. The asynchronous
 * response fills subscriptionModelList, builds a fresh adapter, adds one fragment per model
 * through addFragment, and only then attaches the adapter to the pager. Empty, failed or error
 * responses reveal no_data_txt with a message instead. A progress dialog covers the request and is
 * dismissed on both the response and the failure paths.
 */
package com.dalbero.activity.subscription;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.subscription.SubscriptionViewPagerAdapter;
import com.dalbero.fragment.subscription.SubscriptionPackageFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.subscription.SubscriptionModel;
import com.dalbero.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionViewPagerActivity extends BaseActivity {
    private static final String LOG_TAG = "SubscriptionViewPagerActivity";
    private SubscriptionViewPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private ImageView feedbackImg;
    private TextView no_data_txt;
    /**
     * Filled only by the response handler, and addFragment reads it afterwards, so it must be
     * populated before that call.
     */
    private List<SubscriptionModel> subscriptionModelList = new ArrayList<>();
    private String userInfo = "";
    private UenPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_viewpager_activity);
        // Preferences must exist before the request below, which reads the stored user id,
        // password and business id from them.
        preferences = new UenPreferences(this);

        mViewPager = (CustomViewPager) findViewById(R.id.feedback_viewpager);
        no_data_txt = (TextView) findViewById(R.id.no_data_txt);

        // This is the only call that loads data; the pager shows nothing until the asynchronous
        // response arrives.
        subscriptionListApi("https://backend.example/addoapi/addoSubscriptions/packages");

    }

    /**
     * Creates one page per model, passing its index as position and the list size as total_ques.
     * With 3 packages, for example, the pages get positions 0, 1 and 2, and each gets total_ques
     * 3. mSectionsPagerAdapter must be created first, because fragments are added straight into
     * it.
     */
    private void addFragment() {
        if (subscriptionModelList.size() > 0) {
            for (int i = 0; i < subscriptionModelList.size(); i++) {
                SubscriptionModel model = subscriptionModelList.get(i);

                Bundle args = new Bundle();
                args.putInt("position", i);
                args.putInt("total_ques", subscriptionModelList.size());
                args.putParcelable("subs_model",model);
                SubscriptionPackageFragment fragment = new SubscriptionPackageFragment();
                fragment.setArguments(args);
                mSectionsPagerAdapter.addFragment(fragment);
            }
        }

    }

    private void subscriptionListApi(String url) {
        BLog.e(LOG_TAG, "subscriptionListApi API - ");
        // With no connection the method returns before the dialog is shown, so the screen stays
        // blank and the no-data text stays hidden.
        boolean has_internet = AppUtil.check_internet(this, true, false);
        if (!has_internet) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(this, "Loading", "Getting packages..", false);
        progressDialog.show();

        // Only the three credential values carry data; every other argument is sent as an empty
        // string.
        Call<JsonElement> responseCall = UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                    "", "", "", "", "","","", "", "", "", "", "");


        responseCall.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String error = "";
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {


                    try {
                        // If the success object or its packages array is absent, this chain
                        // throws, and the catch below leaves the pager without an adapter.
                        JsonArray packages = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("packages");

                        if (packages != null && packages.size() > 0) {
                            SubscriptionModel model;
                            for (int i = 0; i < packages.size(); i++) {
                                // A field that is JSON null becomes an empty string. A field
                                // missing from the object makes get return null and throws, which
                                // stops parsing at that package, even though earlier packages are
                                // already in the list.
                                model = new SubscriptionModel(packages.get(i).getAsJsonObject().get("itemName").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("itemName").getAsString(),
                                        packages.get(i).getAsJsonObject().get("description").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("description").getAsString(),
                                        packages.get(i).getAsJsonObject().get("itemId").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("itemId").getAsString(),
                                        packages.get(i).getAsJsonObject().get("sp").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("sp").getAsString(),
                                        packages.get(i).getAsJsonObject().get("tax").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString(),
                                        packages.get(i).getAsJsonObject().get("mrp").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("mrp").getAsString(),
                                        packages.get(i).getAsJsonObject().get("image").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("image").getAsString(),
                                        packages.get(i).getAsJsonObject().get("packageValidityDays").isJsonNull() ? "" : packages.get(i).getAsJsonObject().getAsJsonPrimitive("packageValidityDays").getAsString());
                                subscriptionModelList.add(model);
                            }
                            BLog.e(LOG_TAG, "list size - " + subscriptionModelList.size());
                            // The adapter is built only after the list is complete, and setAdapter
                            // comes after addFragment so the pager sees every page when it is
                            // attached.
                            mSectionsPagerAdapter = new SubscriptionViewPagerAdapter(getSupportFragmentManager());
                            addFragment();
                            mViewPager.setAdapter(mSectionsPagerAdapter);

                        } else {
                            no_data_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs for every non-null body, including successful ones. When there is no
                    // error field the lookup throws and is swallowed, leaving the loaded pages
                    // untouched. When an error field is present it is toasted and replaces the
                    // no-data text.
                    try {
                        error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(SubscriptionViewPagerActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                        no_data_txt.setVisibility(View.VISIBLE);
                        no_data_txt.setText(error);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null body, which Retrofit gives for a non-success HTTP status, shows a
                    // generic message instead.
                    BLog.e(LOG_TAG, "response - " + response);
                    no_data_txt.setVisibility(View.VISIBLE);
                    no_data_txt.setText("Something went wrong");
                }
                // Dismissed after both parsing blocks, so the dialog stays up while the pages are
                // built.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                no_data_txt.setVisibility(View.VISIBLE);
                no_data_txt.setText("Something went wrong");
            }
        });



    }

}
