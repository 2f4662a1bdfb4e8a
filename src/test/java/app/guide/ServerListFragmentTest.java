/*
 * Tests the VPN server screen that opens over the login form, with OpenVPNService built under
 * Robolectric and bound in place of a running one. The server list is fetched from
 * standIns.vpnGate and stored in the database, and it is read back from there when that server is
 * stopped. Popups choose the country and the server. Connect asks for VPN permission, after which
 * the test hands the started intent to the service itself. The status text follows the service, a
 * short switching time disconnects with a toast, and an empty list stops connect at validation.
 */
package app.guide;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServerListFragmentTest extends StandInTestBase {
    /**
     * Built anew in bindService for each test and shared with the activity through the bind
     * shadow.
     */
    private OpenVPNService service;
    private LoginActivity activity;

    @Before
    public void bindService() {
        // VpnStatus and ActiveServer.server are static, so without this reset a previous test's
        // connected state or chosen server would carry into this one.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        ActiveServer.server = null;
        Intent bind = new Intent(context, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        service = Robolectric.buildService(OpenVPNService.class, bind).create().get();
        // Any bindService call for OpenVPNService now receives this instance's binder, so the
        // status the screen shows comes from the service the test drives.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, OpenVPNService.class), service.onBind(bind));
    }

    @After
    public void stopService() {
        // Closes a tunnel left open by a connect test; skipped when the service has no management
        // object.
        if (service.getManagement() != null) service.getManagement().stopVPN(false);
    }

    /** LoginActivity's settings control opens the VPN screen over the form; waits for its list. */
    private ServerListFragment open() throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.id0333).performClick();
        // The list is ready once the loading progress is hidden; fragment() is looked up afresh
        // because every open builds a new activity.
        waitFor(() -> fragment() != null && fragment().loadingProgress.getVisibility() == View.GONE
                && fragment().getView() != null);
        return fragment();
    }

    private ServerListFragment fragment() {
        return (ServerListFragment) activity.getSupportFragmentManager().findFragmentByTag(ServerListFragment.class.getName());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the popup that a click on the control opened. */
    private void pick(ServerListFragment f, int control, int row) throws Exception {
        activity.findViewById(control).performClick();
        // The popup's list lives in the popup window's content, not in the activity layout, so it
        // is reached through popupWindow.
        RecyclerView list = f.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Connect, the VPN permission granted, and the service started with the intent the screen started. */
    private Intent connect() throws Exception {
        activity.findViewById(R.id.id0352).performClick();
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared with 70.
        assertEquals(70, permission.requestCode & 0xffff);
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
        // Services started with an action, such as the START_SERVICE bind intent, are skipped so
        // that the connect intent, which has no action, is the one returned.
        Intent started = shadowOf((Application) context).getNextStartedService();
        while (started.getAction() != null) started = shadowOf((Application) context).getNextStartedService();
        // A started service is not run by Robolectric, so the connect intent is delivered to the
        // bound instance by hand.
        service.onStartCommand(started, 0, 1);
        return started;
    }

    @Test
    public void listComesFromVpnGateIsStoredThenFromTheDatabaseAndPopupsChoose() throws Exception {
        ServerListFragment f = open();
        assertEquals("Japan", text(R.id.id0362));
        assertEquals("public-vpn-101 (198.51.100.11)", text(R.id.id0364));
        // Four fetched servers are stored; the second open below depends on these rows.
        assertEquals(4, AppDatabase.getInstance(context).database.getServerDao().getAll().size());

        // Choosing country row 1 also changes the server field to that country's first server.
        pick(f, R.id.id0362, 1);
        assertEquals("Korea Republic of", text(R.id.id0362));
        assertEquals("vpn-kr-201 (198.51.100.21)", text(R.id.id0364));
        pick(f, R.id.id0362, 0);
        pick(f, R.id.id0364, 1);
        assertEquals("public-vpn-102 (198.51.100.12)", text(R.id.id0364));

        // With vpnGate stopped, Japan can only come from the stored rows, and the request count
        // stays at the single earlier fetch.
        standIns.vpnGate.stop();
        open();
        assertEquals("Japan", text(R.id.id0362));
        assertEquals(1, standIns.vpnGate.requests().size());
    }

    @Test
    public void connectFollowsTheServiceStatusAndDisconnectStopsIt() throws Exception {
        open();
        Intent started = connect();
        VpnProfile profile = ProfileManager.get(context, started.getStringExtra(context.getPackageName() + ".profileUUID"));
        assertEquals("Japan", profile.mName);
        // The profile's port must equal vpnGate's open port, which shows the profile was built
        // from the chosen server.
        assertEquals(String.valueOf(standIns.vpnGate.openPort()), profile.mConnections[0].mServerPort);
        waitFor(() -> text(R.id.id0365).startsWith("Connected"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id0353).getVisibility());
        assertEquals(1, standIns.vpnGate.tunnelConnections());

        open(); // within the switching time: its timer must not hold the app's other tasks
        assertEquals("Connected", text(R.id.id0365));
        activity.findViewById(R.id.id0353).performClick();
        waitFor(() -> text(R.id.id0365).equals("Not connected"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id0352).getVisibility());
        assertNull(ActiveServer.server);
    }

    @Test
    public void notConnectedAfterTheSwitchingTimeDisconnectsAndSaysSo() throws Exception {
        // A two-second switching time combined with server row 1 drives the timeout path; the
        // final tunnel count of 0 shows no tunnel was ever accepted.
        AppPreferences.getPreferences(context).edit().putInt("automaticSwitchingSeconds", 2).commit();
        ServerListFragment f = open();
        pick(f, R.id.id0364, 1);
        connect();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not connect to the VPN server", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(R.id.id0365).equals("Not connected"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id0352).getVisibility());
        assertEquals(0, standIns.vpnGate.tunnelConnections());
    }

    @Test
    public void withoutAListConnectFailsValidationAndConnectsNothing() throws Exception {
        // Stopping vpnGate before the first open leaves the screen with no list, which is why
        // id0363 is shown.
        standIns.vpnGate.stop();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id0363).getVisibility());
        activity.findViewById(R.id.id0352).performClick();
        assertEquals("Please choose a country", String.valueOf(((TextView) activity.findViewById(R.id.id0362)).getError()));
        assertNull(ShadowToast.getTextOfLatestToast()); // the failed choice goes no further
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ActiveServer.server);
        Intent started;
        // Every started service may only be the START_SERVICE bind intent; a connect intent here
        // would fail the assertion.
        while ((started = shadowOf((Application) context).getNextStartedService()) != null)
            assertEquals(OpenVPNService.START_SERVICE, started.getAction());
    }
}
