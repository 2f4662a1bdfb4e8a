/*
 * Part of the stand-in host (stubs/servers, built with the tests; run through AppHost): the app
 * as Robolectric hosts it. Starts the stand-ins, points the app's settings place at them,
 * launches com.evrevan.player.rebrands.connect.LauncherActivity as the launcher would (MAIN /
 * LAUNCHER), runs the main looper until the launcher settles (a toast, a dialog, a started
 * activity, or 30 s), then prints the visible texts and any toast, saves screenshots under target/
 * (native graphics: View.draw into a Bitmap, PNG), and prints the stand-ins' request logs.
 * Its name does not match surefire's test patterns, so "mvn test" does not run it.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import com.evrevan.player.rebrands.connect.LauncherActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class HostRun {
    static final long SETTLE_MS = 30_000;
    static final PrintStream out = System.out;

    @Test
    public void launch() throws Exception {
        StandIns standIns = StandIns.start().pointApp();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.evrevan.customers2.rebrands", LauncherActivity.class.getName());
            Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            Intent started = settle(activity);

            out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printTexts(activity.getWindow().getDecorView(), out);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.println("== Dialog:");
                printTexts(dialog.getWindow().getDecorView(), out);
                screenshot(dialog.getWindow().getDecorView(), new File("target/host-dialog.png"));
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            out.println("== Toast: " + (toast == null ? "(none)" : toast));
            if (started != null)
                out.println("== Started: " + started.getComponent() + " " + started.getExtras());
            screenshot(activity.getWindow().getDecorView(), new File("target/host-launcher.png"));
            out.println("== Requests:");
            standIns.printRequests(out);
        } finally {
            standIns.stop();
        }
    }

    /** Runs the main looper (and lets background tasks run) until the launcher has answered. */
    public static Intent settle(Activity activity) throws InterruptedException {
        long end = System.nanoTime() / 1_000_000 + SETTLE_MS;
        Intent started = null;
        while (System.nanoTime() / 1_000_000 < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            started = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (started != null || ShadowToast.getLatestToast() != null || (dialog != null && dialog.isShowing()))
                break;
            Thread.sleep(50);
        }
        // let what the answer started (a second toast, a finish) land
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return started;
    }

    public static void printTexts(View view, PrintStream out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            if (text.getText().length() > 0)
                out.println("  " + id + text.getText());
            else if (text.getHint() != null && text.getHint().length() > 0)
                out.println("  " + id + "[hint] " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i), out);
        }
    }

    public static void screenshot(View root, File file) throws IOException {
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("== Screenshot: " + file.getPath() + " (" + width + "x" + height + ")");
    }
}
