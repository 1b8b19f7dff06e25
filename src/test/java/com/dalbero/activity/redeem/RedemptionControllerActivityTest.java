/*
 * Robolectric tests for voucher redemption: merchant login with a refused password and then an
 * accepted one, searching vouchers by coupon code or order id and redeeming the checked ones, and
 * filling the coupon field from a scan or from typed text. The login is kept in UenPreferences,
 * and once it is kept a newly built RedemptionControllerActivity shows the search form.
 * signedInMerchant performs that login. find builds a screen, fills one field and searches, and
 * list waits until the results show the expected text.
 */
package com.dalbero.activity.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedemptionControllerActivityTest {

    @Test
    public void merchantSignsInAfterAWrongPasswordIsRefused() {
        TestBackend.signIn("101");
        RedemptionControllerActivity login = Robolectric.buildActivity(RedemptionControllerActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.td_username_edt)).setText("cafe.deals");
        ((EditText) login.findViewById(R.id.td_password_edt)).setText("wrong");
        login.findViewById(R.id.td_login).performClick();
        // The refusal arrives as a toast after the backend answers, so the test waits for that
        // exact text. No merchant login is kept after it.
        TestBackend.idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(new UenPreferences(login).isTridealLoggedIn());

        ((EditText) login.findViewById(R.id.td_password_edt)).setText("deals123");
        login.findViewById(R.id.td_login).performClick();
        TestBackend.idleUntil(() -> login.isFinishing());
        assertEquals("Trideal Login Successful", ShadowToast.getTextOfLatestToast());
        UenPreferences preferences = new UenPreferences(login);
        assertTrue(preferences.isTridealLoggedIn());
        // The kept merchant's id, username and display name are joined with "|" so one assert
        // checks all three.
        assertEquals("701|cafe.deals|Corner Cafe Deals", preferences.getTridealUserData().getUserId() + "|"
                + preferences.getTridealUserData().getUserName() + "|" + preferences.getTridealUserData().getDisplayName());

        // The search screen is built from the intent the login screen started, and it must offer
        // the fetch button and the "Sales From" field.
        RedemptionControllerActivity redemption = Robolectric.buildActivity(RedemptionControllerActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertNotNull(redemption.findViewById(R.id.fetch_data));
        assertTrue(TestBackend.laidOutShows(redemption.getWindow().getDecorView(), "Sales From"));
    }

    @Test
    public void vouchersAreFoundByOrderAndCodeAndTheChosenOnesRedeemed() {
        BackendServer server = signedInMerchant();
        // The code is typed in lower case, yet the list shows the upper-case voucher, so the
        // search does not depend on the case typed.
        RedemptionControllerActivity byCode = find(R.id.coupon_code_edt, "cafe5002a");
        RecyclerView used = list(byCode, "CAFE5002A");
        assertTrue(TestBackend.laidOutShows(used, "#5002") && TestBackend.laidOutShows(used, "Used"));

        RedemptionControllerActivity byOrder = find(R.id.order_id, "5001");
        RecyclerView vouchers = list(byOrder, "CAFE5001B");
        assertTrue(TestBackend.laidOutShows(vouchers, "CAFE5001A") && TestBackend.laidOutShows(vouchers, "Coffee for Two"));
        // An order search lists only that order's vouchers.
        assertFalse(TestBackend.laidOutShows(vouchers, "CAFE5002A"));
        TestBackend.row(vouchers, "CAFE5001A").findViewById(R.id.trideal_coupon_chk).performClick();
        TestBackend.row(vouchers, "CAFE5001B").findViewById(R.id.trideal_coupon_chk).performClick();
        // Two vouchers are checked in their rows, then submit redeems them.
        byOrder.findViewById(R.id.sub_cnt).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Coupon Redeemed successfully") != null);
        // Every stored voucher is checked, including CAFE5002A, which was already Used. All of
        // them must end with statusBit "2".
        for (JsonElement voucher : server.table("vouchers")) {
            assertEquals("2", voucher.getAsJsonObject().get("statusBit").getAsString());
        }

        // A fresh search for the same order shows the redeemed state.
        RecyclerView after = list(find(R.id.order_id, "5001"), "CAFE5001A");
        assertTrue(TestBackend.laidOutShows(after, "Used"));
        assertFalse(TestBackend.laidOutShows(after, "Unused"));
    }

    @Test
    public void aScannedOrTypedCodeFillsTheCouponField() {
        signedInMerchant();
        RedemptionControllerActivity redemption = Robolectric.buildActivity(RedemptionControllerActivity.class, new Intent()).setup().get();
        redemption.findViewById(R.id.scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(redemption).getNextStartedActivityForResult();
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, scan.intent).setup().get();
        // QRScannerActivity starts its own camera activity for a result. The test answers that
        // request with the code under the SCAN_RESULT extra.
        Intent zxing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(zxing, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CAFE5001A"));
        // The scanner's result is relayed back to the redemption screen, which fills the coupon
        // field.
        shadowOf(redemption).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("CAFE5001A", ((EditText) redemption.findViewById(R.id.coupon_code_edt)).getText().toString());

        redemption.findViewById(R.id.scan_button).performClick();
        // On the second scan, the camera request is left unanswered, and the code is typed into
        // the scanner's own field instead.
        Intent typing = shadowOf(redemption).getNextStartedActivityForResult().intent;
        QRScannerActivity typed = Robolectric.buildActivity(QRScannerActivity.class, typing).setup().get();
        ((EditText) typed.findViewById(R.id.qr_code_edt)).setText(" CAFE5001B ");
        typed.findViewById(R.id.qr_done_btn).performClick();
        shadowOf(redemption).receiveResult(typing, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        assertEquals("CAFE5001B", ((EditText) redemption.findViewById(R.id.coupon_code_edt)).getText().toString());
    }

    /** Signs in as the merchant user and keeps the voucher merchant's login as TridealLoginFragment does. */
    private static BackendServer signedInMerchant() {
        BackendServer server = TestBackend.signIn("101");
        RedemptionControllerActivity login = Robolectric.buildActivity(RedemptionControllerActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.td_username_edt)).setText("cafe.deals");
        ((EditText) login.findViewById(R.id.td_password_edt)).setText("deals123");
        login.findViewById(R.id.td_login).performClick();
        // Waits on the kept login flag, read through the application context, instead of on the
        // login screen finishing.
        TestBackend.idleUntil(() -> new UenPreferences(RuntimeEnvironment.getApplication()).isTridealLoggedIn());
        return server;
    }

    /** The redemption screen after a search with this field filled in. */
    private static RedemptionControllerActivity find(int field, String text) {
        // Each call builds a new screen and returns right after the click. Callers wait for the
        // results through list.
        RedemptionControllerActivity redemption = Robolectric.buildActivity(RedemptionControllerActivity.class, new Intent()).setup().get();
        ((EditText) redemption.findViewById(field)).setText(text);
        redemption.findViewById(R.id.fetch_data).performClick();
        return redemption;
    }

    private static RecyclerView list(RedemptionControllerActivity redemption, String shown) {
        // The recycler may not exist until results arrive, so the wait checks for null before
        // reading it.
        TestBackend.idleUntil(() -> {
            View list = redemption.findViewById(R.id.event_recycler);
            return list != null && TestBackend.laidOutShows(list, shown);
        });
        RecyclerView list = redemption.findViewById(R.id.event_recycler);
        // Repeated after the wait, so the test fails here if the wait ended without the text
        // showing.
        assertTrue(TestBackend.laidOutShows(list, shown));
        return list;
    }
}
