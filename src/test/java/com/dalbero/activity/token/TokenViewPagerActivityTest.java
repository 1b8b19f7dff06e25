/*
 * Checks the token screens against the BackendServer from TestBackend.signIn("101"), whose orders
 * table these tests read as holding open orders 4 and 1 for Meera Shah, open order 2 for Kabir Das
 * and closed order 3 for Meera Shah. TokenViewPagerActivity shows three tabs, open, closed and
 * unpaid, each reached and waited on with awaitList; open rows group a customer's orders, and box
 * reaches one order's checkbox. Selected orders go to payment, billing or cancellation, and each
 * test checks the Intent extras sent on or the state written to the order rows. The dialog helpers
 * awaitDialog, yes and ok come from ReservationViewPagerActivityTest.
 */
package com.dalbero.activity.token;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.ok;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.menu.ReviewFullOrderActivity;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.model.menu.OpenOrderModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TokenViewPagerActivityTest {

    /**
     * Handle whose orders table the order helper reads and the corporate test seeds.
     */
    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void openTokensAreGroupedByCustomerClosedListedFlatAndARowOpensItsReview() {
        TokenViewPagerActivity tokens = Robolectric.buildActivity(TokenViewPagerActivity.class).setup().get();
        // Two rows on the open tab: one per customer, not one per order.
        RecyclerView open = awaitList(tokens, 0, 2);
        View meera = TestBackend.row(open, "Meera Shah");
        // Meera's row holds her two open orders in food_ll.
        assertEquals(2, ((ViewGroup) meera.findViewById(R.id.food_ll)).getChildCount());
        assertTrue(TestBackend.showsText(meera, "Token: #1"));
        TestBackend.row(open, "Kabir Das");

        // Tapping the token text opens a review for a result; the id is 4, Meera's newest order,
        // which is token #1.
        TestBackend.tap(open, "Token: #1");
        Intent review = shadowOf(tokens).getNextStartedActivityForResult().intent;
        assertEquals(ReviewFullOrderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("4", review.getStringExtra("order_ids"));
        ReviewFullOrderActivity screen = Robolectric.buildActivity(ReviewFullOrderActivity.class, review).setup().get();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen.getWindow().getDecorView(), "Order #4"));
        assertTrue(TestBackend.laidOutShows(screen.getWindow().getDecorView(), "Token #1"));

        // The closed tab lists one row, and its view link opens ReviewOrderActivity for closed
        // order 3.
        RecyclerView closed = awaitList(tokens, 1, 1);
        TestBackend.row(closed, "Meera Shah").findViewById(R.id.view_token_txt).performClick();
        Intent invoice = shadowOf(tokens).getNextStartedActivityForResult().intent;
        assertEquals(ReviewOrderActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals("3", ((OpenOrderModel) invoice.getParcelableExtra("open_order_model")).getId());

        // The unpaid tab starts empty and shows its empty-state text.
        awaitList(tokens, 2, 0);
        TestBackend.idleUntil(() -> TestBackend.showsText(page(tokens, 2), "No Tokens Found!"));
        assertTrue(TestBackend.showsText(page(tokens, 2), "No Tokens Found!"));
    }

    @Test
    public void selectedTokensArePaidBilledUnpaidOrCancelled() {
        TokenViewPagerActivity tokens = Robolectric.buildActivity(TokenViewPagerActivity.class).setup().get();
        RecyclerView open = awaitList(tokens, 0, 2);
        // Ticking both of Meera's orders shows the billing top bar.
        box(open, "Meera Shah", 0).performClick();
        box(open, "Meera Shah", 1).performClick();
        assertEquals(View.VISIBLE, page(tokens, 0).findViewById(R.id.generate_bill_topbar_ll).getVisibility());
        page(tokens, 0).findViewById(R.id.bill_paid_ll).performClick();
        Intent pay = shadowOf(tokens).getNextStartedActivityForResult().intent;
        // Payment gets the ids newest first, "4,1", and both orders as parcelables.
        assertEquals("4,1", pay.getStringExtra("order_ids"));
        assertEquals(2, pay.getParcelableArrayListExtra("order_list").size());

        // Unticks order 4 and ticks Kabir's order 2, so the selection for the bill is orders 1 and
        // 2.
        box(open, "Meera Shah", 0).performClick();
        box(open, "Kabir Das", 0).performClick();
        page(tokens, 0).findViewById(R.id.generate_bill_ll).performClick();
        yes();
        awaitDialog("Bill generated");
        // Billing makes both selected orders unpaid under the same invoiceCode, so they form one
        // bill.
        assertEquals("unpaid", order(1).get("state").getAsString());
        assertEquals("unpaid", order(2).get("state").getAsString());
        assertEquals(order(1).get("invoiceCode"), order(2).get("invoiceCode"));
        ok();
        // Only Meera's order 4 stays open, so one row remains.
        open = awaitList(tokens, 0, 1);

        box(open, "Meera Shah", 0).performClick();
        page(tokens, 0).findViewById(R.id.cancel_token_ll).performClick();
        yes();
        awaitDialog("Token(s) successfully cancelled");
        // Cancelling marks order 4 cancelled and empties the open tab.
        assertEquals("cancelled", order(4).get("state").getAsString());
        ok();
        awaitList(tokens, 0, 0);

        // The closed tab now lists two rows, one of them Kabir Das, and the unpaid tab lists
        // orders 1 and 2.
        RecyclerView closed = awaitList(tokens, 1, 2);
        assertTrue(TestBackend.laidOutShows(closed, "Kabir Das"));
        awaitList(tokens, 2, 2);
    }

    @Test
    public void onUnpaidOnlyTokensOfOneNumberAreSelected() {
        // Rows are edited in place before the activity is built, so the unpaid tab loads them.
        order(1).addProperty("state", "unpaid");
        order(2).addProperty("state", "unpaid");
        TokenViewPagerActivity tokens = Robolectric.buildActivity(TokenViewPagerActivity.class).setup().get();
        ((ViewPager) tokens.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView unpaid = awaitList(tokens, 2, 2);
        // The generate-bill control is hidden on the unpaid tab.
        assertEquals(View.GONE, page(tokens, 2).findViewById(R.id.generate_bill_ll).getVisibility());
        box(unpaid, "Meera Shah", 0).performClick();
        CheckBox kabir = box(unpaid, "Kabir Das", 0);
        kabir.performClick();
        // Mixing customers is refused: Kabir's box is unticked again and a toast explains why.
        assertEquals("Cannot select different phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(kabir.isChecked());

        page(tokens, 2).findViewById(R.id.bill_paid_ll).performClick();
        Intent pay = shadowOf(tokens).getNextStartedActivityForResult().intent;
        // Only Meera's order 1 is sent to payment, marked as coming from the unpaid tab.
        assertEquals("1", pay.getStringExtra("order_ids"));
        assertEquals("unpaid", pay.getStringExtra("order_type"));
    }

    @Test
    public void aLeanTokenIsStoredAsAnOpenOrderAndListedAsLean() {
        TokenViewPagerActivity tokens = Robolectric.buildActivity(TokenViewPagerActivity.class).setup().get();
        awaitList(tokens, 0, 2);
        tokens.findViewById(R.id.create_token_fab).performClick();
        CreateTokenActivity form = Robolectric.buildActivity(CreateTokenActivity.class,
                shadowOf(tokens).getNextStartedActivity()).setup().get();
        ((TextView) form.findViewById(R.id.phone_edt_gst)).setText("9000011111");
        ((TextView) form.findViewById(R.id.name_edt_gst)).setText("Ira Bose");
        // light_token picks the lean type, which the stored row records as tokenType "1".
        form.findViewById(R.id.light_token).performClick();
        form.findViewById(R.id.create_token_btn).performClick();
        awaitDialog("Token Successfully Created");

        // The new token is the fifth row, id 5, saved as an open order.
        JsonObject stored = order(5);
        assertEquals("open", stored.get("state").getAsString());
        assertEquals("1", stored.get("tokenType").getAsString());
        assertEquals("2", stored.get("tokenId").getAsString());
        assertEquals("Ira Bose", stored.get("customerName").getAsString());
        // Answering yes on the success dialog finishes the form.
        yes();
        assertTrue(form.isFinishing());

        // A fresh activity reloads the open tab, now with a third row for Ira Bose.
        TokenViewPagerActivity again = Robolectric.buildActivity(TokenViewPagerActivity.class).setup().get();
        View ira = TestBackend.row(awaitList(again, 0, 3), "Ira Bose");
        assertTrue(TestBackend.showsText(ira, "Token: #2"));
        // A token with no corporate is answered with corpId "", so its type is read too.
        assertEquals("Lean", ((TextView) ira.findViewById(R.id.token_type_txt)).getText().toString());
    }

    @Test
    public void aCorporateTokenIsStoredOnceItsEmailOtpIsVerified() {
        // A corporate row whose email_domain matches the address corporateForm types.
        JsonObject corporate = new JsonObject();
        corporate.addProperty("id", "91");
        corporate.addProperty("businessId", "501");
        corporate.addProperty("company", "Orbit Works");
        corporate.addProperty("email_domain", "orbit.example");
        server.table("corporates").add(corporate);

        CreateTokenActivity wrong = corporateForm();
        ((TextView) TestBackend.dialogShowing("Verify OTP").findViewById(R.id.otp_edt)).setText("0000");
        TestBackend.tap(TestBackend.dialogShowing("Verify OTP"), "Verify OTP");
        TestBackend.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) wrong.findViewById(R.id.reg_token)).isChecked());
        // The refused OTP keeps no corporate: picking corporate again asks for the email again.
        wrong.findViewById(R.id.corporate_token).performClick();
        View emailAgain = TestBackend.dialogShowing("SEND OTP");
        assertNotNull(emailAgain);
        TestBackend.tap(emailAgain, "Cancel");

        CreateTokenActivity form = corporateForm();
        // Row 1 is the OTP sent for this second form; row 0 went with the refused attempt.
        JsonObject sent = server.table("corporateOtps").get(1).getAsJsonObject();
        assertEquals("dev@orbit.example", sent.get("email").getAsString());
        ((TextView) TestBackend.dialogShowing("Verify OTP").findViewById(R.id.otp_edt)).setText(sent.get("otp").getAsString());
        TestBackend.tap(TestBackend.dialogShowing("Verify OTP"), "Verify OTP");
        TestBackend.idleUntil(() -> "Email verified".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dev@orbit.example", ((TextView) form.findViewById(R.id.saved_email)).getText().toString());
        assertEquals("1", sent.get("verified").getAsString());

        // Once verified, the token stores tokenType "4" and the corporate's id 91.
        form.findViewById(R.id.create_token_btn).performClick();
        awaitDialog("Token Successfully Created");
        JsonObject stored = order(5);
        assertEquals("4", stored.get("tokenType").getAsString());
        assertEquals("91", stored.get("corpId").getAsString());
    }

    /** A token form with a number, the corporate type picked and the OTP sent to a work address. */
    private static CreateTokenActivity corporateForm() {
        // Shared by both attempts: each builds a new form, so nothing carries over from the
        // refused one.
        CreateTokenActivity form = Robolectric.buildActivity(CreateTokenActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.phone_edt_gst)).setText("9000022222");
        form.findViewById(R.id.corporate_token).performClick();
        View email = TestBackend.dialogShowing("SEND OTP");
        ((TextView) email.findViewById(R.id.email_edt)).setText("dev@orbit.example");
        TestBackend.tap(email, "SEND OTP");
        // The verify dialog appears only after the server has handled the send.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Verify OTP") != null);
        return form;
    }

    /**
     * getItem gives the tab's fragment; its view stays null until the pager has created it, which
     * awaitList checks.
     */
    private static View page(TokenViewPagerActivity tokens, int tab) {
        ViewPager pager = tokens.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Shows the tab and waits until its list holds this many rows. */
    private static RecyclerView awaitList(TokenViewPagerActivity tokens, int tab, int count) {
        ((ViewPager) tokens.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Waits both for the tab's view to exist and for its list to reach the row count.
        TestBackend.idleUntil(() -> page(tokens, tab) != null && ((RecyclerView) page(tokens, tab)
                .findViewById(R.id.token_recycler)).getAdapter().getItemCount() == count);
        RecyclerView list = page(tokens, tab).findViewById(R.id.token_recycler);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** The checkbox of a customer's order (newest first) in a grouped list. */
    private static CheckBox box(RecyclerView list, String customer, int index) {
        // Within a customer's row, food_ll holds their orders newest first, so index 0 is the
        // latest.
        ViewGroup orders = TestBackend.row(list, customer).findViewById(R.id.food_ll);
        return orders.getChildAt(index).findViewById(R.id.order_chk);
    }

    /**
     * Maps an id to row id - 1, which holds while the rows carry ids 1, 2, 3 and so on in table
     * order.
     */
    private JsonObject order(int id) {
        return server.table("orders").get(id - 1).getAsJsonObject();
    }
}
