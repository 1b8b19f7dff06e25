package com.dalbero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.location.BackgroundService;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.service.LocationUpdatesService;
import com.dalbero.model.UserModel;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once for the test run and points the app at it; for each test it
 * also does what the system does for a device's app and Robolectric leaves out: it creates the
 * content providers that the libraries' own manifests declare, and the services screens bind to.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Each Robolectric sandbox (another graphics mode, say) has its own server: point the app at this one.
        System.setProperty(UenApiClient.API_URL_PROPERTY, server.url());
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalbero.rider.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : Arrays.asList(LocationUpdatesService.class, BackgroundService.class)) {
            Intent bind = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.buildService(type).create().get().onBind(bind));
        }
        return server;
    }

    /**
     * Starts the stand-in and signs in as the seeded account with this userId, keeping in the
     * preferences what LoginFragment keeps for a single account.
     */
    public static BackendServer signIn(String userId) {
        BackendServer backend = start();
        for (JsonElement element : backend.seed("accounts").getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userId").getAsString().equals(userId)) {
                UserModel model = new UserModel(userId, text(user, "userName"), text(user, "name"), text(user, "roleId"),
                        text(user, "roleName"), text(user, "u_name"), text(user, "password"), text(user, "businessId"),
                        text(user, "category"), text(user, "logo"), text(user, "lat"), text(user, "long"), text(user, "city"),
                        text(user, "locality"), text(user, "address"), text(user, "category_id"), text(user, "contactNumber"),
                        text(user, "addoRole"), text(user, "onlineOrdersMinValue"), text(user, "onlineOrdersDeliveryCharges"), "");
                model.setCheckin_seated(text(user, "checkin_seated"));
                model.setCurrency(text(user, "currency"));
                model.setTimezone(text(user, "timezone"));
                UenPreferences preferences = new UenPreferences(RuntimeEnvironment.getApplication());
                preferences.setUserPassword(model.getPassword());
                preferences.setUserData(model);
                preferences.setLogin(true);
                preferences.setFirstTime(false);
                preferences.setAllUserData(new ArrayList<>(Collections.singletonList(model)));
                return backend;
            }
        }
        throw new IllegalArgumentException("no seeded account " + userId);
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10_000);
    }

    /** Runs the main looper for a while, so that the answers to the calls just made arrive. */
    public static void settle() {
        idleUntil(() -> false, 400);
    }

    private static void idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Tests the condition under the stand-in's lock, as the stand-in changes its tables under it. */
    private static boolean holds(BooleanSupplier condition) {
        synchronized (server != null ? server : TestBackend.class) {
            return condition.getAsBoolean();
        }
    }

    /** Whether a TextView under this view shows exactly this text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page that the web view loaded last, as the stand-in serves it. */
    public static String loadedPage(WebView view) throws IOException {
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lays the view tree out on a tall screen, so that every row of its lists is bound. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** Whether the view tree, laid out, shows this text. */
    public static boolean laidOutShows(View root, String text) {
        layOut(root);
        return showsText(root, text);
    }

    /** The row of the laid out list that shows this text. */
    public static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the TextView under the laid out root that shows this text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        layOut(root);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The laid out window of the last showing dialog that shows this text, or null. */
    public static View dialogShowing(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing()) {
                layOut(root);
                if (showsText(root, text)) {
                    return root;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays the ImagePicker stand-in that this activity has just started for a result, as a camera
     * does: the CAMERA permission granted, it takes a picture, whose file goes back to the activity.
     * A screen that previews it with ImageView.setImageURI needs @GraphicsMode(NATIVE) on the test.
     */
    public static void takePhoto(Activity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImagePickerActivity camera = Robolectric.buildActivity(ImagePickerActivity.class, picker).setup().get();
        shadowOf(activity).receiveResult(picker, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /**
     * Answers the camera capture intent the activity last started for a result, as the device's
     * camera app does: writes a photo into the file the app handed it (in the shared Pictures
     * folder's Addo folder) and returns RESULT_OK. Returns that photo.
     */
    public static File answerCamera(Activity activity) throws IOException {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new AssertionError("no camera capture started: " + capture);
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Addo/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return photo;
    }

    /**
     * Sets the date picker dialog just opened (a DatePickerFragment shows it once the looper runs)
     * to this date (month from 0) and confirms it.
     */
    public static void pickDate(int year, int month, int day) {
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A finger dragging the list down far enough to refresh it. The widget refreshes when its
     * spinner's animation ends (View.onAnimationEnd), which Robolectric's animation runner never
     * calls: this ends it as the screen's last frame would.
     */
    public static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        if (!layout.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        View spinner = layout.getChildAt(1);
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    /** The latest start of this service since the last look, or null (Robolectric only records starts). */
    public static Intent startedService(Class<? extends Service> service) {
        Intent found = null;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            found = service.getName().equals(started.getComponent().getClassName()) ? started : found;
        }
        return found;
    }

    /** Whether this service was stopped since the last look. */
    public static boolean stoppedService(Class<? extends Service> service) {
        boolean stopped = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStoppedService(); intent != null; intent = shadowOf(app).getNextStoppedService()) {
            stopped |= service.getName().equals(intent.getComponent().getClassName());
        }
        return stopped;
    }
}
