/*
 * Runs one screen that creates, renames or deletes a phonebook group, then gathers phone numbers
 * for a newly created group and sends them to the server. Group changes go through
 * phonebookGroupApi, which posts the chosen action to the addoGroups endpoint and, for "add",
 * stores the returned id in savedGroupId. Numbers typed in the chooser, read from a CSV file, or
 * returned by a contact picker or NewContactsActivity are written to a local table tagged with
 * savedGroupId. initiatePhonebookContactApi then sends each staged row as its own "sync" request
 * through addPhonebookContactApi, which deletes each row once the server answers. Contacts should
 * be gathered only after a successful add, because until then savedGroupId is empty and the staged
 * rows carry no group id.
 */
package com.dalbero.fragment.phonebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.contact.ContactDescription;
import com.onegravity.contactpicker.contact.ContactSortOrder;
import com.onegravity.contactpicker.core.ContactPickerActivity;
import com.onegravity.contactpicker.picture.ContactPictureType;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.NewContactsActivity;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.PhonebookContactsFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.CSVFile;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.AddressBookContact;
import com.dalbero.model.phonebook.PhonebookGroupModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePhonebookGroupFragment extends Fragment{

    private View rootView;
    /**
     * Tag used for every BLog call in this screen.
     */
    private static final String LOG_TAG = "CreatePhonebookGroupFragment";
    /**
     * Logged each time the fragment resumes, not only when it is first created.
     */
    final String screenName = "Create phonebook group Screen";
    private TextView back_txt, merchantNameTxt, merchantLocationTxt, upload_contacts_txt, delete_grp;
    private EditText grp_name_edt_gst;
    private Button add_guest_btn;
    private CircleImageView pic;
    private UenPreferences preferences;

    /**
     * Non-null only when the arguments carry "group_model"; that puts the screen in edit mode,
     * changing the button text, showing the delete link and supplying the groupId sent for update
     * and remove.
     */
    private PhonebookGroupModel phonebookGroupModel;

    /**
     * One dialog field is shared by the group request and the contact sync; each new progress
     * dialog replaces the reference, so later dismiss calls act on whichever dialog was created
     * last.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent as the first argument to addoGroups and used to choose the response branch; it defaults
     * to "add" only when the fragment has no arguments.
     */
    private String action = "";
    /**
     * Empty until an "add" response returns a groupId; every number staged from CSV, a picker or
     * the address book is tagged with this value.
     */
    private String savedGroupId = "";

    public CreatePhonebookGroupFragment() { }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_phonebook_group_fragment_layout, parent, false);
        preferences = new UenPreferences(getActivity());

        // With an arguments bundle, both values come from it and the "add" default does not apply,
        // so a bundle without an "action" key leaves action null.
        Bundle bundle = getArguments();
        if(bundle != null) {
            phonebookGroupModel = bundle.getParcelable("group_model");
            action = bundle.getString("action");
        } else{
            action = "add";
        }
        BLog.e(LOG_TAG, "action - " + action);
        BLog.e(LOG_TAG, "phonebookGroupModel - " + phonebookGroupModel);
        initViews();
        return rootView;
    }

    /**
     * Binds the views, fills the business header from stored user data, picks add or edit mode and
     * wires every click handler.
     */
    private void initViews() {
        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        upload_contacts_txt = (TextView) rootView.findViewById(R.id.upload_contacts_txt);
        delete_grp = (TextView) rootView.findViewById(R.id.delete_grp);
        grp_name_edt_gst = (EditText) rootView.findViewById(R.id.grp_name_edt_gst);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);
        add_guest_btn = (Button) rootView.findViewById(R.id.add_guest_btn);

        merchantNameTxt.setText(preferences.getUserData().getName());
        // Joins locality and city with a comma, for example locality "Old Town" and city "Riga"
        // show as "Old Town, Riga".
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String businessLogo = preferences.getUserData().getLogo();
        // The logo is loaded only for a non-empty file name, which is appended to a fixed image
        // base path; otherwise the image view keeps whatever its layout shows.
        if (businessLogo!=null && !businessLogo.isEmpty()) {
            String logoUrl = "http://www.images-host.example/images/addo/logos/" + businessLogo;
            Picasso.get().load(logoUrl).into(pic);
        }

        // Edit mode shows the delete link and the "Update Group" label; add mode hides delete. The
        // upload link is hidden in both modes.
        if(phonebookGroupModel != null){
            grp_name_edt_gst.setText(phonebookGroupModel.getGroupName());
            add_guest_btn.setText("Update Group");
            delete_grp.setVisibility(View.VISIBLE);
            upload_contacts_txt.setVisibility(View.GONE);
        } else {
            add_guest_btn.setText("Add Group");
            delete_grp.setVisibility(View.GONE);
            upload_contacts_txt.setVisibility(View.GONE);
        }

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Builds the same chooser layout as showChooser, but here a typed number is sent straight
        // to the server without local staging and takes its id from phonebookGroupModel, and the
        // contacts row only closes the dialog.
        upload_contacts_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title("Choose")
                            .customView(R.layout.file_selection_layout, true)
                            .show();

                    View view = dialog.getCustomView();
                LinearLayout contacts_ll = (LinearLayout) view.findViewById(R.id.contacts_ll);
                LinearLayout csv_ll = (LinearLayout) view.findViewById(R.id.csv_ll);
                TextView submit_phn = view.findViewById(R.id.submit_phn);
                EditText phone_edt_gst = view.findViewById(R.id.phone_edt_gst);

                submit_phn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BLog.e(LOG_TAG, "phone_edt_gst - " + phone_edt_gst.getText().toString());
                        // Only an empty field is rejected; a value of spaces or any other text is
                        // sent as typed.
                        if (phone_edt_gst.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Phone number cannot be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            PhonebookContactsFlow phonebookContactsFlow = new PhonebookContactsFlow();
                            phonebookContactsFlow.setBusinessId(preferences.getUserData().getBusinessId());
                            phonebookContactsFlow.setNumber(phone_edt_gst.getText().toString());
                            phonebookContactsFlow.setGroupId(phonebookGroupModel.getGroupId());
                            addPhonebookContactApi(phonebookContactsFlow);
                        }
                    }
                });

                contacts_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                csv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        selectCSVFile();
                    }
                });
            }
        });

        // Deletion asks for confirmation first; only the "Yes" button sends the "remove" request.
        delete_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Warning")
                        .content("Are you sure you want to delete this group?")
                        .negativeText("No")
                        .positiveText("Yes")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                phonebookGroupApi("remove");
                            }
                        })
                        .show();
            }
        });

        add_guest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an empty group name, otherwise sends the current mode's action, so the
                // same button adds or updates.
                if (grp_name_edt_gst.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Group name is required", Toast.LENGTH_SHORT).show();
                else
                    phonebookGroupApi(action);
            }
        });
    }

    /**
     * Reached from the "UPLOAD CONTACTS" button after a successful add; offers a typed number, the
     * address-book screen or a CSV file as sources.
     */
    private void showChooser() {
        BLog.e(LOG_TAG, "showChooser");
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Choose")
                .customView(R.layout.file_selection_layout, true)
                .show();

        View view = dialog.getCustomView();
        LinearLayout contacts_ll = (LinearLayout) view.findViewById(R.id.contacts_ll);
        LinearLayout csv_ll = (LinearLayout) view.findViewById(R.id.csv_ll);
        TextView submit_phn = view.findViewById(R.id.submit_phn);
        EditText phone_edt_gst = view.findViewById(R.id.phone_edt_gst);

        submit_phn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e(LOG_TAG, "phone_edt_gst - " + phone_edt_gst.getText().toString());
                if (phone_edt_gst.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Phone number cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    PhonebookContactsFlow phonebookContactsFlow = new PhonebookContactsFlow();
                    phonebookContactsFlow.setBusinessId(preferences.getUserData().getBusinessId());
                    phonebookContactsFlow.setNumber(phone_edt_gst.getText().toString());
                    // A freshly created group has no model yet; use the id returned by the server
                    phonebookContactsFlow.setGroupId(phonebookGroupModel != null ? phonebookGroupModel.getGroupId() : savedGroupId);
                    // The row is stored locally before the request, so the sync response can
                    // remove it by the flow's id and the empty-table check can tell when syncing
                    // is done.
                    DatabaseUtil.addPhonebookContacts(phonebookContactsFlow);
                    addPhonebookContactApi(phonebookContactsFlow);
                }
            }
        });

        contacts_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNewContactPicker();
            }
        });

        csv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectCSVFile();
            }
        });
    }

    /**
     * The address-book screen returns its selection under "contact_list", which onActivityResult
     * reads.
     */
    private void openNewContactPicker() {
        Intent intent = new Intent(getActivity(), NewContactsActivity.class);
        startActivityForResult(intent, 801);
    }
    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to streams that can be opened,
     * and the "text/csv" type filters the list; request code 301 selects the CSV branch in
     * onActivityResult.
     */
    private void selectCSVFile(){
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("text/csv");
        intent = Intent.createChooser(chooseFile, "Open CSV");
        startActivityForResult(intent, 301);
    }

    private void launchMultiplePhonePicker() {
        startActivityForResult(
                new Intent(getActivity(), ContactPickerActivity.class)
                        .putExtra(ContactPickerActivity.EXTRA_CONTACT_BADGE_TYPE, ContactPictureType.ROUND.name())
                        .putExtra(ContactPickerActivity.EXTRA_SHOW_CHECK_ALL, false)
                        .putExtra(ContactPickerActivity.EXTRA_CONTACT_DESCRIPTION, ContactDescription.ADDRESS.name())
                        .putExtra(ContactPickerActivity.EXTRA_CONTACT_DESCRIPTION_TYPE, Phone.TYPE_MOBILE)
                        .putExtra(ContactPickerActivity.EXTRA_CONTACT_SORT_ORDER, ContactSortOrder.AUTOMATIC.name())
                        .putExtra(ContactPickerActivity.EXTRA_ONLY_CONTACTS_WITH_PHONE, true)
                , 601);
    }

    /**
     * Sends add, update or remove through one endpoint with the same argument list; the action
     * parameter shadows the field, so the response branch follows the value passed in, for example
     * "remove" from the delete dialog.
     */
    private void phonebookGroupApi(String action){
        BLog.e(LOG_TAG, "phonebookGroupApi API - ");
        // Show a progress dialog
        if(!AppUtil.check_internet(getActivity(), true, false))
            return;
        // Created only after the connectivity check passes, so an offline attempt returns without
        // showing a dialog.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we create group", false);
        progressDialog.show();

        // Initialize retrofit api
        final UenApiInterface uenApiInterface = UenApiClient.create();
        final String user_id = preferences.getUserData().getUserId();
        final String password = preferences.getUserData().getPassword();
        final String business_id = preferences.getUserData().getBusinessId();
        final String groupName = grp_name_edt_gst.getText().toString();
        String groupStatus = "1";
        // In add mode there is no model, so the id is empty and the server's reply supplies the
        // new one; status is always "1" and no contact number is sent.
        String groupId = phonebookGroupModel == null ? "" : phonebookGroupModel.getGroupId();
        String groupContact = "";

        // Run the request asynchronously
        Call<JsonElement> call = uenApiInterface.addoGroups(action, user_id, password, business_id, groupName, groupStatus,
                groupId, groupContact);
        // Retrofit on Android delivers these callbacks on the main thread, which is why the
        // handlers can touch views and show dialogs directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if(action.equals("add")){
                    if (response.body() != null) {
                        try {
                            // Get data from response
                            final JsonPrimitive success_response = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                            final JsonPrimitive group_id = response.body().getAsJsonObject().getAsJsonPrimitive("groupId");
                            final String success = success_response.getAsString();

                            savedGroupId = group_id.getAsString();
                            // Clear text field
                            grp_name_edt_gst.setText("");

                            // The success dialog offers two ways on: upload opens showChooser,
                            // skip finishes the host activity without setting a result.
                            new MaterialDialog.Builder(getActivity())
                                    .title("")
                                    .customView(R.layout.phonebook_group_success_layout, true)
                                    .positiveText("UPLOAD CONTACTS")
                                    .negativeText("SKIP FOR NOw")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            showChooser();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    })
                                    .show();

                            BLog.e(LOG_TAG, "success - " + success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This lookup runs after the success block whether or not that block
                        // worked; with no "error" key getAsString throws on null and the exception
                        // is only printed, so no toast appears on a plain success.
                        try {
                            // Get data from response
                            final String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

                            BLog.e(LOG_TAG, "success - " + error);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // A response without a body, for example a non-2xx status, is only logged;
                        // the progress dialog is still dismissed below.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                } else if(action.equals("update")) {
                    if (response.body() != null) {
                        try {
                            // Get data from response
                            final String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();

                            // The model is renamed locally before being returned, so the caller
                            // receives the new name without another request.
                            phonebookGroupModel.setGroupName(grp_name_edt_gst.getText().toString());
                            // Clear text field
                            grp_name_edt_gst.setText("");
                            Toast.makeText(getActivity(), "Group Successfully Updated", Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + success);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("group_model", phonebookGroupModel);
                            returnIntent.putExtra("is_deleted", false);
                            // Result code 501 carries the group back with is_deleted false; the
                            // caller tells update from delete by that flag.
                            getActivity().setResult(501, returnIntent);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Get data from response
                            final String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

                            BLog.e(LOG_TAG, "success - " + error);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if(action.equals("remove")) {
                    if (response.body() != null) {
                        try {
                            // Get data from response
                            final String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();

                            // Clear text field
                            grp_name_edt_gst.setText("");
                            Toast.makeText(getActivity(), "Group Successfully Removed", Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + success);
                            Intent returnIntent = new Intent();
                            // The cast picks one putExtra overload, since a bare null would match
                            // several and not compile; the key is present with a null value and
                            // is_deleted true marks the group as gone.
                            returnIntent.putExtra("group_model", (Parcelable[]) null);
                            returnIntent.putExtra("is_deleted", true);
                            getActivity().setResult(501, returnIntent);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Get data from response
                            final String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

                            BLog.e(LOG_TAG, "success - " + error);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // Runs after every branch, including a failed parse or a null body, so the dialog
                // never outlives a completed response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());

                // A network failure is only logged and the dialog closed; the user gets no message
                // and nothing is retried.
                progressDialog.dismiss();
            }
        });
    }

    private void addFragment(){
        FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.add_guest_frame, new PhonebookGroupListFragment());
        ft.addToBackStack("CreatePhonebookGroupFragment");
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);

        // Request code 301 comes from selectCSVFile; a cancelled chooser or a result without a URI
        // falls through to the other branches.
        if(requestCode == 301 && resultCode == Activity.RESULT_OK && data!=null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The content URI is turned into a file path by AppUtil.getFilePath, then CSVFile
                // parses it; each row is cast to String, so a row of any other type throws a
                // ClassCastException.
                File myFile = new File(AppUtil.getFilePath(getActivity(), uri));
                FileInputStream myInput = new FileInputStream(myFile);

                CSVFile csvFile = new CSVFile(myInput);

                List list = csvFile.read();
                BLog.e(LOG_TAG, "csv list: " + list.size());
                for (Object row: list){
                    BLog.e(LOG_TAG, "ll: " + row);
                    DatabaseUtil.addPhonebookContacts(
                                new PhonebookContactsFlow(
                                            (String) row,
                                            preferences.getUserData().getBusinessId(),
                                            savedGroupId
                                    )
                            );

                }

                initiatePhonebookContactApi();

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "Could not read the selected CSV file", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 301 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Bundle bundle = data.getExtras();
            bundle.getString("result");

            BLog.i(LOG_TAG, "launchMultiplePhonePicker bundle.toString()= " + bundle.getStringArrayList("result"));
        } else if(requestCode == 601 && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra(ContactPickerActivity.RESULT_CONTACT_DATA)) {
            // Only each contact's mobile number is used; the contact picker returns its selection
            // as a serializable list under RESULT_CONTACT_DATA.
            List<Contact> contacts = (List<Contact>) data.getSerializableExtra(ContactPickerActivity.RESULT_CONTACT_DATA);

            for(Contact contact: contacts) {
                BLog.e(LOG_TAG, "contacts phn: " + contact.getPhone(Phone.TYPE_MOBILE));
                DatabaseUtil.addPhonebookContacts(
                        new PhonebookContactsFlow(
                                contact.getPhone(Phone.TYPE_MOBILE),
                                preferences.getUserData().getBusinessId(),
                                savedGroupId
                        )
                );
            }

            initiatePhonebookContactApi();
        } else if(resultCode == 801 && data != null){
            List<AddressBookContact> addressBookContactList = new ArrayList<>();
            addressBookContactList = data.getParcelableArrayListExtra("contact_list");

            BLog.e(LOG_TAG, "addressBookContactList - " + addressBookContactList);

            if(addressBookContactList != null && addressBookContactList.size() > 0){
                for(int i=0; i<addressBookContactList.size(); i++){
                    BLog.e(LOG_TAG, "contacts: " + addressBookContactList.get(i).getPhoneNumber());

                    DatabaseUtil.addPhonebookContacts(
                            new PhonebookContactsFlow(
                                    addressBookContactList.get(i).getPhoneNumber(),
                                    preferences.getUserData().getBusinessId(),
                                    savedGroupId
                            )
                    );

                }

                initiatePhonebookContactApi();
            }
        }
    }

    /**
     * Reads every staged row, not just this group's, so rows left from an earlier failed run are
     * sent again with their own group ids. Offline, it returns before the dialog and the rows stay
     * staged.
     */
    private void initiatePhonebookContactApi(){
        List<PhonebookContactsFlow> phonebookContactsFlowList = DatabaseUtil.getAllPhonebookContacts();
        if(!AppUtil.check_internet(getActivity(), true, false))
            return;
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we save your contacts to server", false);
        progressDialog.show();
        // Each row is enqueued as a separate request without waiting for the previous one, so
        // responses can arrive in any order.
        for(int i=0; i<phonebookContactsFlowList.size(); i++){
            BLog.e(LOG_TAG, "contacts - " + phonebookContactsFlowList.get(i).getNumber());
            addPhonebookContactApi(phonebookContactsFlowList.get(i));
        }
    }

    /**
     * Sends one number as a "sync" request; the business id comes from the staged row rather than
     * preferences, and group name and status are sent empty.
     */
    private void addPhonebookContactApi(final PhonebookContactsFlow phonebookContactsFlow) {
        BLog.e(LOG_TAG, "Add Contact API called - " + phonebookContactsFlow.getGroupId());

        // Checked once per number, so during a bulk sync the check repeats for every row.
        if(!AppUtil.check_internet(getActivity(), true, false))
            return;

        // Initialize retrofit api
        final UenApiInterface uenApiInterface = UenApiClient.create();
        final String user_id = preferences.getUserData().getUserId();
        final String password = preferences.getUserData().getPassword();
        final String business_id = phonebookContactsFlow.getBusinessId();
        final String groupName = "";
        String groupStatus = "";
        String groupId = phonebookContactsFlow.getGroupId();
        String groupContact = phonebookContactsFlow.getNumber();

        // Run the request asynchronously
        Call<JsonElement> call = uenApiInterface.addoGroups("sync", user_id, password, business_id, groupName,
                groupStatus, groupId, groupContact);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A "success" key removes the row; when that leaves the table empty, the success
                // dialog returns the group with result code 501, and after a fresh add that model
                // is null.
                if (response.body() != null) {
                    try {
                        // Get data from response
                        final String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "success - " + success);
                        // Delete contacts
                        DatabaseUtil.removePhonebookContactFromDb(phonebookContactsFlow.getId());

                        if(DatabaseUtil.getAllPhonebookContacts().size() == 0){
                            new MaterialDialog.Builder(getActivity())
                                    .content("Contacts Successfully Synced")
                                    .title("Success")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("group_model", phonebookGroupModel);
                                            returnIntent.putExtra("is_deleted", false);
                                            getActivity().setResult(501, returnIntent);
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An "error" key also removes the row, so a number the server rejects is
                    // dropped and not sent again by a later bulk sync.
                    try {
                        // Get data from response
                        final String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                        BLog.e(LOG_TAG, "error - " + error);
                        // Delete contacts
                        DatabaseUtil.removePhonebookContactFromDb(phonebookContactsFlow.getId());
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // The shared progress dialog closes only when a response finds the local table
                    // empty, so it stays up while other requests are pending.
                    if(DatabaseUtil.getAllPhonebookContacts().size() == 0){
                        progressDialog.dismiss();
                    }
                } else {
                    // A response without a body dismisses the dialog at once, even if other
                    // requests are still outstanding, and its row stays staged.
                    BLog.e(LOG_TAG, "response - " + response);
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // A network failure leaves this number in the local table, so the next bulk sync
                // sends it again.
                progressDialog.dismiss();
            }
        });
    }
}
