package com.evrevan.player.rebrands.connect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;

public class LauncherActivityTest extends StandInTestBase {

    @Test
    public void startParsesTheVendorConfigurationAndShowsItsRefusal() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The configuration is fetched in the background; the toast marks the end of the run.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The first slot holds the portal address from the vendor configuration. The refusal
        // follows because the test device has no licence.
        assertEquals(standIns.portal.url(), LauncherActivity.serverUrls[0]);
        assertEquals("This device has no licence for this player. Please contact your provider.",
                ShadowToast.getTextOfLatestToast());
    }
}
