/*
 * Shows an incoming online order as a full-screen prompt: it reads the order details from intent
 * extras, displays them with N/A fallbacks and loops an alert sound. The sound plays until a
 * button is pressed or the screen pauses. Accept asks for confirmation and sends status "1".
 * Reject first requires a reason from a radio list plus an optional checkbox, then confirms and
 * sends status "4". Both go through updateDeliveryStatus, which on server success records the
 * order locally and shows a dialog whose OK closes the screen. View opens the cart for the order
 * without closing this screen.
 */
package com.dalbero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.food_ordering.CartActivity;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;
import com.dalbero.model.food_ordering.SuccessOrderFlow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationOrderActivity extends BaseActivity {
    private static final String LOG_TAG = "NotificationOrderActivity";
    private Activity activity;
    private TextView back_txt;
    private TextView new_order_title_txt;
    private TextView order_id_txt;
    private TextView address_txt;
    private TextView pay_mode_txt;
    private TextView amount_txt;
    private TextView reject_txt;
    private TextView accept_txt;
    private TextView view_txt;
    private UenPreferences preferences;
    /**
     * These "" defaults are replaced by whatever checkBundle reads, which can be null for absent
     * keys. setView uses TextUtils.isEmpty, which treats null and "" alike.
     */
    private String orderId = "";
    private String address = "";
    private String payMode = "";
    private String amount = "";
    private String deliveryStatus = "";
    private MediaPlayer mp;
    private CheckBox mark_chk;
    private Handler mHandler;
    private Runnable mRunnable;
    private int mInterval = 300;
    private boolean initialState = true;
    /**
     * Shared between the radio-group listener, which fills it, and the Submit callback, which
     * checks it before rejecting.
     */
    private String rejectReason = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        preferences = new UenPreferences(activity);
        // Only intent extras are read here, so it can run before the layout is inflated; setView
        // depends on these values.
        checkBundle();
        setContentView(R.layout.notification_order_layout);

        initViews();
        setView();
        // The bell starts as soon as the screen is created and keeps looping until stopSound runs.
        playSound();

    }

    private void initBlink() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                doTask();
            }
        };

        mHandler.postDelayed(mRunnable, mInterval);

    }

    /**
     * When there are no extras the fields keep their "" defaults; when extras exist, each absent
     * key yields null.
     */
    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            address = bundle.getString("delivery_address");
            payMode = bundle.getString("payment_mode");
            amount = bundle.getString("amount");
            deliveryStatus = bundle.getString("deliveryStatus");
        }

    }

    private void initViews() {
        back_txt = (TextView) findViewById(R.id.back_txt);
        new_order_title_txt = (TextView) findViewById(R.id.new_order_title_txt);
        order_id_txt = (TextView) findViewById(R.id.order_id_txt);
        address_txt = (TextView) findViewById(R.id.address_txt);
        pay_mode_txt = (TextView) findViewById(R.id.pay_mode_txt);
        amount_txt = (TextView) findViewById(R.id.amount_txt);
        reject_txt = (TextView) findViewById(R.id.reject_txt);
        accept_txt = (TextView) findViewById(R.id.accept_txt);
        view_txt = (TextView) findViewById(R.id.view_txt);

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reject_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action button silences the alert first, so the bell stops as soon as the
                // user responds.
                stopSound();

                // Cleared on each open so a reason picked in an earlier dialog is not submitted
                // again.
                rejectReason = "";
                // autoDismiss(false) keeps the dialog open after Submit, so the callback decides
                // when it closes. The custom view is taken from the shown dialog so its checkbox
                // and radio group can be wired up below.
                View customView = new MaterialDialog.Builder(activity)
                        .title("Select reason")
                        .cancelable(false)
                        .customView(R.layout.reason_layout, true)
                        .positiveText("Submit")
                        .negativeText("Cancel")
                        .autoDismiss(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (TextUtils.isEmpty(rejectReason)) {
                                    Toast.makeText(activity, "Please select some reason", Toast.LENGTH_SHORT).show();
                                    // The dialog stays open so a reason can still be chosen.
                                } else {
                                    dialog.dismiss();

                                    new MaterialDialog.Builder(activity)
                                            .title("Warning")
                                            .content("Are you sure you want to reject this order?")
                                            .positiveText("Yes")
                                            .negativeText("No")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Rejection sends status "4" with the chosen reason
                                                    // and "1" or "0" from the checkbox. mark_chk is
                                                    // assigned right after the dialog is shown, so it is
                                                    // set before this confirm can be tapped.
                                                    updateDeliveryStatus("https://orders.example/addoapi/addoUpdateDeliveryStatus", orderId, "4", rejectReason, mark_chk.isChecked() ? "1" : "0");
                                                }

                                            })
                                            .show();

                                }
                            }
                        }).show().getCustomView();

                // The checkbox is kept in a field because the nested confirm callback reads its
                // state later.
                mark_chk = (CheckBox) customView.findViewById(R.id.mark_chk);
                RadioGroup reason_rg = (RadioGroup) customView.findViewById(R.id.reason_rg);
                reason_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The reason sent to the server is the selected button's label text, not
                        // its id.
                        RadioButton rb = (RadioButton) customView.findViewById(checkedId);
                        rejectReason = rb.getText().toString();

                    }
                });
            }
        });
        accept_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                new MaterialDialog.Builder(activity)
                        .title("Warning")
                        .content("Are you sure you want to accept this order?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Acceptance sends status "1" with an empty reason and mark flag.
                                updateDeliveryStatus("https://orders.example/addoapi/addoUpdateDeliveryStatus", orderId, "1", "", "");
                            }

                        })
                        .show();
            }
        });
        view_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSound();
                // Opens the cart for this order and passes the delivery status through; this
                // prompt stays open underneath.
                Intent intent = new Intent(activity, CartActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("deliveryStatus", deliveryStatus);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Fills the order fields, with "N/A" for any null or empty value. For example, amount "250" is
     * shown as the currency symbol from AppUtil followed by "250".
     */
    private void setView() {
        if (!TextUtils.isEmpty(orderId)) {
            order_id_txt.setText("Order #" + orderId);
        } else {
            order_id_txt.setText("Order N/A");
        }
        if (!TextUtils.isEmpty(address)) {
            address_txt.setText(address);
        } else {
            address_txt.setText("N/A");
        }
        if (!TextUtils.isEmpty(payMode)) {
            pay_mode_txt.setText(payMode);
        } else {
            pay_mode_txt.setText("N/A");
        }
        if (!TextUtils.isEmpty(amount)) {
            amount_txt.setText(AppUtil.getCurrencySymbol(activity, preferences) + amount);
        } else {
            amount_txt.setText("N/A");
        }
    }

    /**
     * Posts the new status for the given order to the given URL with the stored credentials, and
     * returns early without a request when AppUtil.check_internet reports no connection.
     */
    public void updateDeliveryStatus(String url, final String orderId, final String status, String reason, String markably) {
        BLog.e(LOG_TAG, "updateDeliveryStatus");
        if (!AppUtil.check_internet(activity, true, true)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing", false);
        progressDialog.show();
        UenApiClient.create().getUpdateAddoOnlineOrder(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), status, orderId, reason, markably)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        if (response.body() != null) {
                            BaseResponse baseResponse = response.body();

                            // A status of 1 means success: the order is saved as a
                            // SuccessOrderFlow, and a non-cancelable dialog shows the server
                            // message, with OK finishing this screen. Any other status only shows
                            // the message as a toast.
                            if (baseResponse.getStatus() == 1) {
                                DatabaseUtil.addSuccessOrderToDb(new SuccessOrderFlow(preferences.getUserData().getBusinessId(), orderId));
                                MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                                        .title("")
                                        .cancelable(false)
                                        .customView(R.layout.check_layout, true)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                finish();
                                            }
                                        })
                                        .positiveText("OK")
                                        .show();
                                // The message is placed into the shown dialog's dia_msg view,
                                // because its layout comes from check_layout rather than dialog
                                // content text.
                                View view = materialDialog.getCustomView();
                                TextView mess_txt = (TextView) view.findViewById(R.id.dia_msg);
                                mess_txt.setText(baseResponse.getMsg());
                            } else {
                                Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Closed for both outcomes; a reply without a body gives no feedback
                        // beyond this.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * The bell loops until stopSound stops it.
     */
    private void playSound() {
        mp = MediaPlayer.create(this, R.raw.bell_alert);
        mp.setLooping(true);
        mp.start();
    }

    /**
     * The player is stopped and released only while playing. Errors from a player already stopped
     * or released are caught and printed.
     */
    private void stopSound() {
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the foreground silences the bell. Since playSound runs only from onCreate,
        // returning to the screen does not restart it.
        stopSound();
        removeHandler();
        super.onPause();
    }

    /**
     * Cancels any pending run of the blink runnable; does nothing when no handler was created.
     */
    private void removeHandler() {
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    private void doTask() {

        if (initialState) {
            initialState = false;
            new_order_title_txt.setTextColor(getResources().getColor(R.color.orange_light));
        } else {
            initialState = true;
            new_order_title_txt.setTextColor(Color.WHITE);
        }
        mHandler.postDelayed(mRunnable, mInterval);
    }


}
