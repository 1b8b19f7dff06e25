package com.dalbero.fragment.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the delivery tests share: waiting as time passes, the task list and the stand-in's rows. */
final class DeliveryTests {

    private DeliveryTests() {
    }

    /**
     * Runs the main looper with its clock moving (frames, layouts and animations run) until the
     * condition holds or 10 s have passed.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The task list under this view, laid out as on a phone screen. */
    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.del_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Rows shown in the list under this view, or -1 while no list shows. */
    static int rows(View root) {
        RecyclerView list = root == null ? null : root.findViewById(R.id.del_recycler);
        return list == null || list.getAdapter() == null || !list.isShown() ? -1 : list.getAdapter().getItemCount();
    }

    /** The row of the list under this view that shows this text, or null. */
    static View findRow(View root, String text) {
        if (rows(root) < 0) {
            return null;
        }
        RecyclerView list = list(root);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    static int rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    static View findRow(Activity activity, String text) {
        return findRow(activity.getWindow().getDecorView(), text);
    }

    /** The row of the activity's list that shows this text. */
    static View row(Activity activity, String text) {
        return TestBackend.row(list(activity), text);
    }

    /** Whether the dialog showing now shows this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && TestBackend.showsText(dialog.getWindow().getDecorView(), text);
    }

    /** The stand-in's row of this task. */
    static JsonObject task(BackendServer server, String taskId) {
        for (JsonElement row : server.table("riderOrders")) {
            if (row.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no task " + taskId);
    }

    static String status(BackendServer server, String taskId) {
        return task(server, taskId).get("orderStatus").getAsString();
    }

    /** Says yes to the confirmation dialog showing now. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Puts the seeded rider on or off duty in the stand-in (what the duty toggle of the rider home
     * stores), so that the home shows its tabs.
     */
    static void onDuty(BackendServer server, boolean onDuty) {
        server.table("riderStatus").get(0).getAsJsonObject().addProperty("online", onDuty ? "1" : "0");
    }
}
