/*
 * Lists the device's address-book phone entries in a RecyclerView and returns the ones the user
 * picks to the host activity. onCreateView inflates the layout, wires the list and adapter in
 * initViews, then fills the adapter's backing list synchronously in getContacts. The adapter is
 * given this fragment, and the selection lives in masterAddressBookContacts, changed through
 * addToMasterList and removeFromMasterList. Tapping sub_cnt sends that selection back as the
 * activity result and finishes the activity.
 */
package com.dalbero.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.adapter.NewContactListAdapter;
import com.dalbero.model.AddressBookContact;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewContactsFragment extends Fragment {
    private static final String LOG_TAG = "NewContactsFragment";
    /**
     * Backing list shared by reference with the adapter; getContacts appends to it and then
     * notifies the adapter, so replacing it with a new list would leave the adapter showing the
     * old one.
     */
    private List<AddressBookContact> addressBookContactArrayList = new ArrayList<>();
    private RecyclerView cnt_recycler;
    private ProgressBar progressBar;
    private TextView no_data, sub_cnt;
    private View rootView;
    private NewContactsFragment newContactsFragment;
    private NewContactListAdapter contactListAdapter;
    /**
     * Contacts chosen by the user, in the order they were added; it is created as an ArrayList,
     * which is what lets the click handler cast it for putParcelableArrayListExtra.
     */
    private List<AddressBookContact> masterAddressBookContacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_contact_fragment_layout, container, false);
        newContactsFragment = this;
        // initViews must run first, because getContacts uses progressBar and contactListAdapter.
        initViews();
        getContacts();
        return rootView;
    }

    private void initViews() {
        sub_cnt = (TextView) rootView.findViewById(R.id.sub_cnt);
        cnt_recycler = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cnt_recycler.setHasFixedSize(true);
        cnt_recycler.setLayoutManager(mLayoutManager);
        // The adapter receives this fragment, the owner of the selection behind addToMasterList
        // and removeFromMasterList.
        contactListAdapter = new NewContactListAdapter(getActivity(), addressBookContactArrayList, newContactsFragment);
        cnt_recycler.setAdapter(contactListAdapter);

        sub_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection the activity stays open and only a toast is shown;
                // otherwise the selection goes back under the "contact_list" extra with result
                // code 801 and the activity finishes.
                if (masterAddressBookContacts.size() > 0) {
                    for (int i = 0; i < masterAddressBookContacts.size(); i++) {
                        BLog.e(LOG_TAG, "masterAddressBookContacts: " + masterAddressBookContacts.get(i).getPhoneNumber());
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putParcelableArrayListExtra("contact_list", (ArrayList<? extends Parcelable>) masterAddressBookContacts);
                    getActivity().setResult(801, returnIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "No Contacts Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void addToMasterList(AddressBookContact addressBookContact) {
        // Duplicates are kept: adding the same contact twice stores it twice, and each
        // removeFromMasterList call removes only one of them.
        masterAddressBookContacts.add(addressBookContact);
    }

    public void removeFromMasterList(AddressBookContact addressBookContact) {
        // Removes the first element equal to the argument; if none matches, the list is unchanged.
        masterAddressBookContacts.remove(addressBookContact);
    }

    /**
     * Runs on the calling thread inside onCreateView, so the progress bar is shown and hidden
     * within this one call.
     */
    private void getContacts() {
        progressBar.setVisibility(View.VISIBLE);
        List<AddressBookContact> contacts = new LinkedList<AddressBookContact>();
        // Keyed by contact id so each contact gets a single AddressBookContact however many phone
        // rows it has; the entries for the adapter are built separately below.
        LongSparseArray<AddressBookContact> contactsMap = new LongSparseArray<AddressBookContact>();

        final long startTime = System.currentTimeMillis();
        String[] projection = {
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };
        String[] whereValue = {
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        Uri uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;;

        try {
            // Rows come back sorted by display name, which fixes the order of the adapter list.
            Cursor data = getActivity().getContentResolver().query(uri, projection, ContactsContract.CommonDataKinds.Contactables.MIMETYPE + " in (?, ?)",
                    whereValue, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int indexMime = data.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
            int indexContactId = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int indexName = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int indexPhoneNumber = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int indexEmailType = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
            while (data.moveToNext()) {
                long id = data.getLong(indexContactId);
                AddressBookContact contact = contactsMap.get(id);
                if (contact == null) {
                    contact = new AddressBookContact(id, data.getString(indexName), getResources());
                    contactsMap.put(id, contact);
                    contacts.add(contact);
                }
                // Phone
                int phoneType = data.getInt(indexEmailType);
                String contactName = data.getString(indexName);
                String contactPhoneNumber = data.getString(indexPhoneNumber);
                String mimeType = data.getString(indexMime);
                if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    BLog.e(LOG_TAG, "email type: ");
                } else {
                    BLog.e(LOG_TAG,"name: "+contactName);
                    // The per-id record keeps the name and number of its last row, so a contact
                    // with two numbers ends up holding the second.
                    contact.setPhoneNumber(contactPhoneNumber);
                    contact.setName(contactName);

                    AddressBookContact addressBookContact = new AddressBookContact(contactName, contactPhoneNumber);
                    // A new entry per phone row, so a contact with two numbers appears twice in
                    // the list, once per number.
                    addressBookContactArrayList.add(addressBookContact);

                    BLog.e(LOG_TAG,"phn: "+addressBookContact.getPhoneNumber()+"\n");
                }

            }
            data.close();

            // The adapter is notified only once, after every row has been read.
            contactListAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any exception during the query or the row loop lands here: the spinner is hidden and
            // a toast shown, but rows already appended are not announced to the adapter.
            BLog.e(LOG_TAG, "contacts query failed: " + e);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }


    }
}
