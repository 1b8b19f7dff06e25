/*
 * Drives MyFirebaseMessagingService by hand, as Robolectric creates it, against a test backend
 * signed in as user 201. Each test checks what an FCM callback leaves behind: the stored
 * registration id and the fcmTokens row, a reload of home's task list, or a posted notification
 * whose tap leads through HomeActivity to NotificationOrderActivity. The message helper builds
 * data-only messages keyed by tg, title and message. It adds orderId and businessId only for order
 * messages. The @Before method signs in and creates the service again for each test.
 */
package com.dalbero.helper.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.PlayServicesDevice;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.NotificationOrderActivity;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.UenPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What FCM hands the app on a device: a new token, and data messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class MyFirebaseMessagingServiceTest {

    /**
     * Backend tables as TestBackend.signIn leaves them; tests read rows and change them in place,
     * for example riderStatus, riderOrders and fcmTokens.
     */
    private BackendServer server;
    private Application app;
    private MyFirebaseMessagingService fcm;

    @Before
    public void signIn() {
        server = TestBackend.signIn("201");
        app = RuntimeEnvironment.getApplication();
        // The service is created but never started with an intent, so tests call onNewToken and
        // onMessageReceived directly, as FCM would.
        fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aNewTokenIsKeptAndSentToTheBackend() {
        fcm.onNewToken("token-ravi-1");
        assertEquals("token-ravi-1", new UenPreferences(app).getRegId());
        // idleUntil runs pending work until the table holds the one row, because the row can
        // appear only after onNewToken has returned.
        TestBackend.idleUntil(() -> server.table("fcmTokens").size() == 1);
        JsonObject token = server.table("fcmTokens").get(0).getAsJsonObject();
        assertEquals("token-ravi-1", token.get("fcm_id").getAsString());
        assertEquals("201", token.get("userId").getAsString());
        // onNewToken is never given 501, so the row's businessId comes from the session that
        // signIn set up.
        assertEquals("501", token.get("businessId").getAsString());

        // Signed out, a new token is not taken as registered, so home sends it after the next sign-in.
        UenPreferences preferences = new UenPreferences(app);
        // The id is cleared first so the check below means something: had the service stored
        // token-ravi-2, getRegId would return it instead of the empty string.
        preferences.setRegId("");
        preferences.setLogin(false);
        fcm.onNewToken("token-ravi-2");
        assertEquals("", preferences.getRegId());
    }

    @Test
    public void aNewOrderMessageReloadsTheActiveOrders() {
        // The rider is put on duty through the riderStatus row, with location services and
        // background location allowed on the device, before home is built.
        PlayServicesDevice.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // orders returns -1 until the list is shown, so this wait covers both the fetch of seven
        // tasks and their display.
        TestBackend.idleUntil(() -> orders(home) == 7);
        assertEquals(7, orders(home));

        // The outlet assigns one more task and FCM delivers its message.
        JsonObject task = server.table("riderOrders").get(0).getAsJsonObject().deepCopy();
        // The copy keeps every field of the first task and gets a new taskId, so the list can
        // reach eight only if home reads riderOrders again.
        task.addProperty("taskId", "7101");
        server.table("riderOrders").add(task);
        // A null businessId leaves out orderId and businessId, so the new_order message carries
        // only tg, title and message.
        fcm.onMessageReceived(message("new_order", "New task", "Task #7101 is assigned to you", null));
        // Reaching eight rows shows that home fetched riderOrders again after the message.
        TestBackend.idleUntil(() -> orders(home) == 8);
        assertEquals(8, orders(home));
    }

    @Test
    public void anOrderMessageOnDutyPostsANotificationWhoseTapOpensTheIncomingOrderAlert() throws Exception {
        // The device can play the alert's bell.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Home has found the rider on duty.
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", "1");
        HomeActivity onDuty = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The test waits on the on-duty switch rather than on the backend, because the order
        // branch depends on duty state kept on the device; the last test sets it through
        // setOnlineStatus.
        TestBackend.idleUntil(onDuty.<CompoundButton>findViewById(R.id.switches)::isChecked);
        // 501 is the signed-in rider's business, and message() sets orderId to 1017, the digits of
        // the text.
        fcm.onMessageReceived(message("order", "New order", "Order #1017 is waiting", "501"));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent gives the Intent the PendingIntent wraps, without firing it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1017", tap.getStringExtra("orderId"));

        // Starting home with the tap intent plays back the user's tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        TestBackend.settle();
        Intent alert = shadowOf(home).getNextStartedActivity();
        // Home may start other activities as well, so intents are skipped until one names
        // NotificationOrderActivity; an intent with no component is implicit and is skipped too.
        while (alert != null && (alert.getComponent() == null
                || !NotificationOrderActivity.class.getName().equals(alert.getComponent().getClassName()))) {
            alert = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(alert);
        NotificationOrderActivity shown = Robolectric.buildActivity(NotificationOrderActivity.class, alert).setup().get();
        // 1017 has come through the notification, home and the alert intent, shown with an Order #
        // prefix.
        assertEquals("Order #1017", ((TextView) shown.findViewById(R.id.order_id_txt)).getText().toString());
    }

    @Test
    public void anOrderOfAnotherBusinessOrWhileOffDutyPostsNothing() {
        UenPreferences preferences = new UenPreferences(app);
        // The rider is online, but the order is for business 502, not 501, so nothing may be
        // posted.
        preferences.setOnlineStatus("true");
        fcm.onMessageReceived(message("order", "New order", "Order #2001 is waiting", "502"));
        // This order is for the right business but arrives off duty. A single assertion covers
        // both messages, so a notification from either one fails it.
        preferences.setOnlineStatus("false");
        fcm.onMessageReceived(message("order", "New order", "Order #1018 is waiting", "501"));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /**
     * For order messages, orderId is every digit of the text: "Order #1017 is waiting" gives 1017.
     */
    private static RemoteMessage message(String tg, String title, String text, String businessId) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("rider@fcm.googleapis.com")
                .addData("tg", tg).addData("title", title).addData("message", text);
        if (businessId != null) {
            message.addData("orderId", text.replaceAll("\\D", "")).addData("businessId", businessId);
        }
        return message.build();
    }

    /** Rows of the orders tab's task list, laid out, or -1 while it shows none. */
    private static int orders(HomeActivity home) {
        // The decor view is laid out first so the list's visibility and adapter are read after a
        // layout pass.
        TestBackend.layOut(home.getWindow().getDecorView());
        RecyclerView list = home.findViewById(R.id.del_recycler);
        // -1 also covers a tab that has no such list or a list with no adapter yet, so waits on a
        // count keep polling instead of failing.
        return list == null || list.getAdapter() == null || !list.isShown() ? -1 : list.getAdapter().getItemCount();
    }
}
