// Stand-in for the onegravity contactpicker library, written from the app's callers.
package com.onegravity.contactpicker.contact;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A device contact as returned by the picker: its display name and its phone numbers by
 * ContactsContract phone type. Serializable, since the picker returns a list of them as an
 * intent extra.
 */
public class Contact implements Serializable {

    private final String displayName;
    private final LinkedHashMap<Integer, String> phones = new LinkedHashMap<>();

    public Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Keeps the first number seen for each phone type.
     */
    public void addPhone(int type, String number) {
        if (!phones.containsKey(type)) {
            phones.put(type, number);
        }
    }

    /**
     * The number of the given ContactsContract phone type. A contact without a number of that
     * type gives its first number instead, and one without any number gives null.
     */
    public String getPhone(int type) {
        String number = phones.get(type);
        if (number == null && !phones.isEmpty()) {
            number = phones.values().iterator().next();
        }
        return number;
    }
}
