/*
 * Static helpers with no state between calls. They cover connectivity checks that can also warn
 * the user, toasts and progress dialogs, and unit and text formatting. They also cover JSON
 * parsing that returns null instead of throwing, content-uri and call-log queries through the
 * ContentResolver, and image compression. The rest are device and network details for diagnostics,
 * and navigation that finishes the calling activity. Several helpers catch their own exceptions
 * and fall back to an empty, null or original value, so callers check the result rather than
 * catch.
 */
package com.dalbero.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bluthumb.common.logs.BLog;

import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.OnBoardActivity;
import com.dalbero.activity.redeem.RedemptionControllerActivity;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.model.diagnose.AppDiagnosticModel;
import com.dalbero.model.diagnose.NetworkModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

    private static final String LOG_TAG = "AppUtil";

    /**
     * Returns whether a network connection is up. When it is not and showMessage is set, the user
     * is told so: in a dialog when showDialog is also set and an activity is given, else in a
     * toast.
     */
    public static boolean check_internet(Context context, boolean showMessage, boolean showDialog) {
        // A connected network returns at once, so both flags matter only when offline.
        if (check_internet_connection(context)) {
            return true;
        }
        if (showMessage) {
            // A plain Context, or an activity that is already finishing, falls back to the toast
            // instead of a dialog.
            if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("No Internet Connection")
                        .setMessage("Please check your internet connection and try again.")
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                showToast(context, "No Internet Connection");
            }
        }
        return false;
    }

    public static boolean check_internet_connection(Context context) {
        // A null context, such as getActivity() from a detached fragment, counts as offline
        // instead of crashing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active. isConnected reports the link
        // state only, not whether a server can be reached.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The dialog is only built, not shown; callers call show() themselves.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With false, neither Back nor a tap outside closes the dialog, so the caller has to
        // dismiss it on every path.
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    public static void showToast(Context context, String message) {
        // A null context is ignored, so a callback that arrives after its fragment detached shows
        // nothing instead of crashing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static int dpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel. For example, 10 dp at density 1.5 gives 15
        // px, and at 2.625 it gives 26 px (from 26.25).
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the drawable resource as the view's background. 0 removes the background.
     */
    public static void setCustomBackgroundDrawable(Context context, View view, int drawableRes) {
        view.setBackground(drawableRes == 0 ? null : ContextCompat.getDrawable(context, drawableRes));
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being enabled is enough. A missing
        // LocationManager counts as disabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Symbol of the currency code stored for the user, e.g. "INR" gives "₹". No code gives "₹",
     * and a code Java does not know is returned as it is.
     */
    public static String getCurrencySymbol(Context context, UenPreferences preferences) {
        String currency = preferences.getUserData().getCurrency();
        if (TextUtils.isEmpty(currency)) {
            return "₹";
        }
        try {
            // Trimming and upper-casing let input like " inr" resolve. The symbol is the one shown
            // for the en-IN locale, and an unknown code makes getInstance throw, which the catch
            // turns into the raw code.
            return Currency.getInstance(currency.trim().toUpperCase(Locale.US)).getSymbol(new Locale("en", "IN"));
        } catch (Exception e) {
            return currency;
        }
    }

    /**
     * Human-readable size, e.g. 512 gives "512 B" and 1536 gives "1.5 KB".
     */
    public static String getFileSize(long size) {
        // Below 1024 the byte count is printed as a whole number, with no decimal.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // size is at least 1024 here, so the loop runs at least once and unit is never -1 at the
        // lookup. For example, 5,242,880 is divided twice to 5.0 and gives "5.0 MB". Past TB the
        // value simply stays above 1024.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static JsonObject StringToJsonObject(String json) {
        try {
            // A parse error and valid JSON of another kind both give null, so callers cannot tell
            // the two apart.
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the text is not a JSON array.
     */
    public static JsonArray StringToJsonArray(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the dialer with the number filled in; no call permission is needed.
     */
    public static void makeCallIntent(Context context, String mobileNo) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo));
            // This flag is needed to start an activity from a context that is not an activity,
            // such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no app to handle ACTION_DIAL this throws, and the catch turns that into a
            // toast.
            context.startActivity(intent);
        } catch (Exception e) {
            showToast(context, "Unable to make a call");
        }
    }

    /**
     * Local file path of a picked content, document or file uri, or null when none is found.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        // These stay null unless a media document narrows the query to one row by its id.
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For example, "image:42" splits into the type "image" and the id "42".
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // For example, "primary:DCIM/a.jpg" gives the external storage directory plus
                    // "/DCIM/a.jpg".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    // Ids of the form "raw:/path" already hold the path after the 4-character
                    // prefix.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        // Any other download id must be a number. It becomes a public_downloads
                        // content uri that is resolved by the query below, and a non-numeric id
                        // returns null.
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    break;
                case "com.android.providers.media.documents":
                    if ("image".equals(split[0])) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        uri = MediaStore.Files.getContentUri("external");
                    }
                    // The media uri covers a whole table, so the id after the colon selects the
                    // single row.
                    selection = "_id=?";
                    selectionArgs = new String[]{split[1]};
                    break;
                default:
                    // Other document providers throw, which is the only place this method raises
                    // URISyntaxException.
                    throw new URISyntaxException(uri.toString(), "Unsupported document provider");
            }
        }
        // The uri here may have been rewritten by the switch above, or left unchanged when it was
        // not a document uri.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            try {
                // The finally closes the cursor on every path, including when the DATA column is
                // missing and getColumnIndexOrThrow throws. Only the first row is read.
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.moveToFirst() ? cursor.getString(column) : null;
            } finally {
                cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file uri already carries the path, so no query is needed.
            return uri.getPath();
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Email addresses of the accounts on the device, comma separated; "" when none can be read.
     */
    public static String getEmailIdString(Context context) {
        List<String> emails = new ArrayList<>();
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // Only names that match the email pattern are kept, each once and in account
                // order.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                    emails.add(account.name);
                }
            }
        } catch (Exception e) {
            BLog.e(LOG_TAG, "getEmailIdString - " + e);
        }
        // An empty list joins to "".
        return TextUtils.join(",", emails);
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String md5Java(String message) {
        try {
            // The text is hashed as UTF-8 bytes. Each byte is masked to 0–255 so that negative
            // bytes print as two hex digits, so -1 gives "ff".
            byte[] hash = MessageDigest.getInstance("MD5").digest(message.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, for example a null message, gives "".
            return "";
        }
    }

    /**
     * Calls from the device call log, newest first, as rows for the business. The call type is
     * mapped to the list's codes: 1 outgoing, 2 incoming, 3 missed. Without the call log
     * permission the list is empty.
     */
    public static List<NotificationFlow> getPastCallLogs(Context context, String businessId) {
        ArrayList<NotificationFlow> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection order (number, cached name, type) is what the column indexes 0, 1 and
            // 2 below rely on. Rows are sorted newest first.
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE},
                    null, null, CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                int type;
                // Any other call-log type, such as rejected or voicemail, maps to 0.
                switch (cursor.getInt(2)) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        type = 1;
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        type = 2;
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        type = 3;
                        break;
                    default:
                        type = 0;
                }
                NotificationFlow flow = new NotificationFlow(businessId, cursor.getString(0), cursor.getString(1), 0);
                flow.setType(type);
                list.add(flow);
            }
        } catch (Exception e) {
            // Without the call-log permission, the query throws SecurityException before any row
            // is read, so the list comes back empty.
            BLog.e(LOG_TAG, "getPastCallLogs - " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cursor is closed in the finally above whether the loop ended normally or threw.
        return list;
    }

    /**
     * Kilometres with two decimals, e.g. 2500 gives "2.50".
     */
    public static String convertMetersToKilometers(double meters) {
        // Locale.US keeps the dot. Rounding is half-up, so 1234 gives "1.23" and 1235 gives
        // "1.24".
        return String.format(Locale.US, "%.2f", meters / 1000);
    }

    public static int roundOff(float value) {
        // Rounds half up, so 2.5f gives 3 and -2.5f gives -2.
        return Math.round(value);
    }

    /**
     * Upper-case first letters of the first two words, e.g. "asha rao" gives "AR".
     */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            // Splitting on runs of whitespace after trimming means extra spaces add no empty
            // parts. A blank or null name gives "", and words after the second are ignored.
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        return initials.toString();
    }

    public static boolean deviceHasCamera(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * True only for digits, so the text can go through Integer.parseInt.
     */
    public static boolean isNumeric(String text) {
        // Signs, spaces and decimal points fail the match. Empty text also fails, because + needs
        // at least one digit.
        return text != null && text.matches("\\d+");
    }

    /**
     * First run of digits in the text, e.g. the OTP in an SMS; "" when there is none.
     */
    public static String extractNumber(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        // For example, "Your code is 4821, valid 10 min" gives "4821", the first run only.
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Scales the image down to fit maxWidth x maxHeight and writes it with the given format and
     * quality to "compressed_" + name beside the original. On any failure the original is
     * returned.
     */
    public static File compressImage(File imageFile, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int sample = 1;
            // Take 4000x3000 into 1000x1000. Sample 1 passes (2000 and 1500 are both at least
            // 1000), and sample 2 stops because 3000/4 = 750. The bitmap decodes at 2000x1500, and
            // the scale step below brings it to 1000x750.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // The scale is capped at 1, so small images are never enlarged. Taking the smaller
            // ratio keeps the aspect ratio.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // The output name is fixed for each source, so compressing the same file again
            // overwrites the earlier result.
            File compressed = new File(imageFile.getParentFile(), "compressed_" + imageFile.getName());
            FileOutputStream out = new FileOutputStream(compressed);
            try {
                bitmap.compress(format, quality, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return compressed;
        } catch (Exception e) {
            BLog.e(LOG_TAG, "compressImage - " + e);
            // A file that is not a decodable image makes decodeFile return null. The resulting
            // exception lands here, and the original file is returned.
            return imageFile;
        }
    }

    /**
     * App, device, screen and network details sent with a diagnostic report.
     */
    public static AppDiagnosticModel getDiagnosticCriteria(Context context) {
        AppDiagnosticModel model = new AppDiagnosticModel();
        model.setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            model.setAppVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry leaves the version as "".
            model.setAppVersion("");
        }
        model.setDevicePlatform("Android");
        model.setDeviceVersion(Build.VERSION.RELEASE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are pixel dimensions in the current orientation, width first.
        model.setScreenResolution(metrics.widthPixels + "x" + metrics.heightPixels);

        NetworkModel networkModel = new NetworkModel();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network the type is "".
        networkModel.setNetworkType(networkInfo == null ? "" : networkInfo.getTypeName());
        String ipAddress = "";
        String wifiName = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            ipAddress = String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
            wifiName = wifiInfo.getSSID();
        }
        // Both values stay "" unless the active network is Wi-Fi.
        networkModel.setIpAddress(ipAddress);
        networkModel.setWifiName(wifiName);
        model.setNetworkModel(networkModel);
        return model;
    }

    /**
     * Opens the login screen and closes the current one. A logout also marks the user as logged
     * out and clears the back stack, so Back cannot return to a signed-in screen.
     */
    public static void goToLogin(Activity activity, boolean isLogout) {
        Intent intent = new Intent(activity, OnBoardActivity.class);
        if (isLogout) {
            // The logged-out state is saved before the login screen starts.
            new UenPreferences(activity).setLogin(false);
            // CLEAR_TASK only takes effect together with NEW_TASK. Every activity in the task is
            // removed before login starts, whereas without a logout only the current activity
            // closes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        // finish runs after startActivity, so the caller is removed once the next screen has been
        // requested.
        activity.finish();
    }

    /**
     * Opens the home screen with the given extras (may be null) and closes the current one.
     */
    public static void goToHome(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, HomeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goToTridealRedemption(Activity activity) {
        // Unlike goToLogin and goToHome, this adds no flags or extras and closes only the calling
        // activity.
        activity.startActivity(new Intent(activity, RedemptionControllerActivity.class));
        activity.finish();
    }
}
