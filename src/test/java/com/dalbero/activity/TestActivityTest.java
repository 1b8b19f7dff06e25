/*
 * Runs TestActivity once with one stored table row and a stored user, then checks through the
 * "TestActivity" log tag that its three data calls answered. The database, stored-user and backend
 * calls each log their own line.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bluthumb.common.logs.BLog;

import com.dalbero.TestBackend;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Exact match on the whole message of any entry under the tag.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestActivity")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void itsThreeDataManagerCallsReachDatabaseServerAndStoredUser() {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // AppController turns logging off; the activity only reports its answers in the log.
        BLog.setShouldPrint(true);
        // One saved row, so the activity's list answer is logged as "list - 1".
        new DineTableFlow(4, 1, 7, "false", "2026-12-17", 1, null).save();
        // The third field, "Corner Cafe", is the name the stored-user lookup logs.
        new UenPreferences(app).setUserData(new UserModel("201", "ravi.rider", "Corner Cafe", "5", "Rider",
                "Ravi Kumar", "secret2", "501", "Restaurant", "", "", "", "Bengaluru", "", "", "1",
                "5550100200", "rider", "0", "0", "0"));

        Robolectric.buildActivity(TestActivity.class).setup();
        // The backend reply comes last, so waiting on it covers the two local answers too.
        TestBackend.idleUntil(() -> logged("getLogin - onRemoteResponse - OK"));

        assertTrue(logged("list - 1"));
        assertTrue(logged("getUserData - onLocalResponseObject:  Corner Cafe"));
        assertTrue(logged("getLogin - onRemoteResponse - OK"));
        // Once the answers are in, the screen's latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
