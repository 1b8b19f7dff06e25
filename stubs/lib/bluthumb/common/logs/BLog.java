/*
 * Stand-in for the bluthumb common logging library (bluthumb.common.logs.BLog), which no registry
 * serves. Written from the app's calls: each call goes to android.util.Log while printing is on.
 */
package bluthumb.common.logs;

import android.util.Log;

public final class BLog {

    private static boolean shouldPrint = true;

    private BLog() {
    }

    public static void setShouldPrint(boolean print) {
        shouldPrint = print;
    }

    public static void e(String tag, String msg) {
        if (shouldPrint) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (shouldPrint) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String tag, String msg) {
        if (shouldPrint) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (shouldPrint) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Long messages: Log cuts a line at about 4000 characters, so this prints them in pieces. */
    public static void l(String tag, String msg) {
        if (shouldPrint) {
            String text = String.valueOf(msg);
            for (int i = 0; i < text.length(); i += 4000) {
                Log.d(tag, text.substring(i, Math.min(text.length(), i + 4000)));
            }
        }
    }
}
