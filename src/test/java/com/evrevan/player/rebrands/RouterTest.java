/*
 * Starts the launcher under Robolectric and checks which screen it routes to next, depending on
 * the static flavour value in AppConstants. Both tests read the next started intent from the
 * activity's shadow and expect the "fromMain" extra to be true.
 */
package com.evrevan.player.rebrands;

import android.content.Intent;

import com.evrevan.player.rebrands.connect.ConnectionListActivity;
import com.evrevan.player.rebrands.connect.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.guide.AppConstants;
import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouterTest extends StandInTestBase {

    /** The plain build ("Plain" is no "NeutroFlavour") routes to the login, marked as from the router. */
    @Test
    public void routerOpensLoginFromMain() {
        // setup() takes the activity through create, start and resume, so any routing done in
        // those steps has already happened when the next started intent is read.
        LauncherActivity router = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromMain", false));
        assertTrue(router.isFinishing());
    }

    @Test
    public void neutroFlavourRoutesToTheConnectionList() {
        // AppConstants.flavor is static, and the base class does not reset it, so the finally
        // block puts FLAVOR back; without that, later tests in the same JVM would also route to
        // the connection list.
        AppConstants.flavor = "NeutroFlavour";
        try {
            LauncherActivity router = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent next = shadowOf(router).getNextStartedActivity();
            assertEquals(ConnectionListActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("fromMain", false));
        } finally {
            AppConstants.flavor = AppConstants.FLAVOR;
        }
    }
}
