/*
 * Static UI helpers for the soft keyboard, one shared loading spinner, and Material dialogs for
 * picking an account or showing errors. The spinner lives in a static field, so each show first
 * dismisses the one before it and any caller can hide it. Both error dialogs cannot be cancelled
 * and close only through their proceed text, which dismisses the dialog before running the
 * optional callback.
 */
package com.dalbero.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalbero.R;
import com.dalbero.adapter.SelectAccountAdapter;
import com.dalbero.model.UserModel;

import java.util.ArrayList;

public class ViewUtil {

    /**
     * The only loading dialog the helpers track. It keeps its reference after dismissal, and the
     * next show replaces it.
     */
    private static ProgressDialog progress;

    public static void hideKeyboard(Activity activity) {
        // Changes the window's soft-input mode rather than dismissing the keyboard directly, so
        // the keyboard stays hidden whenever this window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void openEditTextKeyboard(Context context, EditText editTextView) {
        // Focus comes first so the input method shows the keyboard for this field.
        editTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT); //EditText view set in 2nd param
    }

    /**
     * show loading progress dialog.
     *
     */
    public static void showLoadingProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        // Dismisses any earlier spinner so an old dialog is not left on screen with no reference
        // to it.
        hideLoadingProgressDialog();
        progress = new ProgressDialog(context);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back press and outside taps cannot close it, so every show needs a matching
        // hideLoadingProgressDialog call.
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * hide loading progress dialog
     */
    public static void hideLoadingProgressDialog() {
        // Safe to call when nothing was ever shown or the dialog is already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    public static void openAccountSelectorDialog(Activity activity, ArrayList<UserModel> accountlist) {

        // The list appears as given, with no buttons, and no item listener is set on the dialog
        // itself.
        new MaterialDialog.Builder(activity)
                .title(R.string.account_select_title)
                .dividerColor(Color.GRAY)
                .listSelector(R.drawable.list_selector)
                .adapter(new SelectAccountAdapter(activity, accountlist, true, null), null)
                .show();
    }

    public static void showErrorDialog(Activity activity, String message, final MaterialDialog.SingleButtonCallback positiveCallback) {

        // With cancelable false, the proceed text is the only way to close the dialog.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .customView(R.layout.error_dialog_layout, true)
                .show();
        View customView = dialog.getCustomView();
        TextView contentTxt = customView.findViewById(R.id.content_txt);
        TextView proceedTxt = customView.findViewById(R.id.proceed_txt);

        contentTxt.setText(message);

        // Dismisses before running the callback, and a null callback just closes the dialog.
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (positiveCallback != null) {
                    positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                }
            }
        });

    }

    public static void showAlreadyEnrouteErrorDialog(Activity activity, String text, String taskId, String orderId, String source, String state_change_time, final MaterialDialog.SingleButtonCallback positiveCallback) {

        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .customView(R.layout.error_enroute_dialog_layout, true)
                .show();
        View customView = dialog.getCustomView();
        TextView taskIdTxt = (TextView) customView.findViewById(R.id.taskIdTxt);
        TextView dateTimeTxt = (TextView) customView.findViewById(R.id.createdAtTxt);
        TextView proceedTxt = (TextView) customView.findViewById(R.id.proceed_txt);
        TextView orderIdTxt = (TextView) customView.findViewById(R.id.orderIdTxt);
        TextView sourceTxt = (TextView) customView.findViewById(R.id.sourceTxt);

        View orderIdSep = customView.findViewById(R.id.orderIdSep);
        View sourceSep = customView.findViewById(R.id.sourceSep);

        LinearLayout orderid_ll = (LinearLayout) customView.findViewById(R.id.orderid_ll);
        LinearLayout source_ll = (LinearLayout) customView.findViewById(R.id.source_ll);

        // For example, task "17" shows as "#17". The date comes from DateUtil's conversion of
        // state_change_time.
        taskIdTxt.setText(("#" + taskId));
        dateTimeTxt.setText(DateUtil.convertToReadableDate(state_change_time));
        // TextUtils.isEmpty treats null like "": both remove the order row and its separator. An
        // order id of "42" shows as "#42".
        if (!TextUtils.isEmpty(orderId)) {
            orderid_ll.setVisibility(View.VISIBLE);
            orderIdSep.setVisibility(View.VISIBLE);
            orderIdTxt.setText(("#" + orderId));
        } else {
            orderid_ll.setVisibility(View.GONE);
            orderIdSep.setVisibility(View.GONE);
        }

        // The source row and separator follow the same rule, but the source is shown without a "#"
        // prefix.
        if (!TextUtils.isEmpty(source)) {
            source_ll.setVisibility(View.VISIBLE);
            sourceSep.setVisibility(View.VISIBLE);
            sourceTxt.setText(source);
        } else {
            source_ll.setVisibility(View.GONE);
            sourceSep.setVisibility(View.GONE);
        }

        // Behaves the same as in showErrorDialog: dismiss first, then call the callback with
        // POSITIVE if one is given.
        proceedTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (positiveCallback != null) {
                    positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                }
            }
        });

    }
}
