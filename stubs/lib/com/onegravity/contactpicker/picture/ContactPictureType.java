// Stand-in for the onegravity contactpicker library, written from the app's callers.
package com.onegravity.contactpicker.picture;

/**
 * Shape of the contact badge in the picker's rows. Callers pass its name() as an intent extra.
 */
public enum ContactPictureType {
    ROUND
}
