/*
 * Robolectric tests of AdminActivity, run as business admin "101" against the TestBackend server.
 * open waits for the five settings rows: file, numeric, time, radio and text. The tests change
 * each kind of setting through its dialog or field, then check the adminSettings row, keyed by
 * featureId, and what a reopened screen shows. Banner tests replace Picasso's singleton by
 * reflection with one that serves server.uploads, and restorePicasso undoes this after every test.
 * The staff and team tests move the ViewPager to tabs 1 and 2 and read their RecyclerViews. They
 * also add staff through the backend table, through pull-to-refresh, and through AddStaffActivity.
 * controller keeps the latest opened screen so a test can pause and resume it.
 */
package com.dalbero.activity.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.adapter.events.EventViewPagerAdapter;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    private BackendServer server;
    /**
     * Replaced on each open; the staff test pauses and resumes it to make the screen reload.
     */
    private ActivityController<AdminActivity> controller;

    @Before
    public void signIn() {
        // Touch mode is set before any activity is built, so each dialog opens the same way.
        server = TestBackend.signIn("101");
        // A phone's screen is used by touch: dialogs give their first field no focus.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    /** Opens the admin tile's screen and waits for the settings rows (file, numeric, time, radio, text). */
    private AdminActivity open() {
        controller = Robolectric.buildActivity(AdminActivity.class, new Intent()).setup();
        AdminActivity admin = controller.get();
        // The assertion makes a wait that ends without five rows fail here instead of at a row
        // lookup.
        TestBackend.idleUntil(() -> settings(admin).getChildCount() == 5);
        assertEquals(5, settings(admin).getChildCount());
        return admin;
    }

    private static LinearLayout settings(Activity admin) {
        return admin.findViewById(R.id.main_ll);
    }

    private static View row(Activity admin, int index) {
        return settings(admin).getChildAt(index);
    }

    private static TextView withText(View view, String text) {
        // Matches a TextView (or subclass) whose whole text equals the given string, or gives
        // null.
        return find(view, TextView.class, shown -> text.equals(shown.getText().toString()));
    }

    /**
     * Depth-first, checking the view itself before its children in order, so the first match in
     * layout order is returned; null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> wanted) {
        if (type.isInstance(view) && wanted.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject setting(String featureId) {
        // Scans the backend's adminSettings rows for the featureId, compared as a string; an
        // unknown id fails with an AssertionError.
        for (JsonElement row : server.table("adminSettings")) {
            if (row.getAsJsonObject().get("featureId").getAsString().equals(featureId)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no setting " + featureId);
    }

    private void idleUntilStored(String featureId, String value) {
        // The assertion after the wait makes a wait that ends without the value fail with both
        // values shown.
        TestBackend.idleUntil(() -> setting(featureId).get("featureValue").getAsString().equals(value));
        assertEquals(value, setting(featureId).get("featureValue").getAsString());
    }

    private static MaterialDialog latestMaterialDialog() {
        // The cast throws if the latest dialog is not a MaterialDialog, for example the time
        // picker's AlertDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row's "TAP TO ENTER VALUE" and saves this value in the dialog it opens. */
    private static void enterInDialog(View row, String value) {
        // The tap opens a MaterialDialog whose custom view holds the sms_value field, and the
        // positive button saves what was typed there.
        withText(row, "TAP TO ENTER VALUE").performClick();
        MaterialDialog dialog = latestMaterialDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.sms_value)).setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void changedSettingsOfEachKindAreKeptAndShownWhenTheScreenOpensAgain() {
        AdminActivity admin = open();

        // Row 1 is the numeric setting, stored under feature "8".
        enterInDialog(row(admin, 1), "350");
        idleUntilStored("8", "350");

        withText(row(admin, 2), "CHOOSE TIME").performClick();
        // Lets the time dialog open before it is read as the latest dialog.
        TestBackend.settle();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found by walking the dialog's view tree; the predicate accepts the first
        // TimePicker.
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class, any -> true);
        picker.setCurrentHour(18);
        picker.setCurrentMinute(30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the hour is stored: 18:30 is kept as "12" = "18". The row shows "18:30 HRS" now,
        // but the reopened screen shows "18 : 00 HRS".
        idleUntilStored("12", "18");
        assertTrue(TestBackend.showsText(row(admin, 2), "18:30 HRS"));

        // Turning off feature 17 asks how long to snooze it.
        ((RadioButton) row(admin, 3).findViewById(R.id.no_rd)).performClick();
        MaterialDialog snooze = latestMaterialDialog();
        ((Spinner) snooze.getCustomView().findViewById(R.id.snooze_spinner)).setSelection(2);
        // Lets the selection reach the dialog before the positive button is pressed.
        TestBackend.settle();
        snooze.getActionButton(DialogAction.POSITIVE).performClick();
        // Choosing No stores feature 17 as "0".
        idleUntilStored("17", "0");
        assertEquals("60", setting("17").get("snooze_time").getAsString());

        // The text row shows its own field and SAVE (sms_value, edt_sms).
        View text = row(admin, 4);
        // The row has more than one EditText, so only the shown one is filled.
        find(text, EditText.class, View::isShown).setText("CAFE501");
        find(text, TextView.class, save -> save.isShown() && "SAVE".equals(save.getText().toString())).performClick();
        idleUntilStored("21", "CAFE501");
        assertTrue(TestBackend.showsText(text, "CAFE501"));

        // A fresh screen, so every value checked below has come back from the backend rather than
        // from the first screen's views.
        AdminActivity again = open();
        assertTrue(TestBackend.showsText(row(again, 1), "350"));
        assertTrue(TestBackend.showsText(row(again, 2), "18 : 00 HRS"));
        assertTrue(((RadioButton) row(again, 3).findViewById(R.id.no_rd)).isChecked());
        // With feature 17 off, the reopened row shows its snooze details.
        assertEquals(View.VISIBLE, row(again, 3).findViewById(R.id.snooze_info_ll).getVisibility());
        assertTrue(TestBackend.showsText(row(again, 4), "CAFE501"));
    }

    @Test
    public void anEmptyValueIsRefusedByTheBackendAndItsErrorShown() {
        AdminActivity admin = open();
        // Row 4's dialog is sent with an empty value, which the backend refuses.
        enterInDialog(row(admin, 4), "");
        TestBackend.idleUntil(() -> "Feature value is required".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Feature value is required", ShadowToast.getTextOfLatestToast());
        // The stored text value stays at its seeded "CORNERCAFE".
        assertEquals("CORNERCAFE", setting("21").get("featureValue").getAsString());
    }

    @Test
    public void aBannerPickedFromTheGalleryIsUploadedAndShownInItsRow() throws Exception {
        // Installed before open so that any image the screen loads goes through the handler below.
        imageHostServesUploads();
        AdminActivity admin = open();
        // The image area stays hidden until a banner has been uploaded.
        assertEquals(View.GONE, row(admin, 0).findViewById(R.id.admin_img_ll).getVisibility());

        withText(row(admin, 0), "TAP TO UPLOAD IMAGE").performClick();
        Intent chooser = shadowOf(admin).getNextStartedActivityForResult().intent;
        // The started intent is a chooser; the gallery request it wraps is inside EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The gallery answers with the picked photo.
        File photo = new File(admin.getCacheDir(), "banner.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×20 ARGB bitmap saved as JPEG at quality 90 gives a real image file for the
            // upload and the later decode.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(admin).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Feature "5" stores the uploaded file's name.
        idleUntilStored("5", "banner.jpg");
        // The backend must hold the very bytes of the picked file under that name.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.uploads.get("banner.jpg"));
        ImageView banner = row(admin, 0).findViewById(R.id.admin_img);
        // Picasso loads off the main thread and then posts to it, so the clock has to move while
        // waiting.
        passTimeUntil(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, row(admin, 0).findViewById(R.id.admin_img_ll).getVisibility());
        assertNotNull(banner.getDrawable());
        // Row 4 also has an admin_img, but only the file row shows the banner.
        assertNull(((ImageView) row(admin, 4).findViewById(R.id.admin_img)).getDrawable());
    }

    /** Runs the main looper with the clock moving on (animations, Picasso's batches) until the condition holds. */
    private static void passTimeUntil(BooleanSupplier condition) {
        TestBackend.idleUntil(() -> {
            // Each check first runs the main looper 100 ms further on, so posted and timed work
            // comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Acts as the device's network for the image host: it serves the banners the backend keeps. */
    private void imageHostServesUploads() throws Exception {
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only URIs on this host are served by the handler; other requests are left to
                // Picasso's own handlers.
                return "www.images.example".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                // The last path segment is the file name the upload was stored under; a missing
                // one throws an IOException, so Picasso fails the load.
                byte[] image = server.uploads.get(request.uri.getLastPathSegment());
                if (image == null) {
                    throw new IOException("no image " + request.uri);
                }
                return new Result(Okio.source(new ByteArrayInputStream(image)), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
        usePicasso(picasso);
    }

    /** Sets the Picasso that Picasso.get() answers (null: the app's own, built afresh). */
    private static void usePicasso(Picasso picasso) throws ReflectiveOperationException {
        // The singleton field is static, so it is set with a null target; setAccessible is needed
        // because the field is private.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }

    @After
    public void restorePicasso() throws ReflectiveOperationException {
        // Puts null back after each test, so no other test gets a Picasso tied to this test's
        // server.
        usePicasso(null);
    }

    private static View page(AdminActivity admin, int tab) {
        ViewPager pager = admin.findViewById(R.id.viewpager);
        // settle after the page change lets the tab's fragment create its view before getView is
        // read.
        pager.setCurrentItem(tab);
        TestBackend.settle();
        return ((EventViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void staffTabListsTheBusinessStaffAndPullToRefreshShowsNewOnes() throws Exception {
        AdminActivity admin = open();
        View staff = page(admin, 1);
        RecyclerView list = staff.findViewById(R.id.token_recycler);
        // Three staff rows are stored, but only these two are listed; Joseph Dsouza is the third
        // and must not show.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(TestBackend.showsText(list, "Priya Nair"));
        assertTrue(TestBackend.showsText(list, "Karan Mehta"));
        assertFalse(TestBackend.showsText(list, "Joseph Dsouza"));

        JsonObject added = new JsonObject();
        added.addProperty("id", "4");
        added.addProperty("businessId", "501");
        added.addProperty("staff_name", "Lakshmi Das");
        added.addProperty("status", "1");
        // The new row is added straight to the backend table, with business 501 and status "1", so
        // only a refresh can bring it to the list.
        server.table("staff").add(added);
        TestBackend.pullDown(staff.findViewById(R.id.swiperefresh));
        TestBackend.idleUntil(() -> TestBackend.showsText(list, "Lakshmi Das"));
        assertTrue(TestBackend.showsText(list, "Lakshmi Das"));
        // The refreshed list holds the two earlier members plus the new one.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void theStaffTabsPlusSendsANewMemberWhoIsListedOnReturn() {
        AdminActivity admin = open();
        View staff = page(admin, 1);
        RecyclerView list = staff.findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // On the staff tab, the create_invoice_fab view is the plus button.
        View plus = staff.findViewById(R.id.create_invoice_fab);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        // The form is built from the intent the admin screen started, with its extras.
        AddStaffActivity form = Robolectric.buildActivity(AddStaffActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.add_staff_btn).performClick();
        assertEquals("All Fields are required", ShadowToast.getTextOfLatestToast());
        TestBackend.settle();
        // After the refused form, the table still has its three stored rows.
        assertEquals(3, server.table("staff").size());

        ((EditText) form.findViewById(R.id.staff_name_edt)).setText("Lakshmi Das");
        ((EditText) form.findViewById(R.id.staff_mobile_edt)).setText("9845033333");
        form.findViewById(R.id.add_staff_btn).performClick();
        // The form closes once the backend has answered.
        TestBackend.idleUntil(form::isFinishing);
        assertEquals("Staff member added", ShadowToast.getTextOfLatestToast());
        // Index 3 is the fourth row, the one just added.
        assertEquals("9845033333", server.table("staff").get(3).getAsJsonObject().get("mobileNo").getAsString());

        // Pausing and resuming the same screen is what reloads the staff list.
        controller.pause().resume();
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(TestBackend.laidOutShows(list, "Lakshmi Das"));
    }

    @Test
    public void teamTabListsTheBusinessUsersWithTheAdminMarked() {
        AdminActivity admin = open();
        View team = page(admin, 2);
        RecyclerView list = team.findViewById(R.id.token_recycler);
        // Three business users, each shown with full name and username.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        for (String shown : new String[]{"Asha Rao", "cafe.owner", "Meera Iyer", "meera.cashier", "Ravi Kumar", "ravi.rider"}) {
            assertTrue(shown, TestBackend.showsText(list, shown));
        }
        // Only the first listed user carries the admin mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.admin_txt).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.admin_txt).getVisibility());
    }
}
