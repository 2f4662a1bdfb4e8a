package app.guide;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The settings menu as the home menu's settings tile opens it, and clicks by visible text. */
public abstract class SettingsTestBase extends StandInTestBase {
    protected ConnectionInfo connection;
    protected CategoryMenuActivity menu;

    /**
     * Reuses a connection that the test has already saved, otherwise saves the demo one.
     */
    protected CategoryMenuActivity openMenu() throws Exception {
        if (connection == null) connection = savePortalConnection("demo", "demo123");
        Intent intent = new Intent(context, CategoryMenuActivity.class).putExtra("connectionInfoModel", connection);
        menu = Robolectric.buildActivity(CategoryMenuActivity.class, intent).setup().get();
        // Menu tiles are added after setup, so clicks must wait for at least one of them.
        waitFor(() -> menu.menuGrid.getChildCount() > 0);
        return menu;
    }

    /** Clicks a menu entry and returns the screen it shows in the content area. */
    protected Fragment choose(int label) throws Exception {
        String text = context.getString(label);
        clickRow(menu.menuGrid, text);
        // Waits for both the fragment and its view, because callers read widgets from it straight
        // away.
        waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.id010f) != null
                && menu.getSupportFragmentManager().findFragmentById(R.id.id010f).getView() != null);
        return menu.getSupportFragmentManager().findFragmentById(R.id.id010f);
    }

    /** An installed video player, as the picker's scan finds one. */
    protected static void addVideoPlayer() {
        ResolveInfo vlc = new ResolveInfo();
        vlc.nonLocalizedLabel = "VLC";
        vlc.activityInfo = new ActivityInfo();
        vlc.activityInfo.packageName = "org.videolan.vlc";
        vlc.activityInfo.name = "org.videolan.vlc.StartActivity";
        Intent video = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://"), "video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(video, vlc);
    }

    /** Clicks the row with this text, scrolling the list down to it as the remote would. */
    protected void clickRow(RecyclerView list, String text) throws Exception {
        // A one-element array, because the lambda cannot reassign a local counter.
        int[] next = {0};
        waitFor(() -> {
            // A missing adapter keeps the wait going, and a successful click ends it.
            if (click(list, text) || list.getAdapter() == null) return list.getAdapter() != null;
            // Moves one position further on each try, capped at the last item, so rows beyond the
            // first screen get bound.
            list.scrollToPosition(Math.min(next[0]++, list.getAdapter().getItemCount() - 1));
            return false;
        });
    }

    /** The shown view whose text is exactly text; null when none. */
    protected static TextView find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are never
        // searched.
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text (or its clickable row); false when none is shown. */
    protected static boolean click(View root, String text) {
        View view = find(root, text);
        // The text view often has no listener, so the click goes to the nearest ancestor that has
        // one.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }
}
