package app.guide;

import android.widget.EditText;

/**
 * String building helpers and the text lengths of input fields.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends both strings to the builder and gives its whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        // Changes the builder passed in and returns its whole text, not just the two appended
        // parts.
        return builder.append(first).append(second).toString();
    }

    public static String prepend(String prefix, String text) {
        return prefix + text;
    }

    public static int textLength(EditText input) {
        // Counts spaces as well, so "  ab " gives 5.
        return input.getText().toString().length();
    }

    public static int trimmedLength(EditText input) {
        // Ignores leading and trailing whitespace, so "  ab " gives 2 and a blank field gives 0.
        return input.getText().toString().trim().length();
    }
}
