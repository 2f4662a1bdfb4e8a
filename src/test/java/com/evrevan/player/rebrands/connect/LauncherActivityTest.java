package com.evrevan.player.rebrands.connect;

import android.view.View;

import com.evrevan.customers2.rebrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.guide.StandInTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LauncherActivityTest extends StandInTestBase {

    @Test
    public void startParsesTheVendorConfigurationAndShowsItsRefusal() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(standIns.portal.url(), LauncherActivity.serverUrls[0]);
        assertEquals("This device has no licence for this player. Please contact your provider.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("X-Vlcl-Key: vlcl-stand-in",
                "X-Vlcl-Key: " + standIns.vendor.requests().get(0).header("X-Vlcl-Key"));
        assertNotNull(activity);
    }

    @Test
    public void vendorDownShowsTheErrorPanelWithRetry() throws Exception {
        standIns.vendor.stop();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.id01a2).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id0327).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id0262).getVisibility());
    }
}
