/*
 * Checks where SplashActivity sends the app for login state already stored. Each test writes
 * AppPreferences on the Robolectric application before splash() runs, so the splash finds the
 * values on its first start. A customer id alone leads to the machine list. An employee id, a
 * customer id and the admin flag together lead to the admin dashboard.
 */
package com.welletec;

import android.content.Context;

import com.welletec.helper.AppPreferences;
import com.welletec.ui.admin.joblist.AdminDashboardActivity;
import com.welletec.ui.machinelist.MachineListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** SplashActivity routes by what AppPreferences holds; the admin flag comes first. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest extends ServerTestBase {

    @Test
    public void registeredClientGoesToTheMachineList() {
        AppPreferences.setStringValue(RuntimeEnvironment.getApplication(), "key_customer_id", "CUST0001");
        assertTrue(splash() instanceof MachineListActivity);
    }

    @Test
    public void adminFlagWinsOverAnEmployeeId() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences.setStringValue(app, "key_emp_id", "E100");
        AppPreferences.setStringValue(app, "key_customer_id", "CUST0001");
        // Both ids are also set, so reaching the dashboard shows that the flag decides the route
        // ahead of either id.
        AppPreferences.setBooleanValue(app, "keyIsAdmin", true);
        assertTrue(splash() instanceof AdminDashboardActivity);
    }
}
