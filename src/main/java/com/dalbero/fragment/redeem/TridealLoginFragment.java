/*
 * Shows a merchant login form, checks that both fields are filled, then posts the credentials with
 * Retrofit and handles the JSON reply asynchronously. onCreateView creates the preferences store
 * before initViews wires the button, so the store exists by the time a reply arrives. When the
 * reply's status is "1", the last user record in it is saved to preferences together with the
 * typed password, the login flag is set and the redemption screen opens. Otherwise the server
 * message is toasted. A progress dialog covers the request and is dismissed on both response and
 * failure.
 */
package com.dalbero.fragment.redeem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.TridealMerchantModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TridealLoginFragment extends Fragment {
    final String screenName = "Trideal Login Screen";
    private static final String LOG_TAG = "TridealLoginFragment";
    private View rootView;
    private EditText usernameEdt;
    private EditText passwordEdt;
    private Button loginBtn;
    private UenPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the layout out of the container, since the fragment manager attaches
        // the returned view itself.
        rootView = inflater.inflate(R.layout.trideal_login_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        usernameEdt = (EditText) rootView.findViewById(R.id.td_username_edt);
        passwordEdt = (EditText) rootView.findViewById(R.id.td_password_edt);
        loginBtn = (Button) rootView.findViewById(R.id.td_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty strings are rejected, so a field holding just spaces passes and is
                // sent.
                if (usernameEdt.getText().toString().isEmpty() || passwordEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "All fields are required", Toast.LENGTH_SHORT).show();
                } else {
                    tridealLoginAPi();
                }
            }
        });
    }

    private void tridealLoginAPi() {
        BLog.e(LOG_TAG, "tridealLoginAPi API - ");
        // With no connection the method returns before the dialog is created, so there is nothing
        // left to dismiss.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        // Credentials go only in the form body, over HTTPS
        Call<JsonElement> loginCall = UenApiClient.create().tridealMerchantLogin("https://www.merchant-portal.example/merchant/validatelogin/", usernameEdt.getText().toString(), passwordEdt.getText().toString(), "YOUR_API_KEY");
        // Retrofit runs the call off the main thread and by default delivers both callbacks on the
        // Android main thread, so they can touch views and show toasts.
        loginCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().host());
                if (response.body() != null) {
                    try {
                        // The status is compared as text, so both a JSON number 1 and the string
                        // "1" match. A missing status makes getAsJsonPrimitive return null, and
                        // the resulting exception is caught below.
                        if (response.body().getAsJsonObject().getAsJsonPrimitive("status").getAsString().equals("1")) {
                            JsonArray userArray = response.body().getAsJsonObject().getAsJsonArray("msg");
                            if (userArray != null && userArray.size() > 0) {
                                TridealMerchantModel tridealMerchantModel = null;
                                // Each pass replaces the model, so only the last entry is kept.
                                // With two records in msg, the second is the one saved.
                                for (int i = 0; i < userArray.size(); i++) {
                                    // A key whose value is JSON null maps to an empty string. A
                                    // key that is absent makes get return null and throws, which
                                    // skips the save and lands in the catch below.
                                    tridealMerchantModel = new TridealMerchantModel(userArray.get(i).getAsJsonObject().get("roleId").isJsonNull() ? "" : userArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleId").getAsString()
                                            , userArray.get(i).getAsJsonObject().get("userId").isJsonNull() ? "" : userArray.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString()
                                            , userArray.get(i).getAsJsonObject().get("displayName").isJsonNull() ? "" : userArray.get(i).getAsJsonObject().getAsJsonPrimitive("displayName").getAsString()
                                            , userArray.get(i).getAsJsonObject().get("userName").isJsonNull() ? "" : userArray.get(i).getAsJsonObject().getAsJsonPrimitive("userName").getAsString()
                                            , userArray.get(i).getAsJsonObject().get("roleName").isJsonNull() ? "" : userArray.get(i).getAsJsonObject().getAsJsonPrimitive("roleName").getAsString());
                                }
                                // The password is read from the field when the reply arrives, not
                                // when the request was sent.
                                tridealMerchantModel.setPassword(passwordEdt.getText().toString());
                                preferences.setTridealUserData(tridealMerchantModel);
                                preferences.setTridealLogin(true);
                                Toast.makeText(getActivity(),"Trideal Login Successful", Toast.LENGTH_SHORT).show();
                                AppUtil.goToTridealRedemption(getActivity());
                            } else {
                                Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any status other than "1" expects msg to be a string. If msg is an
                            // array, the cast throws and the exception is caught, so no toast
                            // appears.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("msg").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This block runs after the first one whatever its outcome. A TDerror toast
                    // can therefore follow the success or msg toast, and an absent key throws and
                    // is silently caught.
                    try{
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("TDerror").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
                // The catches let every branch reach this line, including a null body such as a
                // non-2xx reply, so the dialog always closes after a response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().host());
                // A failed call is only logged, so the user sees nothing beyond the dialog
                // closing.
                progressDialog.dismiss();
            }
        });
    }
}
