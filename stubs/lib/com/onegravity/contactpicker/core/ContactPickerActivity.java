// Stand-in for the onegravity contactpicker library, written from the app's callers.
package com.onegravity.contactpicker.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.onegravity.contactpicker.contact.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the device's contacts that have phone numbers, sorted by name, lets the user tick
 * several and returns the ticked ones on "Done" as an ArrayList of Contact under
 * RESULT_CONTACT_DATA. Back returns RESULT_CANCELED.
 *
 * Each row shows the name and the number of the EXTRA_CONTACT_DESCRIPTION_TYPE phone type.
 * The badge, check-all, description, sort-order and phone-only extras are accepted; this plain
 * screen always looks the way the values callers pass ask for (no pictures, no check-all,
 * sorted by name, only contacts with a phone number).
 */
public class ContactPickerActivity extends Activity {

    public static final String EXTRA_CONTACT_BADGE_TYPE = "EXTRA_CONTACT_BADGE_TYPE";
    public static final String EXTRA_SHOW_CHECK_ALL = "EXTRA_SHOW_CHECK_ALL";
    public static final String EXTRA_CONTACT_DESCRIPTION = "EXTRA_CONTACT_DESCRIPTION";
    public static final String EXTRA_CONTACT_DESCRIPTION_TYPE = "EXTRA_CONTACT_DESCRIPTION_TYPE";
    public static final String EXTRA_CONTACT_SORT_ORDER = "EXTRA_CONTACT_SORT_ORDER";
    public static final String EXTRA_ONLY_CONTACTS_WITH_PHONE = "EXTRA_ONLY_CONTACTS_WITH_PHONE";
    public static final String RESULT_CONTACT_DATA = "RESULT_CONTACT_DATA";

    private static final int REQUEST_READ_CONTACTS = 1;

    private final List<Contact> contacts = new ArrayList<>();
    private ListView listView;
    private int descriptionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        descriptionType = getIntent().getIntExtra(EXTRA_CONTACT_DESCRIPTION_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPickedContacts();
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            // Nothing can be listed without the permission.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showContacts() {
        loadContacts();
        List<String> rows = new ArrayList<>();
        for (Contact contact : contacts) {
            rows.add(contact.getDisplayName() + "\n" + contact.getPhone(descriptionType));
        }
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, rows));
    }

    /**
     * Reads every phone number row, grouping the rows of one contact into one Contact.
     */
    private void loadContacts() {
        contacts.clear();
        LinkedHashMap<Long, Contact> byId = new LinkedHashMap<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };
        // This query runs on the main thread and blocks it until every phone row is read, whereas
        // the library loads its contacts in the background with a loader.
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                int type = cursor.getInt(3);
                if (number == null) {
                    continue;
                }
                Contact contact = byId.get(id);
                if (contact == null) {
                    contact = new Contact(name != null ? name : number);
                    byId.put(id, contact);
                }
                contact.addPhone(type, number);
            }
        } finally {
            cursor.close();
        }
        contacts.addAll(byId.values());
    }

    private void returnPickedContacts() {
        ArrayList<Contact> picked = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(contacts.get(i));
            }
        }
        Intent result = new Intent();
        result.putExtra(RESULT_CONTACT_DATA, picked);
        setResult(RESULT_OK, result);
        finish();
    }
}
