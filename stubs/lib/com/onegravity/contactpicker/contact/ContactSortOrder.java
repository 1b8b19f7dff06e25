// Stand-in for the onegravity contactpicker library, written from the app's callers.
package com.onegravity.contactpicker.contact;

/**
 * Order of the picker's list. Callers pass its name() as an intent extra.
 */
public enum ContactSortOrder {
    AUTOMATIC
}
