/*
 * Tests the alert opened by a tapped order push. Opening the alert starts a looping bell. Accept
 * stops the bell, confirms the order on the backend and keeps it locally as a handled order. View
 * opens the order in the cart screen, and Reject sends the chosen reason. Before each test, every
 * MediaPlayer created is collected in players, so the first entry is the bell, and the backend's
 * stored order row is checked after each action.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.food_ordering.CartActivity;
import com.dalbero.activity.food_ordering.FoodOrderingViewPagerActivityTest;
import com.dalbero.backend.BackendServer;
import com.dalbero.db.DatabaseUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationOrderActivityTest {

    /**
     * Filled by the create listener in creation order, so index 0 is the first player the alert
     * made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
        // The device can play the bell: a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The alert as the tapped push opens it (HomeActivity -> HomeFragment -> TargetHandler). */
    private static NotificationOrderActivity open(String orderId) {
        // These are the extras an order push carries, here with an empty invoice time.
        Intent push = new Intent().putExtra("isNotification", true).putExtra("tg", "order").putExtra("orderId", orderId)
                .putExtra("businessId", "501").putExtra("invoicedAt", "");
        return Robolectric.buildActivity(NotificationOrderActivity.class, push).setup().get();
    }

    @Test
    public void acceptStopsTheBellAcceptsTheOrderAndKeepsItAsHandled() {
        NotificationOrderActivity alert = open("1017");
        assertEquals("Order #1017", ((TextView) alert.findViewById(R.id.order_id_txt)).getText().toString());
        // The bell is playing as soon as setup finishes and loops until something stops it.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());

        alert.findViewById(R.id.accept_txt).performClick();
        // END means the player has been released, which happens on Accept before the confirmation
        // dialog is answered.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        FoodOrderingViewPagerActivityTest.confirm("Order accepted");

        // An accepted order is stored with deliveryStatus "1"; the rejected one below gets "4".
        assertEquals("1", FoodOrderingViewPagerActivityTest.order(server, "1017").get("deliveryStatus").getAsString());
        // The order is kept in the local database by business and order id as handled.
        assertNotNull(DatabaseUtil.getSuccessOrderByOrderId("501", "1017"));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void viewOpensTheOrderAndRejectSendsTheChosenReason() {
        NotificationOrderActivity alert = open("1016");
        alert.findViewById(R.id.view_txt).performClick();
        // View starts the cart screen for this order, and the alert stays open so it can still be
        // rejected.
        Intent view = shadowOf(alert).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), view.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, view).setup().get();
        // The order loads asynchronously; its "#1016" label in the cart list shows that the right
        // order opened.
        TestBackend.idleUntil(() -> TestBackend.showsText(cart.findViewById(R.id.cart_recycler), "#1016"));
        assertTrue(TestBackend.showsText(cart.findViewById(R.id.cart_recycler), "#1016"));

        alert.findViewById(R.id.reject_txt).performClick();
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) reasons.getCustomView().findViewById(R.id.reason_items_rd)).setChecked(true);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        FoodOrderingViewPagerActivityTest.confirm("Order rejected");

        JsonObject stored = FoodOrderingViewPagerActivityTest.order(server, "1016");
        assertEquals("4", stored.get("deliveryStatus").getAsString());
        assertEquals("Items not available", stored.get("cancelReason").getAsString());
        // No customer mark was chosen, so markCustomer is sent as "0".
        assertEquals("0", stored.get("markCustomer").getAsString());
    }
}
