/*
 * Loads the stored user data through UenPreferences and hands it to a LocalCallback as a plain
 * Object. Any exception, including one thrown by the callback's handler while it runs inside the
 * try block, is caught and reported as onLocalError.
 */
package com.dalbero.data.local;

import android.content.Context;

import com.dalbero.data.callbacks.LocalCallback;
import com.dalbero.helper.UenPreferences;

public class PrefHelper {

    public static void getUserData(Context context, LocalCallback localCallback) {

        try {
            UenPreferences uenPreferences = new UenPreferences(context);
            uenPreferences.getUserData();

            if (localCallback != null) {
                localCallback.onLocalResponseObject(uenPreferences.getUserData());
            } else {
                localCallback.onLocalError();
            }
        } catch (Exception e) {
            if (localCallback != null) {
                localCallback.onLocalError();
            }
        }
    }
}
