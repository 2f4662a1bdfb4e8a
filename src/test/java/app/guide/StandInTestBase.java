package app.guide;

import android.content.Context;
import android.os.Looper;

import com.evrevan.player.rebrands.connect.LauncherActivity;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.fof.android.vlcplayer.utils.UtilMethodsVLC;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the native stand-in "vlcl" loaded as the launcher loads it, the stand-in
 * servers on loopback with the app's addresses pointed at them, and a wait on the main looper
 * while the app's background tasks run on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class StandInTestBase {
    /**
     * Started fresh in each test and stopped in stopStandIns.
     */
    protected StandIns standIns;
    protected Context context;

    @Before
    public void startStandIns() throws Exception {
        try {
            // Loaded the way the launcher loads it, so the native calls resolve inside the test.
            System.loadLibrary("vlcl");
        } catch (UnsatisfiedLinkError e) {
            if (!String.valueOf(e.getMessage()).contains("already loaded")) throw e;
        }
        context = RuntimeEnvironment.getApplication();
        standIns = StandIns.start().pointApp();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
        // Both fields are static and outlive the activity, so they are reset here for the next
        // test.
        LauncherActivity.serverUrls = null;
        UtilMethodsVLC.runIfNotTempered = false;
    }

    /** Sets the player module's flag as a passed app-name check sets it (the login and connecting screens). */
    protected static void passNameCheck() {
        // Tests that reach the player module call this themselves; stopStandIns sets the flag back
        // to false.
        UtilMethodsVLC.runIfNotTempered = true;
    }

    /** What LivePlayerActivity.playChannel runs after its endpoint-length check, behind the name check. */
    protected static void play(LivePlayerActivity a, ChannelEntry entry, String group) {
        passNameCheck();
        a.selectedChannel = entry;
        a.selectedGroup = group;
        // Same order as playChannel: the selection is set first, then the stream starts, then
        // playback is recorded.
        a.startStream(entry.channel);
        a.recordPlayback();
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15000 ms, measured by the wall clock because the background threads run
        // on it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling 50 ms runs what background threads posted to the main looper; the condition
            // is checked only afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Gives the background threads time to post their next step.
            Thread.sleep(20);
        }
    }

    /** The launcher's server list, filled from the vendor stand-in's portal as the launcher does. */
    protected void fillServerList() {
        // Three slots, as the launcher keeps them; only the first is filled.
        LauncherActivity.serverUrls = new String[]{standIns.portal.url(), null, null};
    }

    /** A portal connection stored as a login stores it. */
    protected ConnectionInfo savePortalConnection(String username, String password) {
        ConnectionInfo connection = new ConnectionInfo();
        connection.name = username;
        connection.domainUrl = standIns.portal.url();
        connection.username = username;
        connection.password = password;
        // keyOne is the type a portal login stores.
        connection.type = AppConstants.keyOne;
        AppDatabase.getInstance(context).database.connectionDao().insert(connection);
        return connection;
    }
}
