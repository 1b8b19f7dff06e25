/*
 * Screen for entering a new expense: it loads the business's expense categories and then its
 * vendors into two spinners, takes amount, taxes and description, sets a date label, and posts the
 * expense. Each resume starts the category request through addoExpenseApi, and only a parse that
 * finds categories chains addoExpenseVendorApi, so vendors load after categories arrive. The two
 * spinner listeners store the chosen models in fields that the requests read for their ids, and
 * both parsed lists put a placeholder at position 0 that the add button refuses. Both requests
 * share one progress dialog field, which their callbacks close through hideProgressDialog. A
 * successful add shows a non-cancelable dialog whose OK button finishes the host activity.
 */
package com.dalbero.fragment.expenses;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.expense.CreateExpenseActivity;
import com.dalbero.adapter.expenses.ExpenseSpinnerAdapter;
import com.dalbero.adapter.expenses.ExpensesVendorSpinnerAdapter;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.expenses.ExpenseCategoryModel;
import com.dalbero.model.expenses.VendorModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateExpenseFragment extends Fragment {
    private static final String LOG_TAG = CreateExpenseFragment.class.getSimpleName();

    /**
     * Inflated layout that initViews looks every widget up in, so it must be assigned before
     * initViews runs, as onCreateView does.
     */
    private View rootView;
    /**
     * Form inputs whose current text is sent as typed with every addoExpenseApi request; the add
     * button requires only the amount to be non-empty.
     */
    private EditText add_exp_desc, add_exp_amt, add_exp_taxes;
    private UenPreferences preferences;
    /**
     * Created anew by each addoExpenseApi call that passes the connectivity check and null before
     * then, which is why hideProgressDialog checks it.
     */
    private ProgressDialog progressDialog;
    private TextView add_expense_txt, apnt_schd_txt, create_cat_txt, create_vendor_txt;
    private Spinner exp_cat_spinner, exp_vendor_spinner;
    private RadioGroup radioGroup;
    private LinearLayout freq_ll;
    /**
     * Set from the "target" argument in onCreateView; with no arguments it stays 1, while
     * arguments lacking the key give 0 through Bundle.getInt.
     */
    private int target = 1;

    /**
     * Backing list for the category spinner; each categories response clears it and, when details
     * are present, refills it with the placeholder first and then one model per entry.
     */
    private List<ExpenseCategoryModel> expenseCategoryModelList = new ArrayList<>();
    /**
     * Backing list for the vendor spinner, refilled the same way by the vendors response.
     */
    private List<VendorModel> vendorModelArrayList = new ArrayList<>();
    /**
     * Category whose id goes into each request; null until a categories response sets it to the
     * placeholder or the spinner reports a selection, and set back to null by resetView.
     */
    private ExpenseCategoryModel currentExpenseCategoryModel=null;
    /**
     * Vendor whose id goes into each request; only the vendor spinner listener and resetView
     * change it.
     */
    private VendorModel curreVendorModel=null;
    /**
     * Replaced by a new adapter each time categories are parsed, rather than notified of list
     * changes.
     */
    private ExpenseSpinnerAdapter dataAdapter;
    private ExpensesVendorSpinnerAdapter expensesVendorSpinnerAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so categories and, through the chained call, vendors are fetched
        // again each time the fragment comes back to the foreground.
        addoExpenseApi("https://backend.example/addoapi/addoExpenses/categories", "categories");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.create_expense_fragment_layout, container, false);

        preferences = new UenPreferences(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            target = args.getInt("target");
        }

        // Views are bound here, before onResume, because the request started there reads the edit
        // texts and writes to the spinners.
        initViews();
        return rootView;
    }

    private void initViews() {
        add_exp_desc = rootView.findViewById(R.id.add_exp_desc);
        create_vendor_txt = rootView.findViewById(R.id.create_vendor_txt);
        create_cat_txt = rootView.findViewById(R.id.create_cat_txt);
        add_exp_amt = rootView.findViewById(R.id.add_exp_amt);
        add_exp_taxes = rootView.findViewById(R.id.add_exp_taxes);
        add_expense_txt = rootView.findViewById(R.id.add_expense_txt);
        exp_vendor_spinner = rootView.findViewById(R.id.exp_vendor_spinner);
        exp_cat_spinner = rootView.findViewById(R.id.exp_cat_spinner);

        apnt_schd_txt = rootView.findViewById(R.id.apnt_schd_txt);

        freq_ll = rootView.findViewById(R.id.freq_ll);
        radioGroup = rootView.findViewById(R.id.freq_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        // Both branches hide the frequency row, so it stays hidden whatever target holds.
        if (target == 1) {
            freq_ll.setVisibility(View.GONE);
        } else {
            freq_ll.setVisibility(View.GONE);

        }
        // The cast requires this fragment to be hosted by a CreateExpenseActivity; any other host
        // throws ClassCastException on click.
        create_cat_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CreateExpenseActivity) getActivity()).addFragment(new CreateCategoryFragment(), null);

            }
        });
        create_vendor_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CreateExpenseActivity) getActivity()).addFragment(new CreateVendorFragment(), null);

            }
        });
        add_expense_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure shows its toast. Before categories
                // load the model is null; after loading it is the position-0 placeholder, so with
                // amount "250" and the category spinner still at 0 the third check fires and shows
                // "Select category".
                if (currentExpenseCategoryModel == null) {
                    Toast.makeText(getActivity(), "Select Category", Toast.LENGTH_SHORT).show();

                } else if (add_exp_amt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter subtotal amount", Toast.LENGTH_SHORT).show();

                } else if (exp_cat_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Select category", Toast.LENGTH_SHORT).show();

                } else if (exp_vendor_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Select vendor", Toast.LENGTH_SHORT).show();

                } else {
                    // Reached only with both spinners off their placeholders, so the ids the
                    // listeners last stored belong to real entries.
                    addoExpenseApi("https://backend.example/addoapi/addoExpenses/add", "add");
                }

            }
        });

        apnt_schd_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-fills the picker with today's date; the month is passed zero-based, as
                // Calendar reports it.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                final Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DATE));
                datePickerFragment.setArguments(args);
                datePickerFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // set changes only the date fields, so cal keeps the current time of day
                        // from getInstance.
                        cal.set(year, monthOfYear, dayOfMonth);
                        // The server-format string goes only to the log; the chosen date is kept
                        // only as the label text set below.
                        String serverDate = DateUtil.convertToServerDate(cal.getTime());
                        BLog.e(LOG_TAG, "dd - " + serverDate);
                        // monthOfYear is zero-based, so day 5 with monthOfYear 2 in year Y shows
                        // "5-3-Y".
                        apnt_schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        Calendar cal1 = Calendar.getInstance();
                        int hour = cal1.get(Calendar.HOUR_OF_DAY);
                        int minute = cal1.get(Calendar.MINUTE);
                    }
                });
                // Shown through the activity's framework fragment manager, not this fragment's
                // child manager.
                datePickerFragment.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        // Attached over the still-empty list so the spinner has an adapter before data arrives;
        // the categories callback swaps in a new adapter over the filled list.
        dataAdapter = new ExpenseSpinnerAdapter(getActivity(), R.layout.spinner_text_guest, expenseCategoryModelList, getActivity().getResources());
        exp_cat_spinner.setAdapter(dataAdapter);
        exp_cat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter is current, so position 0 yields the
                // placeholder, which is stored like any other choice; the add button tells it
                // apart by position.
                ExpenseCategoryModel expenseCategoryModel = (ExpenseCategoryModel) parent.getItemAtPosition(position);
                if (expenseCategoryModel != null)
                    currentExpenseCategoryModel = expenseCategoryModel;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        exp_vendor_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same as the category listener: the placeholder is stored too and rejected later
                // by position.
                VendorModel model = (VendorModel) parent.getItemAtPosition(position);
                if (model != null)
                    curreVendorModel = model;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends the expense request to url. The action string selects the parsing: "categories"
     * fills the category spinner and chains the vendor load, and "add" shows the success dialog.
     * The progress dialog shown here is closed by whichever callback finishes the flow.
     */
    private void addoExpenseApi(String url, final String action) {
        BLog.e(LOG_TAG, "addoExpenseApi API - ");

        // Without connectivity this returns before the progress dialog is created, so nothing is
        // sent and no dialog is left open.
        if (!AppUtil.check_internet(getActivity(), true, false)) return;

        // Overwrites the shared field; the vendor request started later opens no dialog of its own
        // and dismisses this one.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading..", "Please wait while we add package to your order...", false);
        progressDialog.show();

        UenApiInterface uenApiInterface = UenApiClient.create();
        // The same request shape serves both actions; for "categories" the amount, taxes,
        // description and vendor fields are sent with whatever the form holds at that moment.
        // With no category or vendor chosen, an empty id is sent.
        Call<JsonElement> expenseCall = uenApiInterface.addoExpenseApiV2(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                currentExpenseCategoryModel == null ? "" : currentExpenseCategoryModel.getId(),
                add_exp_amt.getText().toString(),
                add_exp_taxes.getText().toString(),
                add_exp_desc.getText().toString(),
                curreVendorModel == null ? "" : curreVendorModel.getId());

        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, possibly after the fragment has been detached.
        expenseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // A detached fragment has no activity for toasts, adapters or dialogs, so only the
                // progress dialog is closed.
                if (getActivity() == null) {
                    hideProgressDialog();
                    return;
                }

                // Retrofit leaves the body null for non-success HTTP codes, which take the else
                // branch.
                if (response.body() != null) {

                    if (action.equals("categories")) {
                        boolean isSuccess = false;
                        // Cleared before parsing, so a failed parse or an empty details array
                        // leaves the list empty.
                        expenseCategoryModelList.clear();

                        try {
                            // Gson throws if the body is not an object and returns null for a
                            // missing "success" member, which makes the next line throw; the catch
                            // below handles both cases.
                            JsonObject succObj = response.body().getAsJsonObject().getAsJsonObject("success");
                            JsonArray arr = succObj.getAsJsonArray("details");

                            // An empty or absent details array skips both the spinner update and
                            // the vendor request.
                            if (arr != null && arr.size() > 0) {
                                BLog.e(LOG_TAG, "Greater than 1");
                                expenseCategoryModelList.clear();
                                // Placeholder entry at position 0, rejected by the add button
                                expenseCategoryModelList.add(new ExpenseCategoryModel("", "", "Select Category",
                                        "", ""));
                                for (int i = 0; i < arr.size(); i++) {
                                    // Arguments are id, businessId, category, createdAt and status
                                    // in that order; a JSON null becomes "" for id and status and
                                    // "0" for the other three, while a missing key makes get
                                    // return null and throws into the catch.
                                    ExpenseCategoryModel model = new ExpenseCategoryModel(
                                            arr.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            arr.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            arr.get(i).getAsJsonObject().get("category").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("category").getAsString(),
                                            arr.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            arr.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()
                                    );
                                    expenseCategoryModelList.add(model);
                                }

                                // Starting at the placeholder lets the add button's null check
                                // pass while its position check still rejects it until a real
                                // category is chosen.
                                currentExpenseCategoryModel = expenseCategoryModelList.get(0);

                                dataAdapter = new ExpenseSpinnerAdapter(getActivity(), R.layout.spinner_text_guest, expenseCategoryModelList, getActivity().getResources());
                                exp_cat_spinner.setAdapter(dataAdapter);

                                BLog.e(LOG_TAG, "list size - " + expenseCategoryModelList.size());

                                // Set before the vendor call, so an exception thrown while that
                                // call starts does not show the failure toast.
                                isSuccess = true;
                                addoExpenseVendorApi("https://backend.example/addoapi/addoExpenses/vendors");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();

                            if (!isSuccess)
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (action.equals("add")) {
                        try {
                            // A missing "success" member gives null without throwing, so no dialog
                            // appears and the error block below shows the server's message
                            // instead.
                            JsonObject succObj = response.body().getAsJsonObject().getAsJsonObject("success");
                            BLog.e(LOG_TAG, "" + succObj);

                            // Closed before the success dialog opens so the two are not on screen
                            // together.
                            hideProgressDialog();

                            if (succObj != null)
                                showSuccessDialog(true);


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    }

                    // Runs after either action branch. When the body has no "error" primitive the
                    // lookup throws and the catch still dismisses, so for categories the progress
                    // dialog closes here rather than when vendors arrive.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);

                        hideProgressDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                } else {
                    // Error bodies are not parsed; the dialog is closed and the raw response only
                    // logged.
                    hideProgressDialog();
                    BLog.e(LOG_TAG, "response - " + response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable
                    t) {
                // Network errors and responses that cannot be converted end here; the dialog
                // closes and the user gets no message.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                hideProgressDialog();
            }
        });
    }

    /**
     * Fetches the business's vendors with the stored credentials and fills the vendor spinner. It
     * is called only from the categories callback and opens no progress dialog, only dismissing
     * the shared one.
     */
    private void addoExpenseVendorApi(String url) {
        BLog.e(LOG_TAG, "addoExpenseVendorApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) return;

        UenApiInterface uenApiInterface = UenApiClient.create();
        // Only the three credential values carry data; the remaining nine arguments are empty
        // strings.
        Call<JsonElement> vendorsCall = uenApiInterface.addoExpenseVendorApiV2(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        );

        vendorsCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (getActivity() == null) {
                    hideProgressDialog();
                    return;
                }
                if (response.body() != null) {

                    boolean isSuccess = false;
                    try {
                        JsonObject succObj = response.body().getAsJsonObject().getAsJsonObject("success");
                        JsonArray arr = succObj.getAsJsonArray("details");
                        // Cleared after the details lookup, so a response without "success" throws
                        // first and leaves the previous vendors in place, unlike the category
                        // parse.
                        vendorModelArrayList.clear();

                        if (arr != null && arr.size() > 0) {
                            // Placeholder entry at position 0, rejected by the add button
                            vendorModelArrayList.add(new VendorModel("", "", "Select Vendor", "",
                                    "", "", "", "", "",
                                    "", "", "", "",
                                    "", ""));
                            for (int i = 0; i < arr.size(); i++) {

                                // Fifteen arguments in constructor order: id, businessId,
                                // vendorName, address, gstin, state, accountHolder, accountNumber,
                                // bank, branch, ifsc, chequeImage, createdAt, updatedAt, status; a
                                // JSON null becomes "0" for businessId, vendorName and address and
                                // "" for the rest.
                                VendorModel model = new VendorModel(
                                        arr.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                        arr.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                        arr.get(i).getAsJsonObject().get("vendorName").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("vendorName").getAsString(),
                                        arr.get(i).getAsJsonObject().get("address").isJsonNull() ? "0" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("address").getAsString(),
                                        arr.get(i).getAsJsonObject().get("gstin").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("gstin").getAsString(),
                                        arr.get(i).getAsJsonObject().get("state").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("state").getAsString(),
                                        arr.get(i).getAsJsonObject().get("accountHolder").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("accountHolder").getAsString(),
                                        arr.get(i).getAsJsonObject().get("accountNumber").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("accountNumber").getAsString(),
                                        arr.get(i).getAsJsonObject().get("bank").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("bank").getAsString(),
                                        arr.get(i).getAsJsonObject().get("branch").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("branch").getAsString(),
                                        arr.get(i).getAsJsonObject().get("ifsc").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("ifsc").getAsString(),
                                        arr.get(i).getAsJsonObject().get("chequeImage").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("chequeImage").getAsString(),

                                        arr.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                        arr.get(i).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString(),
                                        arr.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()
                                );
                                vendorModelArrayList.add(model);
                            }

                            // A new adapter over the refilled list replaces the previous one
                            // instead of notifying it.
                            expensesVendorSpinnerAdapter = new ExpensesVendorSpinnerAdapter(getActivity(), R.layout.spinner_text_guest,
                                    vendorModelArrayList, getActivity().getResources());
                            exp_vendor_spinner.setAdapter(expensesVendorSpinnerAdapter);

                            BLog.e(LOG_TAG, "list size - " + expenseCategoryModelList.size());

                            isSuccess = true;
                            hideProgressDialog();
                        }
                    } catch (Exception e) {
                        // The toast appears only for failures before isSuccess is set; the dialog
                        // is dismissed at the end of onResponse either way.
                        e.printStackTrace();
                        if (!isSuccess)
                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Same optional server error check as in the category request, but the dialog
                    // is left to the final dismiss below.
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
                // Reached on every path except the detached-fragment return, which dismisses on
                // its own.
                hideProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable
                    t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                hideProgressDialog();
            }
        });
    }

    /**
     * Clears the amount and taxes fields and both stored selections; the description text and
     * spinner positions are left as they are. Its only caller is the success dialog, just before
     * the activity is finished.
     */
    private void resetView() {
        add_exp_amt.setText("");
        add_exp_taxes.setText("");
        currentExpenseCategoryModel = null;
        curreVendorModel = null;
    }

    /**
     * Confirms a successful add; isForExpense decides whether OK clears the form first, and the
     * only caller passes true.
     */
    private void showSuccessDialog(final boolean isForExpense) {
        // cancelable(false) keeps back presses and outside touches from closing the dialog,
        // leaving OK as the way out.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isForExpense)
                            resetView();
                        // OK always finishes the host activity, whether or not the form was reset.
                        getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false);

        MaterialDialog dialog = builder.show();

        // The message is written into the layout's dia_msg TextView after the dialog is shown, so
        // check_layout must contain that id.
        View view = dialog.getCustomView();
        TextView textView = view.findViewById(R.id.dia_msg);
        textView.setText("Expense Added Successfully");

    }

    /**
     * progressDialog stays null until a request passes the connectivity check, and callbacks from
     * both requests call this, sometimes more than once in one flow.
     */
    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


}
