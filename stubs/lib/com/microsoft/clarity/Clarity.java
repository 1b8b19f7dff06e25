// Stand-in for the Microsoft Clarity SDK, written from the app's callers.
package com.microsoft.clarity;

import android.content.Context;

/**
 * Session analytics. The stand-in records nothing; it only keeps the config it is started with.
 */
public class Clarity {

    private static ClarityConfig config;

    public static void initialize(Context context, ClarityConfig clarityConfig) {
        config = clarityConfig;
    }
}
