/*
 * Sets a view's horizontal or vertical scale factor, where 1 is normal size; the scale and
 * setScale methods for each axis do the same thing.
 */
package app.guide;

import android.view.View;

/**
 * Grows and shrinks focused cards.
 */
public class ViewScaler {

    public static void scaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void scaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }
}
