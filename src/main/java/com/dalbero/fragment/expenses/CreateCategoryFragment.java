/*
 * Shows a form for creating an expense category, with the signed-in business's name, locality,
 * city and logo from stored preferences shown above it. Pressing the create button checks that the
 * name is not empty, then posts it through the Retrofit client along with the stored user id,
 * password and business id. The response arrives asynchronously and is read as JSON. A "success"
 * object opens a confirmation dialog whose OK clears the field and navigates back, and an "error"
 * string is shown as a toast. A progress dialog is shown before the request and dismissed in both
 * the response and failure callbacks.
 */
package com.dalbero.fragment.expenses;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCategoryFragment extends Fragment {
    /**
     * The inflated layout. initViews looks up every child view from it, so it must be assigned
     * before initViews runs.
     */
    private View rootView;
    private EditText exp_cat_nn;
    private CircleImageView pic;
    private TextView merchantNameTxt, merchantLocationTxt, back_txt;
    /**
     * Source of the stored user and business data. It is used both for the header views and for
     * the request credentials.
     */
    private UenPreferences preferences;
    private Button create_cat;

    private static final String LOG_TAG = CreateCategoryFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.create_expenses_category_fragment_layout, container, false);
        // Created before initViews, because initViews reads the user data from it.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        back_txt = rootView.findViewById(R.id.back_txt);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);
        exp_cat_nn = rootView.findViewById(R.id.exp_cat_nn);
        create_cat = rootView.findViewById(R.id.create_cat);
        create_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length name is rejected. A name made only of spaces is not empty, so
                // it passes and is sent.
                if (exp_cat_nn.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Category Name is required", Toast.LENGTH_SHORT).show();
                } else {
                    addoExpenseAddCategoryApi("https://api.example/addoapi/addoExpenses/add_expenses_category");
                }
            }
        });
        merchantNameTxt.setText(preferences.getUserData().getName());
        // The two stored parts are joined with a comma and a space, e.g. locality "A" and city "B"
        // display as "A, B". A null part prints as the text null.
        merchantLocationTxt.setText(preferences.getUserData().getLocality() +", "+ preferences.getUserData().getCity());
        String dp = preferences.getUserData().getLogo();
        // The logo is fetched only when a file name is stored. The name is appended to a fixed
        // image path, and otherwise the image view keeps its layout default.
        if (dp != null && !dp.isEmpty()) {
            Picasso.get()
                    .load("https://api.example/images/addo/logos/" + dp)
                    .into(pic);
        }
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }


    /**
     * Sends the category name to the given endpoint and handles the outcome on the callback. It
     * returns without a request or a progress dialog when the connectivity check fails.
     */
    private void addoExpenseAddCategoryApi(String endPoint) {

        BLog.e(LOG_TAG, "addoExpenseAddCategoryApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        // The dialog is final so the anonymous callback below can dismiss it once the call
        // completes.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading..", "Please wait while we add package to your order...", false);
        progressDialog.show();

        UenApiInterface apiInterface = UenApiClient.create();
        // The category name is read from the field at send time, so later edits do not affect this
        // request.
        Call<JsonElement> call = apiInterface.addoExpenseAddCategoryApiV2(endPoint,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                exp_cat_nn.getText().toString());
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, which lets them touch views directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // If the fragment is no longer attached, there is no activity to show toasts or
                // dialogs with, so only the progress dialog is closed.
                if (getActivity() == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (response.body() != null) {
                    try {
                        // A missing "success" key yields null and no dialog. A "success" value
                        // that is not an object throws, which leads to the generic toast.
                        if (response.body().getAsJsonObject().getAsJsonObject("success") != null)
                            showSuccessDialog(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // The server reports failures under an "error" key
                    try {
                        // When the body has no "error" key, getAsJsonPrimitive returns null and
                        // getAsString throws. The catch below absorbs that, so a successful body
                        // passes through here silently.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Retrofit leaves the body null for non-2xx responses or an empty body. In
                    // that case the response is only logged.
                    BLog.e(LOG_TAG, "response - " + response);
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for network or conversion failures, where no response object exists.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }
    private void resetView() {
        exp_cat_nn.setText("");
    }
    /**
     * Builds a non-cancelable dialog from the shared check layout, so the user must press OK to
     * leave it. isReset decides whether the form is cleared before navigating back.
     */
    private void showSuccessDialog(final boolean isReset) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isReset) {
                            resetView();
                        }
                        // Leaves the screen through the activity's own back handling after the
                        // optional reset.
                        getActivity().onBackPressed();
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
        // The message is set after show(), on the custom view's dia_msg text view, which replaces
        // the empty title.
        TextView msgTxt = dialog.getCustomView().findViewById(R.id.dia_msg);
        msgTxt.setText("Category Created Successfully");
    }

}
