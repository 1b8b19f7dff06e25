/*
 * Shows one phonebook group's details and lets the user add numbers to it by typing one, picking
 * them from the address book, or uploading a CSV file. Picked or typed numbers are first stored
 * locally as PhonebookContactsFlow rows, then each pending row is sent to the server as its own
 * "sync" request. A row is deleted once the server answers with a "success" or "error" key, and
 * the pending table becoming empty ends the progress dialog. A CSV goes to the server in a single
 * multipart upload instead. All requests share one progressDialog field, and every add path reads
 * the group id from phonebookGroupModel, which comes from the fragment arguments.
 */
package com.dalbero.fragment.phonebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.contact.ContactDescription;
import com.onegravity.contactpicker.contact.ContactSortOrder;
import com.onegravity.contactpicker.core.ContactPickerActivity;
import com.onegravity.contactpicker.picture.ContactPictureType;
import com.dalbero.R;
import com.dalbero.activity.NewContactsActivity;
import com.dalbero.activity.phonebook.PhonebookActivity;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.PhonebookContactsFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.AddressBookContact;
import com.dalbero.model.phonebook.PhonebookGroupModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects a "group_model" parcelable in its arguments; without it the labels keep their layout
 * defaults and the add paths that read the group id will fail.
 */
public class PhonebookViewGroupFragment extends Fragment {

    /**
     * Used only for the screen log written in onResume.
     */
    final String screenName = "Phonebook View Group Screen";
    private static final String LOG_TAG = "PhonebookViewGroupFragment";
    private View rootView;
    private TextView back_txt;
    private LinearLayout force_refresh;
    private TextView grpName, grpCount, grpMasked;
    private TextView grpEdit, grpUpl;
    private TextView syncContactsTxt, localContactsTxt;
    private LinearLayout syncLL;

    private UenPreferences preferences;
    /**
     * Shared by the CSV upload and every contact sync request; callbacks dismiss it but never set
     * it back to null, so a later call may reuse a dismissed instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Replaced when the edit screen returns an updated model; its group id tags every saved
     * contact and the CSV upload.
     */
    private PhonebookGroupModel phonebookGroupModel;

    public PhonebookViewGroupFragment() {
    }

    /**
     * Set from the chosen document just before uploadCSV runs, which refuses to send while it is
     * null.
     */
    private File csvFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();

        BLog.i(LOG_TAG,"Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.phone_view_group_layout, container, false);

        // Supplies the user id, password and business id sent with each request.
        preferences = new UenPreferences(getActivity());

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The same "group_model" key is used to send the model to PhonebookActivity and to
            // read it back from its result.
            phonebookGroupModel = bundle.getParcelable("group_model");
        }
        // Counts pending rows across all groups, since getAllPhonebookContacts takes no group
        // filter.
        BLog.e(LOG_TAG,"Local AVvail: "+DatabaseUtil.getAllPhonebookContacts().size());
        initViews();

