/*
 * Builds a screen for composing an SMS campaign and sending it to one chosen customer segment.
 * When the view is created, it wires its listeners and loads segments and routes in one request.
 * Type-1 routes fill the sender-ID spinner and the credit label; if there are none, the no-map
 * card is shown instead. Choosing a segment opens TemplateViewPagerActivity, and the result read
 * in onActivityResult stores the segment, enables the SMS field and fetches the matching contact
 * count. The fields segmentModel, currentRouteModel, currentSenderId and segment_value carry state
 * between these asynchronous callbacks, and the create button's request reads them.
 */
package com.dalbero.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.campaign.TemplateViewPagerActivity;
import com.dalbero.adapter.SenderIdSpinnerAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.db.flow.OffersFlow;
import com.dalbero.fragment.campaign.CampaignListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.RouteModel;
import com.dalbero.model.SegmentModel;
import com.dalbero.model.TemplateModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCampaignFragment extends Fragment {
    private static final String LOG_TAG = "CreateCampaignFragment";

    /**
     * Only written to the log in onResume.
     */
    final String screenName = "Create Campaign Screen";

    /**
     * Set in onCreateView before initViews runs; every findViewById in initViews reads from it.
     */
    private View rootView;
    /**
     * The segment returned by the picker. It is null until a segment result arrives, and any
     * radio-group change sets it back to null. sendCampaignApi reads its id, and the segment field
     * click uses it to choose the "overwrite" extra.
     */
    private SegmentModel segmentModel;
    /**
     * Filled from an offer result; only its name is used, copied into the SMS text.
     */
    private OffersFlow offersFlow;

    private RadioGroup rg;
    private Spinner senderIdSpinner;
    private EditText smsValueEdt;
    private TextView msg_cnt, typeSmsTxt;
    private TextView msgTxt, segment_count_txt, smsCreditsTxt, segment_check_txt, segment_value_txt;
    private TextView sunilTxt, hitenTxt, dialTxt;
    private Button createBtn, view_camp;
    private SenderIdSpinnerAdapter senderIdSpinnerAdapter;
    private RelativeLayout noServiceRl;
    private CardView campaignCard, noMapCard;
    private LinearLayout sms_ll;
    private EditText segmentEdt;

    private UenPreferences preferences;
    /**
     * Value that comes back with a segment pick under "segment_value". It is sent with both the
     * count request and the campaign request, and shown on screen only for date-type segments.
     */
    private String segment_value = "";

    private boolean isTypeSms = false;

    /**
     * Refilled from the load response. Its size gates the segment field click, and the whole list
     * is passed to the picker.
     */
    private ArrayList<SegmentModel> segmentModelArrayList = new ArrayList<>();
    /**
     * The spinner adapter is built with this list instance and with senderIds. Both are therefore
     * cleared and refilled in place rather than replaced, so that notifyDataSetChanged shows the
     * new contents.
     */
    private ArrayList<RouteModel> routeModelArrayList = new ArrayList<>();
    /**
     * Gets one entry per segment, holding only the id and the header.
     */
    private ArrayList<TemplateModel> templateModelArrayList = new ArrayList<TemplateModel>();
    private ArrayList<String> senderIds = new ArrayList<>();
    /**
     * First type-1 route from the load. It stays null until a response with such a route arrives,
     * and it supplies the route type and id sent with the campaign.
     */
    private RouteModel currentRouteModel = null;
    /**
     * Starts as the first sender ID of the first route after the load, then follows the spinner
     * selection.
     */
    private String currentSenderId = "";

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.create_campaign_layout, container, false);
        // Must exist before initViews, which starts addoCampaignApi and reads the stored user
        // credentials.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        sms_ll = rootView.findViewById(R.id.sms_ll);
        msg_cnt = rootView.findViewById(R.id.msg_cnt);
        view_camp = rootView.findViewById(R.id.view_camp);
        segment_count_txt = rootView.findViewById(R.id.segment_count_txt);
        segment_value_txt = rootView.findViewById(R.id.segment_value_txt);
        segment_check_txt = rootView.findViewById(R.id.segment_check_txt);
        campaignCard = rootView.findViewById(R.id.card);
        msgTxt = rootView.findViewById(R.id.msg_txt);
        noMapCard = rootView.findViewById(R.id.no_map_card);
        sunilTxt = rootView.findViewById(R.id.dial_sunil_txt);
        hitenTxt = rootView.findViewById(R.id.dial_hiten_txt);
        smsCreditsTxt = rootView.findViewById(R.id.credits);
        noServiceRl = rootView.findViewById(R.id.no_service);
        dialTxt = rootView.findViewById(R.id.dial);
        senderIdSpinner = rootView.findViewById(R.id.sender_id_spinner);
        typeSmsTxt = rootView.findViewById(R.id.type_sms_txt);
        createBtn = rootView.findViewById(R.id.create_camp);
        rg = rootView.findViewById(R.id.rg_sms_type);
        smsValueEdt = rootView.findViewById(R.id.sms_value);
        segmentEdt = rootView.findViewById(R.id.segment_edt);

        typeSmsTxt.setText("Type SMS?");

        // Position i indexes senderIds, the same list the adapter shows, so the two stay aligned.
        // With senderIds ["A","B"], choosing position 1 sets currentSenderId to "B".
        senderIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                BLog.e(LOG_TAG, "getSelectedItem - " + senderIds.get(i));
                currentSenderId = senderIds.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Swaps the list screen into campaign_frame. Adding the transaction to the back stack lets
        // Back return here.
        view_camp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.campaign_frame, new CampaignListFragment());
                ft.addToBackStack(LOG_TAG);
                ft.commit();
            }
        });

        // Any change of radio choice throws away the typed text and the chosen segment, hides
        // typeSmsTxt and makes the field non-focusable. Of the two hints set here, the later one,
        // "Type SMS here", is the one that stays.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                smsValueEdt.setText("");
                segmentModel = null;
                smsValueEdt.setHint("Choose User incentives");
                typeSmsTxt.setText("Type SMS?");
                typeSmsTxt.setVisibility(View.GONE);
                smsValueEdt.setFocusable(false);
                smsValueEdt.setFocusableInTouchMode(false);
                smsValueEdt.setHint("Type SMS here");
            }
        });

        // Returns the field to template mode: the text is cleared, the field stops taking focus,
        // and the hint asks for a template.
        typeSmsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTypeSms = false;
                smsValueEdt.setFocusable(false);
                smsValueEdt.setFocusableInTouchMode(false);
                typeSmsTxt.setText("Type SMS?");
                smsValueEdt.setText("");
                smsValueEdt.setHint("Choose Template");
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, without trimming, so text made of spaces alone still
                // goes on to sendCampaignApi.
                if (smsValueEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter SMS to send campaign", Toast.LENGTH_SHORT).show();
                } else {
                    sendCampaignApi();
                }
            }
        });

        smsValueEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 160 but does not limit it. Typing 45 characters
                // shows "45 / 160", and going past the limit shows, for example, "170 / 160".
                msg_cnt.setText(String.valueOf(s).length() + " / 160");
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });


        segmentEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the load has filled the segment list.
                if (segmentModelArrayList.size() > 0) {
                    Intent intent = new Intent(getActivity(), TemplateViewPagerActivity.class);
                    intent.putParcelableArrayListExtra("segment_list", segmentModelArrayList);
                    // "s" marks the segment field as the target; onActivityResult reads this back
                    // from the result to decide where the chosen header goes.
                    intent.putExtra("t", "s");
                    // Tells the picker whether a segment is already chosen: false before the first
                    // pick and true after it.
                    if (segmentModel == null) {
                        intent.putExtra("overwrite", false);
                    } else {
                        intent.putExtra("overwrite", true);
                    }
                    // Started from the host activity, so the result goes first to the activity's
                    // onActivityResult under TEMPLATE_REQUEST_ID.
                    getActivity().startActivityForResult(intent, AppConstants.TEMPLATE_REQUEST_ID);
                }
            }
        });

        // Gets the same list instances that addoCampaignApi later refills.
        senderIdSpinnerAdapter = new SenderIdSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, routeModelArrayList, getActivity().getResources(), senderIds);
        senderIdSpinner.setAdapter(senderIdSpinnerAdapter);
        dialTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the number shown in dialTxt after a fixed prefix.
                // ACTION_DIAL only fills in the number, so it needs no call permission.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+91" + dialTxt.getText().toString()));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
        // Both labels dial a fixed number through startDialIntent.
        sunilTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialIntent("5550100001");
            }
        });
        hitenTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialIntent("5550100002");
            }
        });
        // The load is asynchronous, so the check below always runs before any result. On a fresh
        // view segmentModel is null and the SMS field starts disabled until a segment result
        // arrives.
        addoCampaignApi();

        if (segmentModel == null) {
            smsValueEdt.setEnabled(false);
        } else {
            smsValueEdt.setEnabled(true);
        }
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission. Without it
     * startActivity throws, and the dialer is opened with the number instead.
     */
    private void startDialIntent(String number) {
        // The toast appears before the call is attempted, whichever path follows.
        Toast.makeText(getActivity(), "Preparing to dial...", Toast.LENGTH_SHORT).show();
        // Any failure other than SecurityException, such as no activity to handle the intent, is
        // ignored, and only the toast is seen.
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        } catch (SecurityException e) {
            AppUtil.makeCallIntent(getActivity(), number);
        } catch (Exception e) { }
    }

    /**
     * Results with a different request code, or with no data, are ignored after the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.TEMPLATE_REQUEST_ID && data != null) {
            final String target = data.getStringExtra("t");
            // An offer result only fills the SMS text; segmentModel and the segment count are
            // left as they were.
            if (data.getBooleanExtra("isOffer", false)) {
                offersFlow = data.getParcelableExtra("offer_model");
                if (offersFlow != null) {
                    smsValueEdt.setText(offersFlow.getName());
                }
            } else {
                // A non-offer result carries the chosen segment under "template_model".
                segmentModel = data.getParcelableExtra("template_model");
                if (segmentModel != null) {
                    BLog.e(LOG_TAG, "segment id - " + segmentModel.getId());
                    // Shows the check mark and unlocks the SMS field, which initViews left
                    // disabled.
                    segment_check_txt.setVisibility(View.VISIBLE);
                    smsValueEdt.setEnabled(true);
                    // target says where the picked header goes: "s", the value sent when opening the
                    // picker from the segment field, writes it there; any other value writes it
                    // into the SMS text.
                    if (target.equals("s")) {
                        segmentEdt.setText(segmentModel.getHeader());
                    } else {
                        smsValueEdt.setText(segmentModel.getHeader());
                    }

                    segment_value = data.getStringExtra("segment_value");
                    BLog.e(LOG_TAG, "segment_value - " + segment_value);
                    // The raw segment value is shown only when the segment's input type is "date";
                    // otherwise the label is hidden.
                    if (segmentModel.getInputType().equals("date")) {
                        segment_value_txt.setVisibility(View.VISIBLE);
                        segment_value_txt.setText(segment_value);
                    } else {
                        segment_value_txt.setVisibility(View.GONE);
                    }

                    // Each new pick asks again for the contact count using the new id and value.
                    getSegmentDataCount(segmentModel.getId(), segment_value);
                } else {
                    // A segment result with no model hides the check mark but leaves the earlier
                    // text and fields as they were.
                    segment_check_txt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads segments and routes for the stored user. With no connection it returns at once,
     * leaving the lists empty, so the segment field does nothing and the spinner has no entries.
     */
    private void addoCampaignApi() {
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        // Each callback hides this dialog again.
        ViewUtil.showLoadingProgressDialog(getActivity());
        UenApiClient.create().prepDataApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit gives a null body for a failed HTTP response. In that case a toast is
                // shown and the host activity is closed.
                if (response != null && response.body() != null) {

                    try {
                        // Expects a "success" object holding "segments" and "routeData" arrays. If
                        // "success" is missing, the next call throws, the catch below skips all
                        // segment and route handling, and the error check further down still runs.
                        JsonArray successArrSegments = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("segments");
                        JsonArray successArrRoute = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("routeData");
                        BLog.e(LOG_TAG, "successArrSegments - " + successArrSegments);
                        BLog.e(LOG_TAG, "successArrRoute - " + successArrRoute);

                        // The segment list is replaced only when the response has segments; an
                        // empty or missing array keeps the previous list.
                        if (successArrSegments != null && successArrSegments.size() > 0) {
                            segmentModelArrayList.clear();
                            for (int i = 0; i < successArrSegments.size(); i++) {
                                // JSON null fields become empty strings. The second and last
                                // constructor arguments are always passed as empty strings.
                                segmentModelArrayList.add(new SegmentModel(
                                        successArrSegments.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                        "",
                                        successArrSegments.get(i).getAsJsonObject().get("header").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("header").getAsString(),
                                        successArrSegments.get(i).getAsJsonObject().get("inputType").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("inputType").getAsString(),
                                        successArrSegments.get(i).getAsJsonObject().get("inputValues").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("inputValues").getAsString(),
                                        ""
                                ));
                                templateModelArrayList.add(new TemplateModel(
                                        successArrSegments.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                        successArrSegments.get(i).getAsJsonObject().get("header").isJsonNull() ? "" : successArrSegments.get(i).getAsJsonObject().getAsJsonPrimitive("header").getAsString()
                                ));
                            }
                        }

                        // Cleared on every load, so only the routes from this response remain.
                        routeModelArrayList.clear();
                        if (successArrRoute != null && successArrRoute.size() > 0) {
                            noServiceRl.setVisibility(View.GONE);
                            noMapCard.setVisibility(View.GONE);
                            campaignCard.setVisibility(View.VISIBLE);
                            createBtn.setVisibility(View.VISIBLE);
                            for (int i = 0; i < successArrRoute.size(); i++) {
                                final String routeType = successArrRoute.get(i).getAsJsonObject().get("routeType").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("routeType").getAsString();
                                // Only routes whose routeType is "1" are kept. If none qualify,
                                // the else branch below shows the no-map card and hides the form.
                                if (routeType.equals("1")) {
                                    routeModelArrayList.add(new RouteModel(
                                            successArrRoute.get(i).getAsJsonObject().get("userId").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("userId").getAsString(),
                                            successArrRoute.get(i).getAsJsonObject().get("routeType").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("routeType").getAsString(),
                                            successArrRoute.get(i).getAsJsonObject().get("smsCredits").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("smsCredits").getAsString(),
                                            successArrRoute.get(i).getAsJsonObject().get("routeId").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("routeId").getAsString(),
                                            successArrRoute.get(i).getAsJsonObject().get("senderIds").isJsonNull() ? "" : successArrRoute.get(i).getAsJsonObject().getAsJsonPrimitive("senderIds").getAsString()
                                    ));
                                }
                            }
                            if (routeModelArrayList.size() > 0) {
                                // Only the first kept route sets the credit label and the sender
                                // IDs; any other routes reach only the adapter's list.
                                currentRouteModel = routeModelArrayList.get(0);
                                if (currentRouteModel != null) {
                                    smsCreditsTxt.setVisibility(View.VISIBLE);
                                    smsCreditsTxt.setText("SMS Credits: " + currentRouteModel.getSnsCredits());
                                } else {
                                    smsCreditsTxt.setVisibility(View.GONE);
                                }
                                // Sender IDs come as one comma-separated string: "AB,CD" gives
                                // ["AB","CD"] and selects "AB". An empty string splits into one
                                // empty entry.
                                String[] senderArr = routeModelArrayList.get(0).getSenderIds().split(",");
                                if (senderArr != null && senderArr.length > 0) {
                                    senderIds.clear();
                                    for (int j = 0; j < senderArr.length; j++) {
                                        senderIds.add(senderArr[j]);
                                    }
                                    currentSenderId = senderArr[0];
                                }
                                // Needed because the adapter holds these same lists and does not
                                // see in-place changes otherwise.
                                senderIdSpinnerAdapter.notifyDataSetChanged();
                            } else {
                                noServiceRl.setVisibility(View.GONE);
                                noMapCard.setVisibility(View.VISIBLE);
                                campaignCard.setVisibility(View.GONE);
                                createBtn.setVisibility(View.GONE);
                            }
                        } else {
                            noServiceRl.setVisibility(View.GONE);
                            noMapCard.setVisibility(View.VISIBLE);
                            campaignCard.setVisibility(View.GONE);
                            createBtn.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Runs separately from the success handling above. If "error" is present,
                        // its text is shown and the form is hidden, overriding what the route
                        // handling chose. If "error" is absent, the lookup throws, the catch
                        // swallows it, and nothing changes.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        msgTxt.setText(error.toString());
                        noMapCard.setVisibility(View.VISIBLE);
                        campaignCard.setVisibility(View.GONE);
                        createBtn.setVisibility(View.GONE);
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), "Something went wrong. Try Again!", Toast.LENGTH_SHORT).show();
                    // Closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }

                ViewUtil.hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure only removes the dialog; the views keep their layout
                // defaults and no message is shown.
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }



    /**
     * Needs currentRouteModel and segmentModel both set, meaning a type-1 route has loaded and a
     * segment has been picked. The create button itself only checks that the SMS text is
     * non-empty.
     */
    private void sendCampaignApi() {
        // Sends the campaign once; the typed text is cleared only when the response has a
        // "success" key.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        BLog.e(LOG_TAG, "currentSenderId - " + currentSenderId);
        ViewUtil.showLoadingProgressDialog(getActivity());
        // Arguments in order: the stored credentials, the route type and id of the first type-1
        // route, the selected sender ID, the SMS text, then the segment id and segment value.
        UenApiClient.create().sendCampaignApi(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                currentRouteModel.getRouteType(),
                currentRouteModel.getRouteId(),
                currentSenderId,
                smsValueEdt.getText().toString(),
                segmentModel.getId(),
                segment_value
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                try {
                    // If "success" is missing, the exception skips both clearing the text and
                    // showing the check-mark dialog.
                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                    BLog.e(LOG_TAG, "success - " + success);
                    smsValueEdt.setText("");
                    new MaterialDialog.Builder(getActivity())
                            .title("")
                            .customView(R.layout.check_layout, true)
                            .positiveText("OK")
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Checked independently of success, so a body holding both keys shows both the
                    // dialog and this toast.
                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                    Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                    BLog.e(LOG_TAG, "error - " + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ViewUtil.hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the user sees no message, and the typed text is kept so the send can
                // be tried again.
                BLog.e(LOG_TAG, "onFailure - " + call.request().url());
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }


    /**
     * Called after each segment pick. It passes an absolute endpoint address as its first argument
     * together with the credentials, the segment id and the value.
     */
    private void getSegmentDataCount(String segmentId, String segmentValue) {
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        BLog.e(LOG_TAG, "currentSenderId - " + currentSenderId);
        ViewUtil.showLoadingProgressDialog(getActivity());
        UenApiClient.create().segmentDataCount(
                "https://www.campaigns.example/addoapi/getSegmentDataCount",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                segmentId,
                segmentValue
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                try {
                    // Both "success" and "cnt" must be present; if either is missing, the
                    // exception skips the whole view update.
                    final String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                    final String cnt = response.body().getAsJsonObject().getAsJsonPrimitive("cnt").getAsString();

                    // The reply can arrive after the fragment has been detached, and then its
                    // views must not be touched.
                    if (isAdded() && getActivity() != null) {
                        // A count of "25" shows the SMS section and the text "Campaign will be
                        // sent to: 25 contacts". A count of "0" or an empty count hides the
                        // section but still sets the label. A non-numeric count throws before any
                        // view changes.
                        if (!TextUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                            sms_ll.setVisibility(View.VISIBLE);
                        } else {
                            sms_ll.setVisibility(View.GONE);
                        }
                        segment_count_txt.setVisibility(View.VISIBLE);
                        segment_count_txt.setText("Campaign will be sent to: " + cnt + " contacts");
                    }
                    BLog.e(LOG_TAG, "cnt - " + cnt);
                    BLog.e(LOG_TAG, "success - " + success);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A server error is shown as a toast, whether or not a count was also
                    // returned.
                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                    Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                    BLog.e(LOG_TAG, "error - " + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ViewUtil.hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "onFailure - " + call.request().url());
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }
}
