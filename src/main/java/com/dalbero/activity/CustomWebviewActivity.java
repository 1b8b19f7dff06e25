/*
 * Shows an invoice page in a WebView and lets the user send that invoice by phone or email, or
 * apply a discount to it, through two dialogs that call the server. The page address, invoice code
 * and a phone number arrive as launch extras; onCreate reads them, then wires the views and
 * dialogs before loading the page. The send button appears only once a page finishes loading. Each
 * dialog stores its input views in fields when it opens, and its positive button validates them
 * and calls one of two request methods. Both methods handle the response the same way: a success
 * object brings up a confirmation dialog, and an error string becomes a toast.
 */
package com.dalbero.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomWebviewActivity extends BaseActivity {
    private static final String LOG_TAG = "CustomWebviewActivity";
    private WebView webView;
    /**
     * The empty-string defaults cover a launch without extras. When extras exist, a missing url or
     * mobileNo is turned back into an empty string, but a missing invoiceCode stays null.
     */
    private String invoiceCode = "", url = "", mobileNo = "";
    private ProgressBar progressBar;
    /**
     * Null until the send dialog first opens. Each opening replaces them with the new dialog's
     * views, which its positive callback then reads.
     */
    private EditText phn_edt = null, email_edt = null;
    private Button disc_inv, send_inv;
    /**
     * Set each time the discount dialog opens, like the send dialog's fields, and read by its
     * APPLY callback.
     */
    private RadioButton per_rd, amt_rd, change_rd;
    private EditText amt_dis_edt;
    private UenPreferences preferences;
    private View web_div;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);
        preferences = new UenPreferences(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            invoiceCode = extras.getString("invoiceCode");
            url = extras.getString("url");
            mobileNo = extras.getString("mobileNo");

            if (url == null) {
                url = "";
            }
            if (mobileNo == null) {
                mobileNo = "";
            }
        }
        // initViews must run first: initWebview uses webView, and the page callbacks in MyBrowser
        // touch progressBar and send_inv, all of which are looked up in initViews.
        initViews();
        initWebview();
    }

    private void initViews() {
        web_div = findViewById(R.id.web_div);
        disc_inv = (Button) findViewById(R.id.disc_inv);
        send_inv = (Button) findViewById(R.id.send_inv);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_review_order);
        toolbar.setTitle("Invoice");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hidden until onPageFinished reveals it, so an invoice cannot be sent before its page has
        // loaded once.
        send_inv.setVisibility(View.GONE);

        send_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog d = new MaterialDialog.Builder(CustomWebviewActivity.this)
                        .title("Send Invoice")
                        .negativeText("CANCEL")
                        .customView(R.layout.send_invoice_layout, true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Rejects only when both fields are blank, so either one is
                                // enough. For example, an empty phone with a filled email passes,
                                // and both values are sent, the blank one as an empty string.
                                if (phn_edt.getText().toString().isEmpty() && email_edt.getText().toString().isEmpty()) {
                                    Toast.makeText(CustomWebviewActivity.this, "Mobile Number or Email is required", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    addoSendInvoiceApi("https://api.example/addoapi/addoOrders/send_invoice", invoiceCode, email_edt.getText().toString(), phn_edt.getText().toString());
                                }
                            }
                        }).positiveText("SEND INVOICE")
                        .show();

                // The views are looked up after show() returns. The positive callback runs only
                // when the user taps SEND INVOICE, and by then these fields hold this dialog's
                // views.
                View view = d.getCustomView();
                phn_edt = view.findViewById(R.id.phn_edt);
                email_edt = view.findViewById(R.id.email_edt);

                // Prefills the phone field with the launch extra, or empty if none was given.
                phn_edt.setText(mobileNo);

            }
        });

        disc_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog d = new MaterialDialog.Builder(CustomWebviewActivity.this)
                        .negativeText("CANCEL")
                        .customView(R.layout.invoice_discount_dialog_layout, true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Each radio option requires a value, and the three checks differ
                                // only in the toast text. Only emptiness is tested, so any
                                // non-empty text, numeric or not, reaches the server unchanged.
                                if (per_rd.isChecked() && amt_dis_edt.getText().toString().isEmpty()) {
                                    Toast.makeText(CustomWebviewActivity.this, "Percentage value is required", Toast.LENGTH_SHORT).show();
                                } else if (amt_rd.isChecked() && amt_dis_edt.getText().toString().isEmpty()) {
                                    Toast.makeText(CustomWebviewActivity.this, "Amount value is required", Toast.LENGTH_SHORT).show();
                                } else if (change_rd.isChecked() && amt_dis_edt.getText().toString().isEmpty()) {
                                    Toast.makeText(CustomWebviewActivity.this, "Amount value is required", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();

                                    String discount_type = "";
                                    String discount_value = "";
                                    // The checked option picks the discount type code sent to the
                                    // server: change_rd gives "1", per_rd "2" and amt_rd "3". The
                                    // value is the entered text in each case; for example,
                                    // percentage chosen with "10" sends type "2" and value "10".
                                    if (change_rd.isChecked()) {
                                        discount_value = amt_dis_edt.getText().toString();
                                        discount_type = "1";
                                    } else if (per_rd.isChecked()) {
                                        discount_value = amt_dis_edt.getText().toString();
                                        discount_type = "2";
                                    } else if (amt_rd.isChecked()) {
                                        discount_value = amt_dis_edt.getText().toString();
                                        discount_type = "3";
                                    }
                                    addoApplyInvoiceDiscountApi("https://api.example/addoapi/addoOrders/invoice_discount", invoiceCode, discount_type, discount_value);
                                }
                            }
                        }).positiveText("APPLY")
                        .show();

                View view = d.getCustomView();

                per_rd = view.findViewById(R.id.per_dis_rd);
                amt_rd = view.findViewById(R.id.amt_dis_rd);
                change_rd = view.findViewById(R.id.change_inv_rd);
                amt_dis_edt = view.findViewById(R.id.amt_dis_edt);

                amt_rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                per_rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                change_rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        });

        // For users whose stored category id is "11", the discount button and the divider are
        // hidden, leaving only the send action.
        if (preferences.getUserData().getCategory_id().equals("11")) {
            disc_inv.setVisibility(View.GONE);
            web_div.setVisibility(View.GONE);
        }

    }

    private void initWebview() {
        // JavaScript is enabled and the client is set before loading, so MyBrowser's callbacks
        // already fire for the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyBrowser());
        // url is non-null here, because it starts as an empty string and null extras are replaced.
        // The address returned by UenApiClient.redirect is therefore loaded on every start.
        if (url != null) {
            webView.loadUrl(UenApiClient.redirect(url));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow closes the activity directly, since this screen has no fragment stack.
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Ties the progress bar to page loading: shown when any page starts, hidden when it finishes.
     * The send button is made visible on every finish, so after the first completed load it stays
     * visible, including during later loads.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            send_inv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a send-invoice request for the given code to the given url, with the stored user id,
     * password and business id. When AppUtil.check_internet returns false, the method returns
     * before any dialog or request. Otherwise a progress dialog stays up until the response or
     * failure callback dismisses it.
     */
    public void addoSendInvoiceApi(String url, String invoiceCode, String email, String phone) {
        if (!AppUtil.check_internet(CustomWebviewActivity.this, true, true)) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(CustomWebviewActivity.this, "Loading", "Sending invoice..", false);
        progressDialog.show();

        Call<JsonElement> call = UenApiClient.create().addoSendInvoice(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), invoiceCode, phone, email);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Retrofit leaves body() null for unsuccessful HTTP statuses, so those responses
                // only close the progress dialog, with no message shown.
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body() + "");
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean success = false;
                    // Success rule: an exception here leaves success false. That happens when the
                    // body is not a JSON object, or when its "success" member is absent or not an
                    // object.
                    try {
                        response.body().getAsJsonObject().get("success").getAsJsonObject();
                        success = true;
                        // Reached only when "success" is an object. The confirmation dialog's OK
                        // button calls onResume on this activity.
                        MaterialDialog dialog = new MaterialDialog.Builder(CustomWebviewActivity.this)
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        onResume();
                                    }
                                })
                                .positiveText("OK")
                                .show();

                        View view = dialog.getCustomView();
                        TextView msg = view.findViewById(R.id.dia_msg);
                        msg.setText("Invoice Successfully Sent!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    // The error string is read whatever the outcome, but shown only when success
                    // is false. For example, {"error":"Invalid code"} gives a toast with that
                    // text. {"success":{}} gives the confirmation, and the error lookup fails into
                    // the catch. A body with neither member shows no message at all.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!success) {
                            Toast.makeText(CustomWebviewActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
                // This final dismissal covers every path through onResponse; the catch blocks may
                // already have dismissed the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for network errors or a response that cannot be read. The progress dialog
                // is closed and a retry toast is shown.
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                Toast.makeText(CustomWebviewActivity.this, "Could not send invoice. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same flow and response rules as addoSendInvoiceApi, but it sends the discount type code and
     * value chosen in the discount dialog. It confirms with a different message and shows a
     * different failure toast.
     */
    public void addoApplyInvoiceDiscountApi(String url, String invoiceCode, String discount_type, String discount_value) {
        if (!AppUtil.check_internet(CustomWebviewActivity.this, true, true)) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(CustomWebviewActivity.this, "Loading", "Sending invoice..", false);
        progressDialog.show();

        Call<JsonElement> call = UenApiClient.create().addoApplyInvoiceDiscount(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), invoiceCode, discount_type, discount_value);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body() + "");
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean success = false;
                    try {
                        // As in the send request, success means a "success" member that is a JSON
                        // object; any other shape throws and leaves success false.
                        response.body().getAsJsonObject().get("success").getAsJsonObject();
                        success = true;
                        MaterialDialog dialog = new MaterialDialog.Builder(CustomWebviewActivity.this)
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        onResume();
                                    }
                                })
                                .positiveText("OK")
                                .show();

                        View view = dialog.getCustomView();
                        TextView msg = view.findViewById(R.id.dia_msg);
                        msg.setText("Discount Applied!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    try {
                        // The error string becomes a toast only when the success check failed.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!success) {
                            Toast.makeText(CustomWebviewActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                Toast.makeText(CustomWebviewActivity.this, "Could not apply discount. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
