/*
 * Tests LoginActivity under Robolectric against the test portal, whose recorded request query
 * strings show which logins were tried. Most tests first run the launcher, then build the login
 * screen and either fill in the form or let the screen act on a saved connection of a chosen age;
 * waitForNext captures the activity the screen starts. The cases cover the field checks and a
 * successful login, the custom-portal flavour, an inactive account, fresh and stale saved
 * connections, a saved connection pointing away from the portal and the screen's own controls.
 */
package com.evrevan.player.rebrands.connect;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import app.guide.AppConstants;
import app.guide.AppDatabase;
import app.guide.ConnectionInfo;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends StandInTestBase {
    /**
     * Assigned inside waitForNext's lambda, which cannot assign a local variable, and read by the
     * tests after it returns.
     */
    private Intent next;

    /** The app as the user starts it: the launcher fills its server list, counts the launch, then is refused. */
    private void launchApp() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Waits for the launcher's toast, then reset() clears it so later checks see only toasts
        // from the login screen.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent waitForNext(LoginActivity a) throws Exception {
        waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
        return next;
    }

    private List<String> logins() {
        // Each request the test portal received, as its query string, in arrival order.
        return standIns.portal.requests().stream().map(r -> r.query).collect(Collectors.toList());
    }

    private ConnectionInfo saved(long ageMillis) {
        ConnectionInfo c = savePortalConnection("demo", "demo123");
        // The last-update time is set ageMillis in the past; as the two saved-connection tests
        // show, the login screen picks home or a refresh from it.
        AppDatabase.getInstance(context).saveLastUpdate(System.currentTimeMillis() - ageMillis, c.id);
        return c;
    }

    @Test
    public void loginChecksTheFieldsThenSavesTheConnectionAndConnects() throws Exception {
        launchApp();
        LoginActivity a = login();
        waitFor(() -> a.connectLayout.getVisibility() == View.VISIBLE);
        a.text_connect.performClick();
        // The empty username is reported first; the password is checked only once a username is
        // filled in.
        assertEquals("Please enter the username", a.et_username.getError().toString());
        a.et_username.setText("demo");
        a.text_connect.performClick();
        assertEquals("Please enter the password", a.et_password.getError().toString());
        a.et_password.setText("demo123");
        a.text_connect.performClick();

        waitForNext(a);
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfo c = next.getParcelableExtra("connectionInfoModel");
        // The saved connection points at the test portal, has type keyOne, and its user info came
        // back with status Active.
        assertEquals(standIns.portal.url(), c.domainUrl);
        assertEquals(AppConstants.keyOne, c.type);
        assertEquals("Active", AppDatabase.getInstance(context).getUserInfo(c.id).status);
        // The new connection is the one loadConnectionInfo returns, and the username is
        // auto-saved.
        assertEquals(c.id, AppDatabase.getInstance(context).loadConnectionInfo().id);
        assertEquals("demo", context.getSharedPreferences("autoSavePreferences", 0).getString("username", ""));
        // Exactly one login request is made, with the form's credentials.
        assertEquals(List.of("username=demo&password=demo123"), logins());
        assertTrue(a.isFinishing());
    }

    /** The custom-portal flavour logs in to the portal the user types, and keeps it. */
    @Test
    public void customPortalFlavourLogsInToTheTypedPortal() throws Exception {
        // A static field, so the finally block puts it back for the tests that run after this one
        // in the same JVM.
        AppConstants.flavorCustomPortal = "SampleFlavour";
        try {
            LoginActivity a = login();
            waitFor(() -> a.connectLayout.getVisibility() == View.VISIBLE);
            a.et_portal_url.setText(standIns.portal.url().replace("http://", ""));
            a.et_username.setText("demo");
            a.et_password.setText("demo123");
            a.text_connect.performClick();

            waitForNext(a);
            assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(standIns.portal.url(), ((ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).domainUrl);
            assertEquals(standIns.portal.url(), context.getSharedPreferences("autoSavePreferences", 0).getString("custom_portal_url", ""));
        } finally {
            AppConstants.flavorCustomPortal = AppConstants.FLAVOR;
        }
    }

    @Test
    public void inactiveAccountTriesEveryPortalThenShowsTheFormAgain() throws Exception {
        launchApp();
        LoginActivity a = login();
        waitFor(() -> a.connectLayout.getVisibility() == View.VISIBLE);
        a.et_username.setText("expired");
        a.et_password.setText("expired123");
        a.text_connect.performClick();

        // Three login requests are made before the failure toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed. Please check your username and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, logins().size());
        // The form is usable again, nothing is started and no connection is saved.
        assertEquals(View.VISIBLE, a.text_connect.getVisibility());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(AppDatabase.getInstance(context).loadConnectionInfo());
    }

    /** A saved connection under 12 hours old is checked again, then the home screen opens. */
    @Test
    public void recentSavedConnectionIsCheckedAgainAndOpensHome() throws Exception {
        launchApp();
        // 3,600,000 ms is one hour.
        ConnectionInfo c = saved(3600_000L);
        LoginActivity a = login();
        waitForNext(a);
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(c.id, ((ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).id);
        // The intent carries the same true boolean extra, keyed by s(), that start(true) sets in
        // LivePlayerActivityTest.
        assertTrue(next.getBooleanExtra(a.s(), false));
        // The saved connection is checked again with one login request before the home screen
        // opens.
        assertEquals(List.of("username=demo&password=demo123"), logins());
    }

    @Test
    public void staleConnectionRefreshesAndOneOffTheListIsCleared() throws Exception {
        launchApp();
        // 13 hours is past the 12 of the test above, so the data is refreshed through
        // ConnectingActivity with a Refreshing Data toast.
        ConnectionInfo c = saved(13 * 3600_000L);
        LoginActivity a = login();
        waitForNext(a);
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(c.id, ((ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).id);
        assertEquals("Refreshing Data", ShadowToast.getTextOfLatestToast());

        // The saved connection now points at loopback port 1 instead of the test portal, and it is
        // stored both in the database and in preferences.
        c.domainUrl = "http://127.0.0.1:1";
        AppDatabase.getInstance(context).database.connectionDao().insert(c);
        AppComponent.getInstance().getPreferences().setConnectionInfo(c);
        // Cleared so the check below counts only requests made for this login.
        standIns.portal.clearRequests();
        LoginActivity b = login();
        waitFor(() -> b.connectLayout.getVisibility() == View.VISIBLE);
        // The login screen drops that connection: the form shows without progress, connection_id
        // is gone from preferences and the test portal gets no request.
        assertEquals(View.GONE, b.connectProgress.getVisibility());
        assertFalse(AppComponent.getInstance().getPreferences().prefs.contains("connection_id"));
        assertTrue(logins().isEmpty());
    }

    /** The check box shows and hides the credential rows; back closes the overlay first; clear data; exit. */
    @Test
    public void loginScreenControls() throws Exception {
        LoginActivity a = login();
        waitFor(() -> a.connectLayout.getVisibility() == View.VISIBLE);
        // Unchecking hides both credential rows; checking again shows them.
        a.login_checkbox.performClick();
        assertEquals(View.GONE, a.linear_username.getVisibility());
        assertEquals(View.GONE, a.linear_password.getVisibility());
        a.login_checkbox.performClick();
        assertEquals(View.VISIBLE, a.linear_password.getVisibility());

        // The VPN button opens the overlay; back closes it without finishing the activity.
        a.vpnButton.performClick();
        assertEquals(View.VISIBLE, a.overlayContainer.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.overlayContainer.getVisibility());
        assertFalse(a.isFinishing());

        a.text_clear_data.performClick();
        // Clear data goes through ActivityManager's user-data clear, which the shadow records.
        assertTrue(shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        a.findViewById(R.id.id0312).performClick();
        assertTrue(a.isFinishing());
    }
}