        return rootView;
    }

    private void initViews() {

        back_txt = rootView.findViewById(R.id.back_txt);
        force_refresh = rootView.findViewById(R.id.force_refresh);

        grpName = rootView.findViewById(R.id.ph_grp_name);
        grpCount = rootView.findViewById(R.id.ph_grp_cnt);
        grpMasked = rootView.findViewById(R.id.ph_grp_msk);
        grpEdit = rootView.findViewById(R.id.ph_grp_edit);
        grpUpl = rootView.findViewById(R.id.ph_grp_upl);

        syncContactsTxt = rootView.findViewById(R.id.synced_contacts);
        localContactsTxt = rootView.findViewById(R.id.local_contacts);
        syncLL = rootView.findViewById(R.id.sync_ll);

        // Fills the labels before any listener is attached; a null model leaves them unchanged.
        setViews(phonebookGroupModel);

        force_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends every pending row in the local table, not only this group's, so rows
                // left behind by an earlier offline attempt get retried here.
                initiatePhonebookContactApi();
            }
        });
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        grpEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhonebookActivity.class);
                intent.putExtra("action", "update");
                intent.putExtra("group_model", phonebookGroupModel);
                // Opens the edit screen with the current model; the updated or deleted state comes
                // back through onActivityResult.
                startActivityForResult(intent, 501);
            }
        });

        grpUpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offers three ways to add numbers: a typed phone number, the address book, or a
                // CSV file.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title("Choose")
                        .customView(R.layout.file_selection_layout, true)
                        .show();

                View view = dialog.getCustomView();

                LinearLayout contactsLL = view.findViewById(R.id.contacts_ll);
                LinearLayout csvLL = view.findViewById(R.id.csv_ll);

                EditText phone_edt_gst = view.findViewById(R.id.phone_edt_gst);
                TextView submit_phn = view.findViewById(R.id.submit_phn);

                submit_phn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BLog.e(LOG_TAG, "phone_edt_gst - " + phone_edt_gst.getText().toString());
                        // Only empty input is rejected; any other text is stored and sent
                        // unchanged.
                        if(phone_edt_gst.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Phone number cannot be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            PhonebookContactsFlow phonebookContactsFlow = new PhonebookContactsFlow();
                            phonebookContactsFlow.setBusinessId(preferences.getUserData().getBusinessId());
                            phonebookContactsFlow.setNumber(phone_edt_gst.getText().toString());
                            phonebookContactsFlow.setGroupId(phonebookGroupModel.getGroupId());
                            // Saving before the request means that when the device is offline or
                            // the request fails, the row stays pending and a later refresh sends
                            // it again.
                            phonebookContactsFlow.save();
                            addPhonebookContactApi(phonebookContactsFlow);
                        }
                    }
                });

                // Closes the chooser and opens NewContactsActivity; its picks come back under
                // result code 801.
                contactsLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent contactIntent = new Intent(getActivity(), ContactPickerActivity.class)
                                .putExtra("EXTRA_CONTACT_BADGE_TYPE", ContactPictureType.ROUND.name())
                                .putExtra("EXTRA_SHOW_CHECK_ALL", false)
                                .putExtra("EXTRA_CONTACT_DESCRIPTION", ContactDescription.ADDRESS.name())
                                .putExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .putExtra("EXTRA_CONTACT_SORT_ORDER", ContactSortOrder.AUTOMATIC.name())
                                .putExtra("EXTRA_ONLY_CONTACTS_WITH_PHONE", true);
                        openNewContactPicker();
                    }
                });

                csvLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The chosen file comes back under request code 301 and is uploaded
                        // straight away.
                        selectCSVFile();
                    }
                });
            }
        });

    }

    /**
     * Masked shows YES only when the value is the string "1". The sync row appears only when this
     * group has pending local rows; for example, 4 pending rows shows local 4 and synced 0, while
     * none hides the row.
     */
    private void setViews(PhonebookGroupModel phonebookGroupModel) {
        if (phonebookGroupModel != null) {
            grpName.setText(phonebookGroupModel.getGroupName());
            grpCount.setText(phonebookGroupModel.getCnt());

            grpMasked.setText(phonebookGroupModel.getMasked().equals("1") ? "YES" : "NO");

            long localAvail=DatabaseUtil.getPhonebookGroupCount(phonebookGroupModel.getGroupId());
            if(localAvail>0){
                syncLL.setVisibility(View.VISIBLE);
                localContactsTxt.setText(String.valueOf(localAvail));
                syncContactsTxt.setText("0");
            }else{
                syncLL.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Request code 801 matches the branch of onActivityResult that reads the "contact_list" extra.
     */
    private void openNewContactPicker() {
        startActivityForResult(new Intent(getActivity(), NewContactsActivity.class), 801);
    }

    /**
     * Filters by the text/csv MIME type; with no app able to handle the chooser, the user gets a
     * toast instead of a crash.
     */
    private void selectCSVFile() {
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.setType("text/csv");
        try {
            startActivityForResult(Intent.createChooser(intent1, "Open CSV"), 301);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches by code: 301 uploads a CSV, 501 reloads or closes after an edit, 601 stores
     * contact-picker results, and 801 stores contacts chosen in NewContactsActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getData() != null) {

                Uri uri = data.getData();

                try {
                    // Converts the content Uri into a file path; if that fails, or the path is
                    // null so the File constructor throws, the catch shows a generic toast and
                    // nothing is uploaded.
                    csvFile = new File(AppUtil.getFilePath(getActivity(), uri));
                    uploadCSV();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

        } else if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Bundle bundle = data.getExtras();
                bundle.getString("result");

                BLog.i(LOG_TAG, "launchMultiplePhonePicker bundle.toString()= " + bundle.getStringArrayList("result"));
            }
        } else if (resultCode == 501 && data != null) {
            BLog.e(LOG_TAG, "getDATa : " + data.getData());
            // With no model returned, the screen closes only if the edit screen reported the group
            // deleted; otherwise the current view stays as it is.
            boolean isBusinessDeleted = data.getBooleanExtra("is_deleted", false);
            phonebookGroupModel = (PhonebookGroupModel) data.getParcelableExtra("group_model");

            if (phonebookGroupModel != null) {
                setViews(phonebookGroupModel);
            } else {
                if (isBusinessDeleted) {
                    getActivity().finish();
                }
            }

        } else if (requestCode == 601 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("RESULT_CONTACT_DATA")) {
            // we got a result from the contact picker
            List<Contact> contacts = (List<Contact>) data.getSerializableExtra("RESULT_CONTACT_DATA");

            // Each contact is stored under its mobile number; all are saved first, and then a
            // single sync pass sends the whole pending table.
            for (Contact contact : contacts) {
                BLog.e(LOG_TAG, "contacts: " + contact.getPhone(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
                DatabaseUtil.addPhonebookContacts(new PhonebookContactsFlow(contact.getPhone(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), preferences.getUserData().getBusinessId(), phonebookGroupModel.getGroupId()));
            }

            initiatePhonebookContactApi();

        } else if (resultCode == 801 && data != null) {
            List<AddressBookContact> addressBookContactList = new ArrayList<>();

            // Replaces the empty list created above; the extra may be null, which the following
            // check handles.
            addressBookContactList = data.getParcelableArrayListExtra("contact_list");
            BLog.e(LOG_TAG, "addressBookContactList - " + addressBookContactList);


            // An empty or missing list stores nothing and skips the sync pass.
            if (addressBookContactList != null && addressBookContactList.size() > 0) {
                for (int i = 0; i < addressBookContactList.size(); i++) {
                    BLog.e(LOG_TAG, "contacts: " + addressBookContactList.get(i).getPhoneNumber());
                    DatabaseUtil.addPhonebookContacts(new PhonebookContactsFlow(addressBookContactList.get(i).getPhoneNumber(), preferences.getUserData().getBusinessId(), phonebookGroupModel.getGroupId()));
                }

                initiatePhonebookContactApi();
            }

        }
    }

    /**
     * Closes any open dialog first so that a fresh one covers this pass. It returns quietly when
     * nothing is pending or the device is offline. Otherwise it fires one asynchronous request per
     * row, all sharing the new dialog; for example, three pending rows give three parallel calls,
     * and the callback that finds the table empty finishes the pass.
     */
    private void initiatePhonebookContactApi() {
        List<PhonebookContactsFlow> phonebookContactsFlows = DatabaseUtil.getAllPhonebookContacts();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (phonebookContactsFlows.isEmpty() || !AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we save your contacts to server", false);
        progressDialog.show();
        for (int i = 0; i < phonebookContactsFlows.size(); i++) {
            BLog.e(LOG_TAG, "contacts - " + phonebookContactsFlows.get(i).getNumber());
            addPhonebookContactApi(phonebookContactsFlows.get(i));
        }

    }

    /**
     * Sends one row. The internet check runs again because the typed-number path calls this
     * directly. A dialog is created only when none exists, so calls made from the sync loop reuse
     * that loop's dialog.
     */
    private void addPhonebookContactApi(final PhonebookContactsFlow phonebookContactsFlow) {
        BLog.e(LOG_TAG, "Add Contact API called");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we save your contacts to server", false);
            progressDialog.show();
        }

        // The group id and number come from the row itself, so rows saved for another group are
        // sent with their own group id.
        UenApiClient.create()
                .addoGroups("sync", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), phonebookContactsFlow.getBusinessId(), "", "", phonebookContactsFlow.getGroupId(), phonebookContactsFlow.getNumber()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // The two blocks look for "success" and "error" separately. A missing key makes
                // getAsJsonPrimitive return null, so the chained call throws and is caught. The
                // row is therefore deleted when either key is present and stays pending when
                // neither is.
                if (response.body() != null) {
                    try {
                        BLog.e(LOG_TAG, "success - " + response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString());
                        DatabaseUtil.removePhonebookContactFromDb(phonebookContactsFlow.getId());
                        // Only the response that empties the table shows the success dialog, and
                        // pressing OK closes the host activity.
                        if(DatabaseUtil.getAllPhonebookContacts().size() == 0) {
                            new MaterialDialog.Builder(getActivity())
                                    .content("Contacts Successfully Synced")
                                    .title("Success")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        BLog.e(LOG_TAG, "error - " + response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString());
                        DatabaseUtil.removePhonebookContactFromDb(phonebookContactsFlow.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Keeps the dialog open while other parallel requests are still pending.
                    if(DatabaseUtil.getAllPhonebookContacts().size() == 0) {
                        progressDialog.dismiss();
                    }

                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                    progressDialog.dismiss();
                }
            }

            // Network failures also keep the row, so a later refresh retries it.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());

                progressDialog.dismiss();
            }
        });

    }

    /**
     * Sends the file under the "phonebook_csv" part, with user id, password, business id and group
     * id as plain-text parts. Unlike the contact sync, nothing is stored locally, so a failed
     * upload has to be started again from the chooser.
     */
    private void uploadCSV() {

        if (!AppUtil.check_internet(getActivity(), true, false))
            return;

        if (csvFile == null) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Uploading.. ", "Please wait while we upload CSV..", false);
        progressDialog.show();

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), csvFile);
        MultipartBody.Part itemPart = MultipartBody.Part.createFormData("phonebook_csv", csvFile.getName(), requestBody);
        RequestBody UID = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
        RequestBody PWD = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
        RequestBody BID = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
        RequestBody GID = RequestBody.create(MediaType.parse("text/plain"), phonebookGroupModel.getGroupId());

        Call<ResponseBody> call = UenApiClient.create().uploadPhonebookCsv(itemPart, UID, PWD, BID, GID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Stays null when reading or parsing the body fails, and then both blocks below
                // skip their dialog and toast.
                JsonObject obj = null;
                try {
                    // A null body throws here; the catch closes the dialog and nothing is shown to
                    // the user.
                    String responseStribg = response.body().string();
                    BLog.e(LOG_TAG, responseStribg);
                    obj = AppUtil.StringToJsonObject(responseStribg);
                    BLog.e(LOG_TAG, "obj - " + obj);

                    if (obj != null) {
                        // A missing "success" key throws before the dialog is built, so the
                        // success dialog appears only when the server returns that key.
                        String status = obj.getAsJsonPrimitive("success").getAsString();
                        new MaterialDialog.Builder(getActivity())
                                .content("CSV Successfully Uploaded")
                                .title("Uploading Finished")
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        getActivity().finish();
                                    }
                                })
                                .show();
                        BLog.e(LOG_TAG, "error - " + status);

                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

                // Runs even after a success dialog, so a response carrying both keys shows the
                // dialog and the error toast together.
                try {
                    if (obj != null) {
                        String status = obj.getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + status, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + status);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

                // Repeated dismiss calls are harmless, since dismissing a dialog that is already
                // closed does nothing.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }
}
