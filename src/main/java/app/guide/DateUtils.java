package app.guide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, screen sizes, the device's MAC address, installed app labels and the soft keyboard.
 */
public class DateUtils {

    /**
     * Uses the system density, not a context's. For example 3 dp at density 1.5 gives 4.5, rounded
     * to 5 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // The width in pixels for the current orientation, taken from this context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The time {@code millis} in the given pattern, e.g. "dd MMM yyyy". */
    public static String formatDate(long millis, String pattern) {
        // Builds a new formatter on each call because SimpleDateFormat instances must not be
        // shared between threads. Uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The label of the installed app with this package name; "" when there is none. */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks for no extra application info.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The hardware address of the first network interface that has one, as "AA:BB:…"; "" when none. */
    public static String getMacAddress() {
        try {
            // If getNetworkInterfaces returns null, Collections.list throws NullPointerException,
            // which ends in "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped.
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : address) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    // A negative byte prints as its unsigned value: -1 gives "FF", and 10 gives
                    // "0A".
                    text.append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }

    /** Hides the soft keyboard opened for the view's window. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the soft keyboard on the search field. */
    public static void setupSearchInput(Context context, EditText input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request that the system may decline.
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
