/*
 * Builds an admin settings screen for the signed-in user's business. On creation it asks the
 * server for the feature list with action "prepData", turns each JSON entry into a model, and
 * inflates one row per entry; each row's controls depend on its input type (numeric, time, radio,
 * text or file). Every edit handler first writes the chosen value into the shared checkValue field
 * and then calls addoAdminApi with action "update" and the row's feature id, so that value is what
 * gets sent. Image rows open a picker and keep the row's feature id and image view in fields until
 * onActivityResult passes the picked file to a multipart upload.
 */
package com.dalbero.fragment.admin;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.callbacks.ServerCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.admin.AdminPrepDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminFragment extends Fragment {

    private View rootView;
    private LinearLayout mainLL;
    private static final String LOG_TAG = "AdminFragment";
    final String screenName = "Admin Access Screen";
    /**
     * Entries from the last non-empty "prepData" response, in server order. Row i built by addRows
     * reads and updates entry i.
     */
    private List<AdminPrepDataModel> adminPrepDataModelList = new ArrayList<>();
    private UenPreferences preferences;
    private Activity activity;
    private TextView no_data;
    /**
     * Value sent with every addoAdminApi request. Handlers assign it just before calling the API,
     * so it always carries the most recent edit. It is "" for the initial "prepData" call.
     */
    private String checkValue = "";
    /**
     * Edit text inside the open text-input dialog. The dialog's SAVE callback reads it later, so
     * it is kept as a field rather than a local.
     */
    private EditText dialogEdt;
    /**
     * File chosen in the picker. adminBannerUploadApi refuses to upload while this is null.
     */
    private File imageFile = null;
    private Uri cameraPicFile = null;
    /**
     * Request code for the image picker. onActivityResult matches on it before it handles any
     * result.
     */
    private int GALLERY_INTENT_CALLED = 1;
    /**
     * Feature id of the file row whose upload button was tapped last. It is set before the picker
     * starts and read when the picker returns.
     */
    private String currentFeatureId = "";
    /**
     * Image view of that same file row. After a successful upload the new image is loaded into it.
     */
    private ImageView admin_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is kept for toasts, dialogs and the inflater service. Network callbacks use it
        // long after this method has run.
        activity = getActivity();
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_fragment_layout, container, false);
        // Preferences must exist before the first addoAdminApi call, because every request reads
        // the user id, password and business id from them.
        preferences = new UenPreferences(getActivity());
        initViews();

        // The feature list is loaded when the view is created. The rows are built inside
        // addoAdminApi's "prepData" branch, so both callbacks here are left empty.
        addoAdminApi("prepData", "", "", new ServerCallback() {
            @Override
            public void isSuccess() {

            }

            @Override
            public void isFailure() {

            }
        });


        return rootView;
    }

    private void initViews() {

        no_data = (TextView) rootView.findViewById(R.id.no_data);
        mainLL = (LinearLayout) rootView.findViewById(R.id.main_ll);
    }

    /**
     * Builds one row per model. Each row's visible widgets and tap handlers are chosen by the
     * model's inputType. The listeners use the row index (from view ids or finalI) to find the
     * matching entry in the field list, so the list must not be reordered while rows are shown.
     */
    private void addRows(List<AdminPrepDataModel> adminPrepDataModelList) {
        // The container is cleared first, so a reload replaces the rows instead of adding them
        // after the old ones.
        mainLL.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < adminPrepDataModelList.size(); i++) {
            final View view = inflater.inflate(R.layout.admin_item_layout, null);

            final TextView featureNameTxt = (TextView) view.findViewById(R.id.feature_name);
            final TextView featureValueTxt = (TextView) view.findViewById(R.id.feature_value);
            final TextView change_feature_value = (TextView) view.findViewById(R.id.change_feature_value);
            final EditText feature_edt = (EditText) view.findViewById(R.id.feature_edt);
            final RadioGroup yesno_rg = (RadioGroup) view.findViewById(R.id.yesno_rg);
            final RadioButton yes_rd = (RadioButton) view.findViewById(R.id.yes_rd);
            final RadioButton no_rd = (RadioButton) view.findViewById(R.id.no_rd);
            final LinearLayout edt_ll = (LinearLayout) view.findViewById(R.id.edt_ll);
            final LinearLayout text_ll = (LinearLayout) view.findViewById(R.id.text_ll);
            final LinearLayout adminImgLl = (LinearLayout) view.findViewById(R.id.admin_img_ll);
            final LinearLayout snoozeInfoLl = (LinearLayout) view.findViewById(R.id.snooze_info_ll);
            final ImageView rowImg = (ImageView) view.findViewById(R.id.admin_img);
            final EditText sms_value = (EditText) view.findViewById(R.id.sms_value);
            final TextView edt_sms = (TextView) view.findViewById(R.id.edt_sms);
            final TextView edt_subt = (TextView) view.findViewById(R.id.edt_subt);
            final TextView ic_txt = (TextView) view.findViewById(R.id.ic_txt);

            // The row index is stored as view id so listeners can find their list entry
            text_ll.setId(i);
            sms_value.setId(i);
            edt_sms.setId(i);
            ic_txt.setId(i);
            featureNameTxt.setId(i);
            edt_subt.setId(i);
            feature_edt.setId(i);
            change_feature_value.setId(i);
            yesno_rg.setId(i);

            // The parser turns JSON null into "", so equals can be called here. An inputType that
            // matches none of the branches falls through to the final else.
            final String inputType = adminPrepDataModelList.get(i).getInputType();

            if (inputType.equals("numeric")) {
                // Numeric rows keep edt_ll visible, so the inline edit box with its submit button
                // (edt_subt) shows next to the current value. The phone input type brings up a
                // digit keypad.
                ic_txt.setText(getString(R.string.fa_hashtag));
                change_feature_value.setText("TAP TO ENTER VALUE");
                yesno_rg.setVisibility(View.GONE);
                text_ll.setVisibility(View.GONE);
                adminImgLl.setVisibility(View.GONE);
                feature_edt.setInputType(InputType.TYPE_CLASS_PHONE);
                featureValueTxt.setVisibility(View.VISIBLE);
                featureValueTxt.setText("" + adminPrepDataModelList.get(i).getFeatureValue());
                feature_edt.setText(adminPrepDataModelList.get(i).getFeatureValue());
                feature_edt.setSelection(feature_edt.getText().length());

            } else if (inputType.equals("time")) {
                // Time rows store only the hour. A stored value of "9" is shown as "9 : 00 HRS".
                ic_txt.setText(getString(R.string.fa_clock_o));
                change_feature_value.setText("CHOOSE TIME");
                yesno_rg.setVisibility(View.GONE);
                edt_ll.setVisibility(View.GONE);
                text_ll.setVisibility(View.GONE);
                adminImgLl.setVisibility(View.GONE);
                featureValueTxt.setVisibility(View.VISIBLE);
                featureValueTxt.setText(adminPrepDataModelList.get(i).getFeatureValue()+" : 00 HRS");

            } else if (inputType.equals("radio")) {
                // Radio rows show only the yes/no group. The value "1" means yes; any other value
                // checks no.
                ic_txt.setText(getString(R.string.fa_hashtag));
                change_feature_value.setText("SELECT ONE VALUE");
                yesno_rg.setVisibility(View.VISIBLE);
                edt_ll.setVisibility(View.GONE);
                adminImgLl.setVisibility(View.GONE);
                text_ll.setVisibility(View.GONE);
                featureValueTxt.setVisibility(View.GONE);

                // The initial check is set before the change listener is attached further down, so
                // loading the rows does not send any updates. When no is selected, the snooze info
                // block is also shown.
                if (adminPrepDataModelList.get(i).getFeatureValue().equals("1")) {
                    yes_rd.setChecked(true);
                    snoozeInfoLl.setVisibility(View.GONE);
                } else {
                    no_rd.setChecked(true);
                    snoozeInfoLl.setVisibility(View.VISIBLE);
                }

            } else if (inputType.equals("text")) {
                // Text rows keep text_ll visible, so the sms_value box and its edt_sms button let
                // the user edit inline.
                ic_txt.setText(getString(R.string.fa_at));
                change_feature_value.setText("TAP TO ENTER VALUE");
                yesno_rg.setVisibility(View.GONE);
                adminImgLl.setVisibility(View.GONE);
                edt_ll.setVisibility(View.GONE);
                featureValueTxt.setVisibility(View.VISIBLE);
                featureValueTxt.setText("" + adminPrepDataModelList.get(i).getFeatureValue());
                sms_value.setText(adminPrepDataModelList.get(i).getFeatureValue());
                sms_value.setSelection(sms_value.getText().length());

            } else if (inputType.equals("file")) {
                // File rows show the current image only when a filename is stored. The filename is
                // appended to the cover-image base address to get the address that Picasso loads.
                ic_txt.setText(getString(R.string.fa_file_image_o));
                if (adminPrepDataModelList.get(i).getFeatureValue() != null && !adminPrepDataModelList.get(i).getFeatureValue().isEmpty()) {
                    adminImgLl.setVisibility(View.VISIBLE);
                    Picasso.get().load("http://www.images.example/images/addo/cover/" + adminPrepDataModelList.get(i).getFeatureValue()).into(rowImg);
                } else {
                    adminImgLl.setVisibility(View.GONE);
                }
                change_feature_value.setText("TAP TO UPLOAD IMAGE");
                yesno_rg.setVisibility(View.GONE);
                edt_ll.setVisibility(View.GONE);
                text_ll.setVisibility(View.GONE);
                featureValueTxt.setVisibility(View.GONE);

            } else {
                // Unknown input types keep every container visible except the image block, and the
                // edit box gets a plain text keyboard.
                adminImgLl.setVisibility(View.GONE);
                feature_edt.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            featureNameTxt.setText("" + adminPrepDataModelList.get(i).getFeaturename());

            // Inline text submit. An empty box is rejected. Otherwise the label is updated at once
            // and the value goes into checkValue before the update call; on success the box is
            // cleared.
            edt_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sms_value.getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        checkValue = sms_value.getText().toString();
                        featureValueTxt.setText(sms_value.getText().toString());

                        // sms_value's view id is the row index, so this looks up the row's own
                        // feature id.
                        addoAdminApi("update", adminPrepDataModelList.get(sms_value.getId()).getFeatureId(), "", new ServerCallback() {
                            @Override
                            public void isSuccess() {
                                featureValueTxt.setText(sms_value.getText().toString());
                                sms_value.setText("");
                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    }
                }
            });

            // Each change of the yes/no choice sends an update. Yes sends "1" and hides the snooze
            // info. No sets "0" first and shows the snooze info.
            yesno_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.yes_rd) {
                        snoozeInfoLl.setVisibility(View.GONE);
                        checkValue = "1";
                        addoAdminApi("update", adminPrepDataModelList.get(group.getId()).getFeatureId(), "", new ServerCallback() {
                            @Override
                            public void isSuccess() {

                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    } else {
                        snoozeInfoLl.setVisibility(View.VISIBLE);
                        checkValue = "0";
                        // For feature ids "24" and "17", selecting no opens the snooze dialog
                        // instead of updating at once. That dialog then sends checkValue "0"
                        // together with the chosen minutes. All other ids send "0" straight away.
                        if (adminPrepDataModelList.get(group.getId()).getFeatureId().equals("24") || adminPrepDataModelList.get(group.getId()).getFeatureId().equals("17")) {

                            showSnoozeTimeDialog(adminPrepDataModelList.get(group.getId()).getFeatureId());
                        } else {

                            addoAdminApi("update", adminPrepDataModelList.get(group.getId()).getFeatureId(), "", new ServerCallback() {
                                @Override
                                public void isSuccess() {

                                }

                                @Override
                                public void isFailure() {

                                }
                            });
                        }
                    }
                }
            });

            // Inline numeric submit. It works like the text submit but reads feature_edt and
            // clears it only after the server reports success.
            edt_subt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feature_edt.getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Value cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        checkValue = feature_edt.getText().toString();

                        addoAdminApi("update", adminPrepDataModelList.get(edt_subt.getId()).getFeatureId(), "", new ServerCallback() {
                            @Override
                            public void isSuccess() {
                                featureValueTxt.setText(feature_edt.getText().toString());
                                feature_edt.setText("");
                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    }
                }
            });

            // finalI copies the loop index so the anonymous listeners below can capture it. It
            // equals the view id set on the row's widgets.
            final int finalI = i;

            // The tap on the row's action label does different things by type: time opens a
            // picker, text and numeric open an input dialog, and file starts an image chooser.
            // Radio rows do nothing here.
            change_feature_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputType.equals("time")) {
                        text_ll.setVisibility(View.GONE);
                        edt_ll.setVisibility(View.GONE);
                        Calendar calendar = Calendar.getInstance();
                        // The picker opens at the current time in 24-hour mode.
                        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                BLog.e(LOG_TAG, "" + hourOfDay+":"+minute);
                                featureValueTxt.setText(hourOfDay+":"+minute+" HRS");
                                // Only the hour is sent. Choosing 14:05 shows "14:5 HRS" (the
                                // minute is not zero-padded) and sends "14".
                                checkValue = String.valueOf(hourOfDay);
                                addoAdminApi("update", adminPrepDataModelList.get(change_feature_value.getId()).getFeatureId(), "", new ServerCallback() {
                                    @Override
                                    public void isSuccess() {

                                    }

                                    @Override
                                    public void isFailure() {

                                    }
                                });
                            }
                        }, calendar
                                .get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true);

                       timePickerDialog.show(getFragmentManager(),"timePicker");

                    } else if (inputType.equals("text")) {
                        // The criteria are passed in order: title (feature name), prefill (the
                        // label's current text), input type and feature id. showTextInputDialog
                        // reads them by these positions.
                        showTextInputDialog(featureValueTxt, adminPrepDataModelList.get(finalI).getFeaturename(),
                                featureValueTxt.getText().toString(), inputType, adminPrepDataModelList.get(change_feature_value.getId()).getFeatureId());
                    } else if (inputType.equals("numeric")) {
                        showTextInputDialog(featureValueTxt, adminPrepDataModelList.get(finalI).getFeaturename(),
                                featureValueTxt.getText().toString(), inputType, adminPrepDataModelList.get(change_feature_value.getId()).getFeatureId());
                    } else if (inputType.equals("file")) {
                        // The feature id and image view are stored before the chooser starts,
                        // because onActivityResult gets back only the picked image and needs to
                        // know which row it belongs to.
                        currentFeatureId = adminPrepDataModelList.get(change_feature_value.getId()).getFeatureId();
                        admin_img = rowImg;
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
                    }
                }
            });

            // Tapping a row image opens it full screen, using the address built from the stored
            // filename. When no filename is stored, the tap does nothing.
            rowImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl = adminPrepDataModelList.get(finalI).getFeatureValue();
                    BLog.e(LOG_TAG, "img url - " + imgUrl);
                    if (imgUrl != null && !imgUrl.isEmpty()) {
                        Intent intent = new Intent(activity, ImageViewActivity.class);
                        intent.putExtra("img_url", "http://www.images.example/images/addo/cover/" + imgUrl);
                        startActivity(intent);
                    }
                }
            });

            mainLL.addView(view);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, where the user picks a snooze length. UPDATE sends
     * an update for featureId with checkValue, which the radio handler has already set to "0",
     * plus the minutes as the extra value.
     */
    private void showSnoozeTimeDialog(final String featureId) {

        // The minutes live in a one-element array so the spinner listener can change them from
        // inside the anonymous class. "15" is used if the spinner never reports a selection.
        final String[] min = {"15"};
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.snooze_time_dialog_layout, true)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The selected minutes go in the extra value slot, which addoAdminApi
                        // passes on unchanged.
                        addoAdminApi("update", featureId, min[0], new ServerCallback() {
                            @Override
                            public void isSuccess() {

                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    }
                })
                .positiveText("UPDATE")
                .show();

        // The spinner comes from the shown dialog's custom view, so it can only be looked up after
        // show().
        Spinner snooze_spinner = (Spinner) dialog.getCustomView().findViewById(R.id.snooze_spinner);

        snooze_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map to minutes: 0→15, 1→30, 2→60, 3→120. Any other position
                // leaves the last value in place.
                if (position == 0) {
                    min[0] = "15";
                } else if (position == 1) {
                    min[0] = "30";
                } else if (position == 2) {
                    min[0] = "60";
                } else if (position == 3) {
                    min[0] = "120";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends one admin request. The arguments are the action, the user id, the password, the
     * business id, featureId, the current checkValue, and value (an empty string when null or
     * empty). "update" replies show the server's message and call the callback. "prepData" replies
     * rebuild the model list and the rows. A progress dialog stays up until a reply or failure
     * arrives.
     */
    private void addoAdminApi(String action, String featureId, String value, final ServerCallback callback) {
        BLog.e(LOG_TAG, "addoAdminApi API called - " + action);

        //if internet is on or not
        if (!AppUtil.check_internet(activity, true, false)) {
            // Without a connection the method returns before any dialog or request, and neither
            // callback is called.
            return;
        }

        // The progress dialog cannot be cancelled, so each response path below dismisses it.
        final ProgressDialog dialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we fetch data...", false);
        dialog.show();

        UenApiClient.create().addoAdminAccess(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), featureId, checkValue, TextUtils.isEmpty(value) ? "" : value)
                .enqueue(new Callback<JsonElement>() {

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        // A null body (for example an HTTP error status) only dismisses the
                        // dialog, and neither callback runs.
                        if (response.body() != null) {
                            // The "success" and "error" keys are read in separate try blocks. If a
                            // key is missing, getAsJsonPrimitive returns null and the following
                            // call throws, which its catch absorbs. A reply that has only
                            // "success" therefore toasts and calls isSuccess, and one that has
                            // only "error" toasts and calls isFailure.
                            if (action.equals("update")) {

                                try {
                                    JsonPrimitive succ = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                                    String msg = succ.getAsString();
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    BLog.e(LOG_TAG, "succ - " + succ);
                                    callback.isSuccess();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                    BLog.e(LOG_TAG, "error - " + error);
                                    Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                                    callback.isFailure();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }

                            } else if (action.equals("prepData")) {
                                try {
                                    // A missing "success" array throws inside this try. The catch
                                    // then skips building the rows, and the dialog is still
                                    // dismissed below.
                                    JsonArray arr = response.body().getAsJsonObject().getAsJsonArray("success");

                                    // An empty or absent array shows the "no data" text and leaves
                                    // the previous list and rows as they were.
                                    if (arr != null && arr.size() > 0) {
                                        adminPrepDataModelList.clear();

                                        for (int i = 0; i < arr.size(); i++) {
                                            // Each element must carry all six keys. A key that is
                                            // present with a JSON null value becomes "". A key
                                            // that is missing makes get return null, and the
                                            // isJsonNull call throws, which aborts the whole
                                            // parse.
                                            AdminPrepDataModel adminPrepDataModel = new AdminPrepDataModel(arr.get(i).getAsJsonObject().get("id").isJsonNull()
                                                    ? "" : arr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                                    arr.get(i).getAsJsonObject().get("businessId").isJsonNull() ? ""
                                                            : arr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                                    arr.get(i).getAsJsonObject().get("featureId").isJsonNull() ? ""
                                                            : arr.get(i).getAsJsonObject().getAsJsonPrimitive("featureId").getAsString(),
                                                    arr.get(i).getAsJsonObject().get("featureValue").isJsonNull() ? ""
                                                            : arr.get(i).getAsJsonObject().getAsJsonPrimitive("featureValue").getAsString(),
                                                    arr.get(i).getAsJsonObject().get("featurename").isJsonNull() ? ""
                                                            : arr.get(i).getAsJsonObject().getAsJsonPrimitive("featurename").getAsString(),
                                                    arr.get(i).getAsJsonObject().get("inputType").isJsonNull() ? ""
                                                            : arr.get(i).getAsJsonObject().getAsJsonPrimitive("inputType").getAsString());

                                            adminPrepDataModelList.add(adminPrepDataModel);
                                        }

                                        // Rows are rebuilt only after the whole array has parsed.
                                        // The list is cleared just before the loop, so an
                                        // exception part way through leaves it filled only partly.
                                        addRows(adminPrepDataModelList);
                                    } else {

                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }

                                        no_data.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The error text from a "prepData" reply is only logged, never
                                    // shown to the user.
                                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                    BLog.e(LOG_TAG, "error - " + error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }

                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A transport failure shows a generic retry toast. Neither callback is
                        // called.
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens a dialog with one text field. The criteria are title, prefill, input type ("numeric"
     * selects a digit keypad) and feature id. SAVE copies the field into checkValue, sends an
     * update for that feature id, and on success writes the new text into resetFeatureTxt.
     */
    private void showTextInputDialog(final TextView resetFeatureTxt, final String... criteria) {
        dialogEdt = (EditText) new MaterialDialog.Builder(activity)
                .title(criteria[0])
                .cancelable(true)
                .customView(R.layout.custom_admin_dialog_layout, true)
                .positiveText("SAVE")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The field is read when SAVE is pressed, not when the dialog opens, so
                        // what gets sent is the final edit.
                        checkValue = dialogEdt.getText().toString();
                        addoAdminApi("update", criteria[3], "", new ServerCallback() {
                            @Override
                            public void isSuccess() {
                                resetFeatureTxt.setText(dialogEdt.getText().toString());
                            }

                            @Override
                            public void isFailure() {

                            }
                        });
                    }
                })
                .show().getCustomView().findViewById(R.id.sms_value);
        // The field is filled and focused after show(), and then the keyboard is opened on it.
        dialogEdt.setText(criteria[1] == null ? "" : criteria[1]);
        dialogEdt.requestFocus();
        if (criteria[2].equals("numeric")) {
            dialogEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        ViewUtil.openEditTextKeyboard(activity, dialogEdt);

    }

    /**
     * Uploads imageFile as a multipart form to set the image for featureId. size only feeds the
     * progress title. The server reply's "success" value is a filename, which is loaded into the
     * row image stored in admin_img.
     */
    private void adminBannerUploadApi(final String featureId, final long size, final Bitmap bitmap) {
        BLog.e(LOG_TAG, "uploadIdCardApi API - " + featureId);
        BLog.e(LOG_TAG, "featureId - " + featureId);

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // Checks run in this order: connectivity, feature id, then file. Each failure returns
        // before any dialog is shown.
        if (featureId == null || featureId.isEmpty()) {
            Toast.makeText(activity, "Invalid Feature ID", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imageFile == null) {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // The title shows a readable size built from the byte count the caller measured.
        final ProgressDialog dialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(size), "Please wait while we upload id..", false);
        dialog.show();

        // The picked file is sent as it is, under the form field name "file_upload", with an
        // image/jpg content type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file_upload", imageFile.getName(), requestFile);


        // The credentials and ids are sent as text/plain parts next to the file, with
        // "file_upload" as the type part.
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
        RequestBody apiKey = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
        RequestBody businessId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
        RequestBody featureIdBody = RequestBody.create(MediaType.parse("text/plain"), featureId);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "file_upload");


        UenApiClient.create().uploadAdminBannerImage(body, userId, apiKey, businessId, featureIdBody, type)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        JsonObject obj = null;
                        boolean isSucc = false;

                        try {

                            // A null body throws here. The catch shows a retry toast, and the
                            // dialog is still dismissed at the end.
                            String res = response.body().string();
                            BLog.e(LOG_TAG, res);
                            obj = AppUtil.StringToJsonObject(res);
                            BLog.e(LOG_TAG, "obj - " + obj);

                            // obj is null when the text does not convert to a JSON object. Then no
                            // success dialog appears and the error check below is skipped.
                            if (obj != null) {
                                // If "success" is missing, this throws before isSucc is set. The
                                // catch shows the generic toast, and the error check below can
                                // then show the server's message.
                                String succ = obj.getAsJsonPrimitive("success").getAsString();
                                isSucc = true;

                                BLog.e(LOG_TAG, "admin_img - " + admin_img);
                                BLog.e(LOG_TAG, "bitmap - " + bitmap);

                                // The image view's parent is made visible first, because a row
                                // that had no image had its image container hidden when the rows
                                // were built.
                                if (admin_img != null && succ != null && !succ.isEmpty()) {
                                    ((View) admin_img.getParent()).setVisibility(View.VISIBLE);
                                    Picasso.get().load("http://www.images.example/images/addo/cover/" + succ).into(admin_img);
                                }

                                // The confirmation dialog cannot be cancelled. OK is the only
                                // button it defines, and it just dismisses the dialog.
                                new MaterialDialog.Builder(activity)
                                        .content("Image Successfully Uploaded")
                                        .title("Uploading Finished")
                                        .cancelable(false)
                                        .positiveText("OK")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).show();


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }

                        if (obj != null) {
                            try {
                                String error = obj.getAsJsonPrimitive("error").getAsString();
                                // The server's error text is shown only when the success path did
                                // not finish. A reply that has both keys only logs the error.
                                if (!isSucc) {
                                    Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                                }
                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The dialog is dismissed after every parse outcome, because the
                        // exceptions above are all caught.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        dialog.dismiss();
                        Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Handles only the picker's request code with RESULT_OK. It resolves the picked content to a
     * file path for the upload and decodes the image only to measure its size. Then it starts the
     * upload for the row saved in currentFeatureId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);

        if (requestCode == GALLERY_INTENT_CALLED && resultCode == Activity.RESULT_OK) {
            // Cancelling the picker, or a result with no data, leaves the stored feature id and
            // image view in place for the next pick.
            if (data == null || data.getData() == null)
                return;
            Uri oldUri = data.getData();
            BLog.e(LOG_TAG, "old uri - " + oldUri);

            try {
                String path = AppUtil.getFilePath(activity, oldUri);
                BLog.e(LOG_TAG, "file - " + path);
                // If the path cannot be resolved, imageFile becomes null, and adminBannerUploadApi
                // then shows a toast and stops.
                imageFile = new File(path);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                imageFile = null;
            }

            Bitmap bitmap = null;
            byte[] bt = null;

            try {
                // The bitmap is compressed to JPEG at quality 70 only to count bytes for the
                // progress title. The upload itself sends the original file. If decoding fails,
                // the size passed is 0.
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), oldUri);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                bt = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            BLog.e(LOG_TAG, "featureId - " + currentFeatureId);
            // The upload starts only when a file row's button set currentFeatureId. It keeps that
            // value, so a later pick goes to the same row until another row's button is tapped.
            if (!currentFeatureId.isEmpty()) {
                adminBannerUploadApi(currentFeatureId, bt != null ? bt.length : 0, bitmap);
            }

        }
    }
}
