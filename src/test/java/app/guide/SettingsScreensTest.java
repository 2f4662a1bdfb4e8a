/*
 * Walks the settings screens reached from the home menu through SettingsTestBase. Each test checks
 * that clicks are written to AppPreferences or the database, and that reopening a screen shows the
 * stored value again. choose returns whatever fragment sits in the content area, so each test
 * casts it to the screen it expects for that label. Account details come from a saved UserInfo
 * row, and parental control goes from setting a PIN to locking a channel and changing the PIN.
 * Option lists and stream formats mark the stored choice, and the player picker and recording
 * folder browser are driven through their popups and dialogs.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsScreensTest extends SettingsTestBase {

    /**
     * Asks AppComponent on every call, so each assertion reads the preferences instance that
     * AppComponent currently holds.
     */
    private AppPreferences prefs() {
        return AppComponent.getInstance().getPreferences();
    }

    @Test
    public void accountInfoShowsTheStoredAccountOfThisConnection() throws Exception {
        // Set before openMenu, which saves its own connection only while this field is null, so
        // the menu opens on the connection the account row belongs to.
        connection = savePortalConnection("demo", "demo123");
        UserInfo account = new UserInfo();
        account.connectionId = connection.id;
        account.username = "demo";
        account.status = "Active";
        // createdAt and expDate are stored as numeric strings that the account screen must format
        // into the day texts asserted below.
        account.createdAt = "1600084800";
        account.expDate = "1893499200";
        account.isTrial = "0";
        account.activeConnections = "1";
        account.maxConnections = "2";
        AppDatabase.getInstance(context).saveUserInfo(account);
        openMenu();
        VodDetailFragment2 screen = (VodDetailFragment2) choose(R.string.str0176);
        // The account fields fill in after the screen appears, so the test waits for the username
        // before reading the rest.
        waitFor(() -> "demo".contentEquals(screen.usernameView.getText()));

        assertEquals("Active", screen.statusView.getText().toString());
        assertEquals("14 Sep 2020", screen.startDateView.getText().toString());
        assertEquals("01 Jan 2030", screen.endDateView.getText().toString());
        assertEquals("0", screen.trialView.getText().toString());
        assertEquals("1", screen.activeConnectionsView.getText().toString());
        assertEquals("2", screen.maxConnectionsView.getText().toString());
    }

    @Test
    public void switchesAreStoredAndShownAgain() throws Exception {
        openMenu();
        SettingsFragment playback = (SettingsFragment) choose(R.string.str017d);
        // Starts with subtitles off and autoplay on; each row click flips its box and writes the
        // preference at once.
        assertFalse(playback.subtitlesBox.isChecked());
        assertTrue(playback.autoPlayBox.isChecked());
        playback.subtitlesRow.performClick();
        playback.autoPlayRow.performClick();
        assertTrue(prefs().isSubtitlesEnabled());
        assertFalse(prefs().isAutoPlayEnabled());
        SettingsFragment3 automation = (SettingsFragment3) choose(R.string.str0177);
        automation.automationRow.performClick();
        automation.epgRow.performClick();
        // After the two row clicks both flags are false, and the select-all click then turns both
        // on together.
        assertFalse(prefs().isAutomationEnabled() || prefs().isEpgEnabled());
        automation.selectAllText.performClick();
        assertTrue(prefs().isAutomationEnabled() && prefs().isEpgEnabled());
        // Unchecks EPG again, so the reopen below must show automation checked and EPG unchecked;
        // that mix cannot come from select-all alone.
        automation.epgRow.performClick();

        // choose shows a new fragment, so these checkbox states are read back from the stored
        // preferences rather than carried over from the old screen.
        playback = (SettingsFragment) choose(R.string.str017d);
        assertTrue(playback.subtitlesBox.isChecked());
        assertFalse(playback.autoPlayBox.isChecked());
        automation = (SettingsFragment3) choose(R.string.str0177);
        assertTrue(automation.automationCheck.isChecked());
        assertFalse(automation.epgCheck.isChecked());
    }

    @Test
    public void parentalControlSetsAPinAsksForItAndLocksChannels() throws Exception {
        connection = savePortalConnection("demo", "demo123");
        Channel news = new Channel();
        news.connectionId = connection.id;
        news.num = 1;
        news.name = "News One";
        news.streamPath = "101";
        AppDatabase.getInstance(context).saveChannels(Arrays.asList(news));
        openMenu();
        ParentalControlFragment parental = (ParentalControlFragment) choose(R.string.str017e);
        // With no PIN stored, the default panel is the one shown.
        assertEquals(View.VISIBLE, parental.defaultPanel.getVisibility());
        // Neither a PIN containing a letter nor a mismatched confirmation is stored; only the
        // mismatch's toast is checked, and the password stays null after both.
        setPin(parental, "12a4", "12a4");
        setPin(parental, "1234", "1243");
        assertEquals(context.getString(R.string.str00db), ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getParentalPassword());
        setPin(parental, "1234", "1234");
        assertEquals("1234", prefs().getParentalPassword());
        assertEquals(View.VISIBLE, parental.setupPanel.getVisibility());

        // Clicking the channel on the list page locks its group; the lock is written in the
        // background, hence the wait on getGroups.
        clickRow(page(parental, ItemListFragment.class).gridView, "News One");
        waitFor(() -> AppDatabase.getInstance(context).getGroups(connection.id, false).get(0).locked);
        // The parental screen's pages are its child fragments, so page finds them by type.
        ParentalPinFragment change = page(parental, ParentalPinFragment.class);
        // First a wrong current PIN, then a mismatched new PIN, then a correct change, each
        // checked by its own toast; only the last one stores 4321.
        changePin(change, "9999", "4321", "4321");
        assertEquals(context.getString(R.string.str0148), ShadowToast.getTextOfLatestToast());
        changePin(change, "1234", "4321", "4312");
        assertEquals(context.getString(R.string.str00d9), ShadowToast.getTextOfLatestToast());
        changePin(change, "1234", "4321", "4321");
        assertEquals(context.getString(R.string.str014a), ShadowToast.getTextOfLatestToast());
        assertEquals("4321", prefs().getParentalPassword());

        // Choosing another entry and then this one again builds a new ParentalControlFragment,
        // which now asks for the stored PIN before anything else.
        choose(R.string.str0175);
        ParentalControlFragment again = (ParentalControlFragment) choose(R.string.str017e);
        assertEquals(View.VISIBLE, again.confirmPanel.getVisibility());
        // The old PIN 1234 no longer verifies and keeps the setup panel hidden; only 4321 opens
        // it.
        again.oldPasswordInput.setText("1234");
        again.verifyButton.performClick();
        assertEquals(context.getString(R.string.str0147), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.setupPanel.getVisibility());
        again.oldPasswordInput.setText("4321");
        again.verifyButton.performClick();
        assertEquals(View.VISIBLE, again.setupPanel.getVisibility());
        waitFor(() -> find(again.getView(), "News One") != null);
        View row = find(again.getView(), "News One").getRootView();
        // The lock marker id016d on the channel row shows that the lock survived both the PIN
        // change and the reopen.
        assertEquals(View.VISIBLE, row.findViewById(R.id.id016d).getVisibility());
    }

    private <T> T page(Fragment host, Class<T> type) throws Exception {
        // Child fragments may attach after the host, so this waits until one of the type exists
        // and then returns the first match.
        waitFor(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(host.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static void setPin(ParentalControlFragment screen, String pin, String confirm) {
        screen.newPasswordInput.setText(pin);
        screen.confirmPasswordInput.setText(confirm);
        screen.saveButton.performClick();
    }

    private static void changePin(ParentalPinFragment screen, String current, String pin, String confirm) {
        screen.currentPin.setText(current);
        screen.newPin.setText(pin);
        screen.confirmPin.setText(confirm);
        screen.saveButton.performClick();
    }

    @Test
    public void optionListsMarkTheStoredChoiceAndStoreAClick() throws Exception {
        openMenu();
        OptionListFragment sort = (OptionListFragment) choose(R.string.str0039);
        waitFor(() -> find(sort.getView(), "Default") != null);
        // Default is the marked sort order before any click.
        assertTrue(find(sort.getView(), "Default").isSelected());
        clickRow(sort.recyclerView, "A - Z");
        assertEquals("A - Z", prefs().getSortOrder());
        List<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"Sky Sport", "ESPN", "beIN"}) {
            Channel c = new Channel();
            // num counts up from 1 and also serves as the stream path, which gives each channel a
            // distinct path.
            c.connectionId = connection.id; c.num = channels.size() + 1; c.name = name; c.groupName = "Sports";
            c.streamPath = String.valueOf(c.num);
            channels.add(c);
        }
        AppDatabase.getInstance(context).saveChannels(channels);
        List<String> names = new ArrayList<>();
        for (ChannelEntry entry : AppDatabase.getInstance(context).getChannelsForGroup(connection.id, "Sports")) {
            names.add(entry.channel.name);
        }
        // The channels are saved as Sky Sport, ESPN, beIN and must come back as beIN, ESPN, Sky
        // Sport. This shows A - Z ignores case, because a case-sensitive sort would put ESPN and
        // Sky Sport before beIN.
        assertEquals(Arrays.asList("beIN", "ESPN", "Sky Sport"), names);
        OptionListFragment time = (OptionListFragment) choose(R.string.str0180);
        waitFor(() -> find(time.getView(), "24 Hour") != null);
        assertTrue(find(time.getView(), "24 Hour").isSelected());
        clickRow(time.recyclerView, "12 Hour");
        assertEquals("12 Hour", prefs().prefs.getString("key_time_Period", null));
        // Reopening the sort list must mark A - Z and unmark Default, so the marking follows the
        // stored value and not a default.
        OptionListFragment again = (OptionListFragment) choose(R.string.str0039);
        waitFor(() -> find(again.getView(), "A - Z") != null);
        assertTrue(find(again.getView(), "A - Z").isSelected());
        assertFalse(find(again.getView(), "Default").isSelected());

        OptionListFragment type = (OptionListFragment) choose(R.string.str0179);
        waitFor(() -> find(type.getView(), "Normal") != null);
        assertTrue(find(type.getView(), "Normal").isSelected());
        clickRow(type.recyclerView, "Classic");
        assertEquals("Classic", prefs().prefs.getString("key_list_type", null));
    }

    @Test
    public void streamFormatMarksTheStoredOneStoresAClickAndResets() throws Exception {
        openMenu();
        OptionsFragment formats = (OptionsFragment) choose(R.string.str017f);
        waitFor(() -> find(formats.getView(), "MPEGTS(.ts)") != null);
        // The selected state is set on the row, which is the text view's parent, not on the text
        // view itself.
        assertTrue(((View) find(formats.getView(), "Default").getParent()).isSelected());
        clickRow(formats.optionList, "MPEGTS(.ts)");
        assertEquals("ts", prefs().prefs.getString("stream_format", null));
        formats.streamButton.performClick();
        // The reset button writes AppConstants.defaultStreamFormat back at once, while the list
        // redraws its marking later, hence the wait below.
        assertEquals(AppConstants.defaultStreamFormat, prefs().prefs.getString("stream_format", null));
        waitFor(() -> ((View) find(formats.getView(), "Default").getParent()).isSelected());
        assertFalse(((View) find(formats.getView(), "MPEGTS(.ts)").getParent()).isSelected());
    }

    @Test
    public void timeShiftPopupStoresTheChosenShiftAndResetStoresZero() throws Exception {
        openMenu();
        TimeShiftFragment shift = (TimeShiftFragment) choose(R.string.str017b);
        assertEquals("0", shift.timeShiftText.getText().toString());
        shift.timeShiftText.performClick();
        assertTrue(shift.popup.isShowing());
        // The popup's list is inside the popup window; picking +3 stores it, updates the label and
        // closes the popup.
        clickRow(shift.popup.getContentView().findViewById(R.id.recycler_popup), "+3");
        assertEquals("+3", prefs().getTimeShift());
        assertEquals("+3", shift.timeShiftText.getText().toString());
        assertFalse(shift.popup.isShowing());
        // Reset stores 0 instead of clearing the value.
        shift.resetButton.performClick();
        assertEquals("0", prefs().getTimeShift());
        assertEquals("0", shift.timeShiftText.getText().toString());
    }

    @Test
    public void playerPickerScansSavesListsAndRemovesPlayers() throws Exception {
        openMenu();
        PlayerPickerFragment picker = (PlayerPickerFragment) choose(R.string.str017c);
        // With no matching activity registered, the scan ends in the No Player Found toast.
        picker.playerButton.performClick();
        waitFor(() -> "No Player Found.".equals(ShadowToast.getTextOfLatestToast()));

        // Registers one activity for a video view intent, which the next scan offers under its
        // label.
        addVideoPlayer();
        picker.playerButton.performClick();
        clickRow(picker.gridView, "VLC");
        // Saving happens in the background; the wait ends when the picker has left selection mode
        // and the saved row is shown.
        waitFor(() -> !picker.selectingNew && find(picker.gridView, "VLC") != null);
        assertEquals("org.videolan.vlc",
                AppDatabase.getInstance(context).database.getPlayerDao().getAll().get(0).packageName);
        // Long clicks are handled by an ancestor of the label, so the loop climbs until one
        // accepts it and opens the row's popup.
        View row = find(picker.gridView, "VLC");
        while (!row.performLongClick()) row = (View) row.getParent();
        // The str0083 entry removes the player; once the list is empty the grid is hidden.
        clickRow(picker.popupWindow.getContentView().findViewById(R.id.recycler_popup), context.getString(R.string.str0083));
        waitFor(() -> picker.gridView.getVisibility() == View.GONE);
        assertTrue(AppDatabase.getInstance(context).database.getPlayerDao().getAll().isEmpty());
    }

    @Test
    public void recordingFolderBrowserEntersFoldersGoesUpAndStoresThePath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Both mkdirs calls must create new folders, so the test also requires that neither folder
        // existed before.
        assertTrue(new File(root, "Movies/Recordings").mkdirs() && new File(root, "Music").mkdirs());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The record dialog is opened directly on a plain Activity, without the player, because
        // only its folder browsing is under test.
        DialogHelper.showRecordDialog(activity, "news.ts", "http://127.0.0.1/live/demo/demo123/101.ts");
        Dialog record = ShadowDialog.getLatestDialog();
        TextView path = record.findViewById(R.id.id0326);
        record.findViewById(R.id.id006d).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.storage_list);
        TextView shown = picker.findViewById(R.id.storage_path);
        // The browser first lists the storage root itself; entering it shows the root's absolute
        // path.
        clickRow(list, root.getName());
        assertEquals(root.getAbsolutePath(), shown.getText().toString());
        clickRow(list, "Movies");
        clickRow(list, "Recordings");
        assertEquals(root + "/Movies/Recordings", shown.getText().toString());
        // storage_up moves one level up, from Recordings back to Movies.
        picker.findViewById(R.id.storage_up).performClick();
        assertEquals(root + "/Movies", shown.getText().toString());
        // OK stores the shown folder and writes it into the record dialog's path label after
        // recording_path_prefix. It closes only the browser and leaves the record dialog open.
        picker.findViewById(R.id.storage_ok).performClick();

        assertEquals(root + "/Movies", prefs().getStoragePath());
        assertEquals(context.getString(R.string.recording_path_prefix) + root + "/Movies", path.getText().toString());
        assertFalse(picker.isShowing());
        assertTrue(record.isShowing());
    }

    @Test
    public void aboutShowsVersionNameAndCode() throws Exception {
        openMenu();
        AboutFragment about = (AboutFragment) choose(R.string.str0175);
        // Each label string is joined directly to its value, with no separator.
        assertEquals(context.getString(R.string.str01c8) + "18", about.versionText.getText().toString());
        assertEquals(context.getString(R.string.str01c9) + "3.8", about.buildText.getText().toString());
    }
}
