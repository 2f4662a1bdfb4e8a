/*
 * Walks every entry of the category menu, pairing each label with the fragment class it must show,
 * then checks that back returns to the live player with the same connection. A second test hosts
 * CategoryActivity directly, choosing its screen through the "req_tag" extra, and checks the
 * player picker in two modes. The first is its plain mode; the second is the mode set by
 * "isFromPlayerSelection", where choosing a row saves it and closes the screen. Menu, connection
 * and the row helpers come from SettingsTestBase.
 */
package com.evrevan.player.rebrands.connect;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.guide.AboutFragment;
import app.guide.AppDatabase;
import app.guide.OptionListFragment;
import app.guide.OptionsFragment;
import app.guide.ParentalControlFragment;
import app.guide.PlayerPickerFragment;
import app.guide.SettingsFragment;
import app.guide.SettingsFragment3;
import app.guide.SettingsTestBase;
import app.guide.TimeShiftFragment;
import app.guide.VodDetailFragment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryMenuActivityTest extends SettingsTestBase {

    @Test
    public void eachEntryShowsItsScreenWithItsTitleAndBackReturnsToLiveTv() throws Exception {
        openMenu();
        // labels and screens are parallel arrays of ten items: the label at index i must show the
        // class at index i, and two different labels both lead to OptionListFragment.
        int[] labels = {R.string.str0176, R.string.str017d, R.string.str017e, R.string.str0039, R.string.str0180,
                R.string.str017c, R.string.str017f, R.string.str017b, R.string.str0177, R.string.str0175};
        Class<?>[] screens = {VodDetailFragment2.class, SettingsFragment.class, ParentalControlFragment.class,
                OptionListFragment.class, OptionListFragment.class, PlayerPickerFragment.class, OptionsFragment.class,
                TimeShiftFragment.class, SettingsFragment3.class, AboutFragment.class};
        for (int i = 0; i < labels.length; i++) {
            Fragment shown = choose(labels[i]);
            assertEquals(screens[i], shown.getClass());
            // The title bar must show the chosen label's own text each time, not the text of the
            // entry chosen before.
            assertEquals(context.getString(labels[i]), menu.titleText.getText().toString());
            // The container must hold exactly one child after each choice, so each new screen
            // replaces the previous one instead of stacking on it.
            assertEquals(1, ((ViewGroup) menu.findViewById(R.id.id010f)).getChildCount());
        }
        menu.backButton.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        // The connection handed to the player is matched to the menu's connection by its id.
        assertEquals(connection.id, ((app.guide.ConnectionInfo) next.getParcelableExtra("connectionInfoModel")).id);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void categoryActivityHostsTheScreenOfItsTagAndHandsPlayerSelectionToThePicker() throws Exception {
        addVideoPlayer();
        connection = savePortalConnection("demo", "demo123");
        Intent intent = new Intent(context, CategoryActivity.class).putExtra("connectionInfoModel", connection)
                .putExtra("req_tag", context.getString(R.string.str017c));
        CategoryActivity plain = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        PlayerPickerFragment picker = (PlayerPickerFragment) plain.currentFragment;
        assertEquals(context.getString(R.string.str017c), plain.titleText.getText().toString());
        // The player list fills in asynchronously, so the test waits until a row reading "VLC"
        // appears in the grid.
        picker.playerButton.performClick();
        waitFor(() -> find(picker.gridView, "VLC") != null);
        plain.backButton.performClick();
        // The title bar's back button closes the open list, leaving selectingNew false, and does
        // not finish the activity; only the system back that follows finishes it.
        assertFalse(picker.selectingNew || plain.isFinishing());
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        // The same intent is reused with "isFromPlayerSelection" set. In this mode clicking the
        // VLC row finishes the activity, and the first row in the player table then carries the
        // label "VLC".
        CategoryActivity fromPlayer = Robolectric.buildActivity(CategoryActivity.class,
                intent.putExtra("isFromPlayerSelection", true)).setup().get();
        PlayerPickerFragment scan = (PlayerPickerFragment) fromPlayer.currentFragment;
        clickRow(scan.gridView, "VLC");
        waitFor(fromPlayer::isFinishing);
        assertEquals("VLC", AppDatabase.getInstance(context).database.getPlayerDao().getAll().get(0).label);
    }
}
