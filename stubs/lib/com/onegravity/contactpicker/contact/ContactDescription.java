// Stand-in for the onegravity contactpicker library, written from the app's callers.
package com.onegravity.contactpicker.contact;

/**
 * What the picker shows under each contact's name. Callers pass its name() as an intent extra.
 */
public enum ContactDescription {
    ADDRESS
}
